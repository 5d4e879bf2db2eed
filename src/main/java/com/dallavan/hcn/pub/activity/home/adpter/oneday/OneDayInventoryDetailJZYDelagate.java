/*
 * Draws a cost line as a wrapping row of name chips, a count label and a price. The cost name is
 * split on commas and each part becomes its own TextView. A part holding a bracketed note is drawn
 * as a styled span with the note in grey.
 */
package com.dallavan.hcn.pub.activity.home.adpter.oneday;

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
import com.dallavan.hcn.pub.activity.home.model.outHospital.CostListBean;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

public class OneDayInventoryDetailJZYDelagate implements ItemViewDelegate<CostListBean> {
    private MultiItemTypeAdapter.OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener
                                                mOnItemClickListener) {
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
    public void convert(ViewHolder holder, final CostListBean item, final int position) {
        LinearLineWrapLayout layItem = holder.getView(R.id.layItem);
        TextView tv_money = holder.getView(R.id.tv_money);
        TextView tv_count = holder.getView(R.id.tv_count);
        // The row's views are reused between bindings, so old chips are removed first; otherwise
        // new chips would be added after the old ones.
        layItem.removeAllViews();
        if (!StringUtil.isEmpty(item.getCostName())) {
            // Example: "Gancao(10g),Fuling" gives two chips, "Gancao(10g)" and "Fuling". An empty
            // part between two commas still makes an empty chip, while split drops trailing empty
            // parts.
            String[] splitItem = item.getCostName().split(",");
            for (int i = 0; i < splitItem.length; i++) {
                TextView textView = new TextView(holder.getContext());
                textView.setTextColor(holder.getContext().getResources().getColor(R.color.black_text_3));
                textView.setTextSize(14);
                String str = splitItem[i];
                // "A(x)" shows A followed by x in grey, without the brackets. Anything after ")"
                // is dropped; without a ")", everything after the "(" is shown in grey.
                if (str.contains("(")) {
                    // For "Gancao(10g)", indexOf("(") is 6, so str2 is "(10g)" and close is 4; the
                    // span gets "Gancao" and then str2 from index 1 up to 4, which is "10g".
                    String str2 = str.substring(str.indexOf("("));
                    int close = str2.indexOf(")");
                    textView.setText(new SpanUtils().append(str.substring(0, str.indexOf("("))).append(str2.substring(1, close < 0 ? str2.length() : close)).setForegroundColor(AppContext.getContext().getResources().getColor(R.color.gray_99)).create());
                } else {
                    textView.setText(str);
                }
                // Chips are one sixth of the screen width, 180 px on a 1080 px screen, narrower
                // than the quarter width used for department labels.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setPadding(0, 5, 0, 5);
                textView.setLayoutParams(lp);
                layItem.addView(textView);
            }
        }
        // The count label puts getCostUnit's value between fixed text before and after it.
        tv_count.setText(StringUtil.notNull("共" + item.getCostUnit() + "剂"));
        // Shows the unit price, passed through Double.valueOf and formatted by NumUtil, with the
        // yuan sign in front.
        tv_money.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(Double.valueOf(item.getCostUnitPrice())), "0.00"));
    }

}
