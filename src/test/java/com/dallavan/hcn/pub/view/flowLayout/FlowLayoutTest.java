/*
 * Fills a FlowLayout with children of given widths and measures it at exactly 200 wide with
 * unbounded height. It then lays the children out and checks their positions and the total height.
 * A separate test puts a state-list background on a TagView and checks which drawable shows after
 * a click.
 */
package com.dallavan.hcn.pub.view.flowLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wrap rule of the tag and label layouts: a child that no longer fits starts a new line; setMaxLine drops lines past the limit; a checked tag shows its checked drawables. */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    /**
     * Each child is 20 tall with a right margin of 10, so it takes its width plus 10 on a line.
     * The first test passes 0, under which all three children still show across two lines.
     */
    private FlowLayout layout(int maxLine, int... widths) {
        FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication());
        layout.setMaxLine(maxLine);
        for (int w : widths) {
            View child = new View(RuntimeEnvironment.getApplication());
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(w, 20);
            lp.rightMargin = 10;
            layout.addView(child, lp);
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 200, layout.getMeasuredHeight());
        return layout;
    }

    @Test
    public void childrenWrapWhenTheLineIsFull() {
        FlowLayout layout = layout(0, 90, 90, 90);
        // 100 + 100 fills the 200 width; the third starts the second line
        assertEquals(100, layout.getChildAt(1).getLeft());
        // The first two children use 100 + 100 = 200, so the third, needing 100 more, starts at
        // the left of a new line.
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(20, layout.getChildAt(2).getTop());
        // Two lines of 20 give 40.
        assertEquals(40, layout.getMeasuredHeight());
    }

    @Test
    public void linesPastTheLimitAreNotShown() {
        FlowLayout layout = layout(1, 90, 90, 90);
        assertEquals(20, layout.getMeasuredHeight());
        // With a limit of one line, the height counts one line and the child on the dropped line
        // is laid out with no width.
        assertEquals(0, layout.getChildAt(2).getWidth());
    }

    @Test
    public void aTappedTagShowsItsCheckedBackground() {
        TagView tag = new TagView(RuntimeEnvironment.getApplication());
        ColorDrawable checked = new ColorDrawable(Color.GREEN);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_checked}, checked);
        // The checked state is added first, because a StateListDrawable uses the first entry whose
        // states match, and the empty state set matches anything.
        background.addState(new int[0], new ColorDrawable(Color.WHITE));
        tag.setBackground(background);
        tag.performClick();
        // The click toggles the checked state, so the current drawable is expected to be the
        // checked one.
        assertSame(checked, tag.getBackground().getCurrent());
    }
}
