/*
 * Binds the two queue adapters to rows parsed with fastjson from JSON shaped like the platform's
 * replies, and checks the text and visibility of each inner row. layApp hosts an adapter in a
 * plain activity's RecyclerView and returns the layApp container of the first outer row. Each
 * queue is one child view of that container.
 */
package com.dallavan.hcn.pub.activity.home.adpter.quene;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newqueue.AllHosMainVo;
import com.dallavan.hcn.pub.activity.home.model.newqueue.MyQueueMainVo;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Queue rows as the platform sends them: my place in my queue, a hospital's queues with the expert label. */
@RunWith(RobolectricTestRunner.class)
public class QueueAdpterTest {

    private ViewGroup layApp(MultiItemTypeAdapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The list is made the activity's content view before row 0 is fetched, so it sits in a
        // window as it does in the app.
        activity.setContentView(list);
        return (ViewGroup) MyPlatform.row(list, 0).findViewById(R.id.layApp);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myQueueShowsMyPlaceAndTheNumberBeingCalled() {
        MyQueueMainVo mine = JSON.parseArray("[{\"patientName\":\"张三\",\"familyQueue\":["
                + "{\"departmentName\":\"内科\",\"doctorName\":\"李医生\",\"departmentLocation\":\"二楼\","
                + "\"serialNumber\":\"12\",\"currentNumber\":\"8\",\"frontNumber\":\"3\"}]}]", MyQueueMainVo.class).get(0);
        MyQueueAdpter adapter = new MyQueueAdpter();
        adapter.setDatas(java.util.Collections.singletonList(mine));
        ViewGroup queues = layApp(adapter);

        View row = queues.getChildAt(0);
        // The department line puts the doctor in brackets after the department name, behind a 科室
        // label and two spaces.
        assertEquals("科室  内科(李医生)", text(row, R.id.tv_depart));
        assertEquals("二楼", text(row, R.id.tv_address));
        assertEquals("12", text(row, R.id.tv_my_num));
        assertEquals("8", text(row, R.id.tv_current_num));
        // serialNumber, currentNumber and frontNumber show unchanged as my number, the number
        // being called and the number waiting ahead.
        assertEquals("3", text(row, R.id.tv_wait_num));
        // With a single queue, that queue is also the last, so its divider is INVISIBLE (keeping
        // its space) rather than GONE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.divider).getVisibility());
    }

    @Test
    public void onlyExpertQueuesAreLabelledAndTheLastHidesItsDivider() {
        AllHosMainVo all = JSON.parseObject("{\"data\":[{\"departmentName\":\"内科\",\"listQueues\":["
                + "{\"queueName\":\"专家门诊\",\"doctorType\":\"1\",\"remainingNumber\":\"5\",\"currentNumber\":\"2\",\"waitingNumber\":\"4\"},"
                + "{\"queueName\":\"普通门诊\",\"doctorType\":\"2\",\"remainingNumber\":\"9\",\"currentNumber\":\"7\",\"waitingNumber\":\"1\"}]}]}",
                AllHosMainVo.class);
        AllHosAdpter adapter = new AllHosAdpter();
        adapter.setDatas(all.getData());
        ViewGroup queues = layApp(adapter);

        View expert = queues.getChildAt(0), plain = queues.getChildAt(1);
        // doctorType 1 shows 专家 in tv_type and keeps the divider, because it is not the last row.
        assertEquals("专家", text(expert, R.id.tv_type));
        assertEquals(View.VISIBLE, expert.findViewById(R.id.divider).getVisibility());
        // doctorType 2 hides tv_type with GONE rather than leaving it empty.
        assertEquals(View.GONE, plain.findViewById(R.id.tv_type).getVisibility());
        // remainingNumber goes to tv_sy_num.
        assertEquals("9", text(plain, R.id.tv_sy_num));
        // Only the group's last row hides its divider.
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.divider).getVisibility());
    }
}
