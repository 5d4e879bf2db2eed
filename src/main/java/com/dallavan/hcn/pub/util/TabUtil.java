/*
 * Takes the TabLayout's first child, the strip holding the tab views, and gives every tab zero
 * padding, equal weight and the given margin on both sides. Only tab views that already exist are
 * changed, so call this after the tabs have been added.
 */
package com.dallavan.hcn.pub.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Narrows a TabLayout's indicator to its tabs' width less a margin on each side. */
public class TabUtil {

    public static void setIndicatorWidth(TabLayout tabLayout, int margin) {
        if (tabLayout.getChildCount() == 0) return;
        View strip = tabLayout.getChildAt(0);
        // Returns without change when the layout has no ViewGroup as its first child.
        if (!(strip instanceof ViewGroup)) return;
        ViewGroup tabs = (ViewGroup) strip;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setPadding(0, 0, 0, 0);
            // The cast expects the tabs to carry LinearLayout params, as children of the strip.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            tab.setLayoutParams(lp);
        }
        tabs.invalidate();
    }
}
