/*
 * Shows a row of star images, filling the first stars with one drawable and the rest with another.
 * The constructor reads the styled attributes and calls refreshStars, which removes all children
 * and builds one ImageView per star. The chainable setters only store values, so refreshStars must
 * run after them before the stars change. Tapping a star reports its one-based position to the
 * listener and repaints every star up to it as filled. When stars are not clickable, the layout
 * intercepts touches before any star sees them.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.tanklib.R;

/**
 * 星星评分条
 */

public class StarBar extends LinearLayout {
    private Context mContext;
    /**
     * 空心星星的图片
     */
    private Drawable mEmptyStarDrawable;
    /**
     * 实心星星的图片
     */
    private Drawable mFillStarDrawable;
    /**
     * 星星的设置宽度
     */
    private float mStarWidth;
    /**
     * 星星的设置高度
     */
    private float mStarHeight;
    /**
     * 星星之间的间隔
     */
    private float mStarPadding;
    /**
     * 星星的总个数
     */
    private int mTotalStarNum;
    /**
     * 实心星星的设置数，有填充效果的
     */
    private int mFillStarNum;
    /**
     * 星星是否可以点击
     */
    private boolean mStarClickable;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.StarBar);
        mEmptyStarDrawable = t.getDrawable(R.styleable.StarBar_emptyStar);
        mFillStarDrawable = t.getDrawable(R.styleable.StarBar_fillStar);
        mFillStarNum = t.getInteger(R.styleable.StarBar_fillStarNum, 0);
        mTotalStarNum = t.getInteger(R.styleable.StarBar_TotalStarNum, 5);
        // These defaults are raw pixel values used only when the attribute is absent, so 50 means
        // 50 px on every screen density.
        mStarWidth = t.getDimension(R.styleable.StarBar_startWidth, 50);
        mStarHeight = t.getDimension(R.styleable.StarBar_startHeight, 50);
        mStarPadding = t.getDimension(R.styleable.StarBar_starPadding, 15);
        mStarClickable = t.getBoolean(R.styleable.StarBar_starClickable, true);
        // Recycling is done only after every attribute has been read, because the TypedArray must
        // not be used once recycled.
        t.recycle();

        refreshStars();
    }

    public void refreshStars() {
        // If either drawable is missing, the method returns before removeAllViews, so any stars
        // already shown stay as they were.
        if (null == mEmptyStarDrawable || null == mFillStarDrawable) return;

        removeAllViews();
        for (int i = 0; i < mTotalStarNum; i++) {
            // With 3 filled of 5, indices 0 to 2 use the filled drawable. Only index 4 has no
            // right margin, so the row ends without a trailing gap.
            ImageView starImageView = getStarImageView(i < mFillStarNum, i == mTotalStarNum - 1);
            starImageView.setOnClickListener(mOnClickListener);
            addView(starImageView);
        }
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!mStarClickable) return;

            // The tapped star's child index becomes a one-based count, so tapping index 2 fills
            // three stars.
            int fillStartNum = indexOfChild(v) + 1;
            if (null != mOnStarClickListener) {
                mOnStarClickListener.onStarClick(fillStartNum);
            }

            // Every star is repainted so the tap can lower the rating as well as raise it.
            for (int i = 0; i < mTotalStarNum; i++) {
                ImageView mImageVIew = (ImageView) getChildAt(i);
                mImageVIew.setImageDrawable(i < fillStartNum ? mFillStarDrawable : mEmptyStarDrawable);
            }

        }
    };

    private ImageView getStarImageView(boolean isFillStar, boolean isLastOne) {
        ImageView starImageView = new ImageView(mContext);
        // Sizes are rounded to whole pixels, so a width of 50.6 becomes 51.
        LayoutParams lp = new LayoutParams(Math.round(mStarWidth), Math.round(mStarHeight));
        lp.setMargins(0, 0, isLastOne ? 0 : Math.round(mStarPadding), 0);
        starImageView.setLayoutParams(lp);
        starImageView.setImageDrawable(isFillStar ? mFillStarDrawable : mEmptyStarDrawable);
        return starImageView;
    }

    //*******设置方法

    public StarBar setFillStarDrawable(int starDrawable) {
        // The argument is a drawable resource id. As with each setter here, the value is stored
        // and this is returned for chaining.
        mFillStarDrawable = ContextCompat.getDrawable(mContext, starDrawable);
        return this;
    }

    public StarBar setEmptyStarDrawable(int emptyStarDrawable) {
        mEmptyStarDrawable = ContextCompat.getDrawable(mContext, emptyStarDrawable);
        return this;
    }

    public StarBar setStarWidth(float starWidth) {
        mStarWidth = starWidth;
        return this;
    }

    public StarBar setStarHeight(float starHeight) {
        mStarHeight = starHeight;
        return this;
    }

    public StarBar setStarPadding(float starPadding) {
        mStarPadding = starPadding;
        return this;
    }

    public StarBar setFillStarNum(int fillStarNum) {
        mFillStarNum = fillStarNum;
        return this;
    }

    public StarBar setTotalStarNum(int totalStarNum) {
        mTotalStarNum = totalStarNum;
        return this;
    }

    public StarBar setStarClickable(boolean starClickable) {
        mStarClickable = starClickable;
        return this;
    }

    private OnStarClickListener mOnStarClickListener;

    public interface OnStarClickListener {
        /**
         * starNum is the count of filled stars after the tap, from 1 to the number of stars.
         */
        void onStarClick(int starNum);
    }

    public StarBar setOnStarClickListener(OnStarClickListener onStarClickListener) {
        mOnStarClickListener = onStarClickListener;
        return this;
    }

    //如果设置不可点击，将星星设置的点击事件拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the whole gesture from the child stars, so their click listeners
        // never run.
        if (!mStarClickable) return true;
        return super.onInterceptTouchEvent(ev);
    }
}
