/*
 * Seeds a platform server with two appointments for one user and searches the appointment history
 * by a department word. It checks the single matching row, and that tapping the row starts the
 * detail screen with that record's id. A word with no match must leave the list empty, with its
 * empty view in place. The server is started inside the test and stopped after it.
 */
package com.dallavan.hcn.pub.activity.app.appoint.history;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointDetailActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching my appointments by a word of the hospital, department or doctor; a hit opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchAppointHistoryTest {
    private PlatformServer server;

    @After
    public void tearDown() throws Exception {
        // Runs after each test so the server started in it does not outlive it.
        MyPlatform.stop(server);
    }

    /**
     * Stores an appointment record on the server and returns it; the test later reads the returned
     * record's "id" to compare with the detail's extra.
     */
    private JSONObject booked(String dept, String doctor, String start, String end) {
        JSONObject a = new JSONObject().fluentPut("owner", "13800000001").fluentPut("orgId", "h1").fluentPut("organizationName", "市人民医院")
                .fluentPut("deptRegName", dept).fluentPut("doctorName", doctor).fluentPut("regName", "王芳")
                .fluentPut("startDt", start).fluentPut("endDt", end).fluentPut("status", "2");
        return server.add("appointment", a, "id");
    }

    @Test
    public void aWordFindsTheMatchingAppointmentsAndOpensOne() throws Exception {
        server = MyPlatform.start("");
        // The user is a static field, so it is set before the activity is built and stays set for
        // later tests.
        AppApplication.userInfoVo = new UserInfoVo();
        AppApplication.userInfoVo.mpiId = "m0";
        booked("内科", "张医生", "2030-01-02 08:00:00", "2030-01-02 08:30:00");
        JSONObject eye = booked("眼科", "李医生", "2030-01-03 09:00:00", "2030-01-03 09:30:00");
        SearchAppointHistoryActivity search = Robolectric.buildActivity(SearchAppointHistoryActivity.class).setup().get();

        search.et_search.setText("眼科");
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results arrive asynchronously, so the test waits until the adapter holds the one match.
        waitUntil(() -> search.listView.getAdapter().getCount() == 1);
        View row = MyPlatform.row(search.listView, 0);
        assertEquals("李医生", ((TextView) row.findViewById(R.id.tv_docname)).getText().toString());
        // Start "2030-01-03 09:00:00" and end "2030-01-03 09:30:00" are expected to show as the
        // date with both times cut to minutes, the end without its date.
        assertEquals("2030-01-03 09:00 - 09:30", ((TextView) row.findViewById(R.id.tv_timeperiod)).getText().toString());
        MyPlatform.tap(search.listView, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(NewAppointDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(eye.getString("id"), detail.getStringExtra("id"));

        search.et_search.setText("骨科");
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // After "骨科" matches nothing, the list's empty view is expected to be the activity's empty
        // field.
        waitUntil(() -> search.listView.getEmptyView() == search.empty);
        assertEquals(0, search.listView.getAdapter().getCount());
    }
}
