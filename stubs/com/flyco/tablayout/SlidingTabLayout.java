// Stand-in for FlycoTabLayout's SlidingTabLayout (the library is not served): a scrollable row of
// tabs made from a ViewPager's page titles; tapping a tab shows its page and tells the
// OnTabSelectListener, and swiping the pager moves the selection.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Tabs here share the width equally and the XML attributes are ignored. FlycoTabLayout can size
 * tabs by their text and draws an indicator.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final CommonTabLayout strip;
    private ViewPager pager;
    private OnTabSelectListener listener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new CommonTabLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        strip.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (pager != null) pager.setCurrentItem(position);
                if (listener != null) listener.onTabSelect(position);
            }

            @Override
            public void onTabReselect(int position) {
                if (listener != null) listener.onTabReselect(position);
            }
        });
    }

    /**
     * A pager with no adapter gives no tabs here. FlycoTabLayout throws for a null pager or
     * adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        strip.removeAllViews();
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            strip.addTab(i, viewPager.getAdapter().getPageTitle(i));
        }
        strip.setCurrentTab(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                strip.setCurrentTab(position);
                if (position < strip.getChildCount()) {
                    smoothScrollTo(strip.getChildAt(position).getLeft(), 0);
                }
            }
        });
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
