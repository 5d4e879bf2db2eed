/*
 * Runs the cloud clinic waiting list against a platform seeded with a patient account, IM
 * identities, a chat group for consultation 1001 and its two chat messages. Setup logs the patient
 * in and stores the session. The first test saves a consultation through the same request the
 * confirm screen sends, then follows the list row into the chat and from the chat's cards into the
 * prescription and evaluation screens. The second seeds a visit straight into the server's records
 * and opens the list from the online hospital page.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.wait;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineGoEvaluateActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineCosultChatDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The cloud clinic's waiting list: an appointed cloud consultation shows with its place in the queue, and its detail
 * opens the chat, where the doctor's prescription shows as its card and opens the prescription; the online hospital's
 * 待候诊 opens it for a visit due today (by the platform's nowDate).
 */
@RunWith(RobolectricTestRunner.class)
public class WaitClinicListActivityTest {
    /**
     * Started in setUp; it also records what the tests save, such as the consultation.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        LocalDataUtil.setAccessToken("");
        // The visit's chat history: the doctor's prescription and evaluation messages (custom, displayStyle 3).
        String prescription = "{\"consultId\":\"1001\",\"personName\":\"张三\",\"createDate\":\"2026-12-20 09:20:00\","
                + "\"expirationDate\":\"2026-12-23 09:20:00\",\"prescribeIdList\":[\"p1\"]}";
        // Builds one message per row of the table: the content type (3 or 4) goes into the id and
        // ext, the second cell is the message text, and the third is the card's details. Both
        // messages are sent from the doctor's IM user to the patient's within group cloud-g1.
        JSONArray history = new JSONArray();
        for (Object[] m : new Object[][]{{3, "[处方]", prescription}, {4, "[评价]", "{\"consultId\":\"1001\",\"content\":\"请对本次就诊评价\"}"}}) {
            history.add(new JSONObject().fluentPut("msgId", "m" + m[0]).fluentPut("groupId", "cloud-g1").fluentPut("from", "doctor-cloud")
                    .fluentPut("to", "patient-u1").fluentPut("msgTime", 1_790_000_000_000L).fluentPut("msg", m[1])
                    .fluentPut("ext", new JSONObject().fluentPut("displayStyle", 3).fluentPut("contentType", m[0]).fluentPut("details", m[2])));
        }
        // getIMChatGroupId ties consultation 1001 to cloud-g1 and to the doctor's IM name, which
        // the detail button below must pass to the chat.
        server = PlatformServer.start("{\"accounts\":[{\"loginName\":\"13800000001\",\"pwd\":\"123456\",\"userId\":\"u1\",\"roleId\":\"patient\"}],"
                + "\"pcn.consultImEasemobService getIMUserInfo\":[{\"userId\":\"u1\",\"userName\":\"patient-u1\",\"password\":\"im\"}],"
                + "\"pcn.consultImEasemobService getIMChatGroupId\":[{\"consultId\":\"1001\",\"groupId\":\"cloud-g1\",\"doctorImUserName\":\"doctor-cloud\"}],"
                + "\"pcn.consultImEasemobService getChatRecords\":" + history + "}");
        // statue 1 marks a successful login; storing the user makes later requests run as u1.
        ResultModel<LoginUserVo> login = MyPlatform.login();
        assertEquals(1, login.statue);
        LocalDataUtil.getInstance().setLoginUserVo(login.data);
    }

    @After
    public void tearDown() {
        // EMClient is a process-wide singleton, so its login would otherwise outlast this test;
        // the server is stopped after it.
        EMClient.getInstance().logout(false, null);
        server.stop();
    }

    @Test
    public void anAppointedConsultationWaitsInTheListAndItsDetailOpensTheChat() throws Exception {
        // What the cloud clinic's confirm screen sends; the stand-in keeps it as consultation 1001.
        Map<String, Object> form = new HashMap<>();
        form.put("consultType", "cloudClinic");
        form.put("personName", "张三");
        form.put("deptName", "内科");
        form.put("doctorId", "d9");
        form.put("doctorName", "李医生");
        form.put("question", "头痛");
        form.put("appointmentDate", "2026-12-20");
        form.put("appointmentTimes", "09:00-09:30");
        form.put("appointmentNumber", 3);
        List<Object> args = new ArrayList<>();
        args.add(form);
        // The form goes as the only argument of saveConsult, and statue 1 means it was accepted.
        assertEquals(1, HttpApi2.parserData(Object.class, "*.jsonRequest", "pcn.consult", "saveConsult", args).statue);

        WaitClinicListActivity activity = Robolectric.buildActivity(WaitClinicListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        MyPlatform.layout(list);
        View row = list.getChildAt(0);
        // The row prefixes the patient's name with a label, shows appointmentNumber 3 as the queue
        // place and shows consultType cloudClinic as the cloud clinic type name.
        assertEquals("就诊人张三", ((TextView) row.findViewById(R.id.tv_person_name)).getText().toString());
        assertEquals("内科", ((TextView) row.findViewById(R.id.tv_depart)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_my_num)).getText().toString());
        assertEquals("云诊室", ((TextView) row.findViewById(R.id.tv_type_name)).getText().toString());

        row.findViewById(R.id.tv_look_detail).performClick();
        // The detail tap may start the chat only after a reply arrives, so the test waits for it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("doctor-cloud", shadowOf(activity).peekNextStartedActivity().getStringExtra("doctorImUserName"));
        // Builds the chat screen from the intent just checked.
        OnLineCosultChatDetailActivity chat = MyPlatform.next(activity, OnLineCosultChatDetailActivity.class);

        // The doctor's prescription shows as its card in the chat; a tap on it opens the prescription.
        ListView messages = chat.findViewById(R.id.list);
        // Two entries, one per seeded message, each shown as its custom card.
        waitUntil(() -> messages.getAdapter().getCount() == 2);
        // The card joins the sender, the patient's name, the date part of createDate and the date
        // part of expirationDate in brackets; the times after the dates are not shown.
        assertEquals("doctor-cloud张三2026-12-20（2026-12-23失效）", MyPlatform.shown(MyPlatform.row(messages, 0)));
        // Tapping a word inside the prescription card counts as tapping the card.
        MyPlatform.tapWord(messages, "张三");
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(WebLookPrescriptionActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // The evaluation message opens the evaluation form (the visit has none yet).
        MyPlatform.tapWord(messages, "请对本次就诊评价");
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(OnLineGoEvaluateActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVisitDueTodayOpensTheWaitingListFromTheOnlineHospitalsEntry() throws Exception {
        // A paid cloud-clinic visit (22) appointed for today, as the stand-in keeps one.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // The last argument names the key field under which the server stores the record.
        server.add("consult", new JSONObject().fluentPut("createUserId", "u1").fluentPut("consultType", "cloudClinic")
                .fluentPut("personName", "张三").fluentPut("appointmentDate", today).fluentPut("consultStatus", 22), "consultId");
        OnLineConsultMainActivity main = Robolectric.buildActivity(OnLineConsultMainActivity.class).setup().get();
        // The entry's tap may wait on a query before it starts the list, hence the wait below.
        main.findViewById(R.id.ll_hzj).performClick(); // 待候诊
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        RecyclerView list = MyPlatform.next(main, WaitClinicListActivity.class).findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        MyPlatform.layout(list);
        assertEquals("就诊人张三", ((TextView) list.getChildAt(0).findViewById(R.id.tv_person_name)).getText().toString());
    }
}
