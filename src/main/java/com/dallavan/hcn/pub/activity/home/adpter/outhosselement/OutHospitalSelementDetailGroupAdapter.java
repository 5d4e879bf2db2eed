/*
 * Binds one expandable group of charges. The header shows the charge name and its amount, and a
 * nested RecyclerView below lists the group's cost entries through an
 * OutHospitalSelementDetailItemAdapter. The group's isCheck flag decides whether that nested list
 * is visible and which arrow icon is shown. Taps on the header are handed to the inherited item
 * click listener.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outhosselement;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outHospital.MainCostListBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.List;

public class OutHospitalSelementDetailGroupAdapter extends CommonAdapter<MainCostListBean> {
    public OutHospitalSelementDetailGroupAdapter(int layoutResId, List<MainCostListBean> datas) {
        super(layoutResId, datas);
    }

    /**
     * Uses the group layout and starts with no data.
     */
    public OutHospitalSelementDetailGroupAdapter() {
        super(R.layout.item_out_hospital_detail_group, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final MainCostListBean item, final int position) {
        RecyclerView recyclerView_item = (RecyclerView) viewHolder.getView(R.id.recyclerView_item);
        TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tv_price = (TextView) viewHolder.getView(R.id.tv_price);
        ImageView iv_arrow = (ImageView) viewHolder.getView(R.id.iv_arrow);
        ImageView view = (ImageView) viewHolder.getView(R.id.iv_type);
        RelativeLayout groupView = (RelativeLayout) viewHolder.getView(R.id.groupView);
        tv_name.setText(StringUtil.notNull(item.getChargeName()));

        // The amount goes through Double.valueOf before formatting, so it must hold a number.
        tv_price.setText("￥" + NumUtil.numberFormatString(Double.valueOf(item.getAmount())));
        // A new child adapter and list setup are made on every bind, so the nested list shows this
        // group's own getCostList() rather than data left over from a recycled row.
        OutHospitalSelementDetailItemAdapter mPayedDetailItemAdapter = new OutHospitalSelementDetailItemAdapter();
        RecyclerViewUtil.initLinearV(viewHolder.getContext(), recyclerView_item, R.color
                .divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerView_item.setAdapter(mPayedDetailItemAdapter);
        mPayedDetailItemAdapter.setDatas(item.getCostList());
        // isCheck is only read here: true shows the zk2 arrow and the cost list, and false hides
        // the list with GONE so it takes no space.
        iv_arrow.setImageResource(item.isCheck ? R.drawable.icon_common_zk2 : R.drawable.icon_common_zk);
        recyclerView_item.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed for both index arguments after the item.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }
}
