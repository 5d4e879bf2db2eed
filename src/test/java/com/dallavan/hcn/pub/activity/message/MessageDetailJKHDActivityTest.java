/*
 * Robolectric tests that run MessageDetailJKHDActivity against a PlatformServer seeded with four
 * notification rows. Each test builds the activity from a MessageVo naming a notification type and
 * business, waits until the list adapter holds the expected count, then taps a row and inspects
 * the intent that shadowOf(activity).getNextStartedActivity() reports. tearDown goes through
 * MyPlatform.stop, which waits for the AsyncTask pool to drain and the main looper to idle before
 * stopping the server, so no late answer reaches the next test.
 */
package com.dallavan.hcn.pub.activity.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsDetailActivity;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.model.service.HealthyActivitiesVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Business messages: a health-activity business lists its messages, and a tap opens the activity that the message names. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailJKHDActivityTest {
    private PlatformServer server;

    /**
     * Defaults the business type to "612", so rows n1 to n3 belong to the health-activity business
     * and only n4 uses the four-argument form.
     */
    private static String row(String id, String type, String title, String extras) {
        return row(id, type, "612", title, extras);
    }

    private static String row(String id, String type, String business, String title, String extras) {
        // Builds one notification as JSON text; extras is a JSON object carried as a string, so
        // its quotes are escaped, e.g. {"id":"7"} becomes {\"id\":\"7\"} inside the outer value.
        return "{\"owner\":\"13800000001\",\"notificationId\":\"" + id + "\",\"notificationType\":\"" + type
                + "\",\"businessType\":\"" + business + "\",\"title\":\"" + title + "\",\"content\":\"报名中\",\"sendTime\":\"2026-12-01 09:00:00\","
                + "\"extras\":\"" + extras.replace("\"", "\\\"") + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        // Of the four rows, the first test waits for exactly two and the second for exactly one,
        // so only rows matching the MessageVo's type and business are expected to reach each list.
        server = MyPlatform.start("\"hcn.notification getNotificationList\":["
                + row("n1", "15", "社区义诊", "{\"id\":\"7\",\"img\":\"a.png\",\"flag\":\"1\"}") + ","
                + row("n2", "15", "健步走", "{\"id\":\"8\",\"img\":\"b.png\",\"flag\":\"1\"}") + ","
                + row("n3", "16", "服务记录", "{}") + ","
                + row("n4", "17", "615", "商城推荐", "{\"sendMsgName\":\"王医生\",\"remarks\":\"术后用\",\"img\":\"https://img/x.png\","
                + "\"url\":\"mall/detail?from=msg&id=12\"}") + "]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    @Test
    public void theBusinessListsItsMessagesAndATapOpensTheActivity() throws Exception {
        MessageVo vo = new MessageVo();
        vo.notificationType = "15";
        vo.businessType = "612";
        vo.businessName = "健康活动";
        MessageDetailJKHDActivity activity = Robolectric.buildActivity(MessageDetailJKHDActivity.class,
                new Intent().putExtra("vo", vo)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // waitUntil idles the main looper in 100 ms steps and fails once both 300 steps and 20 s
        // have passed with the count still not 2.
        MyPlatform.waitUntil(() -> list.getAdapter().getCount() == 2);

        // MyPlatform.row lays the window out at 1080x1920 and fails unless row 0 actually gets
        // height on screen.
        android.view.View first = MyPlatform.row(list, 0);
        assertEquals("社区义诊", ((TextView) first.findViewById(R.id.tv_jkhd_title)).getText().toString());
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HealthyNewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extras id is the string "7"; the HealthyActivitiesVo passed under "key2" is expected
        // to hold it as the long 7.
        assertEquals(7L, ((HealthyActivitiesVo) next.getSerializableExtra("key2")).id);
    }

    @Test
    public void aMallMessageNamesItsSenderAndOpensTheItemOfItsAddress() throws Exception {
        MessageVo vo = new MessageVo();
        vo.notificationType = "17";
        vo.businessType = "615";
        vo.businessName = "商城消息";
        MessageDetailJKHDActivity activity = Robolectric.buildActivity(MessageDetailJKHDActivity.class,
                new Intent().putExtra("vo", vo)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        MyPlatform.waitUntil(() -> list.getAdapter().getCount() == 1);

        android.view.View row = MyPlatform.row(list, 0);
        // sendMsgName from n4's extras is expected to be shown after a fixed prefix.
        assertEquals("推送人：王医生", ((TextView) row.findViewById(R.id.tv_sendname)).getText().toString());
        assertEquals("去看看", ((TextView) row.findViewById(R.id.tv_look)).getText().toString());
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.action_mall_detail), next.getAction());
        // In "mall/detail?from=msg&id=12" the id is not the first query parameter, so getting 12L
        // under "Key1" shows the value was taken from the id parameter by name.
        assertEquals(12L, next.getLongExtra("Key1", 0));
    }
}
