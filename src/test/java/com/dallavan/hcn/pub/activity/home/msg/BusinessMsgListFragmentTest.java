/*
 * Mounts BusinessMsgListFragment in an empty XBaseActivity subclass, against a MyPlatform server
 * seeded with one business of type 49 that has two unread notifications and one notification in
 * its list. The first test follows clicks from the business row to NewMessageDetailActivity, then
 * from the message row to DoctorNoticeAct. Each next activity is built from the intent the
 * previous one started. The second test empties the access token so the first load fails, then
 * restores the token and taps the retry view.
 */
package com.dallavan.hcn.pub.activity.home.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.message.DoctorNoticeAct;
import com.dallavan.hcn.pub.activity.message.NewMessageDetailActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Business messages: the list of businesses with their unread counts, one business's messages, and a doctor's notice opened from them. */
@RunWith(RobolectricTestRunner.class)
public class BusinessMsgListFragmentTest {
    private PlatformServer server;

    /**
     * An empty subclass, so the fragment is hosted by an XBaseActivity.
     */
    public static class Host extends XBaseActivity {
    }

    @Before
    public void setUp() throws Exception {
        // The content holds an escaped newline: the JSON text carries a backslash-n, which parses
        // to a real line break inside the message.
        server = MyPlatform.start("\"hcn.notification getAllNotificationCount\":[{\"owner\":\"13800000001\",\"notificationType\":\"49\","
                + "\"businessName\":\"医生通知\",\"count\":2,\"lastNotification\":{\"content\":\"明天停诊\",\"sendTime\":\"2026-12-01 09:00:00\"}}],"
                + "\"hcn.notification getNotificationList\":[{\"owner\":\"13800000001\",\"notificationId\":\"n1\",\"notificationType\":\"49\","
                + "\"businessType\":\"049\",\"content\":\"明天停诊\\n请改约\",\"sendTime\":\"2026-12-01 09:00:00\"}]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    @Test
    public void aBusinessOpensItsMessagesAndANoticeShowsInFull() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.setTheme(R.style.AppTheme);
        BusinessMsgListFragment fragment = new BusinessMsgListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerview);
        // The null check keeps the condition from throwing before an adapter has been set.
        MyPlatform.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        MyPlatform.layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_view).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back and the detail screen is built from it.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(NewMessageDetailActivity.class.getName(), open.getComponent().getClassName());

        NewMessageDetailActivity detail = Robolectric.buildActivity(NewMessageDetailActivity.class, open).setup().get();
        ListView messages = (ListView) detail.findViewById(R.id.listView);
        MyPlatform.waitUntil(() -> messages.getAdapter().getCount() == 1);
        View row = MyPlatform.row(messages, 0);
        // The list row shows the content with its line break removed.
        assertEquals("明天停诊请改约", ((TextView) row.findViewById(R.id.text)).getText().toString());
        row.performClick();
        Intent notice = shadowOf(detail).getNextStartedActivity();
        assertEquals(DoctorNoticeAct.class.getName(), notice.getComponent().getClassName());
        // The notice receives the full content under the extra "content", with its line break
        // kept.
        assertEquals("明天停诊\n请改约", notice.getStringExtra("content"));
    }

    /** A load that failed (the session refused) shows 加载失败，点击重试 in the list's place; a tap on it loads again. */
    @Test
    public void aTapOnTheFailedLoadLoadsAgain() throws Exception {
        // Keeps the current token so it can be restored before the retry.
        String token = LocalDataUtil.getInstance().getAccessToken();
        LocalDataUtil.setAccessToken("");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.setTheme(R.style.AppTheme);
        BusinessMsgListFragment fragment = new BusinessMsgListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ArrayList<View> retry = new ArrayList<>();
        MyPlatform.waitUntil(() -> {
            host.getWindow().getDecorView().findViewsWithText(retry, "加载失败，点击重试", View.FIND_VIEWS_WITH_TEXT);
            return retry.size() == 1;
        });
        // The token is restored only after the failure view is seen, so that the retry is the load
        // that succeeds.
        LocalDataUtil.setAccessToken(token);
        retry.get(0).performClick();
        MyPlatform.waitUntil(() -> {
            // Lays out the whole window on each poll, so a row that has just arrived has a height
            // to check.
            MyPlatform.layout(host.getWindow().getDecorView());
            ArrayList<View> rows = new ArrayList<>();
            host.getWindow().getDecorView().findViewsWithText(rows, "医生通知", View.FIND_VIEWS_WITH_TEXT);
            // The business row must be found once, be shown and have a nonzero height, so a row
            // that is present but hidden does not count.
            return rows.size() == 1 && rows.get(0).isShown() && rows.get(0).getHeight() > 0;
        });
    }
}
