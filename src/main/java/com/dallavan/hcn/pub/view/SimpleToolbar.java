/*
 * Builds a fixed title bar in code: a back arrow at the left edge, a one-line white title centred
 * in the bar, and a right group of icon and word that stays hidden until setRightTitleDrawable
 * gives it an icon. Every size derives from one 44dp square, and the click listeners go to the
 * arrow and to the whole right group.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;

/**
 * A title bar: a back arrow on the left, the title in the middle and an optional icon on the right,
 * with its word beside it (the search icon's 搜索); a tap on the icon or its word is the icon's.
 */
public class SimpleToolbar extends RelativeLayout {
    private final ImageView left;
    private final TextView title;
    private final LinearLayout right;
    private final ImageView rightIcon;
    private final TextView rightWord;

    public SimpleToolbar(Context context) {
        this(context, null);
    }

    public SimpleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 44dp in pixels, for example 132 at density 3; it is the arrow's and the icon's square
        // and the right group's height.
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
        // Centred on the whole bar, not on the space between the arrow and the right group.
        tp.addRule(CENTER_IN_PARENT);
        addView(title, tp);

        right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        // Hidden until setRightTitleDrawable, so the bar shows no empty tap target on the right.
        right.setVisibility(GONE);
        rightIcon = new ImageView(context);
        rightIcon.setScaleType(ImageView.ScaleType.CENTER);
        right.addView(rightIcon, new LinearLayout.LayoutParams(size, size));
        rightWord = new TextView(context);
        rightWord.setTextColor(Color.WHITE);
        // Right padding of a quarter square, 33px at density 3, keeps the word off the bar's edge.
        rightWord.setPadding(0, 0, size / 4, 0);
        right.addView(rightWord);
        LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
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
        rightIcon.setImageResource(resId);
        rightWord.setText(DallavanActionBar.word(resId));
        // The word is hidden when the lookup gives no text, leaving the icon alone.
        rightWord.setVisibility(rightWord.length() > 0 ? VISIBLE : GONE);
        right.setVisibility(VISIBLE);
    }

    public void setRightTitleClickListener(OnClickListener listener) {
        // The listener sits on the group, not on its children, so a tap on the icon or on the word
        // reaches it.
        right.setOnClickListener(listener);
    }
}
