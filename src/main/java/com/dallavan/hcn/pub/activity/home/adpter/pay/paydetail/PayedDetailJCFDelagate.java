/*
 * Binds a child fee row into the shared item_pay_fee_xyf_child layout. It shows the item name, a
 * description built from dosage and dosage unit, and the formatted per-item price.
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

public class PayedDetailJCFDelagate implements ItemViewDelegate<PayedChildDetailsBeanVo> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public PayedDetailJCFDelagate() {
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
        return false;
    }

    @Override
    public void convert(ViewHolder holder, PayedChildDetailsBeanVo item, int position) {
        TextView tvName = holder.getView(R.id.tv_name);//项目
        TextView tv_describe = holder.getView(R.id.tv_describe);//描述
        TextView tv_fee = holder.getView(R.id.tv_fee);//价格
        // A fixed placeholder is passed as notNull's fallback for a missing name.
        tvName.setText(StringUtil.notNull(item.getItemName(), "无"));
        // Dosage and unit are joined with no separator, so dosage 2 with unit "ml" reads "2ml".
        tv_describe.setText(StringUtil.notNull(item.getDosage() + StringUtil.notNull(item.getDosageUnit())));
        // Uses getPrice, the per-item price, with "0.00" passed as the fallback.
        tv_fee.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(item.getPrice()), "0.00"));
    }


}
