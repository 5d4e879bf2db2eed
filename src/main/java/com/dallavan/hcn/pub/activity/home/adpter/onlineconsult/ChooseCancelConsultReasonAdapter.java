/*
 * Backs a multi-select list of consult cancellation reasons. Each row's click flips the isSelected
 * flag on its reason bean and updates the row's selector image to match. Those bean flags are the
 * only selection state. getSelectedStr later reads them back as one comma-joined string.
 */
package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultCancelReasonVo;
import com.dallavan.hcn.pub.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseCancelConsultReasonAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts as an empty list, so getCount returns 0 before setData is called. setData must be
     * given a non-null list, because every adapter method calls into it.
     */
    List<ConsultCancelReasonVo> listData;

    public ChooseCancelConsultReasonAdapter(Context context) {
        this.mContext = context;
        listData = new ArrayList<>();
    }

    /**
     * Swaps in the new list and redraws. Selection travels with the beans, so rows already flagged
     * in the given list show as selected.
     */
    public void setData(List<ConsultCancelReasonVo> list) {
        this.listData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. The holder is stored in the view's tag on first inflation so later
        // binds skip the findViewById lookups.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_choose_consult_cancal_reason, null);
            holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
            holder.tvReason = (TextView) convertView.findViewById(R.id.reason);
            holder.imageSelect = (ImageView) convertView.findViewById(R.id.selector);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ConsultCancelReasonVo bean = listData.get(position);
        // The listener is rebound on every call so a recycled row toggles the bean at its current
        // position, not the bean it first displayed.
        holder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = bean.isSelected;
                // The image and the bean flag are both updated here, so the row changes at once
                // without a notifyDataSetChanged pass.
                holder.imageSelect.setSelected(!isSelected);
                bean.isSelected = !isSelected;
            }
        });
        holder.tvReason.setText(bean.text);
        // Restores the image from the bean so a recycled view does not keep the previous row's
        // selection.
        holder.imageSelect.setSelected(bean.isSelected);
        return convertView;
    }

    /**
     * Joins the text of every selected bean with commas in list order. For example, with A and C
     * selected, the loop builds "A,C," and the trailing comma is cut to give "A,C".
     */
    public String getSelectedStr() {
        String result = "";
        for (ConsultCancelReasonVo bean : listData) {
            if (bean.isSelected) {
                result += bean.text + ",";
            }
        }
        // With nothing selected the result is "" and is returned as is, which avoids substring(0,
        // -1).
        return StringUtils.isEmpty(result) ? result : result.substring(0, result.length() - 1);
    }

    class ViewHolder {
        RelativeLayout rel;
        TextView tvReason;
        ImageView imageSelect;
    }
}
