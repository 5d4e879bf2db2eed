/*
 * Renders one cost entry as a row with its name, unit price times quantity, and subtotal;
 * isForViewType accepts every CostListBean.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outhosselement;

import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outHospital.CostListBean;
import com.dallavan.hcn.pub.util.NumUtil;

public class OutHospitalSelementDetailJCFYDelagate implements ItemViewDelegate<CostListBean> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_pay_fee_xyf_child;
    }

    @Override
    public boolean isForViewType(CostListBean item, int position) {
        return true;
    }

    @Override
    public void convert(final ViewHolder holder, final CostListBean item, final int position) {
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tv_describe = (TextView) holder.getView(R.id.tv_describe);
        TextView tv_fee = (TextView) holder.getView(R.id.tv_fee);
        tvName.setText(StringUtil.notNull(item.getCostName(), "无"));

        // Price, quantity and unit are joined, e.g. price 12.5, quantity 2 and unit "盒" give "¥ "
        // plus the formatted 12.5, then " x 2盒"; the price goes through Double.valueOf, so it must
        // hold a number.
        tv_describe.setText(StringUtil.notNull("¥ " + NumUtil.numberFormatString(Double.valueOf(item.getCostUnitPrice())), "0.00") + " x " + StringUtil.notNull(item.getCostQuantity()) + StringUtil
                .notNull(item.getCostUnit()));
        // The fee shows the entry's stored subtotal and does not recompute price times quantity,
        // so it can differ from the description line above it.
        tv_fee.setText(StringUtil.notNull("¥ " + NumUtil.numberFormatString(item.getCostSubtotal()), "0.00"));
    }
}
