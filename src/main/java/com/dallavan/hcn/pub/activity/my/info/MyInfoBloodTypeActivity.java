/*
 * Offers a single-choice list of blood types, checks the current one, and on a tap reports the
 * pick through MyInfoSexActivity.sendSetting and closes.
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
 * Picks the blood type (the "bloodtype" extra, its code, shows as chosen). The choice goes back as
 * the setting broadcast with index 7 and value "name,code".
 */
public class MyInfoBloodTypeActivity extends BaseActivity {
    private static final String[] NAMES = {"A型", "B型", "O型", "AB型", "未知血型"};
    /**
     * Parallel to NAMES: position i has name NAMES[i] and code CODES[i], so both arrays must keep
     * the same order and length.
     */
    private static final String[] CODES = {"1", "2", "3", "4", "5"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        addActionBar("血型");
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, NAMES));
        String current = getIntent().getStringExtra("bloodtype");
        // A missing or unknown code leaves every row unchecked.
        for (int i = 0; i < CODES.length; i++) if (CODES[i].equals(current)) listView.setItemChecked(i, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The value joins name and code with a comma; for example, the third row sends
                // O型,3.
                MyInfoSexActivity.sendSetting(MyInfoBloodTypeActivity.this, 7, NAMES[position] + "," + CODES[position]);
                finish();
            }
        });
    }
}
