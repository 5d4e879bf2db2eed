/*
 * A FrameLayout around one tag view that keeps a checked flag and flips it on each click. It
 * exposes the flag as the checked drawable state, so state selectors on the frame can show it. The
 * listener hears every real change.
 */
package com.dallavan.hcn.pub.view.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

/** One tag of a flow layout: a frame around the tag's own view that a tap checks and unchecks. */
public class TagView extends FrameLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean checked;
    private OnCheckedChangeListener listener;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The tag's own view (the frame's first child). */
    public View getTagView() {
        // null when the frame has no child.
        return getChildAt(0);
    }

    @Override
    public boolean performClick() {
        // Toggles before super, so an OnClickListener already sees the new state.
        toggle();
        return super.performClick();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot, which the checked state fills.
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (checked) mergeDrawableStates(states, CHECKED_STATE_SET);
        return states;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value again is ignored: no redraw and no listener call.
        if (this.checked == checked) return;
        this.checked = checked;
        // Rebuilds the drawable state through onCreateDrawableState.
        refreshDrawableState();
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(TagView view, boolean isChecked);
    }
}
