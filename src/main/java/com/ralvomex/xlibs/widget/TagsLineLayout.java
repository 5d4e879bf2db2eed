package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.app.tanklib.view.LinearLineWrapLayout;

/** Lays its children out left to right, starting a new line where the next one doesn't fit: tanklib's wrap layout under the mall's name. */
public class TagsLineLayout extends LinearLineWrapLayout {

    public TagsLineLayout(Context context) {
        super(context);
    }

    public TagsLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
