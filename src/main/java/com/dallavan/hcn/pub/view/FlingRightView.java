package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dallavan.hcn.pub.R;

/**
 * A message row whose selection box (cb_delete) comes in at its left, before the row's own
 * content, when the list is in delete mode.
 */
public class FlingRightView extends LinearLayout {
    private final CheckBox checkBox;
    private View contentView;

    public FlingRightView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(context);
        checkBox.setId(R.id.cb_delete);
        checkBox.setVisibility(GONE);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Puts the row's own view right of the box, filling the rest of the row. */
    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void checkBoxShow() {
        checkBox.setVisibility(VISIBLE);
    }

    public void checkBoxGone() {
        checkBox.setVisibility(GONE);
    }
}
