/*
 * Starts a platform server that answers the fee-detail request with one bill, then opens the bill
 * detail screen for it. It checks the bill's name, department, total and item count. A second test
 * renders one subject of the bill filter grid twice on the same row view, ticks it once and
 * expects a single filter value.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.payment.PMTodayGridViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** A clinic bill opened from the bill list shows its department, doctor, total and items; the bill filter names each chosen subject once. */
@RunWith(RobolectricTestRunner.class)
public class PMPayDetailTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // One bill whose two items add up to its total: 2 × 12.00 + 1 × 12.50 = 36.50.
        JSONArray bills = new JSONArray();
        bills.add(new JSONObject().fluentPut("orgId", "h1").fluentPut("feeNo", "F2").fluentPut("feeName", "西药费")
                .fluentPut("deptName", "内科").fluentPut("doctorName", "张医生").fluentPut("totalFee", "36.50")
                .fluentPut("details", new JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("itemName", "阿莫西林").fluentPut("amount", "2").fluentPut("price", "12.00"))
                        .fluentAdd(new JSONObject().fluentPut("itemName", "布洛芬").fluentPut("amount", "1").fluentPut("price", "12.50"))));
        // The server is given its data as a JSON string keyed by the request name, here holding
        // the bill list built above.
        server = PlatformServer.start(new JSONObject().fluentPut("hcn.diagnosisPayTrade getFeeDetail", bills).toJSONString());
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    @Test
    public void theChosenBillShowsWithItsItems() throws Exception {
        // hospitalId "h1" and feeNo "F2" match the orgId and feeNo of the bill served above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PMPayDetailActivity.class)
                .putExtra("hospitalId", "h1").putExtra("patientId", "p1")
                .putExtra("feeTypeCode", "01").putExtra("feeNo", "F2");
        PMPayDetailActivity detail = Robolectric.buildActivity(PMPayDetailActivity.class, intent).setup().get();
        TextView feeName = detail.findViewById(R.id.tv_feeName);
        // The bill loads asynchronously, so the test waits until the name is filled before reading
        // the other fields.
        waitUntil(() -> feeName.getText().length() > 0);
        assertEquals("西药费", feeName.getText().toString());
        assertEquals("内科", ((TextView) detail.findViewById(R.id.tv_deptName)).getText().toString());
        assertEquals("36.50", ((TextView) detail.findViewById(R.id.tv_total_money)).getText().toString());
        ListView items = detail.findViewById(R.id.lv_listview);
        // One row is expected for each entry in the bill's details array.
        assertEquals(2, items.getAdapter().getCount());
    }

    @Test
    public void aSubjectRedrawnByTheGridIsFilteredOnce() {
        PMTodayGridViewAdapter subjects = new PMTodayGridViewAdapter(RuntimeEnvironment.getApplication(), Arrays.asList("全部", "挂号", "西药"), "cast");
        GridView grid = new GridView(RuntimeEnvironment.getApplication());
        // Position 1 is "挂号". The next call hands back the same view as convertView, as a list
        // does when it redraws a row.
        View row = subjects.getView(1, null, grid);
        subjects.getView(1, row, grid);
        ((CheckBox) row.findViewById(R.id.cb_checkbox)).performClick();
        // After two draws of the same row and one tick, the test expects exactly one entry, "11".
        assertEquals(Collections.singletonList("11"), subjects.filterCast());
    }
}
