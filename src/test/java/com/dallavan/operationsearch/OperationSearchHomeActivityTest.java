/*
 * Drives the operation search screens against a local PlatformServer primed with one account,
 * three surgery records and one hospital offering a service code. setUp signs in for a token,
 * saves a last-visited hospital, and sets the patient in OpSearchConfig, so every test starts from
 * the same state. The first test enters through the in-hospital services screen and picks a
 * hospital. It then checks the current and past lists and the detail intent. The other tests build
 * the home activity directly after setting or clearing the access token and calling
 * OperationSearchHelper.init. They cover a refused request, an empty result and a recreated
 * activity. tearDown stops the server through MyPlatform.
 */
package com.dallavan.operationsearch;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.TPreferences;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.activity.home.activity.InHosServiceMainActivity;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.helper.OperationSearchHelper;
import com.dallavan.operationsearch.model.OperationVo;
import com.dallavan.operationsearch.model.PatientInfoVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The operations of the chosen patient at the hospital visited last, or the one a new user picks,
 * split into current and past.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationSearchHomeActivityTest {
    /**
     * The token from setUp is reused by each test, either for the module launch or to set the
     * access token.
     */
    private PlatformServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        // Two records belong to hospital h1 for the patient: one with status 2 and one with status
        // 11 and its own status text. The third belongs to h2, and the lists are expected to leave
        // it out.
        JSONArray operations = new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("hospitalCode", "h1").fluentPut("patientIdentityCardNumber", "330100199001011234")
                        .fluentPut("operationId", "op1").fluentPut("departmentName", "骨科").fluentPut("operationName", "膝关节置换")
                        .fluentPut("status", 2).fluentPut("operativeTime", "2026-12-20 08:30:00"))
                .fluentAdd(new JSONObject().fluentPut("hospitalCode", "h1").fluentPut("patientIdentityCardNumber", "330100199001011234")
                        .fluentPut("operationId", "op0").fluentPut("departmentName", "普外科").fluentPut("operationName", "阑尾切除")
                        .fluentPut("status", 11).fluentPut("statusStr", "已完成").fluentPut("operativeTime", "2025-03-02 09:00:00"))
                .fluentAdd(new JSONObject().fluentPut("hospitalCode", "h2").fluentPut("patientIdentityCardNumber", "330100199001011234")
                        .fluentPut("operationName", "别院的手术").fluentPut("status", 2));
        server = PlatformServer.start(new JSONObject()
                .fluentPut("accounts", new JSONArray().fluentAdd(new JSONObject().fluentPut("loginName", "13800000001").fluentPut("pwd", "123456")))
                .fluentPut("operationsearch getSurgeryInfo", operations)
                .fluentPut("hcn.serviceOpen queryOrgByServiceCode", new JSONArray().fluentAdd(new JSONObject()
                        .fluentPut("orgId", "h1").fluentPut("fullName", "第一医院").fluentPut("serviceCodes", new JSONArray().fluentAdd("0114"))))
                .toJSONString());
        token = server.signIn(server.account("13800000001", "123456"));
        PMSelectHospitalVo hospital = new PMSelectHospitalVo();
        hospital.orgId = "h1";
        hospital.fullName = "第一医院";
        // Saved under the preference key that the first test clears; the other tests rely on it as
        // the last-visited hospital.
        LocalDataUtil.getInstance().saveVisitHos(hospital, "com.dallavan.mhealthp.visit.hos.his_key");
        PatientInfoVo patient = new PatientInfoVo();
        patient.setPatientName("张三");
        patient.setPatientIdCardType("1");
        patient.setPatientIdCardNumber("330100199001011234");
        // The patient's card number matches all three records, so only the hospital and the status
        // decide which rows show.
        OpSearchConfig.setPatientInfoVo(patient);
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewUserPicksTheHospitalAndSeesCurrentAndPastOperationsOnTheirTabs() throws Exception {
        // With the visited hospital cleared, the title is expected to show the module name until a
        // hospital is picked.
        TPreferences.getInstance().setStringData("com.dallavan.mhealthp.visit.hos.his_key", ""); // no hospital visited yet
        InHosServiceMainActivity services = MyPlatform.module(token, "住院服务", InHosServiceMainActivity.class);
        ((ViewGroup) services.findViewById(com.dallavan.hcn.pub.R.id.layTopTwo)).getChildAt(2).performClick();
        // The third entry of the top row is expected to open the operation search home screen.
        OperationSearchHomeActivity home = MyPlatform.next(services, OperationSearchHomeActivity.class);
        // The title is reached by position: first child of the first child of the content root.
        TextView hospital = (TextView) ((ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("手术查询", hospital.getText().toString());
        hospital.performClick();
        // Picks a hospital by search text; the title is then expected to show the hospital's full
        // name.
        MyPlatform.pickHospital(home, "医院");
        assertEquals("第一医院", hospital.getText().toString());
        // The list fills asynchronously after the pick, so the test waits for a first row.
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.recycler_view)).getChildCount() > 0);
        RecyclerView current = home.findViewById(R.id.recycler_view);
        // Only the h1 record with status 2 counts as current, so the list has one item.
        assertEquals(1, current.getAdapter().getItemCount());
        View row = current.getChildAt(0);
        assertEquals("膝关节置换", text(row, R.id.operation_name_tv));
        // Status 2 has its own wording, and the room shows a placeholder because the record has no
        // room.
        assertEquals("待安排", text(row, R.id.operation_state_tv));
        assertEquals("暂未安排", text(row, R.id.operation_room_tv));
        // The time is shown with a prefix and without seconds.
        assertEquals("手术时间：2026-12-20 08:30", text(row, R.id.operation_time_tv));
        row.performClick();
        // Tapping a row starts the detail screen with the operation id and the whole record as a
        // Parcelable.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("op1", detail.getStringExtra("operationId"));
        assertEquals("骨科", ((OperationVo) detail.getParcelableExtra("item")).departmentName);

        // The tab bar is also reached by position, and its second tab is clicked.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) current.getRootView().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) tabs.getChildAt(2)).getChildAt(1).performClick();
        // The past tab has its own list, so the wait needs a different RecyclerView instance that
        // already has rows.
        waitUntil(() -> {
            RecyclerView past = home.findViewById(R.id.recycler_view);
            return past != current && past.getChildCount() > 0;
        });
        RecyclerView past = home.findViewById(R.id.recycler_view);
        assertEquals(1, past.getAdapter().getItemCount());
        assertEquals("阑尾切除", text(past.getChildAt(0), R.id.operation_name_tv));
        // The past record shows its own status text.
        assertEquals("已完成", text(past.getChildAt(0), R.id.operation_state_tv));
    }

    @Test
    public void aRefusedSearchShowsTheMessageAndATapRetries() throws Exception {
        // An empty access token makes the platform refuse the search.
        LocalDataUtil.setAccessToken("");
        OperationSearchHelper.init(RuntimeEnvironment.getApplication(), null);
        OperationSearchHomeActivity home = Robolectric.buildActivity(OperationSearchHomeActivity.class).setup().get();
        TextView state = home.findViewById(R.id.state_tv);
        waitUntil(() -> state.getVisibility() == View.VISIBLE);
        assertEquals("加载失败，点击重试", state.getText().toString());
        // The retry text appears in the state view, and the platform's refusal message is shown as
        // a toast.
        assertEquals("未登录或登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());

        // Only the module's config gets the token, and tapping the state view is expected to retry
        // with it.
        OpSearchConfig.setToken(token);
        state.performClick();
        RecyclerView current = home.findViewById(R.id.recycler_view);
        waitUntil(() -> current.getChildCount() > 0);
        // Once rows arrive, the state view is hidden.
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void noCurrentOperationShowsTheEmptyState() throws Exception {
        // A card number that matches no record leaves the current list empty. This changes the
        // config patient, which setUp sets again before every test.
        OpSearchConfig.getPatientInfoVo().setPatientIdCardNumber("no-operations");
        LocalDataUtil.setAccessToken(token);
        OperationSearchHelper.init(RuntimeEnvironment.getApplication(), null);
        OperationSearchHomeActivity home = Robolectric.buildActivity(OperationSearchHomeActivity.class).setup().get();
        TextView state = home.findViewById(R.id.state_tv);
        waitUntil(() -> state.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", state.getText().toString());
    }

    @Test
    public void turningThePhoneKeepsTheCurrentOperations() throws Exception {
        LocalDataUtil.setAccessToken(token);
        OperationSearchHelper.init(RuntimeEnvironment.getApplication(), null);
        // recreate destroys and rebuilds the activity as a rotation would, and the current list
        // must show rows again afterwards.
        OperationSearchHomeActivity home = Robolectric.buildActivity(OperationSearchHomeActivity.class).setup().recreate().get();
        // The list view may not exist yet right after the rebuild, so the wait checks for null
        // before counting rows.
        waitUntil(() -> home.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) home.findViewById(R.id.recycler_view)).getChildCount() > 0);
        assertEquals("膝关节置换", text(((RecyclerView) home.findViewById(R.id.recycler_view)).getChildAt(0), R.id.operation_name_tv));
    }
}
