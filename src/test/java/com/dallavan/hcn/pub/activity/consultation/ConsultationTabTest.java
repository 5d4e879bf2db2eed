/*
 * Checks the consultation record tabs against a server primed with three records: two for the
 * signed-in user's mpiId and one for another. The all tab is expected to show the user's two
 * records. After tv_wait is tapped, the wait tab should show only the record in status "01". Both
 * lists fill in the background, so each count is polled with waitUntil.
 */
package com.dallavan.hcn.pub.activity.consultation;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The remote consultation records: every tab lists the user's consultations of its status. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTabTest {
    private PlatformServer server;

    private static JSONObject record(String mpiId, String status, String text) {
        // statusText is 待回复 for status "01" and 已结束 otherwise, so the wait tab's label can be
        // checked.
        return new JSONObject().fluentPut("targetId", mpiId).fluentPut("targetType", "041").fluentPut("status", status)
                .fluentPut("displayName", "王五").fluentPut("displayText", text).fluentPut("statusText", "01".equals(status) ? "待回复" : "已结束");
    }

    @Before
    public void setUp() throws Exception {
        JSONObject data = new JSONObject();
        // Three records: mpi-1 with statuses 01 and 03, and mpi-2 with 01. With the user set below
        // as mpi-1, all is expected to show 2 and wait 1.
        data.put("pcn.imChatService qryTargetData", new JSONArray()
                .fluentAdd(record("mpi-1", "01", "头痛三天"))
                .fluentAdd(record("mpi-1", "03", "复查血压"))
                .fluentAdd(record("mpi-2", "01", "别人的会诊")));
        server = PlatformServer.start(data.toJSONString());
        UserInfoVo user = new UserInfoVo();
        user.mpiId = "mpi-1";
        // The user's mpiId is what keeps the mpi-2 record out of both tabs.
        LocalDataUtil.getInstance().setUserInfo(user);
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) MyPlatform.row(list, row).findViewById(id)).getText().toString();
    }

    @Test
    public void theTabsListTheUsersConsultationsByStatus() throws Exception {
        ConsultationTabAct tabs = Robolectric.buildActivity(ConsultationTabAct.class).setup().get();
        RecyclerView all = (RecyclerView) tabs.getSupportFragmentManager().findFragmentByTag("fragmentAll").getView();
        waitUntil(() -> all.getAdapter().getItemCount() == 2);
        assertEquals("头痛三天", text(all, 0, R.id.tv_content));

        tabs.findViewById(R.id.tv_wait).performClick();
        // The main looper is idled so the fragment switch started by the tap runs before
        // fragmentWait is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView waiting = (RecyclerView) tabs.getSupportFragmentManager().findFragmentByTag("fragmentWait").getView();
        waitUntil(() -> waiting.getAdapter().getItemCount() == 1);
        // The row's status label shows the record's statusText.
        assertEquals("待回复", text(waiting, 0, R.id.tv_status));
    }
}
