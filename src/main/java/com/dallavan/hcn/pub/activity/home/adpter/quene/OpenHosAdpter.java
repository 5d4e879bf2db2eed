/*
 * Renders one open hospital per row from a PMSelectHospitalVo, showing its level text, full name
 * and distance text read straight from its fields. A tap anywhere on the row goes to the base
 * adapter's item click listener with the item and its position.
 */
package com.dallavan.hcn.pub.activity.home.adpter.quene;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

import java.util.List;

/**
 * 功能：开通医院
 */
public class OpenHosAdpter extends CommonAdapter<PMSelectHospitalVo> {

    public OpenHosAdpter(int layoutId, List<PMSelectHospitalVo> datas) {
        super(layoutId, datas);
    }

    public OpenHosAdpter() {
        // Starts with the item_quene_open_hos row layout and a null data list.
        super(R.layout.item_quene_open_hos, null);
    }

    @Override
    protected void convert(final ViewHolder holder, final PMSelectHospitalVo item, final int position) {
        LinearLayout mainView = (LinearLayout) holder.getView(R.id.mainView);
        TextView tv_type = (TextView) holder.getView(R.id.tv_type);
        TextView tv_open_hos_name = (TextView) holder.getView(R.id.tv_open_hos_name);
        TextView tv_distance = (TextView) holder.getView(R.id.tv_distance);
        // 无 is passed as the second argument for the level and the name.
        tv_type.setText(StringUtil.notNull(item.levelText, "无"));
        tv_open_hos_name.setText(StringUtil.notNull(item.fullName, "无"));
        // For the distance, 定位失败 is passed instead of 无, so this field's alternative text is about
        // location.
        tv_distance.setText(StringUtil.notNull(item.distanceText, "定位失败"));

        // A fresh listener is set on each bind, so a recycled row reports the item it now holds,
        // not an older one.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same position fills both position arguments of onItemViewClick; item and
                // position are the final values captured for this bind.
                mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
            }
        });
    }

}
