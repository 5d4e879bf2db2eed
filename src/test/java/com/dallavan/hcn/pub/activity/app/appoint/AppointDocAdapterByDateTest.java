/*
 * Builds one doctor from JSON with two schedules, makes it the only row of the choose-by-date
 * adapter and renders that row. It then checks each half-day area's label, count and fee. Finally
 * it taps the three areas and records what the adapter's listener receives. The first schedule
 * (planTime "1", count 3) shows its count. The second (planTime "2", stopFlag "1") shows "停诊" and
 * hides its count. The third area has no schedule behind it and shows "约满".
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A doctor's row on the choose-by-date list: each half-day shows its numbers left, "约满" or "停诊", and a
 * tap picks that half-day unless the doctor stopped the clinic then.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointDocAdapterByDateTest {

    @Test
    public void halfDaysShowWhatIsLeftAndStoppedOnesCannotBePicked() {
        // Only two schedules are given, so the third half-day area has no schedule behind it.
        DeptModelVo doctor = JSON.parseObject("{\"name\":\"张医生\",\"level\":\"231\",\"regDeptName\":\"内科\",\"schedules\":["
                + "{\"workId\":\"w1\",\"planTime\":\"1\",\"count\":3,\"totalCount\":20,\"charge\":\"10\"},"
                + "{\"workId\":\"w2\",\"planTime\":\"2\",\"count\":0,\"totalCount\":20,\"charge\":\"10\",\"stopFlag\":\"1\"}]}",
                DeptModelVo.class);
        AppointDocAdapterByDate adapter = new AppointDocAdapterByDate(RuntimeEnvironment.getApplication(), R.layout.item_doc_by_date);
        adapter.setmList(new ArrayList<>(Collections.singletonList(doctor)));
        // The listener fills these two lists in step, so index i in each belongs to the same tap.
        final List<String> picked = new ArrayList<>();
        final List<Object> schedules = new ArrayList<>();
        adapter.setOnClickNumItemListener(new AppointDocAdapterByDate.OnClickNumItemListener() {
            @Override
            public void onClick(com.dallavan.hcn.pub.model.appiont.Schedule schedule, DeptModelVo deptModelVo, String date) {
                picked.add(date);
                schedules.add(schedule);
            }
        });
        // A null convertView makes the adapter inflate a fresh row for position 0.
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));

        // The doctor's level "231" is expected to show as this title.
        assertEquals("主任医师", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("余", ((TextView) row.findViewById(R.id.tv_yu1)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_morningCount)).getText().toString());
        assertEquals("¥10", ((TextView) row.findViewById(R.id.tv_money1)).getText().toString());
        assertEquals("停诊", ((TextView) row.findViewById(R.id.tv_yu2)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_afternoonCount).getVisibility());
        assertEquals("约满", ((TextView) row.findViewById(R.id.tv_yu3)).getText().toString());

        // The stopped half-day ignores the tap, so the listener records nothing.
        row.findViewById(R.id.ll_xiawu).performClick();
        assertEquals(0, picked.size());
        row.findViewById(R.id.ll_shangwu).performClick();
        assertEquals("1", picked.get(0));
        assertEquals("w1", ((com.dallavan.hcn.pub.model.appiont.Schedule) schedules.get(0)).workId);
        // The third area still reports a tap, with "3" as its third argument and a null schedule,
        // since no schedule backs it.
        row.findViewById(R.id.ll_wanshang).performClick();
        assertEquals("3", picked.get(1));
        assertNull(schedules.get(1));
    }
}
