/*
 * Binds the lab-report and exam-report adapters to rows parsed from JSON shaped like the
 * platform's replies, and reads each row's text. show hosts an adapter in a plain activity's
 * RecyclerView and runs a layout pass so that rows exist to read.
 */
package com.dallavan.hcn.pub.activity.home.adpter.report;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.report.ReportCheckMainVo;
import com.dallavan.hcn.pub.activity.home.model.report.ReportExamineMainVo;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Report rows as the platform sends them: outpatient or inpatient by source, the day of the report. */
@RunWith(RobolectricTestRunner.class)
public class ReportAdapterTest {

    private RecyclerView show(MultiItemTypeAdapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Without this layout pass the RecyclerView would have no child rows for MyPlatform.row to
        // return.
        MyPlatform.layout(list);
        return list;
    }

    private String text(RecyclerView list, int row, int id) {
        return ((TextView) MyPlatform.row(list, row).findViewById(id)).getText().toString();
    }

    @Test
    public void labReportsShowNameDepartmentKindAndDay() {
        ReportCheckMainVo page = JSON.parseObject("{\"data\":["
                + "{\"inspectName\":\"血常规\",\"departmentName\":\"检验科\",\"source\":\"1\",\"inspectTime\":\"2026-03-04 08:30:00\"},"
                + "{\"inspectName\":\"肝功能\",\"departmentName\":\"检验科\",\"source\":\"2\",\"inspectTime\":\"2026-03-05 09:00:00\"}]}",
                ReportCheckMainVo.class);
        CheckAdapter adapter = new CheckAdapter();
        adapter.setDatas(page.getData());
        RecyclerView list = show(adapter);

        assertEquals("血常规", text(list, 0, R.id.tv_examine_name));
        assertEquals("检验科", text(list, 0, R.id.tv_depart));
        // source 1 reads 门诊 in tv_type.
        assertEquals("门诊", text(list, 0, R.id.tv_type));
        // The date column keeps only the date part of inspectTime and drops the time of day.
        assertEquals("2026-03-04", text(list, 0, R.id.tv_date));
        // source 2 reads 住院.
        assertEquals("住院", text(list, 1, R.id.tv_type));
    }

    @Test
    public void examReportsTellOutpatientFromInpatient() {
        ReportExamineMainVo page = JSON.parseObject("{\"data\":["
                + "{\"checkName\":\"胸部CT\",\"departmentName\":\"放射科\",\"source\":\"2\",\"checkTime\":\"2026-03-06 10:15:00\"}]}",
                ReportExamineMainVo.class);
        ExamineAdapter adapter = new ExamineAdapter();
        adapter.setDatas(page.getData());
        RecyclerView list = show(adapter);

        assertEquals("胸部CT", text(list, 0, R.id.tv_examine_name));
        // Exam rows follow the same rules, reading their own fields checkName and checkTime.
        assertEquals("住院", text(list, 0, R.id.tv_type));
        assertEquals("2026-03-06", text(list, 0, R.id.tv_date));
    }
}
