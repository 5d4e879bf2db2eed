/*
 * Shows the cancel-reason choices as a list, with a selected or unselected icon on each row, and
 * reads back the chosen reason. Selection lives in each item's isSelected flag; the adapter only
 * reflects that flag.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultCancelReasonVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;

public class OnlineReasonAdapter extends CommonAdapter<ConsultCancelReasonVo> {


    public OnlineReasonAdapter(Context context, int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(ViewHolder holder, ConsultCancelReasonVo item, int position) {

        ImageView selector = holder.getView(R.id.selector);
        TextView reason = holder.getView(R.id.reason);

        reason.setText(item.text);

        // The icon follows isSelected on every bind, so whoever flips the flag must rebind the row
        // before the change shows.
        selector.setImageResource(item.isSelected ? R.drawable.ic_list_selected : R.drawable.ic_list_unselected);
    }

    /**
     * Scans the rows in list order and returns the text of the first flagged one. If items 2 and 3
     * are both flagged, item 2's text wins; with none flagged the result is null.
     */
    public String getSelectedStr() {
        for (ConsultCancelReasonVo vo : getDatas()) {
            if (vo.isSelected) {
                return vo.text;
            }
        }
        return null;
    }
}
