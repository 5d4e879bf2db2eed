package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A drug order's deliveries, as the order list's "查看物流" opens them: one parcel shows its
 * carrier, state and tracking steps in the platform's order (newest first, the signed-for step
 * marked "收"); several parcels get a tab each.
 */
@RunWith(RobolectricTestRunner.class)
public class ReVisitExpressDetailActivityTest {
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        platform = PlatformServer.start("{\"pcn.expressOrderService queryDrugOrderExpressInfoList\":["
                + "{\"orderId\":\"o1\",\"expressName\":\"顺丰速运\",\"expressPhone\":\"95338\",\"expressStatus\":\"3\",\"expressInfoList\":["
                + "{\"expressDate\":\"2026-05-03 15:20:00\",\"content\":\"已签收\"},"
                + "{\"expressDate\":\"2026-05-03 08:10:00\",\"content\":\"派件中\"},"
                + "{\"expressDate\":\"2026-05-02 18:00:00\",\"content\":\"已发货\"}]},"
                + "{\"orderId\":\"o2\",\"expressName\":\"EMS\",\"expressStatus\":\"1\",\"expressInfoList\":[]},"
                + "{\"orderId\":\"o2\",\"expressName\":\"韵达\",\"expressStatus\":\"2\",\"expressInfoList\":[]}]}");
    }

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ReVisitExpressDetailActivity open(String orderId) {
        MedicineOrderVo order = new MedicineOrderVo();
        order.setOrderId(orderId);
        return Robolectric.buildActivity(ReVisitExpressDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReVisitExpressDetailActivity.class).putExtra("item", order)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void oneParcelShowsItsTrackingStepsInOrder() throws Exception {
        final ReVisitExpressDetailActivity activity = open("o1");
        waitFor(() -> activity.findViewById(R.id.recyclerView) != null);
        View page = activity.findViewById(R.id.fragment_content);
        assertEquals("已签收", text(page, R.id.tv_state));
        assertEquals("顺丰速运", text(page, R.id.tv_express_name));
        assertEquals("95338", text(page, R.id.tv_tel));
        RecyclerView steps = activity.findViewById(R.id.recyclerView);
        steps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        steps.layout(0, 0, 1080, 4000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < steps.getChildCount(); i++) {
            View row = steps.getChildAt(i);
            shown.add(text(row, R.id.tv_address) + "/" + text(row, R.id.tv_date).replace('\n', ' ') + "/" + text(row, R.id.circle));
        }
        assertEquals("[已签收/05-03 15:20/收, 派件中/05-03 08:10/, 已发货/05-02 18:00/]", shown.toString());
    }

    @Test
    public void severalParcelsGetATabEach() throws Exception {
        final ReVisitExpressDetailActivity activity = open("o2");
        waitFor(() -> activity.findViewById(R.id.mSlidingTabLayout) != null);
        ViewGroup tabs = activity.findViewById(R.id.mSlidingTabLayout);
        assertEquals(2, tabs.getChildCount());
        assertEquals("包裹1", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("包裹2", ((TextView) tabs.getChildAt(1)).getText().toString());
    }
}
