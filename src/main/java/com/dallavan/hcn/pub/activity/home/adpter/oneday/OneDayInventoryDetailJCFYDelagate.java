/*
 * Draws a cost line as its name, its unit price times quantity with the unit, and its subtotal.
 * isForViewType returns true for every item, so this delegate accepts any row offered to it.
 */
package com.dallavan.hcn.pub.activity.home.adpter.oneday;

import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outHospital.CostListBean;
import com.dallavan.hcn.pub.util.NumUtil;

public class OneDayInventoryDetailJCFYDelagate implements ItemViewDelegate<CostListBean> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener
                                                mOnItemClickListener) {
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
    public void convert(ViewHolder holder, CostListBean item, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tv_describe = holder.getView(R.id.tv_describe);
        TextView tv_fee = holder.getView(R.id.tv_fee);
        // The second argument is the text StringUtil.notNull falls back to when the cost name is
        // missing.
        tvName.setText(StringUtil.notNull(item.getCostName(), "无"));
        // Example: unit price 12.5, quantity "3" and unit "pcs" give "¥ " plus NumUtil's
        // formatting of 12.5, then " x 3pcs"; the quantity and unit are joined with no space
        // between them.
        tv_describe.setText(StringUtil.notNull("¥ " + NumUtil.numberFormatString(Double.valueOf(item.getCostUnitPrice())), "0.00") + " x " + StringUtil.notNull(item.getCostQuantity()) + StringUtil.notNull(item.getCostUnit()));
        tv_fee.setText(StringUtil.notNull("¥ " + NumUtil.numberFormatString(item.getCostSubtotal()), "0.00"));
    }

}
