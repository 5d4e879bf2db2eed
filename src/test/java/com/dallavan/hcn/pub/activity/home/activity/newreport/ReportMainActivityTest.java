/*
 * Checks the report screens: opening them from a hospital page, the chosen patient's exam and lab
 * lists, switching patient, and the web page a report opens. setUp sets a signed-in user and
 * location settings, and each test then starts its own platform server before building any
 * activity. Lists are read through tab, which takes a ViewPager page's list, and texts, which lays
 * that list out first. The second test covers a list of more than ten reports and the hospital
 * notice shown when a tab has none.
 */
package com.dallavan.hcn.pub.activity.home.activity.newreport;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.LoginUserVo;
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

import java.util.ArrayList;
import java.util.List;

/** Reports: opened from a hospital's services, the chosen patient's exam and lab reports, a report's page. */
@RunWith(RobolectricTestRunner.class)
public class ReportMainActivityTest {
    /**
     * The signed-in user's certificate number; report rows whose idNo matches it are the user's.
     */
    private static final String ME = "110101199001011234";
    /**
     * The second family member's certificate number, whose reports show after switching patient.
     */
    private static final String DAUGHTER = "110101201501011221";
    private PlatformServer server;

    @Before
    public void setUp() {
        UserInfoVo me = new UserInfoVo();
        me.personName = "张三";
        me.mpiId = "m1";
        me.certificate.certificateType = "01";
        me.certificate.certificateNo = ME;
        AppApplication.userInfoVo = me;
        AppApplication.loginUserVo = new LoginUserVo();
        AppApplication.loginUserVo.userId = "u1";
        // Clears the last chosen patient, so the report screen starts with the signed-in user, as
        // the name assertion expects.
        LocalDataUtil.getInstance().setLatestPatient(null);
        // These location properties are cleared again in tearDown so they do not carry into other
        // tests.
        System.setProperty("baidu.location.latitude", "30.27");
        System.setProperty("baidu.location.longitude", "120.15");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Starts the server for the first test. It has one org1 hospital offering only the report
     * service and two family members. Its reports span both people and both hospitals, so
     * filtering by patient and by orgId shows in the lists.
     */
    private void startWithReports() throws Exception {
        server = MyPlatform.start("\"hcn.easyDoctor getHospitalDetail\":[{\"orgId\":\"org1\",\"fullName\":\"市第一医院\",\"level\":\"32\"}],"
                + "\"hcn.serviceOpen getOrgServiceList\":[{\"orgId\":\"org1\",\"serviceName\":\"电子报告\",\"serviceCode\":\"0104\"}],"
                + "\"hcn.serviceOpen queryOrgByServiceCode\":[{\"orgId\":\"org1\",\"fullName\":\"市第一医院\",\"serviceCodes\":[\"0104\"]}],"
                + "\"hcn.person findFamilyMemberList\":[" + person("张三", "m1", ME) + "," + person("张小妹", "m2", DAUGHTER) + "],"
                + "\"hcn.serviceOpen queryVerifynameProperty\":[],"
                + "\"hcn.hospitalExamReport queryExamReportList\":["
                + "{\"orgId\":\"org1\",\"idNo\":\"" + ME + "\",\"checkId\":\"c1\",\"checkName\":\"胸部CT\",\"departmentName\":\"放射科\",\"source\":\"1\",\"checkTime\":\"2026-12-01 09:30:00\"},"
                + "{\"orgId\":\"org1\",\"idNo\":\"" + DAUGHTER + "\",\"checkId\":\"c2\",\"checkName\":\"腹部B超\",\"departmentName\":\"超声科\",\"source\":\"2\",\"checkTime\":\"2026-12-02 10:00:00\"},"
                + "{\"orgId\":\"org2\",\"idNo\":\"" + ME + "\",\"checkId\":\"c3\",\"checkName\":\"心电图\",\"departmentName\":\"心电室\",\"source\":\"1\",\"checkTime\":\"2026-12-03 10:00:00\"}],"
                + "\"hcn.hospitalLabReport queryLabReportList\":["
                + "{\"orgId\":\"org1\",\"idNo\":\"" + ME + "\",\"inspectId\":\"i1\",\"inspectName\":\"血常规\",\"departmentName\":\"检验科\",\"source\":\"1\",\"inspectTime\":\"2026-12-01 08:00:00\"}]");
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        server.stop();
    }

    /**
     * Builds one certified family member's JSON from the given name, mpiId and certificate number;
     * all other fields are the same for each.
     */
    private static String person(String name, String mpiId, String idNo) {
        return "{\"personName\":\"" + name + "\",\"mpiId\":\"" + mpiId + "\",\"certified\":\"1\",\"sex\":\"2\",\"dob\":\"1990-01-01\",\"owner\":\"13800000001\","
                + "\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"" + idNo + "\"}}";
    }

    /**
     * Lays the list out first so its rows are attached, then collects the given view's text per
     * row, skipping rows without it.
     */
    private static List<String> texts(RecyclerView list, int id) {
        MyPlatform.layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                out.add(((TextView) text).getText().toString());
            }
        }
        return out;
    }

    /**
     * Takes the list in the i-th child of the pager, 0 for the exam tab and 1 for the lab tab, so
     * both pages must be present as children in that order.
     */
    private static RecyclerView tab(ReportMainActivity reports, int i) {
        ViewPager pager = reports.findViewById(R.id.mViewPager);
        return ((ViewGroup) pager).getChildAt(i).findViewById(R.id.recyclerview);
    }

    @Test
    public void theChosenPatientsReportsShowAndOneOpensItsPage() throws Exception {
        startWithReports();
        HotHospitalVo hospital = new HotHospitalVo();
        hospital.orgId = "org1";
        hospital.fullName = "市第一医院";
        HospitalMainActivity main = Robolectric.buildActivity(HospitalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HospitalMainActivity.class).putExtra("vo", hospital)).setup().get();
        ViewGroup services = main.findViewById(R.id.hosOpenServiceApp);
        waitUntil(() -> services.getChildCount() == 1);
        services.getChildAt(0).performClick();
        // The report screen's intent is read from the application's shadow rather than the
        // hospital page's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportMainActivity.class.getName(), opened.getComponent().getClassName());

        ReportMainActivity reports = Robolectric.buildActivity(ReportMainActivity.class, opened).setup().get();
        // Of three exam rows only c1 is both org1's and the user's: c2 is the daughter's and c3 is
        // org2's.
        waitUntil(() -> texts(tab(reports, 0), R.id.tv_examine_name).size() == 1);
        assertEquals("市第一医院", ((TextView) reports.findViewById(R.id.tv_hospital_name)).getText().toString());
        assertEquals("张三", ((TextView) reports.findViewById(R.id.tv_family_number)).getText().toString());
        assertEquals("[胸部CT]", texts(tab(reports, 0), R.id.tv_examine_name).toString());
        // source 1 shows as 门诊; further down, source 2 shows as 住院.
        assertEquals("[门诊]", texts(tab(reports, 0), R.id.tv_type).toString());
        // Only the date part of checkTime is shown, without the time.
        assertEquals("[2026-12-01]", texts(tab(reports, 0), R.id.tv_date).toString());
        waitUntil(() -> texts(tab(reports, 1), R.id.tv_examine_name).size() == 1);
        assertEquals("[血常规]", texts(tab(reports, 1), R.id.tv_examine_name).toString());
        tab(reports, 1).getChildAt(0).performClick();
        Intent labPage = shadowOf(reports).getNextStartedActivity();
        assertEquals(WebReportCheckDeatilActivity.class.getName(), labPage.getComponent().getClassName());
        // The lab page URL is the server URL plus the report path, with type=2, the orgId, the
        // inspectId and the current access token.
        assertEquals(server.url() + "report/dist-sz/#/report/detail?type=2&orgId=org1&inspectId=i1&token="
                + LocalDataUtil.getInstance().getAccessToken(), labPage.getStringExtra("url"));

        // Tapping the patient name opens the patient chooser, built here from the intent the
        // report screen started.
        reports.findViewById(R.id.tv_family_number).performClick();
        ChoosePatientPersonActivity chooser = Robolectric.buildActivity(ChoosePatientPersonActivity.class,
                shadowOf(reports).getNextStartedActivity()).setup().get();
        RecyclerView family = chooser.findViewById(R.id.recyclerview);
        waitUntil(() -> family.getAdapter() != null && family.getAdapter().getItemCount() == 2);
        MyPlatform.layout(family);
        // Picking the second family member returns to the reports, which reload for that patient.
        family.getChildAt(1).performClick();
        // The exam tab now holds c2, the daughter's org1 report.
        waitUntil(() -> "[腹部B超]".equals(texts(tab(reports, 0), R.id.tv_examine_name).toString()));
        assertEquals("张小妹", ((TextView) reports.findViewById(R.id.tv_family_number)).getText().toString());
        assertEquals("[住院]", texts(tab(reports, 0), R.id.tv_type).toString());

        tab(reports, 0).getChildAt(0).performClick();
        Intent page = shadowOf(reports).getNextStartedActivity();
        assertEquals(WebReportExamineDeatilActivity.class.getName(), page.getComponent().getClassName());
        WebReportExamineDeatilActivity detail = Robolectric.buildActivity(WebReportExamineDeatilActivity.class, page).setup().get();
        String url = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        // The exam page URL differs from the lab one by the pagesForApp flag, type=1, and checkId
        // in place of inspectId.
        assertEquals(server.url() + "report/dist-sz/#/report/detail?pagesForApp&type=1&orgId=org1&checkId=c2&token="
                + LocalDataUtil.getInstance().getAccessToken(), url);
    }

    @Test
    public void reportsComeTenAPageAndWithNoneTheHospitalsNoticeShows() throws Exception {
        StringBuilder exams = new StringBuilder();
        // Builds twelve org1 exam rows for the user, c1 to c12, with a comma before every row but
        // the first.
        for (int i = 1; i <= 12; i++) {
            exams.append(i == 1 ? "" : ",").append("{\"orgId\":\"org1\",\"idNo\":\"" + ME + "\",\"checkId\":\"c" + i
                    + "\",\"checkName\":\"检查" + i + "\",\"source\":\"1\",\"checkTime\":\"2026-11-01 08:00:00\"}");
        }
        // This server has no lab reports, and a notice for org1 under 0104-01 whose content is
        // wrapped in a bold tag.
        server = MyPlatform.start("\"hcn.serviceOpen queryOrgByServiceCode\":[{\"orgId\":\"org1\",\"fullName\":\"市第一医院\",\"serviceCodes\":[\"0104\"]}],"
                + "\"hcn.baseLevelConfigService getCopywriterByCode\":[{\"configurationId\":\"0104-01\",\"orgId\":\"org1\",\"content\":\"<b>报告保留一年</b>\"}],"
                + "\"hcn.hospitalExamReport queryExamReportList\":[" + exams + "]");
        ReportMainActivity reports = Robolectric.buildActivity(ReportMainActivity.class).setup().get();
        // All twelve rows must show, more than ten, with the first and last in the order they were
        // built.
        waitUntil(() -> texts(tab(reports, 0), R.id.tv_examine_name).size() == 12);
        assertEquals("检查1", texts(tab(reports, 0), R.id.tv_examine_name).get(0));
        assertEquals("检查12", texts(tab(reports, 0), R.id.tv_examine_name).get(11));

        View lab = ((ViewGroup) reports.findViewById(R.id.mViewPager)).getChildAt(1);
        // The lab tab has no reports, so it shows the notice with the bold tag stripped to plain
        // text; the wait first checks that the view exists before reading it.
        waitUntil(() -> lab.findViewById(R.id.tv_empty_content) != null
                && "报告保留一年".equals(((TextView) lab.findViewById(R.id.tv_empty_content)).getText().toString()));
        // The same plain notice also fills tv_content.
        assertEquals("报告保留一年", ((TextView) lab.findViewById(R.id.tv_content)).getText().toString());
    }
}
