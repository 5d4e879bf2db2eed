/*
 * Binds a child row for items whose isJYF() is true. It shows the name, the dosage text and the
 * price, using the same layout and view ids as the JCF delegate.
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

public class PayedDetailJYFDelagate implements ItemViewDelegate<PayedChildDetailsBeanVo> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public PayedDetailJYFDelagate() {
    }

    /**
     * Called by PayedDetailItemAdapter.setOnItemClickListener, which hands one listener to each of
     * its three delegates.
     */
    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_pay_fee_xyf_child;
    }

    @Override
    public boolean isForViewType(PayedChildDetailsBeanVo item, int position) {
        // The multi-type adapter evaluates this test for each child, and it decides whether this
        // delegate's layout is used for that item.
        return item.isJYF();
    }

    @Override
    public void convert(ViewHolder holder, PayedChildDetailsBeanVo item, int position) {
        TextView tvName = holder.getView(R.id.tv_name);//项目
        TextView tv_describe = holder.getView(R.id.tv_describe);//描述
        TextView tv_money = holder.getView(R.id.tv_fee);//价格
        tvName.setText(StringUtil.notNull(item.getItemName(), "无"));
        //描述
        tv_describe.setText(StringUtil.notNull(item.getDosage() + StringUtil.notNull(item.getDosageUnit())));
        tv_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(item.getPrice()), "0.00"));
    }


}
