/*
 * Lists version records in the platform's one-line text layout, one row per record. Rows are
 * reused, and each one's text1 is set to the letter V followed by the record's version.
 */
package com.dallavan.hcn.pub.adapter.my.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.model.update.UpdateVo;

import java.util.List;

/** The released versions, one row each: "V" and the version number. */
public class UpdateExplainAdapter extends BaseAdapter {
    private final Context context;
    private final List<UpdateVo> list;

    public UpdateExplainAdapter(Context context, List<UpdateVo> list) {
        this.context = context;
        // The caller's list is held as given, and getCount and getView read it live, so it must
        // not be null.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * For example, a version of 3 shows as V3.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText("V" + list.get(position).version);
        return convertView;
    }
}
