/*
 * Binds detail items into the group row layout item_wait_pay_group, the same layout
 * WaitPayGroupAdapter uses. Each bind creates a new WaitPayItemAdapter for the row's inner list.
 * Taps on the group area go to the item click listener, with the row position in both position
 * arguments.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.List;

public class WaitPayItemNewAdapter extends CommonAdapter<DetailsItemsBeanVo> {
    /**
     * @param layoutId 传入一个item的布局文件的id
     * @param datas    传入实体对象集合
     */
    public WaitPayItemNewAdapter(int layoutId, List<DetailsItemsBeanVo> datas) {
        super(layoutId, datas);
    }

    public WaitPayItemNewAdapter() {
        // The no-argument form fixes the layout to item_wait_pay_group and starts with a null
        // list, leaving the data to be supplied later through the base class.
        super(R.layout.item_wait_pay_group, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final DetailsItemsBeanVo item, final int position) {
        RecyclerView recyclerView_item = (RecyclerView) viewHolder.getView(R.id.recyclerView_item);
        TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tv_price = (TextView) viewHolder.getView(R.id.tv_price);
        ImageView iv_arrow = (ImageView) viewHolder.getView(R.id.iv_arrow);
        RelativeLayout groupView = (RelativeLayout) viewHolder.getView(R.id.groupView);


        final WaitPayItemAdapter mWaitPayItemAdapter = new WaitPayItemAdapter();
        // Sets up the inner list with a translucent background and dp15 as the first dimension,
        // where WaitPayGroupAdapter passes card_bg and dp0. This gives the two nested lists
        // different styling.
        RecyclerViewUtil.initLinearV(viewHolder.getContext(), recyclerView_item, R.color.translucent, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerView_item.setAdapter(mWaitPayItemAdapter);


        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });

    }

}
