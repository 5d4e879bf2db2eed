/*
 * Draws detail items flagged isXYF in item_wait_pay_child_xyf: a fixed type label, the item name,
 * the specifications followed by the unit, and the price. Wherever a value is missing, "无" is
 * shown. WaitPayItemAdapter registers this delegate and passes its click listener in through the
 * setter.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay;

import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;
import com.dallavan.hcn.pub.util.NumUtil;

public class WaitPayXYFDelagate implements ItemViewDelegate<DetailsItemsBeanVo> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_wait_pay_child_xyf;
    }

    @Override
    public boolean isForViewType(DetailsItemsBeanVo item, int position) {
        // Accepts exactly the items whose isXYF is true.
        return item.isXYF();
    }

    @Override
    public void convert(final ViewHolder holder, final DetailsItemsBeanVo item, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tv_use = holder.getView(R.id.tv_use);
        TextView tv_money = holder.getView(R.id.tv_money);
        TextView tv_type = holder.getView(R.id.tv_type);

        // The type label is the same fixed text on every row this delegate draws.
        tv_type.setText("甲");
        tvName.setText(StringUtil.notNull(item.getItemName(), "无"));
        // Specifications and unit are joined with no separator, so "10mg" and "box" give
        // "10mgbox". Each part goes through StringUtil.notNull before the two are joined.
        tv_use.setText(StringUtil.notNull(StringUtil.notNull(item.getSpecifications()) + StringUtil.notNull(item.getUnit()), "无"));
        // Shows the price rather than the amount; a present price must be a numeric string, a
        // missing one shows "无".
        tv_money.setText(StringUtil.isEmpty(item.getPrice()) ? "无" : StringUtil.notNull("\u00A5" + NumUtil.numberFormatString(Double.parseDouble(item.getPrice())), "无"));


    }
}
