/*
 * Binds each express tracking entry to one row of a vertical timeline. Each row shows the entry
 * date as a month-day line above an hour-minute line, the entry content, and a dot joined to its
 * neighbours by a top and a bottom line. The dot's size, label and colour depend on the row's
 * position, the list size and the status set through setStatus.
 */
package com.dallavan.hcn.pub.activity.home.adpter.revisit;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.revisit.ExpressInfoVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DensityUtil;

public class MyExpressDtailAdapter extends CommonAdapter<ExpressInfoVo> {
    public MyExpressDtailAdapter(Context context, int layoutId) {
        super(layoutId);
    }

    /**
     * Read only in convert, where a value of "3" enlarges the first row's dot and labels it 收.
     * setStatus does not refresh the list, so the adapter only uses a new value on rows bound
     * after the call.
     */
    String status;

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    protected void convert(ViewHolder holder, final ExpressInfoVo item, int position) {
        RoundImageView header = holder.getView(R.id.header);
        TextView tv_date = holder.getView(R.id.tv_date);
        LinearLayout llSend = holder.getView(R.id.ll_send);
        View line_top = holder.getView(R.id.line_top);
        RoundTextView circle = holder.getView(R.id.circle);
        View line_bottom = holder.getView(R.id.line_bottom);
        TextView tv_address = holder.getView(R.id.tv_address);

        // Both halves parse the same expressDate with the "yyyy-MM-dd HH:mm:ss" pattern. One half
        // keeps the month and day, the other the hours and minutes, so the date takes two text
        // lines.
        tv_date.setText(DateUtil.formatDateStr(item.getExpressDate(), "yyyy-MM-dd HH:mm:ss", "MM-dd") + "\n" + DateUtil.formatDateStr(item.getExpressDate(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        tv_address.setText(item.getContent());
        // A single entry is both first and last, so both connectors are hidden. The dot becomes a
        // 30dp circle labelled 发 in the main colour.
        if (getDatas().size() == 1) {

            ViewGroup.LayoutParams p = circle.getLayoutParams();
            p.height = DensityUtil.dip2px(30f);
            p.width = DensityUtil.dip2px(30f);
            circle.setLayoutParams(p);
            circle.setText("发");
            circle.getDelegate().setBackgroundColor(ContextCompat.getColor(holder.getContext(), R.color.main));
            line_top.setVisibility(View.INVISIBLE);
            line_bottom.setVisibility(View.INVISIBLE);
        } else {

            // Holders are recycled, so each connector is set explicitly on every bind. With three
            // entries, row 0 hides its top line, row 2 hides its bottom line, and row 1 shows
            // both.
            line_top.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            line_bottom.setVisibility(position == getDatas().size() - 1 ? View.INVISIBLE : View.VISIBLE);

            // Size and label are reassigned in both branches, because a recycled holder may still
            // carry the 30dp labelled dot from another row.
            if (position == 0 && "3".equals(status)) {
                ViewGroup.LayoutParams p = circle.getLayoutParams();
                p.height = DensityUtil.dip2px(30f);
                p.width = DensityUtil.dip2px(30f);
                circle.setLayoutParams(p);
                circle.setText("收");
            } else {
                ViewGroup.LayoutParams p = circle.getLayoutParams();
                p.height = DensityUtil.dip2px(10f);
                p.width = DensityUtil.dip2px(10f);
                circle.setLayoutParams(p);
                circle.setText("");
            }
            // Only the first row's dot takes the main colour; every later row uses the divider
            // colour.
            circle.getDelegate().setBackgroundColor(ContextCompat.getColor(holder.getContext(), position == 0 ? R.color.main : R.color.divider2bg));
        }
    }
}
