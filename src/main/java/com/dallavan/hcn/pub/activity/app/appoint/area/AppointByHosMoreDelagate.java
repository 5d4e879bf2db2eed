/*
 * Binds a PMSelectHospitalVo to the item_hospital_layout_child row for a MultiItemTypeAdapter,
 * filling in name, level and distance. Taps on mainView go to an optional listener, with the
 * holder, item and position of the bound row.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;

/**
 * One hospital row of the appointment hospital list: name, level and distance; a tap on the row
 * reaches the adapter's listener as an item-view click with the hospital.
 */
public class AppointByHosMoreDelagate implements ItemViewDelegate<PMSelectHospitalVo> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_hospital_layout_child;
    }

    @Override
    public boolean isForViewType(PMSelectHospitalVo item, int position) {
        // Any item at any position matches, so this delegate declines no item.
        return true;
    }

    @Override
    public void convert(final ViewHolder holder, final PMSelectHospitalVo item, final int position) {
        TextView tv_hos_name = holder.getView(R.id.tv_hos_name);
        TextView tv_type = holder.getView(R.id.tv_type);
        TextView tv_distance = holder.getView(R.id.tv_distance);
        tv_hos_name.setText(item.fullName);
        // Level and distance fall back to "无" through StringUtil.notNull when the hospital has
        // none.
        tv_type.setText(StringUtil.notNull(item.levelText, "无"));
        tv_distance.setText(StringUtil.notNull(item.distanceText, "无"));
        // INVISIBLE rather than GONE, so the icon's space stays in the row layout.
        holder.getView(R.id.iv).setVisibility(View.INVISIBLE);
        holder.getView(R.id.mainView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing; this delegate always passes 0 as the
                // last argument.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, 0);
                }
            }
        });
    }
}
