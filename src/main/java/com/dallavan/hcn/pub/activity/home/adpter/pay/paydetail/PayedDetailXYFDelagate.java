/*
 * Binds a child row for items whose isXYF() is true. It shows the name, a one-line usage
 * description and the per-item price, in the layout shared with the JCF and JYF delegates.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.paydetail;

import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedChildDetailsBeanVo;
import com.dallavan.hcn.pub.util.NumUtil;

public class PayedDetailXYFDelagate implements ItemViewDelegate<PayedChildDetailsBeanVo> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public PayedDetailXYFDelagate() {
    }

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_pay_fee_xyf_child;
    }

    @Override
    public boolean isForViewType(PayedChildDetailsBeanVo item, int position) {
        return item.isXYF();
    }

    @Override
    public void convert(ViewHolder holder, PayedChildDetailsBeanVo item, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tv_describe = holder.getView(R.id.tv_describe);
        TextView tv_money = holder.getView(R.id.tv_fee);

        // A missing name shows the fixed fallback text instead of an empty label.
        tvName.setText(StringUtil.notNull(item.getItemName(), "无"));
        // The description is built from dosage with unit, getDays() after one fixed label,
        // getFrequency() after another, then getUsage(), with two spaces between the parts. Unlike
        // the other delegates, a fallback is passed for the whole description.
        tv_describe.setText(StringUtil.notNull(item.getDosage() + StringUtil.notNull(item.getDosageUnit()) + "  一天" + item.getDays() + "次" +
                "  一次" + StringUtil.notNull(item.getFrequency()) + "  " + StringUtil.notNull(item.getUsage()), "无"));
        tv_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(item.getPrice()), "0.00"));
    }


}
