/*
 * Builds its two children in code rather than from a layout. On the left is a text stretched by
 * weight to fill the width, and on the right a fixed-label confirm text. refreshAmount rewrites
 * the left text, and taps on the right one reach the listener through the one-second throttle of
 * the blfy RxUtil.
 */
package com.dallavan.blfy.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.blfy.R;
import com.dallavan.blfy.util.RxUtil;

/** The bar under the payment screen: the amount to pay and the confirm button. */
public class BottomPayLayout extends LinearLayout {
    private final TextView mAmountTv;
    private final TextView mConfirmTv;

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public BottomPayLayout(Context context) {
        this(context, null);
    }

    public BottomPayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 16 dp in pixels; at a density of 3 that is 48 px, and the confirm text's side padding is
        // twice that.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mAmountTv = new TextView(context);
        mAmountTv.setPadding(pad, 0, pad, 0);
        mAmountTv.setTextSize(16);
        mAmountTv.setTextColor(ContextCompat.getColor(context, R.color.text_tips));
        // Width 0 with weight 1 gives this text all the room the wrap-content confirm text leaves.
        addView(mAmountTv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mAmountTv.setGravity(Gravity.CENTER_VERTICAL);
        mConfirmTv = new TextView(context);
        mConfirmTv.setText("确认支付");
        mConfirmTv.setGravity(Gravity.CENTER);
        mConfirmTv.setTextColor(Color.WHITE);
        mConfirmTv.setTextSize(16);
        mConfirmTv.setBackgroundColor(ContextCompat.getColor(context, R.color.blfy_main));
        mConfirmTv.setPadding(pad * 2, 0, pad * 2, 0);
        addView(mConfirmTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void refreshAmount(double amount) {
        // Two decimals, so 8 shows as 8.00 after the label.
        mAmountTv.setText(String.format("合计：¥%.2f", amount));
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        RxUtil.setOnClickListener(mConfirmTv, v -> listener.onConfirmClick());
    }
}
