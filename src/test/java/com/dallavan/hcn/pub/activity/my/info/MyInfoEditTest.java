/*
 * Opens the single-field info editor and the occupation list and checks the broadcast each sends
 * back. The "index" extra tells the editor which field it edits, and for IDs "cardtype" gives the
 * certificate type. When the check passes, the editor sends the SETTING_ACTION broadcast with
 * index and value and finishes. Broadcasts pile up in the application's shadow for the whole test,
 * so each check reads the last one.
 */
package com.dallavan.hcn.pub.activity.my.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.MyPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

/** Editing one's info: each editor hands its value back to the info screens as the setting broadcast, after its checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyInfoEditTest {

    /**
     * Every broadcast sent so far in this test, oldest first.
     */
    private static List<Intent> sent() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    /**
     * Types the text and presses save at once, so the returned activity shows whether the check
     * passed.
     */
    private static MyInfoSettingActivity editor(int index, String cardType, String text) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MyInfoSettingActivity.class)
                .putExtra("index", index).putExtra("cardtype", cardType);
        MyInfoSettingActivity activity = Robolectric.buildActivity(MyInfoSettingActivity.class, in).setup().get();
        ((EditText) activity.findViewById(R.id.et_value)).setText(text);
        activity.findViewById(R.id.tv_save).performClick();
        return activity;
    }

    @Test
    public void aResidentIdMustPassItsCheckDigit() {
        // Differs from the accepted ID only in its last character, so it fails on the check digit
        // alone.
        MyInfoSettingActivity refused = editor(2, "01", "110105194912310021");
        assertFalse(refused.isFinishing());
        assertTrue(sent().isEmpty());

        // A lower-case x is accepted here and is sent back upper-cased.
        MyInfoSettingActivity saved = editor(2, "01", "11010519491231002x");
        assertTrue(saved.isFinishing());
        Intent last = sent().get(sent().size() - 1);
        assertEquals(MyInfoSexActivity.SETTING_ACTION, last.getAction());
        assertEquals(2, last.getIntExtra("index", 0));
        assertEquals("11010519491231002X", last.getStringExtra("value"));
        // other certificate types are not checked this way
        assertTrue(editor(2, "03", "E12345678").isFinishing());
    }

    @Test
    public void occupationGoesBackAsNameAndCode() {
        MyInfoWorkActivity activity = Robolectric.buildActivity(MyInfoWorkActivity.class,
                new Intent().putExtra("worktype", "31")).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Code "31" is already checked when the list opens, at row 6.
        assertEquals(6, list.getCheckedItemPosition());
        MyPlatform.tap(list, 4);
        Intent last = sent().get(sent().size() - 1);
        assertEquals(9, last.getIntExtra("index", 0));
        // The value packs the occupation's name and code, comma separated, and occupation uses
        // index 9.
        assertEquals("工人,24", last.getStringExtra("value"));
    }
}
