/*
 * Binds one child row of a paid-fee list from a PayedChildDetailsBeanVo. The comma-separated item
 * name becomes a set of small TextViews inside a wrapping layout. Each entry is split at its first
 * "(" into a name part and a bracketed part, and the bracketed part is shown in a lighter color.
 * The group count and the total fee then fill two fixed labels.
 */
package com.dallavan.hcn.pub.activity.home.adpter.pay.paydetail;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedChildDetailsBeanVo;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class PayedDetailCYFDelagate implements ItemViewDelegate<PayedChildDetailsBeanVo> {

    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public PayedDetailCYFDelagate() {
    }

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_pay_fee_cyf_child;
    }

    @Override
    public boolean isForViewType(PayedChildDetailsBeanVo item, int position) {
        return false;
    }

    @Override
    public void convert(ViewHolder holder, PayedChildDetailsBeanVo item, int position) {
        // Holders are recycled, so layItem is emptied on both branches before anything is added.
        // Without this, entries from the item previously bound to this row would remain.
        LinearLineWrapLayout layItem = holder.getView(R.id.layItem);
        TextView tv_fee = holder.getView(R.id.tv_fee);
        TextView tv_name = holder.getView(R.id.tv_name);
        if (StringUtil.isEmpty(item.getItemName())) {
            layItem.removeAllViews();
        } else {
            // Splitting on commas gives one TextView per entry, so "A(10g),B(5g)" yields two.
            String[] splitItem = item.getItemName().split(",");
            layItem.removeAllViews();
            for (int i = 0; i < splitItem.length; i++) {//显示子项
                TextView textView = new TextView(holder.getContext());
                textView.setTextColor(holder.getContext().getResources().getColor(R.color.black_text_3));
                textView.setTextSize(14);
                String str = splitItem[i];
                // Every entry must contain "("; otherwise indexOf returns -1 and substring throws.
                // Without a ")", everything after the "(" is shown. For example, "A(10g)" gives the
                // name "A" and "10g", with the brackets dropped.
                String str2 = str.substring(str.indexOf("("));
                // When ")" is missing, close is -1 and the whole remainder is used: "B(5g" gives
                // str2 "(5g", and substring(1, 3) returns "5g". Only the first "(" counts, so
                // "A(x)(y)" shows "A" and "x".
                int close = str2.indexOf(")");
                textView.setText(new SpanUtils()
                                .append(str.substring(0, str.indexOf("(")))//单品名称
                                .append(str2.substring(1, close < 0 ? str2.length() : close))
                                .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99))
                                .create()
                );

                // Each entry is one fifth of the screen width in pixels, so a 1080-pixel screen
                // gives 216-pixel cells.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setPadding(0, 5, 0, 5);
                textView.setLayoutParams(lp);
                layItem.addView(textView);
            }
        }

        // Shows getGroupNo() between two fixed characters. The fee below uses getTotalFee rather
        // than the per-item price that the other delegates show.
        tv_name.setText(StringUtil.notNull("共" + item.getGroupNo() + "剂"));
        tv_fee.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(item.getTotalFee()), "0.00"));
    }


}
