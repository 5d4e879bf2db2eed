package com.dallavan.hcn.pub.activity;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.layout;
import static com.dallavan.hcn.pub.activity.home.activity.PaymentPlatform.text;
import static com.dallavan.hcn.pub.activity.my.MyPlatform.next;
import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity1;
import com.dallavan.hcn.pub.activity.app.map.FindDoctorActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PmPayMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchActivity;
import com.dallavan.hcn.pub.activity.message.NewMessageDetailActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.fragment.ModuleFragment;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tabs' entries: 找医生 and 便捷寻医 to the hospitals and on to a hospital's page, and the 消息 tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = MyPlatform.start("\"hcn.serviceOpen getOrgByServiceCodeByHasCode\":[{\"orgId\":\"h1\",\"fullName\":\"市第一医院\"},"
                + "{\"orgId\":\"h2\",\"fullName\":\"眼科医院\"}],"
                + "\"hcn.department getDeptListByhasCode\":[{\"orgId\":\"h2\",\"localDeptId\":\"d9\",\"name\":\"眼科\"},"
                + "{\"orgId\":\"h1\",\"localDeptId\":\"d1\",\"name\":\"内科\"},{\"orgId\":\"h1\",\"localDeptId\":\"d2\",\"name\":\"外科\"}],"
                + "\"hcn.department getDeptRegByHasCode\":[{\"orgId\":\"h1\",\"localDeptId\":\"d1\",\"regDeptId\":\"r1\",\"regDeptName\":\"心内科门诊\"},"
                + "{\"orgId\":\"h1\",\"localDeptId\":\"d2\",\"regDeptId\":\"r2\",\"regDeptName\":\"骨科门诊\"}],"
                + "\"hcn.serviceOpen getOrgServiceList\":[{\"orgId\":\"h1\",\"serviceName\":\"自助缴费\",\"serviceCode\":\"0108\"}],"
                + "\"hcn.hospitalResourceManager searchTypeResource\":["
                + "{\"type\":\"05\",\"name\":\"医生\",\"data\":[{\"bizType\":\"05\",\"doctorName\":\"王心一\",\"hospitalName\":\"眼科医院\"}]},"
                + "{\"type\":\"04\",\"name\":\"医院\",\"data\":[{\"bizType\":\"04\",\"hospitalName\":\"心血管病医院\"}]},"
                + "{\"type\":\"03\",\"name\":\"科室\",\"data\":[{\"bizType\":\"03\",\"departmentName\":\"心内科门诊\",\"hospitalName\":\"市第一医院\"}]}],"
                + "\"hcn.notification getAllNotificationCount\":[{\"owner\":\"13800000001\",\"notificationType\":\"49\",\"businessName\":\"医生通知\","
                + "\"count\":2,\"lastNotification\":{\"content\":\"明天停诊\",\"sendTime\":\"2026-12-01 09:00:00\"}}],"
                + "\"hcn.notification getNotificationList\":[]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /** The home tabs on the tab at {@code tab} for the signed-in user. */
    private static MainTabActivity tabs(int tab) {
        MainTabActivity tabs = MyPlatform.myTab();
        tabs.findViewById(tab).performClick();
        return tabs;
    }

    private static RecyclerView hospitals(FindDoctorActivity find) throws Exception {
        RecyclerView list = find.findViewById(R.id.activity_appoint_by_hos_list);
        waitUntil(() -> list.getAdapter().getItemCount() >= 2);
        layout(list);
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

        ViewGroup toolbar = find.findViewById(R.id.simple_toolbar);
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick(); // the search icon
        HomeSearchActivity search = next(find, HomeSearchActivity.class);
        EditText key = search.findViewById(R.id.edt_appoint_search);
        RecyclerView groups = search.findViewById(R.id.recyclerview);
        key.setText("心");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> groups.getAdapter().getItemCount() == 3);
        layout(groups);
        assertEquals("医生", text(groups.getChildAt(0), R.id.tv_name));
        assertEquals("医院", text(groups.getChildAt(1), R.id.tv_name));
        assertEquals("心血管病医院", text(groups.getChildAt(1), R.id.tv_hos_name));
        assertEquals("科室", text(groups.getChildAt(2), R.id.tv_name));

        list.getChildAt(0).findViewById(R.id.mainView).performClick();
        DeptInHosActivity1 depts = next(find, DeptInHosActivity1.class);
        ListView subDepts = depts.findViewById(R.id.list_subdept);
        // The hospital's own departments after 最近预约, the first one's booking departments beside them.
        waitUntil(() -> ((ListView) depts.findViewById(R.id.list_dept)).getCount() == 3 && subDepts.getCount() == 1);
        assertEquals("心内科门诊", ((DeptModelVo) subDepts.getItemAtPosition(0)).regDeptName);

        depts.findViewById(R.id.confainer).performClick();
        Intent page = shadowOf(depts).getNextStartedActivity();
        assertEquals("h1", ((HotHospitalVo) page.getSerializableExtra("vo")).orgId);
        HospitalMainActivity hospital = Robolectric.buildActivity(HospitalMainActivity.class, page).setup().get();
        ViewGroup services = hospital.findViewById(R.id.hosOpenServiceApp);
        waitUntil(() -> services.getChildCount() == 1);
        services.getChildAt(0).performClick();
        assertEquals(PmPayMainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void easyDoctorFindingOnTheModuleTabListsTheHospitals() throws Exception {
        MainTabActivity tabs = tabs(R.id.tab_module);
        RecyclerView modules = (RecyclerView) tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ModuleFragment).findFirst().get().getView();
        layout(modules);
        modules.getChildAt(1).performClick();
        hospitals(next(tabs, FindDoctorActivity.class));
    }

    @Test
    public void theMessageTabListsTheBusinessesWithTheirUnreadCountsAndOpensOne() throws Exception {
        MainTabActivity tabs = tabs(R.id.tab_msg);
        RecyclerView list = tabs.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("医生通知", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("2", text(list.getChildAt(0), R.id.tv_count));
        list.getChildAt(0).findViewById(R.id.content_view).performClick();
        assertEquals(NewMessageDetailActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }
}
