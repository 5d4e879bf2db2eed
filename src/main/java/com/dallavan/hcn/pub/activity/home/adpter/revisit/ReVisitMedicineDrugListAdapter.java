/*
 * Binds each ChoiceItem to a row that shows its itemName and a delete icon. A tap on the icon is
 * forwarded to the adapter's mOnItemClickListener with the view, holder, item and bound position,
 * so the owner decides what removal does.
 */
package com.dallavan.hcn.pub.activity.home.adpter.revisit;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;

/**
 * 处方列表
 */
public class ReVisitMedicineDrugListAdapter extends CommonAdapter<ChoiceItem> {

    public ReVisitMedicineDrugListAdapter(Context context, int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(final ViewHolder holder, final ChoiceItem item, final int position) {
        TextView tv_name = holder.getView(R.id.tv_name);
        ImageView imgDelete = holder.getView(R.id.imgDelete);
        tv_name.setText(item.itemName);
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mOnItemClickListener is used without a null check, so it must be set before any
                // icon is tapped. The bound position is passed as both position arguments.
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
    }


}
