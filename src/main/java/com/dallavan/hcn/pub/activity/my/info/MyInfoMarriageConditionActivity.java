/*
 * Shows the marital statuses as a single-choice list and checks the row whose code matches the
 * incoming extra. A tap broadcasts the chosen row through MyInfoSexActivity.sendSetting and then
 * closes the screen.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * Picks the marital status (the "marrytype" extra, its code, shows as chosen). The choice goes back as
 * the setting broadcast with index 8 and value "name,code".
 */
public class MyInfoMarriageConditionActivity extends BaseActivity {
    /**
     * NAMES and CODES are parallel arrays, so both must keep the same length and order. The
     * adapter lists NAMES, so a list position indexes both arrays.
     */
    private static final String[] NAMES = {"未婚", "已婚", "初婚", "再婚", "复婚", "丧偶", "离婚", "未说明的婚姻状况"};
    private static final String[] CODES = {"10", "20", "21", "22", "23", "30", "40", "90"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        addActionBar("婚姻状况");
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, NAMES));
        String current = getIntent().getStringExtra("marrytype");
        // A null or unknown code checks no row. The codes are distinct, so at most one row is
        // checked: "22" checks position 3.
        for (int i = 0; i < CODES.length; i++) if (CODES[i].equals(current)) listView.setItemChecked(i, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 6, for example, sends NAMES[6] + ",40". The broadcast goes out before
                // finish().
                MyInfoSexActivity.sendSetting(MyInfoMarriageConditionActivity.this, 8, NAMES[position] + "," + CODES[position]);
                finish();
            }
        });
    }
}
