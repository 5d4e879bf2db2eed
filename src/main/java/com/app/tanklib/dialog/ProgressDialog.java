/*
 * Builds its spinner and message row in code. build and message both return the dialog so calls
 * can be chained, as in new ProgressDialog(c).build(false, w).message(m).show(). The width chosen
 * in build takes effect only when show runs.
 */
package com.app.tanklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A waiting dialog: a spinner with a message. build sets whether it can be cancelled and its width.
 */
public class ProgressDialog extends Dialog {
    private final TextView messageView;
    /**
     * Until build sets a width, the dialog wraps its content.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;

    public ProgressDialog(Context context) {
        super(context);
        // Has to run before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        content.addView(messageView);
        setContentView(content);
    }

    /** Whether back/outside taps cancel it, and its width in pixels. */
    public ProgressDialog build(boolean cancelable, int width) {
        setCancelable(cancelable);
        // One flag drives both the back key and taps outside the dialog.
        setCanceledOnTouchOutside(cancelable);
        this.width = width;
        return this;
    }

    public ProgressDialog message(String message) {
        messageView.setText(message);
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            // Applied on every show, so a build made after an earlier show takes effect the next
            // time the dialog is shown; the height always wraps the content.
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
