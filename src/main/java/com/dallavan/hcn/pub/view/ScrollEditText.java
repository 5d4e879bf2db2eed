/*
 * An EditText that takes the touch stream from its scrolling parent while its own text can scroll.
 * Once setTextChangeListener is called, it also caps its length and mirrors a live count into a
 * separate TextView. The cap, the first count and the watcher are all set up in that one call.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/** A many-line input that scrolls itself inside a scrolling page and counts its characters against a limit. */
public class ScrollEditText extends AppCompatEditText {

    public ScrollEditText(Context context) {
        super(context);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Limits the text to max characters and shows "count/max" in counter as it changes. */
    public void setTextChangeListener(Context context, final int max, final TextView counter) {
        // setFilters replaces any filters already on the view, and LengthFilter drops typed or
        // pasted text past max.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        // Shows the count at once, before any edit; for example, 12 characters with max 200 shows
        // "12/200".
        counter.setText(length() + "/" + max);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                counter.setText(s.length() + "/" + max);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only when the text can scroll up or down; a field whose text fits leaves the parent free
        // to scroll the page.
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            // Asks the ancestors to keep out while the finger is down and releases them on
            // ACTION_UP or ACTION_CANCEL, so the next gesture starts fresh.
            getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                    && event.getAction() != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
