/*
 * Sets one click listener on itself in the constructor and passes each tap to the Onclick given to
 * setOnClick; taps before one is set do nothing.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/** An image button that tells its Onclick listener of taps. */
public class RealtimeImageView extends AppCompatImageView {
    private Onclick onclick;

    public RealtimeImageView(Context context) {
        this(context, null);
    }

    public RealtimeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnClickListener call on this view would replace this listener, and Onclick
        // would then no longer be called.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclick != null) onclick.onclick();
            }
        });
    }

    public void setOnClick(Onclick onclick) {
        this.onclick = onclick;
    }

    public interface Onclick {
        void onclick();
    }
}
