/*
 * Edits four living habits, held as numeric codes in a map keyed by field name. onCreate seeds the
 * map from the habit extra, and showRows turns the map into one row per habit. Tapping a row opens
 * a dialog; the option picked there stores a new code and redraws the rows. Save broadcasts the
 * map as it stands and closes.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

import java.util.HashMap;

/**
 * Picks the living habits (codes of the resident health record: exercise, drinking, smoking, diet);
 * the "habit" extra (a UserInfoVo) holds the current ones. Saving sends the setting broadcast with
 * index 10 and the chosen codes as the "map" extra, under the person's field names.
 */
public class MyInfoHabitActivity extends BaseActivity {
    /**
     * KEYS, TITLES and NAMES are indexed alike: row i of the list is habit i, and its options are
     * NAMES[i].
     */
    static final String[] KEYS = {"exerciseHabits", "drinkingHabits", "smokingHabits", "dietHabits"};
    static final String[] TITLES = {"锻炼频率", "饮酒频率", "吸烟状况", "饮食习惯"};
    static final String[][] NAMES = {{"每天", "每周一次以上", "偶尔", "不锻炼"}, {"从不", "偶尔", "经常", "每天"},
            {"从不吸烟", "已戒烟", "吸烟"}, {"荤素均衡", "荤食为主", "素食为主", "嗜盐", "嗜油", "嗜糖"}};
    /**
     * Holds only habits set in the extra or picked here; an unset habit is absent from the map,
     * not stored as empty.
     */
    private final HashMap<String, String> map = new HashMap<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo_habit);
        addActionBar("生活习惯");
        UserInfoVo habit = (UserInfoVo) getIntent().getSerializableExtra("habit");
        if (habit != null) {
            String[] values = {habit.exerciseHabits, habit.drinkingHabits, habit.smokingHabits, habit.dietHabits};
            // Null or empty values are left out of the map, so those rows show 请选择.
            for (int i = 0; i < KEYS.length; i++) if (values[i] != null && values[i].length() > 0) map.put(KEYS[i], values[i]);
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        showRows();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int row, long id) {
                new AlertDialog.Builder(MyInfoHabitActivity.this).setTitle(TITLES[row])
                        .setItems(NAMES[row], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Codes are 1-based option positions; for example, picking 偶尔 for
                                // drinking (which 1) stores 2.
                                map.put(KEYS[row], String.valueOf(which + 1));
                                showRows();
                            }
                        }).show();
            }
        });
        ((TextView) findViewById(R.id.tv_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcast(new Intent(MyInfoSexActivity.SETTING_ACTION).setPackage(getPackageName())
                        .putExtra("index", 10).putExtra("map", map));
                finish();
            }
        });
    }

    private void showRows() {
        // Rebuilds all four rows from the map in KEYS order, so a row's position always equals its
        // habit index.
        adapter.clear();
        for (int i = 0; i < KEYS.length; i++) {
            String code = map.get(KEYS[i]);
            // A code becomes an option index by subtracting 1, and out-of-range or unparseable
            // codes show 请选择. For example, smoking code 4 gives index 3, past its three options.
            int n = code == null ? -1 : parse(code) - 1;
            adapter.add(TITLES[i] + "：" + (n >= 0 && n < NAMES[i].length ? NAMES[i][n] : "请选择"));
        }
    }

    /**
     * Unparseable codes become 0, which showRows turns into index -1 and the 请选择 text.
     */
    private static int parse(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
