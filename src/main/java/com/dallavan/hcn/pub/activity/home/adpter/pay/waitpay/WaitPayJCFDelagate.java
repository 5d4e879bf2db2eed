/*
 * Draws a detail row in the JYF child layout, showing the item name, its number with its unit, and
 * the formatted amount, with "无" wherever a value is missing. Its isForViewType returns false for
 * every item, so an adapter holding this delegate never selects it for a row.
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

public class WaitPayJCFDelagate implements ItemViewDelegate<DetailsItemsBeanVo> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        // Shares the JYF child layout, so tv_name, tv_use and tv_money refer to the same view ids
        // that WaitPayJYFDelagate binds.
        return R.layout.item_wait_pay_child_jyf;
    }

    @Override
    public boolean isForViewType(DetailsItemsBeanVo item, int position) {
        return false;
    }

    @Override
    public void convert(final ViewHolder holder, final DetailsItemsBeanVo item, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tv_use = holder.getView(R.id.tv_use);
        TextView tv_money = holder.getView(R.id.tv_money);

        tvName.setText(StringUtil.notNull(item.getItemName(), "无"));
        // Unlike the JYF delegate, this one passes the unit through StringUtil.notNull rather than
        // a null check before appending it to the item number.
        tv_use.setText(StringUtil.notNull(item.getItemNumber() + StringUtil.notNull(item.getUnit()), "无"));
        // A present amount must be a numeric string; a missing one shows "无".
        tv_money.setText(StringUtil.isEmpty(item.getAmount()) ? "无" : StringUtil.notNull("\u00A5" + NumUtil.numberFormatString(Double.parseDouble(item.getAmount())), "无"));
    }
}
