/*
 * Static helpers that change the window's status-bar flags and system UI visibility.
 * setTranslucentStatus lays content out under a transparent bar. setRootViewFitsSystemWindows
 * decides whether the content root pads itself back below that bar. The light-mode helpers only
 * add the light-status-bar flag and keep the other visibility flags.
 */
package com.dallavan.hcn.pub.util.statusBar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** Status bar colour, translucency and light/dark icons for the app's screens. */
public class StatusBarUtil {

    /** Lets the root view of the content leave room for the status bar (true) or draw under it (false). */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        // The content frame's first child is the layout given to setContentView, so this has to
        // run after that call. Before it, nothing changes.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        View root = content.getChildAt(0);
        if (root != null) root.setFitsSystemWindows(fitSystemWindows);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // A translucent status flag would draw its own scrim over the colour, so it is cleared,
        // and the window is told to draw the bar background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // ORs in the layout flags, so content extends under the status bar and the existing
        // visibility flags are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    /** Dark status bar icons on a light bar. */
    public static void setStatusBarLightMode(Window window) {
        // Below API 23 nothing changes, since the light-status-bar flag exists only from M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void StatusBarDarkMode(Window window) {
        setStatusBarLightMode(window);
    }

    public static void setDarkMode(Activity activity) {
        setStatusBarLightMode(activity.getWindow());
    }
}
