/*
 * Extends the tanklib action bar with a white title. After the base class builds the text button,
 * its TextView is found by matching the label and kept, so the one-argument setRefreshTextView can
 * change the label later.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;

/** The title bar of layouts that place it themselves; its text button's label can change later. */
public class MyActionbar extends DallavanActionBar {
    private TextView refreshView;

    public MyActionbar(Context context) {
        this(context, null);
    }

    public MyActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Its screens paint it the theme green (getActionBarBg()), where only white words read.
        setTitleColor(Color.WHITE);
    }

    @Override
    public void setRefreshTextView(String text, Action action) {
        super.setRefreshTextView(text, action);
        // Searches depth first, trying the last children first, and keeps the first TextView whose
        // text equals the label.
        refreshView = findTextView(this, text);
        if (refreshView != null) {
            refreshView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Does nothing until the two-argument form has found the button; only the label changes, and
     * the button's action stays as it was set.
     */
    public void setRefreshTextView(String text) {
        if (refreshView != null) {
            refreshView.setText(text);
        }
    }

    private static TextView findTextView(View view, String text) {
        // contentEquals compares characters, so a styled CharSequence with the same letters still
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = findTextView(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
