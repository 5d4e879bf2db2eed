package com.dalroro.healthy.view.index.detect;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverio.aijkinterface.IGetMeasureDataCallBack;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.healthy.bean.MeasureDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.GetValueUtils;

/**
 * Entry of health monitoring for one person. It keeps the person's id card and the app's
 * secret pair that the monitoring requests sign with (read by the graph screens), taken from
 * the extras the opener passes, and shows the person's latest measurements.
 */
public class DetectingGridActivity extends Activity {
    public static String idcard;
    public static String secret_id;
    public static String secret_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        idcard = getIntent().getStringExtra("idcard");
        secret_id = getIntent().getStringExtra("secret_id");
        secret_key = getIntent().getStringExtra("secret_key");
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setText(getIntent().getStringExtra("title"));
        final TextView latest = new TextView(this);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(title);
        page.addView(latest);
        setContentView(page);
        // the person's latest measurements (this also caches the monitoring items the module's screens use)
        UpdateBean user = CacheManager.getInstance().getUpdateBean();
        if (user != null) {
            GetValueUtils.getLastValue(this, user.cardNo, user.cardType, "", user.dataId, new IGetMeasureDataCallBack() {
                @Override
                public void result(MeasureDataBean data) {
                    latest.setText(data == null ? "" : describe(data));
                }
            });
        }
    }

    private static String describe(MeasureDataBean d) {
        StringBuilder sb = new StringBuilder();
        String[][] rows = {{"收缩压", d.systolic}, {"舒张压", d.diastolic}, {"心率", d.heartRate}, {"步数", d.step},
                {"空腹血糖", d.fastingBlood}, {"餐后血糖", d.postprandialBlood}, {"血氧饱和度", d.oxygenSaturation},
                {"体温", d.temperature}, {"身高", d.height}, {"体重", d.weight}, {"BMI", d.bmi}};
        for (String[] row : rows) {
            if (row[1] != null && row[1].length() > 0) {
                sb.append(row[0]).append(' ').append(row[1]).append('\n');
            }
        }
        return sb.toString().trim();
    }
}
