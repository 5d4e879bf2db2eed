package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A title bar: a back arrow on the left, the title in the middle and an optional icon on the right. */
public class SimpleToolbar extends RelativeLayout {
    private final ImageView left;
    private final TextView title;
    private final ImageView right;

    public SimpleToolbar(Context context) {
        this(context, null);
    }

    public SimpleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        left = new ImageView(context);
        left.setImageResource(com.dallavan.hcn.pub.R.drawable.arrow_common_left);
        left.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(left, lp);

        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tp.addRule(CENTER_IN_PARENT);
        addView(title, tp);

        right = new ImageView(context);
        right.setScaleType(ImageView.ScaleType.CENTER);
        right.setVisibility(GONE);
        LayoutParams rp = new LayoutParams(size, size);
        rp.addRule(ALIGN_PARENT_RIGHT);
        rp.addRule(CENTER_VERTICAL);
        addView(right, rp);
    }

    public void setMainTitle(String text) {
        title.setText(text);
    }

    public void setLeftTitleClickListener(OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setRightTitleDrawable(int resId) {
        right.setImageResource(resId);
        right.setVisibility(VISIBLE);
    }

    public void setRightTitleClickListener(OnClickListener listener) {
        right.setOnClickListener(listener);
    }
}
