/*
 * Robolectric test that StarBar, built from an AttributeSet with 4 stars of which 2 are filled,
 * adds one ImageView per star, the filled drawable for the first two and the empty one after. It
 * also checks that R.string.back is the same id in this library's R and in the pub module's R.
 */
package com.app.tanklib.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.tanklib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The build's resources: StarBar reads its styleable attributes and drawables through the generated R. */
@RunWith(RobolectricTestRunner.class)
public class StarBarTest {

    @Test
    public void readsItsStyleableAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.TotalStarNum, "4")
                .addAttribute(R.attr.fillStarNum, "2")
                .addAttribute(R.attr.fillStar, "@drawable/collected")
                .addAttribute(R.attr.emptyStar, "@drawable/collect")
                .build();
        StarBar bar = new StarBar(activity, attrs);
        assertEquals(4, bar.getChildCount());
        assertEquals(R.string.back, com.dallavan.hcn.pub.R.string.back);
        assertEquals("返回", activity.getString(R.string.back));
        ImageView second = (ImageView) bar.getChildAt(1);
        ImageView third = (ImageView) bar.getChildAt(2);
        // Index 1 is still within the two filled stars; index 2 is the first empty one.
        assertEquals(R.drawable.collected, shadowOf(second));
        assertEquals(R.drawable.collect, shadowOf(third));
    }

    private static int shadowOf(ImageView view) {
        // Reports the resource id the drawable was loaded from.
        return org.robolectric.Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
