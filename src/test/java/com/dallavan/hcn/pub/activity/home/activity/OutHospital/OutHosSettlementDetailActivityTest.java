/*
 * Starts OutHosSettlementDetailActivity with the extras the settlement screen sends: a hospital, a
 * family member and a record number. It runs against a server primed with two cost details at h1.
 * The test polls the main looper until the group list fills, lays the list out, and checks the
 * header totals and one row per cost group. The assertions show the screen picks record Z1 of the
 * two and formats money to two decimals.
 */
package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The discharge settlement's cost detail of a stay, opened as the settlement screen opens it, from the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OutHosSettlementDetailActivityTest {
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        // Both details share hospital h1; only Z1 matches the record number passed below, and the
        // other's differing patientName would show a wrong pick.
        platform = PlatformServer.start("{\"hcn.hospitalAppointmentService getDischargeCostDetail\":["
                + "{\"hospitalCode\":\"h1\",\"inHospitalRecordNumber\":\"Z2\",\"patientName\":\"Other\",\"totalCost\":1},"
                + "{\"hospitalCode\":\"h1\",\"inHospitalRecordNumber\":\"Z1\",\"patientName\":\"Li Si\",\"inHospitalRecordCode\":\"C1\","
                + "\"totalCost\":1250.5,\"ownExpenseCost\":250.5,\"medicalExpensesCost\":1000,\"mainCostList\":["
                + "{\"chargeName\":\"床位费\",\"amount\":150,\"costList\":[{\"costName\":\"普通病房\",\"costSubtotal\":150}]},"
                + "{\"chargeName\":\"药品费\",\"amount\":1100.5,\"costList\":[]}]}]}");
    }

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStaysTotalsAndItsCostsByKind() throws Exception {
        PMSelectHospitalVo hos = new PMSelectHospitalVo();
        hos.orgId = "h1";
        FamilyVo family = new FamilyVo();
        family.certificate.certificateNo = "110101199001011234";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutHosSettlementDetailActivity.class)
                .putExtra("hos", hos).putExtra("family", family).putExtra("inHospitalRecordNumber", "Z1");
        OutHosSettlementDetailActivity activity = Robolectric.buildActivity(OutHosSettlementDetailActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        RecyclerView groups = activity.findViewById(R.id.recyclerView);
        // Polls up to 250 rounds of 20 ms, about five seconds, idling the main looper each round
        // so replies posted from the background are handled. It ends early once a group appears;
        // if none ever does, the assertions below fail instead.
        for (int i = 0; i < 250 && groups.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Layout gives the RecyclerView child views; without it getChildCount would be 0.
        MyPlatform.layout(groups);

        assertEquals("Li Si", text(screen, R.id.tv_personname));
        // The record code C1, not the record number Z1, follows 住院号码.
        assertEquals("住院号码C1", text(screen, R.id.tv_inhos_num));
        // 1250.5 shows as ¥1250.50 and 1000 as ¥1000.00; the three header figures are totalCost,
        // ownExpenseCost and medicalExpensesCost.
        assertEquals("¥1250.50", text(screen, R.id.tv_total_fee));
        assertEquals("¥250.50", text(screen, R.id.tv_zfje_fee));
        assertEquals("¥1000.00", text(screen, R.id.tv_ybbx_fee));
        // There is one row per mainCostList entry; the second has an empty costList and still gets
        // a row.
        assertEquals(2, groups.getChildCount());
        assertEquals("床位费", text(groups.getChildAt(0), R.id.tv_name));
        // Group prices use the full-width ￥ sign, unlike the ¥ in the header.
        assertEquals("￥150.00", text(groups.getChildAt(0), R.id.tv_price));
        assertEquals("￥1100.50", text(groups.getChildAt(1), R.id.tv_price));
    }
}
