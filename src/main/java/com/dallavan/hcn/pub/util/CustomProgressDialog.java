/*
 * Builds a loading dialog in code rather than from a layout: a centred vertical column with the
 * given picture above the message, in the given theme. A picture that is an animation list starts
 * playing at once; any other picture stays still.
 */
package com.dallavan.hcn.pub.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A loading dialog: an animated picture over a line of text ("加载中..."). */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme, String message, int animRes) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dip2px(context, 16);
        root.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(context);
        image.setImageResource(animRes);
        root.addView(image);
        TextView text = new TextView(context);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        root.addView(text);
        setContentView(root);
        // Touches outside the dialog don't close it; setCancelable is left at its default, so the
        // back key still can.
        setCanceledOnTouchOutside(false);
        Drawable d = image.getDrawable();
        if (d instanceof AnimationDrawable) ((AnimationDrawable) d).start();
    }
}
