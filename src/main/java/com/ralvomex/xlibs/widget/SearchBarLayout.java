/*
 * Builds a horizontal row in code: a single-line search field that takes the free width, then a
 * cancel text. Tapping the cancel text clears the field's focus, hides the keyboard and then calls
 * the listener if one is set. Callers reach both views through the getters to add their own
 * handling.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search field with a 取消 text beside it. Cancelling clears the field's focus, hides the
 * keyboard and tells the OnCancelSearchLayout that was set.
 */
public class SearchBarLayout extends LinearLayout {
    private final EditText mEditText;
    private final TextView mCancel;
    private OnCancelSearchLayout mOnCancel;

    public SearchBarLayout(Context context) {
        this(context, null);
    }

    public SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new EditText(context);
        mEditText.setSingleLine();
        // Shows a search key on the keyboard. Acting on it is left to callers through getEditText.
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setHint("搜索");
        // Width 0 with weight 1 gives the field all the width the cancel text leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mCancel = new TextView(context);
        mCancel.setText("取消");
        // These values are raw pixels, not dp.
        mCancel.setPadding(20, 10, 20, 10);
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.clearFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the field's window token, and skips this if the system returns no input
                // manager.
                if (imm != null) imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                // Without a listener, cancelling only clears focus and hides the keyboard.
                if (mOnCancel != null) mOnCancel.OnCancel();
            }
        });
        addView(mCancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return mEditText;
    }

    public TextView getCancelTextView() {
        return mCancel;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setCancelVisible(int visibility) {
        mCancel.setVisibility(visibility);
    }

    public void setCancelSearchLayout(OnCancelSearchLayout onCancel) {
        mOnCancel = onCancel;
    }

    public interface OnCancelSearchLayout {
        void OnCancel();
    }
}
