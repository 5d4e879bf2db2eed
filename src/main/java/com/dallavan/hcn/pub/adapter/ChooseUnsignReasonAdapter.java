/*
 * Keeps the selection in each bean's isSelected flag. A tap rewrites the flags across the whole
 * list and redraws it, and getSelectedStr reads back the text of the flagged bean.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.base.CommonAdapter;
import com.dallavan.hcn.pub.adapter.base.ViewHolder;
import com.dallavan.hcn.pub.model.UnSignReasonBean;

import java.util.List;

/** The cancellation reasons; a tap selects one reason and clears the others. */
public class ChooseUnsignReasonAdapter extends CommonAdapter<UnSignReasonBean> {

    public ChooseUnsignReasonAdapter(Context context) {
        super(context, R.layout.item_unsign_reason);
    }

    public void setData(List<UnSignReasonBean> list) {
        setmList(list);
    }

    public String getSelectedStr() {
        // This returns the first flagged reason, or null when none is flagged or the list is
        // empty.
        for (UnSignReasonBean item : mList) {
            if (item.isSelected) {
                return item.text;
            }
        }
        return null;
    }

    @Override
    protected void convert(ViewHolder holder, final UnSignReasonBean item, int position) {
        holder.setText(R.id.tv_reason, item.text);
        holder.getView(R.id.iv_check).setSelected(item.isSelected);
        holder.getConvertView().setOnClickListener(v -> {
            for (UnSignReasonBean other : mList) {
                // Beans are compared by identity, so two reasons with the same text stay distinct.
                // After a tap, exactly the tapped bean is flagged.
                other.isSelected = other == item;
            }
            // The redraw clears the old check mark and shows the new one.
            notifyDataSetChanged();
        });
    }
}
