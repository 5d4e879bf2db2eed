package com.dallavan.hcn.pub.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** Shows a popup below its anchor; from API 24 a full-height popup is cut to the space below it. */
public class PopupWindowCompats {
    public static void showAsDropDown(PopupWindow popupWindow, View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            if (height > 0 && popupWindow.getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
                popupWindow.setHeight(height);
            }
        }
        popupWindow.showAsDropDown(anchor);
    }
}
