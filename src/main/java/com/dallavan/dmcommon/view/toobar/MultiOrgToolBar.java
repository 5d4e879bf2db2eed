package com.dallavan.dmcommon.view.toobar;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Title bar of a module that serves several hospitals: a back arrow and, as its title, the chosen
 * hospital, which is the button that opens the host's hospital picker. Built over the top of the
 * screen's layout.
 */
public class MultiOrgToolBar {
    private final TextView selectOrgView;

    private MultiOrgToolBar(TextView selectOrgView) {
        this.selectOrgView = selectOrgView;
    }

    public TextView getSelectOrgView() {
        return selectOrgView;
    }

    public void setButtonText(String text) {
        selectOrgView.setText(text);
    }

    /** Puts {@code bar} at the top of the activity's layout (a vertical LinearLayout). */
    public static void addOnTop(Activity activity, Toolbar bar) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).addView(bar, 0);
    }

    public static class Builder {
        private final Activity activity;
        private boolean immersed;
        private int color;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setStatusBarImmersed(boolean immersed) {
            this.immersed = immersed;
            return this;
        }

        public Builder setToolBarColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MultiOrgToolBar build() {
            if (immersed) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            Toolbar bar = new Toolbar(activity);
            bar.setFitsSystemWindows(immersed);
            bar.setBackgroundColor(color);
            bar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
            bar.setNavigationOnClickListener(v -> activity.finish());
            TextView selectOrg = new TextView(activity);
            selectOrg.setText(title);
            bar.addView(selectOrg);
            addOnTop(activity, bar);
            return new MultiOrgToolBar(selectOrg);
        }
    }
}
