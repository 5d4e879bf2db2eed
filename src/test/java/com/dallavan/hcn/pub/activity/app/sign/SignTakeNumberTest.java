/*
 * Runs the sign-in flow end to end against a platform server seeded by start. The hospital's
 * service list opens sign-in, the picker selects a hospital by search, and the sign-in list then
 * shows that hospital's two appointments. The tests vary only the first hospital's distance and
 * whether numbers are paid first, both passed to start before openAtPickedHospital. Each test taps
 * a row's take button, confirms the dialog, and reads the result from started activities, toasts
 * and the server's "ticket" and "paymentOrder" records. start sets the location properties and
 * static user, and tearDown clears the properties and stops the server.
 */
package com.dallavan.hcn.pub.activity.app.sign;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.qdqh.activity.GhdActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in at the clinic, opened from a hospital's services: after picking the hospital, today's
 * appointments there are listed; the one chosen is signed in, its number taken and its slip shows
 * it. Too far from the hospital, the code refuses with its message; where numbers are paid first, an
 * unpaid one goes to payment, which ends unpaid, and no number is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class SignTakeNumberTest {
    private PlatformServer server;

    /** A hospital offering sign-in (0107) within 3 km ("010702"); pay "1" when a number must be paid first ("010701"). */
    private static String hospital(String orgId, String name, double distance, String pay) {
        // Apart from id and name, only the distance and the pay flag differ between hospitals; the
        // tests expect 1.2 to pass the 3 km limit and 4.5 to be refused.
        return "{\"orgId\":\"" + orgId + "\",\"fullName\":\"" + name + "\",\"serviceCodes\":[\"0107\"],\"serviceOpens\":\"0107\","
                + "\"distance\":" + distance + ",\"servicePropertys\":[{\"exPropertyCode\":\"010701\",\"exPropertyData\":\"" + pay + "\",\"effectiveFlag\":\"1\"},"
                + "{\"exPropertyCode\":\"010702\",\"exPropertyData\":\"3\",\"effectiveFlag\":\"1\"},"
                + "{\"exPropertyCode\":\"010703\",\"exPropertyData\":\"\",\"effectiveFlag\":\"1\"}]}";
    }

    private static String appointment(String orgId, String no, String dept, String doctor, String start, String end, String payStatus) {
        // Ids are derived from the number, "r" + no and "H" + no, so appointment "2" gets
        // hisOrderNumber "H2", which the ticket check reads back later.
        return "{\"orgId\":\"" + orgId + "\",\"mpiId\":\"m0\",\"name\":\"王芳\",\"regRecordId\":\"r" + no + "\",\"hisOrderNumber\":\"H" + no + "\","
                + "\"regDeptName\":\"" + dept + "\",\"doctorName\":\"" + doctor + "\",\"startDt\":\"" + start + "\",\"endDt\":\"" + end + "\","
                + "\"orderStatus\":\"1\",\"pickFlag\":\"1\",\"payStatus\":\"" + payStatus + "\"}";
    }

    private void start(double distance, String pay) throws Exception {
        // The second hospital always sits at 0.5, so only the first hospital's distance changes
        // between tests.
        String hospitals = "[" + hospital("h1", "市人民医院", distance, pay) + "," + hospital("h2", "市第二医院", 0.5, pay) + "]";
        // Each key is a request name followed by its answer. Three appointments are served but
        // only two belong to h1, so the list at h1 is expected to hold two. The history record
        // ties hisOrderNumber "H1" to a regFee of 20, which the payment screen later shows.
        server = MyPlatform.start("\"hcn.serviceOpen getOrgServiceList\":[{\"orgId\":\"h1\",\"serviceName\":\"签到取号\",\"serviceCode\":\"0107\"}],"
                + "\"hcn.easyDoctor getHospitalDetail\":[{\"orgId\":\"h1\",\"fullName\":\"市人民医院\",\"level\":\"31\"}],"
                + "\"hcn.serviceOpen queryOrgByServiceCode\":" + hospitals + ",\"hcn.serviceOpen getOrgByServiceCode\":" + hospitals + ","
                + "\"hcr.takeTicket regRecordList\":[" + appointment("h1", "1", "内科", "张医生", "2026-12-17 08:00:00", "2026-12-17 08:30:00", "2") + ","
                + appointment("h1", "2", "眼科", "李医生", "2026-12-17 09:00:00", "2026-12-17 09:30:00", "1") + ","
                + appointment("h2", "3", "外科", "赵医生", "2026-12-17 10:00:00", "2026-12-17 10:30:00", "1") + "],"
                + "\"pcn.odsRegprepareService queryHistoryRegprepare\":[{\"owner\":\"13800000001\",\"id\":\"9\",\"orgId\":\"h1\",\"hisOrderNumber\":\"H1\","
                + "\"regFee\":\"20\",\"status\":\"7\"}],\"hcn.payTradeV2 getOrgPayInfo\":[{\"hospitalCode\":\"h1\",\"payType\":\"2\"}]");
        // The user's mpiId "m0" matches the mpiId of every served appointment.
        UserInfoVo me = new UserInfoVo();
        me.mpiId = "m0";
        AppApplication.userInfoVo = me;
        AppApplication.loginUserVo = new LoginUserVo();
        AppApplication.loginUserVo.userId = "u1";
        // Sets the location coordinates through system properties; tearDown clears them so later
        // tests start without them.
        System.setProperty("baidu.location.latitude", "39.91");
        System.setProperty("baidu.location.longitude", "116.40");
    }

    @Before
    public void setUp() {
        // Clears toasts left by earlier tests so the toast checks read only this test's messages.
        ShadowToast.reset();
        // Forgets any hospital visited before, so sign-in opens the hospital picker first, as
        // openAtPickedHospital expects.
        LocalDataUtil.getInstance().setHasVisitHospital(null, "com.dallavan.mhealthp.visit.hos.his_key");
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        server.stop();
    }

    /** From the hospital's services to the sign-in list at the hospital picked there. */
    private static SignTakeNumberActivity openAtPickedHospital() throws Exception {
        // The hospital main screen is opened for h1, whose served service list holds only the
        // sign-in entry.
        HotHospitalVo vo = new HotHospitalVo();
        vo.orgId = "h1";
        vo.fullName = "市人民医院";
        HospitalMainActivity main = Robolectric.buildActivity(HospitalMainActivity.class,
                new Intent().putExtra("vo", vo)).setup().get();
        ViewGroup services = main.findViewById(R.id.hosOpenServiceApp);
        // Services load asynchronously; with one served service, the wait ends at exactly one
        // child.
        waitUntil(() -> services.getChildCount() == 1);
        assertEquals("签到取号", ((TextView) services.getChildAt(0).findViewById(R.id.indexText)).getText().toString());
        services.getChildAt(0).performClick();
        // The intent the tile started is taken off the application's queue and used to build the
        // sign-in screen.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignTakeNumberActivity.class.getName(), opened.getComponent().getClassName());
        SignTakeNumberActivity sign = Robolectric.buildActivity(SignTakeNumberActivity.class, opened).setup().get();

        // No hospital picked before: the picker of hospitals offering sign-in opens.
        Intent pick = shadowOf(sign).getNextStartedActivity();
        assertEquals(NewPMSelectHospitalActivity.class.getName(), pick.getComponent().getClassName());
        NewPMSelectHospitalActivity picker = Robolectric.buildActivity(NewPMSelectHospitalActivity.class, pick).setup().get();
        EditText key = MyPlatform.field(picker, "输入医院搜索");
        // The word comes from h1's name; h1 is also first in the served hospital list, so the
        // first result row is expected to be h1.
        key.setText("人民");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView hospitals = picker.findViewById(R.id.recyclerView);
        // Rows appear after the served list loads; the check also waits until the row's clickable
        // mainView is bound.
        waitUntil(() -> hospitals.getChildCount() > 0 && hospitals.getChildAt(0).findViewById(R.id.mainView) != null);
        hospitals.getChildAt(0).findViewById(R.id.mainView).performClick();

        // Picking returns to the sign-in screen built earlier, which must show h1's name and load
        // its two appointments.
        ListView list = sign.findViewById(R.id.lv_listview);
        waitUntil(() -> "市人民医院".equals(((TextView) sign.findViewById(R.id.tv_hospital_name)).getText().toString())
                && list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return sign;
    }

    /** The list's row at {@code position} as the phone's window shows it. */
    private static View row(SignTakeNumberActivity sign, int position) {
        return MyPlatform.row((ListView) sign.findViewById(R.id.lv_listview), position);
    }

    /**
     * Reads the text of the TextView with that id under parent; a missing id or a view that is not
     * a TextView makes it throw.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theChosenAppointmentIsSignedInAndItsSlipShowsIt() throws Exception {
        // 1.2 is inside the 3 km limit, and pay "0" is not the pay-first value "1".
        start(1.2, "0");
        SignTakeNumberActivity sign = openAtPickedHospital();
        // Row 1 is the eye clinic appointment, hisOrderNumber "H2".
        View second = row(sign, 1);
        assertEquals("眼科", text(second, R.id.tv_department_name));
        assertEquals("12-17 09:00-09:30", text(second, R.id.tv_time_mid));
        assertEquals("未取号", text(second, R.id.tv_take_or_not));

        second.findViewById(R.id.tv_take_or_register).performClick();
        // The take button first opens a confirm dialog naming the doctor and the shortened time.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("李医生", text(confirm.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("12-17 09:00-09:30", text(confirm.getWindow().getDecorView(), R.id.tv_appointtime));
        confirm.findViewById(R.id.btn_sure).performClick();

        // The test waits for the slip activity in particular; peek leaves the intent queued for
        // the next line to take.
        waitUntil(() -> {
            Intent next = shadowOf(sign).peekNextStartedActivity();
            return next != null && GhdActivity.class.getName().equals(next.getComponent().getClassName());
        });
        GhdActivity slip = Robolectric.buildActivity(GhdActivity.class, shadowOf(sign).getNextStartedActivity()).setup().get();
        View screen = slip.getWindow().getDecorView();
        assertEquals("市人民医院", text(screen, R.id.tv_hospital_name));
        assertEquals("王芳", text(screen, R.id.tv_name));
        assertEquals("眼科", text(screen, R.id.tv_department));
        assertEquals("李医生", text(screen, R.id.tv_doctor_name));
        // The slip shows the full start and end stamps, unlike the shortened "12-17 09:00-09:30"
        // in the list.
        assertEquals("2026-12-17 09:00:00 - 2026-12-17 09:30:00", text(screen, R.id.tv_time));
        assertEquals("已取号", text(screen, R.id.tv_status));
        // Exactly one ticket record is stored, and it is for H2, so only the chosen appointment
        // was signed in.
        assertEquals(1, server.records("ticket").size());
        assertEquals("H2", server.records("ticket").getJSONObject(0).getString("hisOrderNumber"));

        // Reloaded by its refresh icon (on screen with its picture and its word), the list shows the number taken.
        ImageView refresh = sign.findViewById(R.id.iv_refresh);
        MyPlatform.layout(refresh);
        assertTrue(refresh.isShown() && refresh.getWidth() > 0 && refresh.getHeight() > 0 && refresh.getDrawable() != null);
        MyPlatform.tapWord(refresh, "刷新");
        waitUntil(() -> "已取号".equals(text(row(sign, 1), R.id.tv_take_or_not)));
        // The chosen row now offers "挂号单", while row 0, which was not chosen, stays untaken.
        assertEquals("挂号单", text(row(sign, 1), R.id.tv_take_or_register));
        assertEquals("未取号", text(row(sign, 0), R.id.tv_take_or_not));
    }

    @Test
    public void tooFarFromTheHospitalNoNumberIsTaken() throws Exception {
        // 4.5 is beyond the 3 km limit.
        start(4.5, "0");
        SignTakeNumberActivity sign = openAtPickedHospital();
        row(sign, 0).findViewById(R.id.tv_take_or_register).performClick();
        // The test reads the refusal toast right after confirming, with no wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals("你当前的位置距离医院过远，无法签到取号", ShadowToast.getTextOfLatestToast());
        // The refusal stores no ticket record.
        assertTrue(server.records("ticket").isEmpty());
    }

    @Test
    public void aNumberNotYetPaidIsPaidFirstAndStaysUntaken() throws Exception {
        // Pay "1" makes numbers paid first; row 0 is the H1 appointment, which the list shows as
        // unpaid.
        start(1.2, "1");
        SignTakeNumberActivity sign = openAtPickedHospital();
        View first = row(sign, 0);
        assertEquals("未支付", text(first, R.id.tv_pay_state));
        first.findViewById(R.id.tv_take_or_register).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // Here confirming starts the payment screen instead of the slip.
        waitUntil(() -> shadowOf(sign).peekNextStartedActivity() != null);
        NewAppointPayActivity pay = Robolectric.buildActivity(NewAppointPayActivity.class, shadowOf(sign).getNextStartedActivity()).setup().get();
        // The amount shown holds 20, the regFee of the served history record for H1; the message
        // argument prints the actual text if the check fails.
        assertTrue(text(pay.getWindow().getDecorView(), R.id.tv_money), text(pay.getWindow().getDecorView(), R.id.tv_money).contains("20"));
        // The Alipay option appears only after the pay info loads, so the test waits for it before
        // choosing it.
        waitUntil(() -> pay.findViewById(R.id.layAlipay).getVisibility() == View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        pay.findViewById(R.id.rbAlipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // The payment ends with the "支付失败" toast.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A payment order is stored with H1 as its external trade number, yet no ticket record
        // exists.
        assertEquals("H1", server.records("paymentOrder").getJSONObject(0).getString("externalTradeNo"));
        assertTrue(server.records("ticket").isEmpty());
    }
}
