/*
 * Builds its screen in code: a vertical LinearLayout with one TextView per field of the
 * OperationVo passed in the intent, each a label followed by its value. Without that extra the
 * layout stays empty.
 */
package com.dallavan.operationsearch;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.operationsearch.model.OperationVo;

/**
 * One operation that a list row opened (the "item" extra): its department, name, state, room,
 * time and place.
 */
public class OperationDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("手术详情");
        // The extra is read as a Parcelable, so the caller must put an OperationVo under the key
        // "item".
        OperationVo item = getIntent().getParcelableExtra("item");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (item != null) {
            line(root, "科室：", item.departmentName);
            line(root, "手术名称：", item.operationName);
            line(root, "手术状态：", item.statusStr);
            line(root, "手术间：", item.operatingRoom);
            line(root, "手术时间：", item.operativeTime);
            line(root, "手术地点：", item.operativePlace);
        }
        setContentView(root);
    }

    private void line(LinearLayout root, String label, String value) {
        TextView text = new TextView(this);
        // A null or empty value shows a fixed placeholder text after the label instead.
        text.setText(label + (TextUtils.isEmpty(value) ? "暂无" : value));
        root.addView(text);
    }
}
