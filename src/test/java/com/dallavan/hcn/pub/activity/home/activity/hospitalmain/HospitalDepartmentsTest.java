/*
 * Drives a hospital's department and service screens against a local platform server that setUp
 * loads with rows for two hospitals and tearDown stops after each test. Each test opens a screen
 * with the intent from forHospital and waits for rows to appear. It then follows each click by
 * reading the intent the activity started and building the next screen from it. Every list
 * assertion names only org1's entries, so it also checks that org2's rows stay out.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A hospital's page with all its services; its departments: the list, a department's page and its doctors, the department search. */
@RunWith(RobolectricTestRunner.class)
public class HospitalDepartmentsTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Rows are keyed by service and method name. org1 has three departments, two doctors and
        // five services, and org2 adds one department and one service, so any filtering by orgId
        // shows in the lists.
        server = MyPlatform.start("\"hcn.department queryAllDeptListByOrgId\":["
                + "{\"orgId\":\"org1\",\"deptId\":\"d1\",\"name\":\"心内科\",\"description\":\"心血管疾病的诊治\"},"
                + "{\"orgId\":\"org1\",\"deptId\":\"d2\",\"name\":\"消化内科\"},{\"orgId\":\"org1\",\"deptId\":\"d3\",\"name\":\"骨科\"},"
                + "{\"orgId\":\"org2\",\"deptId\":\"d9\",\"name\":\"肾内科\"}],"
                + "\"hcn.orgDoctorsService queryDoctorList\":["
                + "{\"orgId\":\"org1\",\"doctorId\":\"doc1\",\"name\":\"王一\",\"regDeptId\":\"d1\",\"deptName\":\"心内科\",\"levelText\":\"主任医师\",\"speciality\":\"冠心病\"},"
                + "{\"orgId\":\"org1\",\"doctorId\":\"doc2\",\"name\":\"李二\",\"regDeptId\":\"d2\",\"deptName\":\"消化内科\"}],"
                + "\"hcn.serviceOpen getOrgServiceList\":[{\"orgId\":\"org1\",\"serviceCode\":\"0102\",\"serviceName\":\"排队叫号\"},"
                + "{\"orgId\":\"org1\",\"serviceCode\":\"0103\",\"serviceName\":\"住院预缴\"},{\"orgId\":\"org1\",\"serviceCode\":\"0104\",\"serviceName\":\"电子报告\"},"
                + "{\"orgId\":\"org1\",\"serviceCode\":\"0107\",\"serviceName\":\"签到取号\"},{\"orgId\":\"org1\",\"serviceCode\":\"0108\",\"serviceName\":\"自助缴费\"},"
                + "{\"orgId\":\"org2\",\"serviceCode\":\"0109\",\"serviceName\":\"电子健康卡\"}]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /**
     * Every screen here opens with this intent: the target class inside the app package and a
     * HotHospitalVo under the extra "vo". The hospital carries org1 and its full name, which the
     * doctor rows show later.
     */
    private static Intent forHospital(Class<?> screen) {
        HotHospitalVo hospital = new HotHospitalVo();
        hospital.orgId = "org1";
        hospital.fullName = "市第一医院";
        return new Intent().setClassName("com.dallavan.hcn.pub", screen.getName()).putExtra("vo", hospital);
    }

    /**
     * Collects, in child order, the text of the view with the given id in each row now attached to
     * the list. Rows that lack that view are skipped rather than failing the cast.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                out.add(((TextView) text).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void aDepartmentShowsItsPageAndItsDoctors() throws Exception {
        HosDepartActivity departments = Robolectric.buildActivity(HosDepartActivity.class, forHospital(HosDepartActivity.class)).setup().get();
        RecyclerView list = departments.findViewById(R.id.recyclerview);
        // Reads the list only once all three org1 departments are present; the exact-list
        // assertion then also proves org2's department is absent.
        waitUntil(() -> texts(list, R.id.tv_name).size() == 3);
        assertEquals("[心内科, 消化内科, 骨科]", texts(list, R.id.tv_name).toString());
        // The first row is the department whose description is the only one given in the canned
        // rows, and its page is checked by that text.
        list.getChildAt(0).performClick();

        // The detail screen is built from the very intent the list click started, so it gets
        // whatever extras the click put in.
        Intent next = shadowOf(departments).getNextStartedActivity();
        HosDepartDetailActivity detail = Robolectric.buildActivity(HosDepartDetailActivity.class, next).setup().get();
        TextView content = detail.findViewById(R.id.content);
        waitUntil(() -> "心血管疾病的诊治".equals(content.getText().toString()));
        detail.findViewById(R.id.tv_see_depart_doc).performClick();

        DoctorIntroduceActivity doctors = Robolectric.buildActivity(DoctorIntroduceActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The department name is read without waiting, while the doctor rows need the wait below.
        assertEquals("心内科", ((TextView) doctors.findViewById(R.id.tv_depart_name)).getText().toString());
        RecyclerView rows = doctors.findViewById(R.id.recyclerview);
        // Of the two org1 doctors only the first has regDeptId d1, so exactly one row is expected.
        waitUntil(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("王一", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("主任医师", ((TextView) row.findViewById(R.id.professionaltitle)).getText().toString());
        // The hospital name in the row is the full name set in forHospital, not a field of the
        // doctor data.
        assertEquals("市第一医院", ((TextView) row.findViewById(R.id.tv_hos_name)).getText().toString());
        // The expert text is the speciality with the label 简介 in front, so 冠心病 becomes 简介冠心病.
        assertEquals("简介冠心病", ((TextView) row.findViewById(R.id.expert)).getText().toString());
        // Tapping the view with the word 搜索 inside the list must lead to the doctor search screen.
        MyPlatform.tapWord(rows, "搜索");
        MyPlatform.next(doctors, HosDepartDocSearchActivity.class);
    }

    @Test
    public void theDepartmentSearchFindsThoseThatMatch() throws Exception {
        HosDepartActivity departments = Robolectric.buildActivity(HosDepartActivity.class, forHospital(HosDepartActivity.class)).setup().get();
        // The search entry is found by its word anywhere in the window, not by an id.
        MyPlatform.tapWord(departments.getWindow().getDecorView(), "搜索");
        HosDepartSearchActivity search = MyPlatform.next(departments, HosDepartSearchActivity.class);
        EditText key = search.findViewById(R.id.edt_appoint_search);
        RecyclerView found = search.findViewById(R.id.recyclerview);
        key.setText("内科");
        // The search runs on the editor's search action after the key is typed.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 内科 matches 心内科 and 消化内科 of org1 but not 骨科, and org2's 肾内科 also contains it yet must not
        // add a third row.
        waitUntil(() -> found.getChildCount() == 2);
        assertEquals("[心内科, 消化内科]", texts(found, R.id.tv_name).toString());
    }

    @Test
    public void theHospitalPagesAllRowListsEveryService() throws Exception {
        MyPlatform.signIn();
        HospitalMainActivity hospital = Robolectric.buildActivity(HospitalMainActivity.class, forHospital(HospitalMainActivity.class)).setup().get();
        ViewGroup services = hospital.findViewById(R.id.hosOpenServiceApp);
        // org1 has five services, but the hospital page is expected to show only four tiles, with
        // the 全部 entry visible to reach the rest.
        waitUntil(() -> services.getChildCount() == 4);
        TextView all = hospital.findViewById(R.id.tv_serviceAll);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals("全部", all.getText().toString());
        all.performClick();

        // MyPlatform.next gives the screen that the 全部 click started, already typed as
        // AllServiceActivity.
        AllServiceActivity every = MyPlatform.next(hospital, AllServiceActivity.class);
        ViewGroup tiles = every.findViewById(R.id.hosOpenServiceApp);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            names.add(((TextView) tiles.getChildAt(i).findViewById(R.id.indexText)).getText().toString());
        }
        // All five org1 services appear in the order of the canned rows, including the one left
        // off the hospital page, and org2's service does not.
        assertEquals("[排队叫号, 住院预缴, 电子报告, 签到取号, 自助缴费]", names.toString());
    }
}
