/*
 * Renders one fee row for items whose isZYF() is true. The item name is split on commas into one
 * TextView per part inside a line-wrapping layout. The row also shows a count line and a total
 * price. The registering adapter picks this delegate through isForViewType, then calls convert for
 * each bound row, and convert rebuilds the row's children from scratch each time.
 */
package com.dallavan.hcn.pub.activity.home.adpter.outdepartment;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.ralvomex.ylibs.recyleviewadapter.base.ItemViewDelegate;
import com.ralvomex.ylibs.recyleviewadapter.base.ViewHolder;
import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.ItemListBean;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class OutHospitalDetailJZYDelagate implements ItemViewDelegate<ItemListBean> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_wait_pay_child_zyf;
    }

    @Override
    public boolean isForViewType(ItemListBean item, int position) {
        return item.isZYF();
    }

    @Override
    public void convert(final ViewHolder holder, final ItemListBean item, final int position) {
        LinearLineWrapLayout layItem = (LinearLineWrapLayout) holder.getView(R.id.layItem);
        TextView tv_money = (TextView) holder.getView(R.id.tv_money);
        TextView tv_count = (TextView) holder.getView(R.id.tv_count);
        // Children are always cleared, and rebuilt only when the name is non-empty.
        layItem.removeAllViews();
        if (!StringUtil.isEmpty(item.getItemName())) {
            // For example, "A(1g),B" gives the two parts "A(1g)" and "B", and each becomes its own
            // TextView; "A,,B" also keeps an empty middle part, which becomes an empty view.
            String[] splitItem = item.getItemName().split(",");
            for (int i = 0; i < splitItem.length; i++) {
                TextView textView = new TextView(holder.getContext());
                textView.setTextColor(holder.getContext().getResources().getColor(R.color.black_text_3));
                textView.setTextSize(14);
                String str = splitItem[i];
                // A part like "A(1g)" shows "A" followed by "1g" in gray, and any text after ")"
                // is dropped. Without a ")", everything after the "(" is shown in gray.
                if (str.contains("(")) {
                    String brackets = str.substring(str.indexOf("("));
                    int close = brackets.indexOf(")");
                    textView.setText(new SpanUtils().append(str.substring(0, str.indexOf("("))).append(brackets.substring(1, close < 0 ? brackets.length() : close)).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99)).create());

                    // Only parts with a bracket get a fixed width of one sixth of the screen, e.g.
                    // 180 px on a 1080 px wide screen, plus 5 px of top and bottom padding; plain
                    // parts are added without explicit layout params.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textView.setPadding(0, 5, 0, 5);
                    textView.setLayoutParams(lp);
                } else {
                    textView.setText(str);
                }

                layItem.addView(textView);
            }
        }
        // Quantity and unit are joined with nothing between them, e.g. quantity 3 and unit "袋"
        // show "共3袋".
        tv_count.setText(StringUtil.notNull("共" + item.getItemQuantity() + item.getItemUnit()));
        // The total is unit price times quantity, e.g. 2.5 and 4 give 10.0 before NumUtil formats
        // it; the quantity goes through Integer.valueOf, so it must be a whole number.
        tv_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(Double.valueOf(item.getItemUnitPrice()) * Integer.valueOf
                (item
                        .getItemQuantity())), "0.00"));
    }
}
