/*
 * Renders a cost entry as comma-separated name parts in a line-wrapping layout, plus a count line
 * and a price line. It follows the same name-splitting rules as the ItemListBean delegate for ZYF
 * items. It differs in three ways: every name part gets a fixed width, the count line is built
 * from the unit field, and the price shown is the unit price alone.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outhosselement;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outHospital.CostListBean;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class OutHospitalSelementDetailJZYDelagate implements ItemViewDelegate<CostListBean> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_wait_pay_child_zyf;
    }

    @Override
    public boolean isForViewType(CostListBean item, int position) {
        return false;
    }

    @Override
    public void convert(final ViewHolder holder, final CostListBean item, final int position) {
        LinearLineWrapLayout layItem = (LinearLineWrapLayout) holder.getView(R.id.layItem);
        TextView tv_money = (TextView) holder.getView(R.id.tv_money);
        TextView tv_count = (TextView) holder.getView(R.id.tv_count);
        // Children are always cleared, and rebuilt only when the cost name is non-empty.
        layItem.removeAllViews();
        if (!StringUtil.isEmpty(item.getCostName())) {
            // As with any comma split, "A,,B" keeps an empty middle part, which still gets its own
            // empty view.
            String[] splitItem = item.getCostName().split(",");
            for (int i = 0; i < splitItem.length; i++) {
                TextView textView = new TextView(holder.getContext());
                textView.setTextColor(holder.getContext().getResources().getColor(R.color.black_text_3));
                textView.setTextSize(14);
                String str = splitItem[i];
                // "A(1g)" becomes "A" plus a gray "1g". Without a ")", everything after the "(" is
                // gray; a part without "(" is shown as it is.
                if (str.contains("(")) {
                    String brackets = str.substring(str.indexOf("("));
                    int close = brackets.indexOf(")");
                    textView.setText(new SpanUtils().append(str.substring(0, str.indexOf("("))).append(brackets.substring(1, close < 0 ? brackets.length() : close)).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99)).create());
                } else {
                    textView.setText(str);
                }

                // Every part here, with or without a bracket, is one sixth of the screen wide,
                // e.g. 180 px on a 1080 px screen, with 5 px of top and bottom padding.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setPadding(0, 5, 0, 5);
                textView.setLayoutParams(lp);
                layItem.addView(textView);
            }
        }
        // The unit field fills the count slot, so a unit value of "7" shows "共7剂".
        tv_count.setText(StringUtil.notNull("共" + item.getCostUnit() + "剂"));
        // Only the unit price is shown, with no quantity applied; it goes through Double.valueOf,
        // so it must hold a number.
        tv_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(Double.valueOf(item.getCostUnitPrice())), "0.00"));
    }
}
