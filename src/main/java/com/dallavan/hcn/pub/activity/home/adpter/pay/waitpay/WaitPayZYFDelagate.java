/*
 * Binds one payment-detail entry that isZYF() accepts into the item_wait_pay_child_zyf row of a
 * multi-type RecyclerView adapter. The adapter calls isForViewType to pick this delegate for an
 * item. It builds the row from getItemViewLayoutId, then calls convert to fill it. convert splits
 * the comma-joined item names into one TextView each, then shows the dose count and the amount.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.DetailsItemsBeanVo;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class WaitPayZYFDelagate implements ItemViewDelegate<DetailsItemsBeanVo> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_wait_pay_child_zyf;
    }

    @Override
    public boolean isForViewType(DetailsItemsBeanVo item, int position) {
        return item.isZYF() || item.isZYF();
    }

    @Override
    public void convert(ViewHolder holder, final DetailsItemsBeanVo item, final int position) {
        LinearLineWrapLayout layItem = (LinearLineWrapLayout) holder.getView(R.id.layItem);

        TextView tv_money = (TextView) holder.getView(R.id.tv_money);
        TextView tv_count = (TextView) holder.getView(R.id.tv_count);

        // The holder's layout is reused across bindings, so the name rows are cleared first;
        // without this, each rebind would add rows below the previous item's names.
        layItem.removeAllViews();
        if (!StringUtil.isEmpty(item.getItemName())) {
            // For example, "A,B,C" yields three rows, and a name with no comma yields one row; an
            // empty or null name adds no rows at all.
            String[] splitItem = item.getItemName().split(",");
            for (int i = 0; i < splitItem.length; i++) {
                // Each name gets its own TextView built from the holder's context, so the rows
                // match whatever is in the string rather than a fixed layout.
                TextView textView = new TextView(holder.getContext());
                textView.setTextColor(holder.getContext().getResources().getColor(R.color.black_text_3));
                // The one-argument setTextSize is in sp, while the padding below is in raw pixels.
                textView.setTextSize(14);

                String str = splitItem[i];
                textView.setText(str);
                // Each name row is as wide as AppApplication.getWidthPixels() and as tall as its
                // text.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setPadding(0, 5, 0, 5);
                textView.setLayoutParams(lp);
                layItem.addView(textView);
            }
        }

        // The number is placed between 共 and 剂, so an item number of 3 reads 共3剂.
        tv_count.setText(StringUtil.notNull("共" + item.getItemNumber() + "剂"));
        // An empty amount shows 无. Otherwise the string is parsed as a double, formatted by
        // NumUtil.numberFormatString and prefixed with ¥.
        tv_money.setText(StringUtil.isEmpty(item.getAmount()) ? "无" : StringUtil.notNull("¥" + NumUtil.numberFormatString(Double.parseDouble(item.getAmount())), "无"));
    }

}
