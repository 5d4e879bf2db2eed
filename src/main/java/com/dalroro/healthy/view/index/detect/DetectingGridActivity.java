package com.dalroro.healthy.view.index.detect;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.BaseFragmentActivity;
import com.dalroro.healthy.view.index.detect.fragment.GraphFragment;
import com.ralvomex.healthylib.R;
import com.selverio.aijkinterface.IGetMeasureDataCallBack;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.MeasureDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.GetValueUtils;
import com.selverio.healthy.view.run.RunWeekAct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry of health monitoring for one person. It keeps the person's id card and the app's
 * secret pair that the monitoring requests sign with (read by the graph screens), taken from
 * the extras the opener passes, and shows the person's monitoring items with their latest
 * measurements as a grid: an item opens its chart below the grid, steps the weekly report.
 */
public class DetectingGridActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    public static String idcard;
    public static String secret_id;
    public static String secret_key;
    /** GraphWork's category of each item that has a chart. */
    private static final Map<String, Integer> CHARTS = new HashMap<>();
    static {
        CHARTS.put("收缩压", 0);
        CHARTS.put("舒张压", 0);
        CHARTS.put("血氧饱和度", 1);
        CHARTS.put("体温", 2);
        CHARTS.put("体重", 4);
        CHARTS.put("空腹血糖", 5);
        CHARTS.put("餐后血糖", 5);
    }
    private final List<ItemTypeBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        idcard = getIntent().getStringExtra("idcard");
        secret_id = getIntent().getStringExtra("secret_id");
        secret_key = getIntent().getStringExtra("secret_key");
        setContentView(R.layout.ajk_act_detecting_grid);
        setTitle(getIntent().getStringExtra("title"));
        final ArrayAdapter<String> cells = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        GridView grid = $(R.id.detect_grid);
        grid.setAdapter(cells);
        grid.setOnItemClickListener(this);
        // the person's latest measurements (this also caches the monitoring items the module's screens use)
        UpdateBean user = CacheManager.getInstance().getUpdateBean();
        if (user != null) {
            GetValueUtils.getLastValue(this, user.cardNo, user.cardType, "", user.dataId, new IGetMeasureDataCallBack() {
                @Override
                public void result(MeasureDataBean data) {
                    if (data != null) {
                        for (ItemTypeBean item : CacheManager.getInstance().getItemType()) {
                            items.add(item);
                            cells.add(item.title + "\n" + value(data, item.title));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String title = items.get(position).title;
        if ("步数".equals(title)) {
            IntentHelper.openClass(this, RunWeekAct.class);
        } else if (CHARTS.containsKey(title)) {
            int category = CHARTS.get(title);
            BaseFragment chart = (BaseFragment) getSupportFragmentManager().findFragmentByTag(GraphFragment.class.getName() + category);
            addFragmentContainer(contentFragment, chart != null ? chart : GraphFragment.newInstance(category), R.id.detect_chart);
        }
    }

    private static String value(MeasureDataBean d, String title) {
        String[][] rows = {{"收缩压", d.systolic}, {"舒张压", d.diastolic}, {"心率", d.heartRate}, {"步数", d.step},
                {"空腹血糖", d.fastingBlood}, {"餐后血糖", d.postprandialBlood}, {"血氧饱和度", d.oxygenSaturation},
                {"体温", d.temperature}, {"身高", d.height}, {"体重", d.weight}, {"BMI", d.bmi}};
        for (String[] row : rows) {
            if (row[0].equals(title) && row[1] != null) {
                return row[1];
            }
        }
        return "";
    }
}
