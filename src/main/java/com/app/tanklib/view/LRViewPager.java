package com.app.tanklib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that reports its paging to a callback: while scrolling, whether pages lie to the
 * left and right of the current one, and which page was settled on.
 */
public class LRViewPager extends ViewPager {
    private ChangeViewCallback changeViewCallback;

    public LRViewPager(Context context) {
        this(context, null);
    }

    public LRViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (changeViewCallback != null) {
                    int count = getAdapter() == null ? 0 : getAdapter().getCount();
                    changeViewCallback.changeView(position > 0, position < count - 1, position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (changeViewCallback != null) {
                    changeViewCallback.getCurrentPageIndex(position);
                }
            }
        });
    }

    public void setChangeViewCallback(ChangeViewCallback callback) {
        changeViewCallback = callback;
    }

    public interface ChangeViewCallback {
        void changeView(boolean isShowLeft, boolean isShowRight, int currentItem, float offset);

        void getCurrentPageIndex(int index);
    }
}
