/*
 * Opens the phone editor with index 5 and a starting number, checks that the number is prefilled,
 * then saves a too-short number and a valid one. The short one leaves a toast and keeps the screen
 * open. The valid one finishes the screen and is broadcast with the same index.
 */
package com.dallavan.hcn.pub.activity.my.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dallavan.hcn.pub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A member's phone number: a wrong number shows the code's message and stays; a right one goes back as index 5. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyPhoneSettingActivityTest {

    @Test
    public void aWrongNumberIsRefusedWithItsMessage() {
        // The "phone" extra prefills the field, and "index" is echoed back in the broadcast.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MyPhoneSettingActivity.class)
                .putExtra("index", 5).putExtra("phone", "13800000001");
        MyPhoneSettingActivity activity = Robolectric.buildActivity(MyPhoneSettingActivity.class, in).setup().get();
        EditText value = activity.findViewById(R.id.et_value);
        assertEquals("13800000001", value.getText().toString());

        // Seven digits, refused before anything is sent.
        value.setText("1380000");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        value.setText("13900000002");
        activity.findViewById(R.id.tv_save).performClick();
        assertTrue(activity.isFinishing());
        // Broadcasts accumulate over the test, so the last one is the save.
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(5, last.getIntExtra("index", 0));
        assertEquals("13900000002", last.getStringExtra("value"));
    }
}
