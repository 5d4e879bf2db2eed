/*
 * A ListView adapter over HelpInstructionVo. The caller supplies the row layout, which must
 * contain a TextView with id tv_content. getView reuses convertView when it can and writes the
 * entry's getContent text into that view.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.HelpInstructionVo;

import java.util.ArrayList;
import java.util.List;

/** The help entries, one row each (the layout the caller names) showing the entry's question. */
public class HelpInstructionAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutRes;
    /**
     * Starts empty, so the list shows no rows until setmList is called.
     */
    private List<HelpInstructionVo> mList = new ArrayList<>();

    public HelpInstructionAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void setmList(List<HelpInstructionVo> list) {
        // The list is stored as given, not copied, and the view is then told to redraw.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an entry after setmList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The view is inflated against the parent for its layout params but not attached,
            // because ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(mList.get(position).getContent());
        return convertView;
    }
}
