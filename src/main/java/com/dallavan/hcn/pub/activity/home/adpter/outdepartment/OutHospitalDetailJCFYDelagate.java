/*
 * Renders one "other fee" line item, chosen where isQT is true, showing the item name, the unit
 * price times quantity with its unit, and the line total.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outdepartment;

import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.ItemListBean;
import com.dallavan.hcn.pub.util.NumUtil;

/**
 * 其他费用
 */
public class OutHospitalDetailJCFYDelagate implements ItemViewDelegate<ItemListBean> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_pay_fee_xyf_child;
    }

    @Override
    public boolean isForViewType(ItemListBean item, int position) {
        return item.isQT();
    }

    @Override
    public void convert(final ViewHolder holder, final ItemListBean item, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tv_describe = holder.getView(R.id.tv_describe);
        TextView tv_fee = holder.getView(R.id.tv_fee);
        // 项目名称
        tvName.setText(StringUtil.notNull(item.getItemName(),"无"));
        // 规格描述
        tv_describe.setText(StringUtil.notNull("¥ " + NumUtil.numberFormatString(Double.valueOf(item.getItemUnitPrice())), "0.00") + " x " + StringUtil.notNull(item.getItemQuantity()) + StringUtil.notNull(item.getItemUnit()));
        // 费用
        tv_fee.setText(StringUtil.notNull("¥ " + NumUtil.numberFormatString( Double.valueOf(item.getItemUnitPrice()) * Integer.valueOf(item.getItemQuantity())), "0.00"));
    }

}
