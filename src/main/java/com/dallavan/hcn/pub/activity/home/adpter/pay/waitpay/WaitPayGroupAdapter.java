/*
 * Draws one merged charge group per row: its name, its subtotal, an arrow, and a nested detail
 * list drawn by a new WaitPayItemAdapter on each bind. The group's isCheck flag acts as the
 * expanded state, choosing both the arrow icon and whether the detail list is visible. Taps on the
 * group header go to the item click listener; in WaitPayAdapter, that listener flips the flag.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.MergingItemsBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.List;

public class WaitPayGroupAdapter extends CommonAdapter<MergingItemsBeanVo> {
    /**
     * @param layoutId 传入一个item的布局文件的id
     * @param datas    传入实体对象集合
     */
    public WaitPayGroupAdapter(int layoutId, List<MergingItemsBeanVo> datas) {
        super(layoutId, datas);
    }

    public WaitPayGroupAdapter() {
        super(R.layout.item_wait_pay_group, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final MergingItemsBeanVo item, final int position) {
        RecyclerView recyclerView_item = (RecyclerView) viewHolder.getView(R.id.recyclerView_item);
        TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
        TextView tv_price = (TextView) viewHolder.getView(R.id.tv_price);
        ImageView iv_arrow = (ImageView) viewHolder.getView(R.id.iv_arrow);
        RelativeLayout groupView = (RelativeLayout) viewHolder.getView(R.id.groupView);


        tv_name.setText(StringUtil.notNull(item.getMergingName()));
        // Prefixed with the fullwidth yen sign U+FFE5, unlike the U+00A5 sign that the other
        // adapters here use.
        tv_price.setText("\uFFE5" + NumUtil.numberFormatString(item.getMergingSubtotal()));

        final WaitPayItemAdapter mWaitPayItemAdapter = new WaitPayItemAdapter();
        RecyclerViewUtil.initLinearV(viewHolder.getContext(), recyclerView_item, R.color.card_bg, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        recyclerView_item.setAdapter(mWaitPayItemAdapter);

        if (item.getDetailsItems() != null && item.getDetailsItems().size() > 0) {
            // Copies the group's merging code into each detail item before the list is handed
            // over, so every detail row carries its parent's code. The copy runs again on every
            // bind and writes the same value each time.
            for (DetailsItemsBeanVo vo : item.getDetailsItems()) {
                vo.setMergingCode(item.getMergingCode());
            }
        }

        mWaitPayItemAdapter.setDatas(item.getDetailsItems());
        iv_arrow.setImageResource(item.isCheck ? R.drawable.icon_common_zk2 : R.drawable.icon_common_zk);
        // GONE removes the collapsed list from the layout entirely, so a collapsed group takes
        // only the height of its header.
        recyclerView_item.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);


        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });

    }

}
