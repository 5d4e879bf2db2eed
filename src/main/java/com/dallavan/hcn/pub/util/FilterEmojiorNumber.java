/*
 * A TextWatcher that, after each edit, rebuilds the text without digits or emoji. If anything was
 * dropped, it puts the rest back with the cursor at its end and shows a short toast.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/** Keeps emoji and digits out of a name field: typed ones are taken out again with a hint. */
public class FilterEmojiorNumber implements TextWatcher {
    private final EditText editText;
    private final Context context;

    public FilterEmojiorNumber(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        StringBuilder kept = new StringBuilder();
        // Stepping by code point keeps surrogate pairs together, so emoji outside the basic plane
        // are tested whole.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (!Character.isDigit(cp) && !isEmoji(cp)) kept.appendCodePoint(cp);
            i += Character.charCount(cp);
        }
        if (kept.length() != text.length()) {
            // When this watcher is on the same field, setText calls it again; the text is then
            // already filtered, so the lengths match and it stops.
            editText.setText(kept);
            editText.setSelection(kept.length());
            Toast.makeText(context, "姓名不能包含数字或表情", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Treats as emoji any code point from 0x1F000 up, the 0x2600 to 0x27BF blocks, the variation
     * selectors and the zero-width joiner.
     */
    static boolean isEmoji(int cp) {
        return cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D;
    }
}
