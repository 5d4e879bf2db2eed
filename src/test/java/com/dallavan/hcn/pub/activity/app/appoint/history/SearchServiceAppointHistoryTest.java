/*
 * Builds two service appointment records in memory and hands them to the search screen through the
 * intent's "list" extra. An unmatched word gives a toast. "糖尿病" leaves only the second record,
 * with its status shown as "已完成". Tapping that row starts the detail screen, which shows the same
 * name and status, and a later unmatched word empties the list. No server is involved and every
 * check follows its action directly, with no waiting.
 */
package com.dallavan.hcn.pub.activity.app.appoint.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.ServiceAppointDetailActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.app.appoint.ServiceAppointRecordVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Searching the family doctor service appointments by a word of the service, person, package or
 * team lists the matching ones; a match opens its detail with its state, none says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchServiceAppointHistoryTest {

    /**
     * Only the service name, person and status vary. Doctor, package, team and time are the same
     * for every record, so a word taken from those would match both.
     */
    private static ServiceAppointRecordVo record(String service, String person, String state) {
        ServiceAppointRecordVo vo = new ServiceAppointRecordVo();
        vo.serviceName = service;
        vo.personName = person;
        vo.memberName = "李医生";
        vo.packName = "基础包";
        vo.teamName = "一队";
        vo.apptDt = "2026-12-18 09:00:00";
        vo.apptStatus = state;
        return vo;
    }

    @Test
    public void aWordFindsTheMatchingAppointmentsAndOpensOne() {
        ArrayList<ServiceAppointRecordVo> list = new ArrayList<>();
        list.add(record("血压随访", "王芳", "1"));
        list.add(record("糖尿病随访", "王强", "2"));
        // The ArrayList is passed through putExtra's Serializable overload.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchServiceAppointHistoryActivity.class).putExtra("list", list);
        SearchServiceAppointHistoryActivity search = Robolectric.buildActivity(SearchServiceAppointHistoryActivity.class, intent).setup().get();

        search.et_search.setText("胃镜");
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first search, made before any match, reports that nothing was found by a toast.
        assertEquals("搜索不到相关记录", ShadowToast.getTextOfLatestToast());

        search.et_search.setText("糖尿病");
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Of "血压随访" and "糖尿病随访", only the second contains the word.
        assertEquals(1, search.listView.getAdapter().getCount());
        View row = MyPlatform.row(search.listView, 0);
        // The record's status "2" is expected to show as "已完成", both here and in the detail.
        assertEquals("已完成", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        row.performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ServiceAppointDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is fed to a new detail activity to check what it shows for the tapped
        // record.
        ServiceAppointDetailActivity detail = Robolectric.buildActivity(ServiceAppointDetailActivity.class, opened).setup().get();
        assertEquals("糖尿病随访", ((TextView) detail.findViewById(R.id.serviceName)).getText().toString());
        assertEquals("已完成", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());

        // A word matching nothing after a match leaves the list empty.
        search.et_search.setText("胃镜");
        search.et_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, search.listView.getAdapter().getCount());
    }
}
