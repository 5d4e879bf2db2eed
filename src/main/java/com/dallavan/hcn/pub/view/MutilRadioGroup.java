/*
 * Hooks every RadioButton inside its tree to one shared listener when the child holding it is
 * added. When a button becomes checked, setCheckedId unchecks every other button in the tree,
 * stores the id and tells the group's listener. A protect flag keeps those unchecks from coming
 * back into the handler.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit in nested layouts (rows of buttons): checking one unchecks
 * the others and tells the listener the checked button's id.
 */
public class MutilRadioGroup extends LinearLayout {
    private int checkedId = View.NO_ID;
    /**
     * True while uncheckOthers runs, so the shared listener ignores the changes the group makes
     * itself.
     */
    private boolean protect;
    private OnCheckedChangeListener listener;
    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecks are ignored, so only the newly checked button drives the update.
            if (protect || !isChecked) return;
            setCheckedId(button.getId());
        }
    };

    public MutilRadioGroup(Context context) {
        super(context);
    }

    public MutilRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        hook(child);
    }

    private void hook(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // Buttons without an id get a generated one, because the group tracks and reports the
            // selection by id.
            if (button.getId() == View.NO_ID) button.setId(View.generateViewId());
            button.setOnCheckedChangeListener(childListener);
            // A button already checked in the layout becomes the selection when it is hooked; if
            // several are, the one hooked last wins and the earlier ones are unchecked.
            if (button.isChecked()) setCheckedId(button.getId());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) hook(group.getChildAt(i));
        }
    }

    private void setCheckedId(int id) {
        protect = true;
        uncheckOthers(this, id);
        protect = false;
        // checkedId changes only after the other buttons are cleared, and the listener then gets
        // the new id.
        checkedId = id;
        if (listener != null) listener.onCheckedChanged(this, id);
    }

    private void uncheckOthers(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof RadioButton) {
                if (v.getId() != id) ((RadioButton) v).setChecked(false);
            } else if (v instanceof ViewGroup) {
                uncheckOthers((ViewGroup) v, id);
            }
        }
    }

    public void check(int id) {
        // findViewById searches the whole tree; checking the button goes through the shared
        // listener, which clears the others and notifies. Unknown ids, and ids of views that are
        // not RadioButtons, are ignored.
        View v = findViewById(id);
        if (v instanceof RadioButton) ((RadioButton) v).setChecked(true);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MutilRadioGroup group, int checkedId);
    }
}
