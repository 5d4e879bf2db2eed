/*
 * Shows the occupations as a single-choice list and checks the row whose code matches the
 * "worktype" extra. A tap broadcasts that row's name and code through
 * MyInfoSexActivity.sendSetting and closes the screen.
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
 * Picks the occupation (GB/T 2261.4 codes; the "worktype" extra shows as chosen). The choice goes
 * back as the setting broadcast with index 9 and value "name,code".
 */
public class MyInfoWorkActivity extends BaseActivity {
    /**
     * This array runs parallel to CODES: the list shows NAMES, and a tapped position picks the
     * entry with the same index from both arrays, so their order must match.
     */
    private static final String[] NAMES = {"国家公务员", "专业技术人员", "职员", "企业管理人员", "工人", "农民", "学生",
            "现役军人", "自由职业者", "个体经营者", "无业人员", "退(离)休人员", "其他"};
    private static final String[] CODES = {"11", "13", "17", "21", "24", "27", "31", "37", "51", "54", "70", "80", "90"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        addActionBar("职业");
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, NAMES));
        String current = getIntent().getStringExtra("worktype");
        // If the extra is null or matches no code, no row is checked. Each code appears once, so
        // "24" checks only position 4.
        for (int i = 0; i < CODES.length; i++) if (CODES[i].equals(current)) listView.setItemChecked(i, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 11, for example, sends NAMES[11] + ",80".
                MyInfoSexActivity.sendSetting(MyInfoWorkActivity.this, 9, NAMES[position] + "," + CODES[position]);
                finish();
            }
        });
    }
}
