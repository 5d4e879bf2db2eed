/*
 * Drives the home tabs' entries in Robolectric against a platform server seeded per test, tapping
 * views and checking the texts shown, the dialogs and toasts raised and the next activity started.
 * The helpers chain into one path: tabs opens the main tabs through MyPlatform.myTab and selects a
 * tab, hospitals waits for and checks the 找医生 hospital list, hospitalPage goes from that list
 * through a hospital's department screen to its page, and hospital builds that page and waits for
 * its service tiles. Answers from the server arrive asynchronously, so each check that depends on
 * them first waits on a condition with waitUntil and lays the views out before reading heights or
 * child views.
 */
package com.dallavan.hcn.pub.activity;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.layout;
import static com.dallavan.hcn.pub.activity.home.activity.PaymentPlatform.text;
import static com.dallavan.hcn.pub.activity.my.MyPlatform.next;
import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.TPreferences;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.BornBedFindActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity1;
import com.dallavan.hcn.pub.activity.app.map.FindDoctorActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PmPayMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.CloudMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.wait.WaitClinicNoAppointActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.AllServiceActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultDocMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchActivity;
import com.dallavan.hcn.pub.activity.message.NewMessageDetailActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.fragment.ModuleFragment;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home tabs' entries: 找医生 and 便捷寻医 to the hospitals and on to a hospital's page, 我要住院 signed out, and the 消息 tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {
    /**
     * Server for the current test, replaced in each setUp; the collection test adds and reads rows
     * through its records.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Rows carrying an orgId belong to that hospital. h1 offers only 自助缴费, so its page shows
        // one tile, while h2 gets five services from services("h2", 5), which hospitalPage(1, 4)
        // expects to show as four tiles. h1's departments are 内科 and 外科 (眼科 is h2's), and only d1
        // has a booking department listed first. Three search groups come back in the order 医生,
        // 医院, 科室. The list queries return empty arrays, so their screens load with no rows.
        server = MyPlatform.start("\"hcn.serviceOpen getOrgByServiceCodeByHasCode\":[{\"orgId\":\"h1\",\"fullName\":\"市第一医院\"},"
                + "{\"orgId\":\"h2\",\"fullName\":\"眼科医院\"}],"
                + "\"hcn.department getDeptListByhasCode\":[{\"orgId\":\"h2\",\"localDeptId\":\"d9\",\"name\":\"眼科\"},"
                + "{\"orgId\":\"h1\",\"localDeptId\":\"d1\",\"name\":\"内科\"},{\"orgId\":\"h1\",\"localDeptId\":\"d2\",\"name\":\"外科\"}],"
                + "\"hcn.department getDeptRegByHasCode\":[{\"orgId\":\"h1\",\"localDeptId\":\"d1\",\"regDeptId\":\"r1\",\"regDeptName\":\"心内科门诊\"},"
                + "{\"orgId\":\"h1\",\"localDeptId\":\"d2\",\"regDeptId\":\"r2\",\"regDeptName\":\"骨科门诊\"}],"
                + "\"hcn.serviceOpen getOrgServiceList\":[{\"orgId\":\"h1\",\"serviceName\":\"自助缴费\",\"serviceCode\":\"0108\"}"
                + services("h2", 5) + "],"
                + "\"hcn.easyDoctor getHospitalDetail\":[{\"orgId\":\"h1\",\"fullName\":\"市第一医院\",\"address\":\"中山路1号\",\"level\":\"31\"}],"
                + "\"hcn.hospitalResourceManager searchTypeResource\":["
                + "{\"type\":\"05\",\"name\":\"医生\",\"data\":[{\"bizType\":\"05\",\"doctorName\":\"王心一\",\"hospitalName\":\"眼科医院\"}]},"
                + "{\"type\":\"04\",\"name\":\"医院\",\"data\":[{\"bizType\":\"04\",\"hospitalName\":\"心血管病医院\"}]},"
                + "{\"type\":\"03\",\"name\":\"科室\",\"data\":[{\"bizType\":\"03\",\"departmentName\":\"心内科门诊\",\"hospitalName\":\"市第一医院\"}]}],"
                + "\"hcn.notification getAllNotificationCount\":[{\"owner\":\"13800000001\",\"notificationType\":\"49\",\"businessName\":\"医生通知\","
                + "\"count\":2,\"lastNotification\":{\"content\":\"明天停诊\",\"sendTime\":\"2026-12-01 09:00:00\"}}],"
                + "\"hcn.notification getNotificationList\":[],\"pcn.consult queryCloudWaitingVisitList\":[],"
                + "\"pcn.pcnGetCloudPhoneNumService getCloudPhone\":[{\"tenantId\":\"hcn.hlbe\",\"telephone\":\"0471-1234567\"}]");
    }

    @After
    public void tearDown() throws Exception {
        // Stopped after every test so the next setUp starts a server with only its own seeded
        // rows.
        MyPlatform.stop(server);
    }

    /** The home tabs on the tab at {@code tab} for the signed-in user. */
    private static MainTabActivity tabs(int tab) {
        MainTabActivity tabs = MyPlatform.myTab();
        // Tapping the tab's view switches the main screen to that tab before the caller reads its
        // views.
        tabs.findViewById(tab).performClick();
        return tabs;
    }

    /** Hospital {@code orgId}'s services: n of them, the online hospital (网络医院, 0121) first. */
    private static String services(String orgId, int n) {
        // Each row is written with a leading comma so it can follow a row already in the array;
        // services("h2", 3) yields 网络医院/0121, 服务1/91 and 服务2/92, and n = 0 yields an empty string.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < n; i++) {
            rows.append(",{\"orgId\":\"").append(orgId).append("\",\"serviceName\":\"").append(i == 0 ? "网络医院" : "服务" + i)
                    .append("\",\"serviceCode\":\"").append(i == 0 ? "0121" : "9" + i).append("\"}");
        }
        return rows.toString();
    }

    /** The hospital page that {@code page} opens for the signed-in user, its services shown, as the window lays it out. */
    private static HospitalMainActivity hospital(Intent page, int services) throws Exception {
        // Signing in happens before the page is built, so the page is created with a user present.
        MyPlatform.signIn();
        HospitalMainActivity hospital = Robolectric.buildActivity(HospitalMainActivity.class, page).setup().get();
        ViewGroup tiles = hospital.findViewById(R.id.hosOpenServiceApp);
        // The tiles are added after the server answers; services counts the tiles shown, not the
        // services offered, for example 4 of h2's 5.
        waitUntil(() -> tiles.getChildCount() == services);
        // Laying the tiles out gives them heights, which word asserts before reading a tile's
        // text.
        layout(tiles);
        return hospital;
    }

    /** 找医生's hospital on row {@code row}: its departments' header tapped, the page it opens with its services shown. */
    private static HospitalMainActivity hospitalPage(int row, int services) throws Exception {
        MainTabActivity tabs = tabs(R.id.tab_service);
        tabs.findViewById(R.id.iv_find_doctor).performClick();
        FindDoctorActivity find = next(tabs, FindDoctorActivity.class);
        // Row 0 is 市第一医院 (h1) and row 1 is 眼科医院 (h2), as hospitals asserts before returning the
        // list.
        hospitals(find).getChildAt(row).findViewById(R.id.mainView).performClick();
        DeptInHosActivity1 depts = next(find, DeptInHosActivity1.class);
        depts.findViewById(R.id.confainer).performClick();
        // Robolectric records the started intent without launching it, so the hospital page is
        // built here from the intent the department screen's header started.
        return hospital(shadowOf(depts).getNextStartedActivity(), services);
    }

    /**
     * Asserts the tile at i was laid out with a positive height, so only tiles that take up space
     * on screen count, then returns its indexText.
     */
    private static String word(ViewGroup tiles, int i) {
        assertTrue(tiles.getChildAt(i).getHeight() > 0);
        return text(tiles.getChildAt(i), R.id.indexText);
    }

    private static RecyclerView hospitals(FindDoctorActivity find) throws Exception {
        RecyclerView list = find.findViewById(R.id.activity_appoint_by_hos_list);
        // Waits for at least two rows rather than exactly two, then lays the list out so its
        // children exist for the asserts below.
        waitUntil(() -> list.getAdapter().getItemCount() >= 2);
        layout(list);
        View sort = find.findViewById(R.id.activity_appoint_by_hos_type_name);
        ViewGroup filter = find.findViewById(R.id.activity_appoint_by_hos_sx_btn_container);
        // The sort and filter controls must have been laid out with a height, not merely present.
        assertTrue(sort.getHeight() > 0 && filter.getHeight() > 0);
        assertEquals("医院等级", ((TextView) sort).getText().toString());
        assertEquals("筛选", ((TextView) filter.getChildAt(0)).getText().toString());
        assertEquals("市第一医院", text(list.getChildAt(0), R.id.tv_hos_name));
        assertEquals("眼科医院", text(list.getChildAt(1), R.id.tv_hos_name));
        return list;
    }

    @Test
    public void findDoctorListsTheHospitalsSearchesAndOpensAHospitalsDepartmentsAndPage() throws Exception {
        MainTabActivity tabs = tabs(R.id.tab_service);
        tabs.findViewById(R.id.iv_find_doctor).performClick();
        FindDoctorActivity find = next(tabs, FindDoctorActivity.class);
        RecyclerView list = hospitals(find);

        MyPlatform.tapWord(find.getWindow().getDecorView(), "搜索");
        HomeSearchActivity search = next(find, HomeSearchActivity.class);
        EditText key = search.findViewById(R.id.edt_appoint_search);
        RecyclerView groups = search.findViewById(R.id.recyclerview);
        key.setText("心");
        // Sends the keyboard's search action, which runs the search without a separate button tap.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The three groups are the seeded searchTypeResource entries, shown in the order the
        // server returns them.
        waitUntil(() -> groups.getAdapter().getItemCount() == 3);
        layout(groups);
        assertEquals("医生", text(groups.getChildAt(0), R.id.tv_name));
        assertEquals("医院", text(groups.getChildAt(1), R.id.tv_name));
        assertEquals("心血管病医院", text(groups.getChildAt(1), R.id.tv_hos_name));
        assertEquals("科室", text(groups.getChildAt(2), R.id.tv_name));
        View screen = search.getWindow().getDecorView();
        // The shown text must begin with the typed key followed by the first group's name, so
        // nothing else sits between them.
        assertTrue(MyPlatform.shown(screen).startsWith("心医生")); // no earlier key or 清空 above the groups
        // Nothing holds 眼镜: its empty page stands where the groups were.
        key.setText("眼镜");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> MyPlatform.shown(screen).contains("暂无您所需的信息"));
        // Exact equality proves that only the key and the empty message remain on the screen, with
        // no group left behind.
        assertEquals("眼镜暂无您所需的信息", MyPlatform.shown(screen));
        // Opened again, the search offers the keys searched and 清空.
        MyPlatform.tapWord(find.getWindow().getDecorView(), "搜索");
        // The search opened again lists the latest key first: 眼镜, then 心, then 清空.
        assertEquals("眼镜心清空", MyPlatform.shown(next(find, HomeSearchActivity.class).getWindow().getDecorView()));

        list.getChildAt(0).findViewById(R.id.mainView).performClick();
        DeptInHosActivity1 depts = next(find, DeptInHosActivity1.class);
        ListView deptList = depts.findViewById(R.id.list_dept);
        ListView subDepts = depts.findViewById(R.id.list_subdept);
        // The hospital's own departments after 最近预约, the first one's booking departments beside them.
        waitUntil(() -> deptList.getCount() == 3 && subDepts.getCount() == 1);
        layout(deptList);
        assertEquals("最近预约", text(deptList.getChildAt(0), R.id.menuText));
        assertEquals("内科", text(deptList.getChildAt(1), R.id.menuText));
        assertEquals("外科", text(deptList.getChildAt(2), R.id.menuText));
        assertEquals("心内科门诊", text(subDepts.getChildAt(0), R.id.menuText));
        View header = depts.findViewById(R.id.confainer);
        // The header must be visible yet shorter than 600 pixels, so it does not take up the whole
        // screen.
        assertTrue(header.getHeight() > 0 && header.getHeight() < 600);
        assertEquals("市第一医院", text(header, R.id.tv_hos));

        header.performClick();
        Intent page = shadowOf(depts).getNextStartedActivity();
        // The started page's "vo" extra carries the hospital from row 0, h1.
        assertEquals("h1", ((HotHospitalVo) page.getSerializableExtra("vo")).orgId);
        // h1 has a single service, so the page is ready once one tile shows.
        HospitalMainActivity hospital = hospital(page, 1);
        ViewGroup own = hospital.findViewById(R.id.hosItemApp);
        // hosItemApp holds the page's own entries, checked at positions 0 and 3.
        assertEquals("科室介绍", word(own, 0));
        assertEquals("院内导航", word(own, 3));
        assertEquals("中山路1号", text(hospital.getWindow().getDecorView(), R.id.tv_location));
        assertTrue(hospital.findViewById(R.id.rl_location).getHeight() > 0);
        // With h1's single service, the 全部 link stays hidden.
        assertFalse(hospital.findViewById(R.id.tv_serviceAll).isShown());
        ViewGroup services = hospital.findViewById(R.id.hosOpenServiceApp);
        assertEquals("自助缴费", word(services, 0));
        services.getChildAt(0).performClick();
        // The tile starts its screen through the application context, so the started intent is
        // read from the application's shadow, not the activity's.
        assertEquals(PmPayMainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHospitalWithMoreThanFourServicesShowsFourAndAllOfThemUnder全部() throws Exception {
        // h2 offers five services, so four tiles are awaited.
        HospitalMainActivity hospital = hospitalPage(1, 4); // 眼科医院
        View all = hospital.findViewById(R.id.tv_serviceAll);
        assertTrue(all.isShown() && all.getHeight() > 0);
        all.performClick();
        Intent every = shadowOf(hospital).getNextStartedActivity();
        assertEquals(AllServiceActivity.class.getName(), every.getComponent().getClassName());
        // The 全部 screen receives all five of h2's services in its "list" extra, not only the four
        // shown.
        assertEquals(5, ((List<?>) every.getSerializableExtra("list")).size());
    }

    /** 首页's 我要住院 signed out opens the sign-in screen, as 找医生 does (the admission screen reads the signed-in user); signed in, it goes on. */
    @Test
    public void wantAdmissionSignedOutOpensTheSignInScreen() throws Exception {
        // Marks the guide as seen, so the main tabs open directly instead of finishing and
        // starting the guide as on a first run.
        TPreferences.getInstance().setStringData("first", "1");
        // Built without signing in, so the first tap meets the signed-out case.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        MyPlatform.tapWord(tabs.getWindow().getDecorView(), "我要住院");
        assertTrue(next(tabs, LoginActivity.class).findViewById(R.id.et_user).isShown());
        MyPlatform.signIn();
        MyPlatform.tapWord(tabs.getWindow().getDecorView(), "我要住院");
        // After MyPlatform.signIn the same tap on the same tabs starts the admission screen
        // instead of the sign-in screen.
        assertEquals(BornBedFindActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    /** 首页's 联系服务: the platform's hotline in a list, and the number tapped is called. */
    @Test
    public void contactServiceListsTheHotlineAndCallsTheNumberTapped() throws Exception {
        MainTabActivity tabs = tabs(R.id.tab_service);
        // The call permission is granted before the tap, so the test reaches the call with the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        MyPlatform.tapWord(tabs.getWindow().getDecorView(), "联系服务");
        // Another dialog can be the latest one first, so the wait requires the latest to be a
        // showing AlertDialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()); // after the loading one
        AlertDialog hotlines = (AlertDialog) ShadowDialog.getLatestDialog();
        MyPlatform.tapWord(hotlines.getWindow().getDecorView(), "0471-1234567");
        Intent call = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0471-1234567", call.getDataString());
    }

    /** A hospital the user collected: 收藏 asks first, and 取消收藏 closes the question and removes the collection. */
    @Test
    public void takingBackACollectedHospitalClosesItsQuestion() throws Exception {
        // A collection row for this owner and h2 makes 眼科医院's page open as already collected; the
        // row is removed once the collection is taken back.
        server.records("collect").add(new JSONObject().fluentPut("owner", "13800000001").fluentPut("objectId", "h2")
                .fluentPut("code", "021").fluentPut("collectId", "c1"));
        HospitalMainActivity hospital = hospitalPage(1, 4); // 眼科医院
        hospital.findViewById(R.id.tv_collect).performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(MyPlatform.shown(question.getWindow().getDecorView()).contains("您确定要取消收藏该医院吗?"));
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The question must be closed by its positive button itself, before the server's answer
        // arrives.
        assertFalse(question.isShowing());
        waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The collection row is gone from the server once the 已取消收藏 toast has shown.
        assertTrue(server.records("collect").isEmpty());
    }

    @Test
    public void theOnlineHospitalOfAHospitalsServicesShowsItsEntriesAndEachOpensItsScreen() throws Exception {
        HospitalMainActivity hospital = hospitalPage(1, 4); // 眼科医院
        ViewGroup tiles = hospital.findViewById(R.id.hosOpenServiceApp);
        assertEquals("网络医院", word(tiles, 0));
        tiles.getChildAt(0).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built from the intent the tile started, since it is only recorded and not launched.
        OnLineConsultMainActivity online = Robolectric.buildActivity(OnLineConsultMainActivity.class, open).setup().get();
        layout(online.findViewById(R.id.ll_zxwz));
        ArrayList<View> title = new ArrayList<>();
        online.getWindow().getDecorView().findViewsWithText(title, "网络医院", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view shows the text 网络医院, and it has a height.
        assertTrue(title.size() == 1 && title.get(0).getHeight() > 0);
        // Each row holds the entry's view id, the text it must show and the screen it must start,
        // or null where tapping only raises the 正在开发中 toast.
        Object[][] entries = {{R.id.ll_zxwz, "在线咨询", OnLineConsultDocMainActivity.class}, {R.id.ll_fzpy, "复诊配药", ChoosePatientPersonActivity.class},
                {R.id.ll_yzs, "预约看诊", OnLineConsultDocMainActivity.class}, {R.id.ll_hzj, "待候诊", WaitClinicNoAppointActivity.class},
                {R.id.ll_yzf, "云支付", CloudMainActivity.class}, {R.id.rl_my_wz_his, "我的问诊", OnLineHistoryTabActivity.class},
                {R.id.rl_my_jk_his, "健康档案", null}, {R.id.rl_my_yp_dj, "药品订单", ReVisitMedicineOrderTabActivity.class}};
        for (Object[] entry : entries) {
            View view = online.findViewById((Integer) entry[0]);
            assertEquals(entry[1], MyPlatform.shown(view));
            view.performClick();
            if (entry[2] == null) {
                assertEquals("正在开发中", ShadowToast.getTextOfLatestToast());
                continue;
            }
            // Some entries start their screen only after an asynchronous step, so the test waits
            // with peek; get then takes the intent off the queue so the next entry's check starts
            // empty.
            waitUntil(() -> shadowOf(online).peekNextStartedActivity() != null);
            assertEquals(((Class<?>) entry[2]).getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void easyDoctorFindingOnTheModuleTabListsTheHospitals() throws Exception {
        MainTabActivity tabs = tabs(R.id.tab_module);
        // The module tab's fragment view is the RecyclerView of module tiles.
        RecyclerView modules = (RecyclerView) tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ModuleFragment).findFirst().get().getView();
        layout(modules);
        // Tile 1 opens 找医生, whose hospital list and controls are checked by hospitals.
        modules.getChildAt(1).performClick();
        hospitals(next(tabs, FindDoctorActivity.class));
    }

    @Test
    public void thePhysicalExamLeftBeforeItsAnswerOpensNothing() throws Exception {
        MyPlatform.signIn();
        // Sets the stored user with a person name and mpiId before the tabs are built.
        LocalDataUtil.getInstance().setUserInfo(JSON.parseObject("{\"personName\":\"张三\",\"mpiId\":\"m0\"}", UserInfoVo.class));
        TPreferences.getInstance().setStringData("first", "1");
        ActivityController<MainTabActivity> home = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity tabs = home.get();
        tabs.findViewById(R.id.tab_module).performClick();
        RecyclerView modules = (RecyclerView) tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ModuleFragment).findFirst().get().getView();
        layout(modules);
        // Tile 5 must be 体检预约 before it is tapped.
        assertEquals("体检预约", text(modules.getChildAt(5), R.id.indexText));
        modules.getChildAt(5).performClick();
        // The activity is destroyed right after the tap, before any answer to the tap arrives.
        home.destroy();
        // Waiting for the background tasks and draining the main looper lets any late start
        // happen, so a null next activity shows that none happened.
        waitUntil(MyPlatform::tasksIdle);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void theMessageTabListsTheBusinessesWithTheirUnreadCountsAndOpensOne() throws Exception {
        MainTabActivity tabs = tabs(R.id.tab_msg);
        RecyclerView list = tabs.findViewById(R.id.recyclerview);
        // One row, from the seeded notification count.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("医生通知", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("2", text(list.getChildAt(0), R.id.tv_count));
        list.getChildAt(0).findViewById(R.id.content_view).performClick();
        // Only the row's content view is tapped, and that tap starts the message detail screen.
        assertEquals(NewMessageDetailActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }
}
