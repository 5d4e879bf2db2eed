/*
 * Drives the queue screen end to end against a PlatformServer seeded with three responses: the
 * hospitals offering the service, each family member's places in queues, and each hospital's
 * departments with their queues. Both tests start with atThePickedHospital, which opens the
 * hospital picker from the queue screen, searches it, and picks its first hospital. The queue
 * screen then loads data for that hospital. Loading is asynchronous, so every read waits with
 * waitUntil before it asserts.
 */
package com.dallavan.hcn.pub.activity.home.activity.queue;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.MyPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** My queue: after picking a hospital that runs queues, my family's places in its queues show, and its queues can be searched. */
@RunWith(RobolectricTestRunner.class)
public class QueueMainActivityTest {
    /**
     * Started before each test and stopped after it, so every test sees the same seeded responses.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Each key names the service and method whose response follows it. Of the two family-queue
        // records, only the first holds a queue entry. The queue list has two departments for org1
        // and one for org2, and the search test expects only org1's two.
        server = MyPlatform.start("\"hcn.serviceOpen queryOrgByServiceCode\":["
                + "{\"orgId\":\"org1\",\"fullName\":\"市第一医院\",\"serviceCodes\":[\"0102\"]},{\"orgId\":\"org2\",\"fullName\":\"市第二医院\",\"serviceCodes\":[\"0108\"]}],"
                + "\"hcn.hospitalFamilyQueueService queryHospitalFamilyQueueList\":["
                + "{\"owner\":\"13800000001\",\"hospitalCode\":\"org1\",\"patientName\":\"张三\",\"familyQueue\":[{\"departmentName\":\"心内科\",\"doctorName\":\"王一\","
                + "\"departmentLocation\":\"门诊楼2层\",\"serialNumber\":\"12\",\"currentNumber\":\"8\",\"frontNumber\":\"3\"}]},"
                + "{\"owner\":\"13900000009\",\"hospitalCode\":\"org1\",\"patientName\":\"别人\",\"familyQueue\":[]}],"
                + "\"hcn.hospitalQueueService queryHosptialQueueList\":[{\"hospitalCode\":\"org1\",\"departmentName\":\"心内科\",\"listQueues\":["
                + "{\"queueName\":\"心内科专家门诊\",\"doctorType\":\"1\",\"remainingNumber\":5,\"currentNumber\":8,\"waitingNumber\":3}]},"
                + "{\"hospitalCode\":\"org1\",\"departmentName\":\"骨科\",\"listQueues\":[{\"queueName\":\"骨科门诊\",\"doctorType\":\"0\"}]},"
                + "{\"hospitalCode\":\"org2\",\"departmentName\":\"眼科\",\"listQueues\":[]}]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /** My queue with 市第一医院 picked from its hospital list. */
    private static QueueMainActivity atThePickedHospital() throws Exception {
        QueueMainActivity queue = Robolectric.buildActivity(QueueMainActivity.class).setup().get();
        // Before any pick, the hospital bar shows the prompt text, not a hospital name.
        assertEquals("选择医院", MyPlatform.shown(queue.findViewById(R.id.rl_select_hospital)));
        queue.findViewById(R.id.rl_select_hospital).performClick();
        NewPMSelectHospitalActivity picker = Robolectric.buildActivity(NewPMSelectHospitalActivity.class,
                shadowOf(queue).getNextStartedActivity()).setup().get();
        EditText key = MyPlatform.field(picker, "输入医院搜索");
        key.setText("医院");
        // Firing the search action runs the query. The keyword matches both seeded hospital names,
        // and org1's is listed first.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView hospitals = picker.findViewById(R.id.recyclerView);
        // Results arrive asynchronously. Requiring mainView as well as a child makes sure the
        // first row is a bound hospital row before it is clicked.
        waitUntil(() -> hospitals.getChildCount() > 0 && hospitals.getChildAt(0).findViewById(R.id.mainView) != null);
        assertEquals("市第一医院", ((TextView) hospitals.getChildAt(0).findViewById(R.id.tv_open_hos_name)).getText().toString());
        hospitals.getChildAt(0).findViewById(R.id.mainView).performClick();

        // The pick counts as done only once the queue screen's own bar shows the hospital name.
        waitUntil(() -> "市第一医院".equals(((TextView) queue.findViewById(R.id.tv_hospital_name)).getText().toString()));
        return queue;
    }

    @Test
    public void myQueueShowsMyPlaceAtThePickedHospital() throws Exception {
        QueueMainActivity queue = atThePickedHospital();
        waitUntil(() -> {
            RecyclerView mine = queue.findViewById(R.id.recyclerview);
            // The family list can be absent or empty at first, so every poll checks all three
            // conditions.
            return mine != null && mine.getChildCount() > 0 && mine.getChildAt(0).findViewById(R.id.layApp) != null;
        });
        View patient = ((RecyclerView) queue.findViewById(R.id.recyclerview)).getChildAt(0);
        // The patient row puts a label and a space before the name.
        assertEquals("就诊人 张三", ((TextView) patient.findViewById(R.id.tv_name)).getText().toString());
        View place = ((ViewGroup) patient.findViewById(R.id.layApp)).getChildAt(0);
        // After a label and two spaces, department and doctor are joined as department(doctor).
        assertEquals("科室  心内科(王一)", ((TextView) place.findViewById(R.id.tv_depart)).getText().toString());
        assertEquals("12", ((TextView) place.findViewById(R.id.tv_my_num)).getText().toString());
        // The wait count comes from frontNumber (3), not from currentNumber (8).
        assertEquals("3", ((TextView) place.findViewById(R.id.tv_wait_num)).getText().toString());
    }

    @Test
    public void theQueueSearchFindsTheHospitalsQueues() throws Exception {
        QueueMainActivity queue = atThePickedHospital();
        TextView entry = queue.findViewById(R.id.tv_seach);
        assertEquals("搜索", entry.getText().toString());
        entry.performClick();

        // MyPlatform.next builds the activity that the search entry started.
        QueueSearchActivity search = MyPlatform.next(queue, QueueSearchActivity.class);
        RecyclerView found = search.findViewById(R.id.recyclerview);
        // There are two department headers, both org1's, in the order the seeded response lists
        // them.
        waitUntil(() -> departments(found).size() == 2);
        assertEquals("[心内科, 骨科]", departments(found).toString());
        View first = ((ViewGroup) found.getChildAt(0).findViewById(R.id.layApp)).getChildAt(0);
        assertEquals("心内科专家门诊", ((TextView) first.findViewById(R.id.tv_depart)).getText().toString());
        // In the search list the wait count comes from waitingNumber (3), not from remainingNumber
        // 5 or currentNumber 8.
        assertEquals("3", ((TextView) first.findViewById(R.id.tv_wait_num)).getText().toString());
        EditText key = MyPlatform.field(search, "搜索");
        key.setText("骨");
        // The one-character keyword narrows the list to the single department whose name contains
        // it.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> departments(found).size() == 1);
        assertEquals("[骨科]", departments(found).toString());
        // Nothing holds 眼镜: its empty page stands where the queues were.
        key.setText("眼镜");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View screen = search.getWindow().getDecorView();
        waitUntil(() -> MyPlatform.shown(screen).contains("暂无您所需的信息"));
        // The search box still holds the keyword, so the screen's whole text is the keyword
        // followed by the empty-page message.
        assertEquals("眼镜暂无您所需的信息", MyPlatform.shown(screen));
    }

    /**
     * Collects department names from the list's direct children. It skips any child without a
     * department-name view, so only bound department headers are counted.
     */
    private static List<String> departments(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_depart_name);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }
}
