/*
 * Drives CaptchaActivity under Robolectric. A wrong entry confirmed with tv_sure leaves the screen
 * open, and a tap on the shown characters redraws them. Typing the current characters finishes the
 * activity with RESULT_OK.
 */
package com.dallavan.hcn.pub.activity.accout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The check before an SMS code: only the characters shown let the sign-in go on. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaActivityTest {

    @Test
    public void aMissShowsNewCharactersAndAMatchReturnsOk() {
        CaptchaActivity activity = Robolectric.buildActivity(CaptchaActivity.class).setup().get();
        TextView shown = activity.findViewById(R.id.tv_captcha);
        EditText typed = activity.findViewById(R.id.et_captcha);
        String first = shown.getText().toString();

        // The test relies on "0000" never being the characters first shown, so this entry always
        // counts as a miss.
        typed.setText("0000");
        activity.findViewById(R.id.tv_sure).performClick();
        assertFalse(activity.isFinishing());

        // New characters may by chance repeat; ask until they differ.
        for (int i = 0; i < 10 && shown.getText().toString().equals(first); i++) {
            // Each tap on tv_captcha asks for new characters. The loop stops after ten tries, so a
            // screen that never changes fails at the assertion below rather than hanging.
            shown.performClick();
        }
        assertNotEquals(first, shown.getText().toString());
        // The lower-case form is typed, so the finish and RESULT_OK checks hold only if the match
        // ignores case or the characters are already lower case.
        typed.setText(shown.getText().toString().toLowerCase());
        activity.findViewById(R.id.tv_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
