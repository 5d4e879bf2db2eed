package com.dallavan.baselib.util;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

public class ToolbarUtil {

    private ToolbarUtil() {
    }

    /** Makes the toolbar the screen's action bar with the title in titleTv and a back arrow that closes the screen. */
    public static void initToolbar(final AppCompatActivity activity, Toolbar toolbar, TextView titleTv, String title) {
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        if (titleTv != null) titleTv.setText(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
