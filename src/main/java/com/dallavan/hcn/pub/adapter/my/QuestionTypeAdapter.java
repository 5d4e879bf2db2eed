/*
 * Shows the question types in a list, one row each, using the platform's one-line text layout with
 * each item's text in its text1 view. Rows are inflated once and then reused.
 */
package com.dallavan.hcn.pub.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.model.my.QuestionTypeItemsVo;

import java.util.List;

/** The feedback question types, one row each showing its name. */
public class QuestionTypeAdapter extends BaseAdapter {
    private final Context context;
    private final List<QuestionTypeItemsVo> items;

    public QuestionTypeAdapter(Context context, List<QuestionTypeItemsVo> items) {
        this.context = context;
        // The list is kept as given, not copied. After changing it, the caller must call
        // notifyDataSetChanged for the rows to follow.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).text);
        return convertView;
    }
}
