package com.dallavan.hcn.pub.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one entry of a code table ("data", a list of ChoiceItem) under "title". The entry equal
 * to "result" (by code) shows as chosen. The entry tapped goes out as the "result" extra of a
 * broadcast with the "action" the caller named (the caller's receiver takes it up), is set as
 * this screen's result too, and the screen closes.
 */
public class DicActivity extends BaseActivity {
    private List<ChoiceItem> items;
    private String action;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        Intent in = getIntent();
        items = (List<ChoiceItem>) in.getSerializableExtra("data");
        if (items == null) items = new ArrayList<>();
        action = in.getStringExtra("action");
        ChoiceItem current = (ChoiceItem) in.getSerializableExtra("result");
        String title = in.getStringExtra("title");
        addActionBar(title == null ? "" : title);

        List<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < items.size(); i++) {
            ChoiceItem item = items.get(i);
            names.add(item.itemName);
            item.isChoice = current != null && item.index != null && item.index.equals(current.index);
            if (item.isChoice) checked = i;
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) listView.setItemChecked(checked, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(items.get(position));
            }
        });
    }

    private void choose(ChoiceItem item) {
        for (ChoiceItem other : items) other.isChoice = other == item;
        Intent result = new Intent().putExtra("result", item);
        if (action != null && action.length() > 0) {
            sendBroadcast(new Intent(result).setAction(action).setPackage(getPackageName()));
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
