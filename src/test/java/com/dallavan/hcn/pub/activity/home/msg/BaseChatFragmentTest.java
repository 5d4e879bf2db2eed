/*
 * Mounts an empty subclass of BaseChatFragment in an AppCompatActivity, passing the chat group and
 * both user ids as arguments. It runs against a PlatformServer seeded with two chat records for
 * group g1. The chat client is logged in as patient-1 before each test and logged out after it.
 * The test waits for both records to land in the conversation with doctor-9, then sends a typed
 * message and checks that it joins both the conversation and the fragment's list adapter.
 */
package com.dallavan.hcn.pub.activity.home.msg;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatGroupVo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The consultation chat's base: it loads the group's history from the platform, and a message sent joins the conversation. */
@RunWith(RobolectricTestRunner.class)
public class BaseChatFragmentTest {
    private PlatformServer server;

    /**
     * An empty subclass that the test creates in place of BaseChatFragment itself.
     */
    public static class ChatFragment extends BaseChatFragment {
    }

    /**
     * Builds one chat record in group g1. The two seeded records are sixty seconds apart, m1
     * first.
     */
    private static JSONObject record(String id, String from, String to, long time, String msg) {
        return new JSONObject().fluentPut("msgId", id).fluentPut("groupId", "g1").fluentPut("from", from)
                .fluentPut("to", to).fluentPut("msgTime", time).fluentPut("msg", msg);
    }

    @Before
    public void setUp() throws Exception {
        JSONObject data = new JSONObject();
        data.put("pcn.consultImEasemobService getChatRecords", new JSONArray()
                .fluentAdd(record("m1", "doctor-9", "patient-1", 1_700_000_000_000L, "您好，请描述症状"))
                .fluentAdd(record("m2", "patient-1", "doctor-9", 1_700_000_060_000L, "头痛三天")));
        server = PlatformServer.start(data.toJSONString());
        // The logged-in user is patient-1, the same id passed below as loginUserId.
        EMClient.getInstance().login("patient-1", "pwd", null);
    }

    @After
    public void tearDown() {
        EMClient.getInstance().logout(false, null);
        server.stop();
    }

    private static String text(EMMessage message) {
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    @Test
    public void theHistoryLoadsAndASentMessageJoinsIt() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set on the host before the fragment is added and inflates its views.
        host.setTheme(R.style.AppTheme);
        ChatGroupVo group = new ChatGroupVo();
        group.groupId = "g1";
        group.doctorImUserName = "doctor-9";
        Bundle args = new Bundle();
        args.putParcelable("chatGroup", group);
        args.putString("userId", "doctor-9");
        args.putString("loginUserId", "patient-1");
        ChatFragment chat = new ChatFragment();
        chat.setArguments(args);
        // commitNow adds the fragment synchronously, so its view exists by the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();

        // The conversation is looked up by the doctor's IM user name, not by the group id.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("doctor-9");
        waitUntil(() -> conversation.getAllMessages().size() == 2);
        List<EMMessage> messages = conversation.getAllMessages();
        assertEquals("您好，请描述症状", text(messages.get(0)));
        assertEquals(EMMessage.Direct.RECEIVE, messages.get(0).direct());
        // m1 comes from doctor-9 and is received; m2 comes from patient-1, the logged-in user, and
        // is sent.
        assertEquals(EMMessage.Direct.SEND, messages.get(1).direct());

        ((EditText) chat.getView().findViewById(R.id.et_sendmessage)).setText("还有点发烧");
        chat.getView().findViewById(R.id.btn_send).performClick();
        // Drains the main looper, so any work the send posted there has run before the counts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        messages = conversation.getAllMessages();
        assertEquals(3, messages.size());
        assertEquals("还有点发烧", text(messages.get(2)));
        ListView list = chat.getView().findViewById(R.id.list);
        // The list adapter shows all three messages, the same count as the conversation.
        assertEquals(3, list.getAdapter().getCount());
    }
}
