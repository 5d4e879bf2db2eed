/*
 * Uses the right compound drawable as a clear button. A text watcher shows or hides it as the text
 * becomes non-empty or empty, and a tap released over it empties the field.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText whose right drawable (when set) shows while it holds text and clears it when tapped.
 */
public class DeleteEditText extends EditText {

    public DeleteEditText(Context context) {
        this(context, null);
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        // Passes editTextStyle so the view is styled like a plain EditText.
        super(context, attrs, android.R.attr.editTextStyle);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Index 2 of the compound drawables (left, top, right, bottom) is the right one.
                Drawable clear = getCompoundDrawables()[2];
                // Alpha 0 hides the drawable but keeps its space, so the text does not shift.
                if (clear != null) clear.setAlpha(s.length() > 0 ? 255 : 0);
            }
        });
        // Text given in the layout XML is set before the watcher exists, so the starting
        // visibility is set here.
        Drawable clear = getCompoundDrawables()[2];
        if (clear != null) clear.setAlpha(length() > 0 ? 255 : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable clear = getCompoundDrawables()[2];
        // Only a release, with text present, counts. It must land in the drawable's strip: with
        // width 600, right padding 20 and a drawable 40 wide, x above 540 clears.
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() > getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
            setText("");
            // Consuming the event keeps the EditText from also handling this tap.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
