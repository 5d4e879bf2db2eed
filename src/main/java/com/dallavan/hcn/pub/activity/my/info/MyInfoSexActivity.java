package com.dallavan.hcn.pub.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * Picks the sex (the "sex" extra, 1 male or 2 female, shows as chosen). The choice goes back to
 * the info screens as the setting broadcast with index 3 and value "1" or "2".
 */
public class MyInfoSexActivity extends BaseActivity {
    public static final String SETTING_ACTION = "com.dallavan.hcn.pub.info.setting.action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        addActionBar("性别");
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new String[]{"男", "女"}));
        int sex = getIntent().getIntExtra("sex", 0);
        if (sex == 1 || sex == 2) listView.setItemChecked(sex - 1, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendSetting(MyInfoSexActivity.this, 3, String.valueOf(position + 1));
                finish();
            }
        });
    }

    /** Hands an edited value back to the info screens that listen for the setting broadcast. */
    static void sendSetting(BaseActivity activity, int index, String value) {
        activity.sendBroadcast(new Intent(SETTING_ACTION).setPackage(activity.getPackageName())
                .putExtra("index", index).putExtra("value", value));
    }
}
