/*
 * Binds one expandable cost group: the charge name, the total amount, an arrow whose icon follows
 * isCheck, and a nested list of the group's cost lines drawn by OneDayInventoryDetailItemAdapter.
 * A new child adapter is built on every bind and given item.getCostList(). The nested list is
 * visible only while isCheck is true. Tapping the header only forwards the group and its position
 * to the item click listener, so whoever listens must toggle isCheck and refresh the list for the
 * group to open or close.
 */
package com.dallavan.hcn.pub.activity.home.adpter.oneday;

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

public class OneDayInventoryDetailGroupAdapter extends CommonAdapter<MainCostListBean> {

    /**
     * Lets a caller supply a different layout; convert still looks up the same view ids, so that
     * layout must contain all of them.
     */
    public OneDayInventoryDetailGroupAdapter(int layoutId, List<MainCostListBean> datas) {
        super(layoutId, datas);
    }

    public OneDayInventoryDetailGroupAdapter() {
        super(R.layout.item_out_hospital_detail_group, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final MainCostListBean item, final int position) {
        RecyclerView recyclerView_item = viewHolder.getView(R.id.recyclerView_item);
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        TextView tv_price = viewHolder.getView(R.id.tv_price);
        ImageView iv_arrow = viewHolder.getView(R.id.iv_arrow);
        ImageView view = viewHolder.getView(R.id.iv_type);
        RelativeLayout groupView = viewHolder.getView(R.id.groupView);

        tv_name.setText(StringUtil.notNull(item.getChargeName()));
        tv_price.setText("¥" + NumUtil.numberFormatString(item.getAmount()));
        OneDayInventoryDetailItemAdapter mPayedDetailItemAdapter = new
                OneDayInventoryDetailItemAdapter();
        RecyclerViewUtil.initLinearV(viewHolder.getContext(), recyclerView_item, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerView_item.setAdapter(mPayedDetailItemAdapter);
        // Data is set after the adapter is attached to the nested list, so the list fills when
        // this call gives the adapter its rows.
        mPayedDetailItemAdapter.setDatas(item.getCostList());
        iv_arrow.setImageResource(item.isCheck?R.drawable.icon_common_zk2:R.drawable.icon_common_zk);

        recyclerView_item.setVisibility(item.isCheck?View.VISIBLE:View.GONE);
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed twice, the same way MyHosNaviAdapter reports its group
                // header taps.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });
    }
}
