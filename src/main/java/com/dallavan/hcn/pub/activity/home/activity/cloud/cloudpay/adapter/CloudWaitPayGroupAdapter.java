/*
 * Binds one merged payment group to a list row, showing its name, its subtotal after a "￥" sign,
 * and a nested vertical list of its detail items. The row's `isCheck` flag sets the arrow icon and
 * whether the nested list is shown, and it is read again on every bind. Taps on the group header
 * go to the shared item click listener from the base adapter.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay.WaitPayItemAdapter;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.MergingItemsBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.List;

public class CloudWaitPayGroupAdapter extends CommonAdapter<MergingItemsBeanVo> {
    public CloudWaitPayGroupAdapter(int layoutId, List<MergingItemsBeanVo> datas) {
        super(layoutId, datas);
    }

    /**
     * Starts with a null data list and the `item_wait_pay_group` layout.
     */
    public CloudWaitPayGroupAdapter() {
        super(R.layout.item_wait_pay_group, null);
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final MergingItemsBeanVo item, final int position) {
        RecyclerView recyclerView_item = viewHolder.getView(R.id.recyclerView_item);
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        TextView tv_price = viewHolder.getView(R.id.tv_price);
        ImageView iv_arrow = viewHolder.getView(R.id.iv_arrow);
        RelativeLayout groupView = viewHolder.getView(R.id.groupView);
        tv_name.setText(StringUtil.notNull(item.getMergingName()));

        tv_price.setText("￥" + NumUtil.numberFormatString(item.getMergingSubtotal()));
        // A new nested adapter is built and attached on every bind, so a recycled row never keeps
        // the previous group's items.
        WaitPayItemAdapter mWaitPayItemAdapter = new WaitPayItemAdapter();
        RecyclerViewUtil.initLinearV(viewHolder.getContext(), recyclerView_item, R.color.card_bg,
                R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        recyclerView_item.setAdapter(mWaitPayItemAdapter);
        // Each detail item gets its group's merging code, so the nested adapter can tell which
        // group an item belongs to. A null or empty detail list skips this loop and is passed on
        // to `setDatas` as it is.
        if (item.getDetailsItems() != null && item.getDetailsItems().size() > 0) {
            for (DetailsItemsBeanVo vo : item.getDetailsItems()) {
                vo.setMergingCode(item.getMergingCode());
            }
        }
        mWaitPayItemAdapter.setDatas(item.getDetailsItems());
        // When `isCheck` is false, the nested list is `GONE`, so it takes no space in the row.
        iv_arrow.setImageResource(item.isCheck ? R.drawable.icon_common_zk2 : R.drawable.icon_common_zk);
        recyclerView_item.setVisibility(item.isCheck ? View.VISIBLE : View.GONE);
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same adapter position is passed as both position arguments.
                // `mOnItemClickListener` must be set before the header is tapped.
                mOnItemClickListener.onItemViewClick(v, viewHolder, item, position, position);
            }
        });

    }
}
