/*
 * Binds a child row for items whose isZYF() is true, using its own item_wait_pay_child_zyf layout.
 * The comma-separated item name is shown as one TextView per entry in a wrapping container, with
 * each entry kept whole. A count line and the per-item price follow.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.paydetail;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedChildDetailsBeanVo;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class PayedDetailZYFDelagate implements ItemViewDelegate<PayedChildDetailsBeanVo> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public PayedDetailZYFDelagate() {
    }

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_wait_pay_child_zyf;
    }

    @Override
    public boolean isForViewType(PayedChildDetailsBeanVo item, int position) {
        return item.isZYF();
    }

    @Override
    public void convert(ViewHolder holder, PayedChildDetailsBeanVo item, int position) {
        LinearLineWrapLayout layItem = holder.getView(R.id.layItem);
        TextView tv_money = holder.getView(R.id.tv_money);
        TextView tv_count = holder.getView(R.id.tv_count);
        // Holders are reused, so the container is emptied on both branches; otherwise entries from
        // the previous item bound to this row would remain. An empty name leaves the container
        // with no children.
        if (StringUtil.isEmpty(item.getItemName())) {
            layItem.removeAllViews();
        } else {
            String[] splitItem = item.getItemName().split(",");
            layItem.removeAllViews();
            // Entries are shown exactly as split, brackets included, so "X,Y" becomes two
            // TextViews, "X" and "Y".
            for (int i = 0; i < splitItem.length; i++) {//显示子项
                TextView textView = new TextView(holder.getContext());
                textView.setTextColor(holder.getContext().getResources().getColor(R.color.black_text_3));
                textView.setTextSize(14);
                String str = splitItem[i];
                textView.setText(str);
                // Each TextView is given the full screen width, unlike the one-fifth cells of the
                // CYF delegate.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setPadding(0, 5, 0, 5);
                textView.setLayoutParams(lp);
                layItem.addView(textView);

            }
        }
        // The fixed prefix and the dosage pass through notNull together, and then the unit is
        // appended separately. Dosage 3 with unit "x" yields the prefix followed by "3x".
        tv_count.setText(StringUtil.notNull("共" + item.getDosage()) + StringUtil.notNull(item.getDosageUnit()));
        tv_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(item.getPrice()), "0.00"));
    }


}
