/*
 * Drives the drug-order delivery screen under Robolectric against an in-process PlatformServer
 * seeded with one patient account, one shipped order and three express records. Each test starts
 * after the @Before login, whose user is stored through LocalDataUtil before any activity is
 * built. One test walks from the online consult main screen through the order list into the
 * delivery screen. Another opens the screen directly for an order with two parcels. A third holds
 * the express reply on a latch until the screen has gone to the background.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultMainActivity;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;

/**
 * A drug order's deliveries, as the order list's "查看物流" opens them: a shipped order that the
 * data file holds shows in the list, and its one parcel shows its carrier, state and tracking steps
 * in the platform's order (newest first, the signed-for step marked "收"); several parcels get a tab each.
 */
@RunWith(RobolectricTestRunner.class)
public class ReVisitExpressDetailActivityTest {
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        // The seed keys each reply by service and method name. Order o1 has one express record
        // with three steps, and order o2 has two records with empty step lists. The express
        // handler in the last test filters these rows by orderId.
        platform = PlatformServer.start("{\"accounts\":[{\"loginName\":\"13800000001\",\"pwd\":\"123456\",\"userId\":\"u1\",\"roleId\":\"patient\"}],"
                + "\"pcn.drugOrderService queryDrugOrderList\":[{\"orderId\":\"o1\",\"createUserId\":\"u1\",\"status\":1,\"orderStatus\":\"2\","
                + "\"takeWay\":1,\"totalFee\":36.5,\"drugList\":[{\"orgDrugId\":\"d2\",\"orgDrugName\":\"阿司匹林肠溶片\"}],\"chineseMedicineList\":[]}],"
                + "\"pcn.expressOrderService queryDrugOrderExpressInfoList\":["
                + "{\"orderId\":\"o1\",\"expressName\":\"顺丰速运\",\"expressPhone\":\"95338\",\"expressStatus\":\"3\",\"expressInfoList\":["
                + "{\"expressDate\":\"2026-05-03 15:20:00\",\"content\":\"已签收\"},"
                + "{\"expressDate\":\"2026-05-03 08:10:00\",\"content\":\"派件中\"},"
                + "{\"expressDate\":\"2026-05-02 18:00:00\",\"content\":\"已发货\"}]},"
                + "{\"orderId\":\"o2\",\"expressName\":\"EMS\",\"expressStatus\":\"1\",\"expressInfoList\":[]},"
                + "{\"orderId\":\"o2\",\"expressName\":\"韵达\",\"expressStatus\":\"2\",\"expressInfoList\":[]}]}");
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginName", "13800000001");
        params.put("pwd", "123456");
        params.put("loginType", "1");
        // Logs in over HttpApi2 with the seeded account and stores the returned user, so screens
        // built afterwards start logged in as u1, the createUserId of order o1.
        LocalDataUtil.getInstance().setLoginUserVo((LoginUserVo) HttpApi2.login(LoginUserVo.class, "login", params).data);
    }

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
    }

    private static ReVisitExpressDetailActivity open(String orderId) {
        return screen(orderId).setup().get();
    }

    /**
     * Builds an activity controller without starting it; its intent carries, under the extra
     * "item", a MedicineOrderVo holding only the order id. The background test needs the bare
     * controller to drive the lifecycle by hand, while open() calls setup() at once.
     */
    private static ActivityController<ReVisitExpressDetailActivity> screen(String orderId) {
        MedicineOrderVo order = new MedicineOrderVo();
        order.setOrderId(orderId);
        return Robolectric.buildActivity(ReVisitExpressDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReVisitExpressDetailActivity.class).putExtra("item", order));
    }

    /**
     * Lays the list out before its children are read, since a RecyclerView has no child rows until
     * a layout pass has run.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        MyPlatform.layout(list);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aShippedOrderShowsInTheListAndItsParcelsTrackingStepsInOrder() throws Exception {
        OnLineConsultMainActivity main = Robolectric.buildActivity(OnLineConsultMainActivity.class).setup().get();
        main.findViewById(R.id.rl_my_yp_dj).performClick();
        ReVisitMedicineOrderTabActivity orders = MyPlatform.next(main, ReVisitMedicineOrderTabActivity.class);
        RecyclerView list = orders.findViewById(R.id.recyclerview);
        // The first row counts only once its tv_delet reads "查看物流", the button that opens the
        // deliveries. Its tv_pay is checked next for "确认收货".
        MyPlatform.waitUntil(() -> laidOut(list).getChildCount() > 0 && "查看物流".equals(text(list.getChildAt(0), R.id.tv_delet)));
        assertEquals("确认收货", text(list.getChildAt(0), R.id.tv_pay));
        list.getChildAt(0).findViewById(R.id.tv_delet).performClick();
        final ReVisitExpressDetailActivity activity = MyPlatform.next(orders, ReVisitExpressDetailActivity.class);
        // The step list is found only after the express reply has been bound, so its presence
        // marks the load as done.
        MyPlatform.waitUntil(() -> activity.findViewById(R.id.recyclerView) != null);
        View page = activity.findViewById(R.id.fragment_content);
        assertEquals("已签收", text(page, R.id.tv_state));
        assertEquals("顺丰速运", text(page, R.id.tv_express_name));
        assertEquals("95338", text(page, R.id.tv_tel));
        RecyclerView steps = laidOut(activity.findViewById(R.id.recyclerView));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < steps.getChildCount(); i++) {
            View row = steps.getChildAt(i);
            // Each step is flattened to content/date/circle, with the date's line break turned
            // into a space so the expected string fits on one line.
            shown.add(text(row, R.id.tv_address) + "/" + text(row, R.id.tv_date).replace('\n', ' ') + "/" + text(row, R.id.circle));
        }
        // The three steps keep the seed's order, newest first. The date is cut to month-day and
        // hour-minute, and only the first, signed-for step has "收" in its circle; the others have
        // an empty circle.
        assertEquals("[已签收/05-03 15:20/收, 派件中/05-03 08:10/, 已发货/05-02 18:00/]", shown.toString());
    }

    @Test
    public void severalParcelsGetATabEach() throws Exception {
        final ReVisitExpressDetailActivity activity = open("o2");
        MyPlatform.waitUntil(() -> activity.findViewById(R.id.mSlidingTabLayout) != null);
        ViewGroup tabs = activity.findViewById(R.id.mSlidingTabLayout);
        // Order o2 has two express records, so two tabs, labelled 包裹1 and 包裹2 by position rather
        // than by carrier name.
        assertEquals(2, tabs.getChildCount());
        assertEquals("包裹1", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("包裹2", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void parcelsThatArriveWhileTheScreenIsInTheBackgroundShowWhenItComesBack() throws Exception {
        CountDownLatch away = new CountDownLatch(1);
        // Replaces the seeded reply with one that blocks on the latch and then answers with the
        // stored rows whose orderId matches the first request argument. This holds the reply back
        // until the screen has been stopped.
        platform.on("pcn.expressOrderService queryDrugOrderExpressInfoList", call -> {
            away.await();
            return PlatformServer.where(platform.rows(call.key), "orderId", call.obj(0).getString("orderId"));
        });
        ActivityController<ReVisitExpressDetailActivity> screen = screen("o1").setup();
        // Takes the screen to the background and saves its state before the reply is released.
        screen.pause().stop().saveInstanceState(new Bundle());
        // Releases the held reply while the screen is stopped.
        away.countDown();
        // Polls until the step list exists, which happens here while the activity is still
        // stopped.
        MyPlatform.waitUntil(() -> screen.get().findViewById(R.id.recyclerView) != null);
        screen.restart().resume();
        // After restart and resume, the page shows the signed-for state from the reply that came
        // in late.
        assertEquals("已签收", text(screen.get().findViewById(R.id.fragment_content), R.id.tv_state));
    }
}
