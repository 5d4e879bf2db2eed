/*
 * Opens the team package picker for a resident, picks a package, and checks what the sign details
 * screen then shows. A PlatformServer is started inside the test and answers with eight packages
 * for team t1: package 3 is discounted and packages 4 to 10 are filler. The activity is built with
 * a team, a resident and flag true. The test checks the first package row, taps 确认签约, and follows
 * the next screen to NewSignDetailActivity to read the grid row of the picked package. The @After
 * stops whatever server the test stored.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.activity.my.MyPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * A team's packages as the sign details open them (TeamNewDetailActivity): a package picked and
 * confirmed comes back to the sign details (NewSignDetailActivity) as a row with its name and
 * discounted price.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamNewDetailActivityTest {
    private PlatformServer platform;

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
    }

    /**
     * Casts the view found under parent to TextView and returns its text as a String. A missing id
     * throws NullPointerException, and a view of another type throws ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aPickedPackageShowsOnTheSignDetails() throws Exception {
        // Eight packages fill more than the screen; 确认签约 stays on it below them.
        StringBuilder more = new StringBuilder();
        // The loop runs i from 4 to 10, adding seven packages with spPackId 4 to 10. Together with
        // package 3 that makes the eight entries the adapter count waits for.
        for (int i = 4; i < 11; i++) {
            more.append(",{\"spId\":\"t1\",\"spPackId\":").append(i).append(",\"spPackName\":\"服务包").append(i).append("\",\"price\":50,\"discountPrice\":50}");
        }
        // Package 3 is the only one whose price (120) differs from its discountPrice (100). The
        // final assertion expects the discountPrice, so a mix-up between the two fields shows
        // there.
        platform = PlatformServer.start("{\"pcn.pcnBaseParamService queryPayByParamType\":{\"KTZF\":\"0\"},"
                + "\"fds.residentSignService getDoctorDetail\":[{\"teamLeaderId\":\"d1\",\"docNum\":1,\"docInfo\":{\"doctorId\":\"d1\"},"
                + "\"teamInfo\":[{\"teamId\":\"t1\",\"teamLeaderId\":\"d1\",\"teamLeaderName\":\"李医生\",\"teamName\":\"幸福家医团队\",\"info\":\"社区家庭医生\"}]}],"
                + "\"fds.residentSignService querySignDoctor\":[{\"teamId\":\"t1\",\"doctorId\":\"d1\",\"name\":\"李医生\"}],"
                + "\"pcn.pcnSpPackService spPackList\":[{\"spId\":\"t1\",\"spPackId\":3,\"spPackName\":\"老年人服务包\",\"price\":120,\"discountPrice\":100,\"suitableObject\":\"01\"}" + more + "]}");
        TeamsBean team = new TeamsBean();
        team.setTeamId("t1");
        team.setTeamName("幸福家医团队");
        team.setTeamLeaderId("d1");
        FamilymenberVo resident = new FamilymenberVo();
        resident.setMpiId("m2");
        resident.setPersonName("王强");
        SignApplyVo sign = new SignApplyVo();
        sign.setFamilymenberVo(resident);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamNewDetailActivity.class)
                .putExtra("item", team).putExtra("signVo", sign).putExtra("flag", true);
        TeamNewDetailActivity detail = Robolectric.buildActivity(TeamNewDetailActivity.class, intent).setup().get();
        final RecyclerView packages = detail.findViewById(R.id.recyclerView_service);
        // Checks that the adapter exists before counting. All eight rows must be loaded before
        // layout, or child 0 might not be package 3.
        MyPlatform.waitUntil(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() == 8);
        // Without this layout, getChildAt(0) could return null because the rows are not laid out
        // yet.
        MyPlatform.layout(packages);
        packages.getChildAt(0).findViewById(R.id.iv_check).performClick();
        // The confirm button is found by its word within the list, since eight rows push it below
        // the visible part.
        MyPlatform.tapWord(packages, "确认签约");

        NewSignDetailActivity apply = MyPlatform.next(detail, NewSignDetailActivity.class);
        GridView picked = apply.findViewById(R.id.mgv_service);
        MyPlatform.layout(picked);
        // Only one row was checked, so exactly one grid child is expected.
        assertEquals(1, picked.getChildCount());
        View row = picked.getChildAt(0);
        assertEquals("老年人服务包", text(row, R.id.tv_name));
        // The expected value ¥100.00 is discountPrice 100 formatted with two decimals, not the
        // list price 120.
        assertEquals("¥100.00", text(row, R.id.tv_price));
    }
}
