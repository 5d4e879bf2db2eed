/*
 * Robolectric tests for NewMessageDetailActivity reached the way a user reaches it:
 * MainTabActivity's message tab, its RecyclerView of businesses, then a tap on a business. setUp
 * seeds one business summary and three type-49 messages. open() taps the first business, builds
 * the activity from the intent that tap started and waits for a given row count, so one helper
 * serves both before and after deletion. The deletion test relies on the server keeping the
 * deletion, since the second open() fetches the list again and expects one row.
 */
package com.dallavan.hcn.pub.activity.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;

import com.dallavan.hcn.pub.activity.my.MyPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A business's messages, opened from the 消息 tab: two chosen after a long press and deleted are gone when it is opened again. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageDetailActivityTest {
    private PlatformServer server;

    private static String message(String id, String content) {
        // Every message is type 49 with business "049"; the consultation test swaps "049" for
        // "042" by replace, and the quotes in the pattern keep it from matching anything but that
        // field.
        return "{\"owner\":\"13800000001\",\"notificationId\":\"" + id + "\",\"notificationType\":\"49\",\"businessType\":\"049\","
                + "\"content\":\"" + content + "\",\"sendTime\":\"2026-12-01 09:00:00\"}";
    }

    @Before
    public void setUp() throws Exception {
        server = MyPlatform.start("\"hcn.notification getAllNotificationCount\":[{\"owner\":\"13800000001\",\"notificationType\":\"49\","
                + "\"businessName\":\"医生通知\",\"count\":3,\"lastNotification\":{\"content\":\"周五停诊\",\"sendTime\":\"2026-12-01 09:00:00\"}}],"
                + "\"hcn.notification getNotificationList\":[" + message("n1", "周一停诊") + "," + message("n2", "周三加诊") + ","
                + message("n3", "周五停诊") + "]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /** The business's messages, opened from the business list as a tap opens them. */
    private static ListView open(MainTabActivity host, RecyclerView businesses, int count) throws InterruptedException {
        // The click goes to R.id.content_view inside the row, not to the row view itself.
        MyPlatform.row(businesses, 0).findViewById(R.id.content_view).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        NewMessageDetailActivity detail = Robolectric.buildActivity(NewMessageDetailActivity.class, intent).setup().get();
        ListView messages = (ListView) detail.findViewById(R.id.listView);
        MyPlatform.waitUntil(() -> messages.getAdapter().getCount() == count);
        return messages;
    }

    @Test
    public void aConsultationMessageWithoutExtrasIsTappedWithoutACrash() throws Exception {
        // The server from setUp is stopped and a new one started with this test's own data;
        // tearDown then stops the new one through the reassigned field.
        server.stop();
        server = MyPlatform.start("\"hcn.notification getAllNotificationCount\":[{\"owner\":\"13800000001\",\"notificationType\":\"49\","
                + "\"businessName\":\"远程会诊\",\"count\":1}],"
                + "\"hcn.notification getNotificationList\":[" + message("n4", "会诊已完成").replace("\"049\"", "\"042\"") + "]");
        MainTabActivity host = MyPlatform.myTab();
        host.findViewById(R.id.tab_msg).performClick();
        RecyclerView businesses = host.findViewById(R.id.recyclerview);
        MyPlatform.waitUntil(() -> businesses.getAdapter() != null && businesses.getAdapter().getItemCount() == 1);

        ListView messages = open(host, businesses, 1);
        MyPlatform.row(messages, 0).performClick();
        // The test passes if the tap returns without throwing; the count check confirms the one
        // row is still listed afterwards.
        assertEquals(1, messages.getAdapter().getCount());
    }

    @Test
    public void twoChosenMessagesAreDeletedAndTheThirdStays() throws Exception {
        MainTabActivity host = MyPlatform.myTab();
        host.findViewById(R.id.tab_msg).performClick();
        RecyclerView businesses = host.findViewById(R.id.recyclerview);
        MyPlatform.waitUntil(() -> businesses.getAdapter() != null && businesses.getAdapter().getItemCount() == 1);

        ListView messages = open(host, businesses, 3);
        // The long press starts choosing; the taps on rows 0 and 2 then are expected to choose n1
        // and n3, leaving n2 (周三加诊).
        MyPlatform.row(messages, 0).performLongClick();
        MyPlatform.row(messages, 0).performClick();
        MyPlatform.row(messages, 2).performClick();
        ArrayList<View> delete = new ArrayList<>();
        ((View) messages.getParent()).findViewById(R.id.actionbar).findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        // The delete control is found by its text "删除" in the action bar beside the list, and the
        // first match is clicked.
        delete.get(0).performClick();
        MyPlatform.waitUntil(() -> messages.getAdapter().getCount() == 1);

        // Opens the same business again from the same host, so the list is fetched anew and must
        // reflect the deletion.
        ListView again = open(host, businesses, 1);
        assertEquals("周三加诊", ((TextView) MyPlatform.row(again, 0).findViewById(R.id.text)).getText().toString());
    }
}
