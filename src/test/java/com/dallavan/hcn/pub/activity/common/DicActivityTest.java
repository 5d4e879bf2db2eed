/*
 * Drives the dictionary picker through Robolectric. It is started with a title, the relation list
 * from ModelCache, a preselected ChoiceItem and an action string. A tap on the first row is then
 * checked to come back as a broadcast. The broadcast is read from the application shadow's record
 * of sent intents, so the test needs no receiver of its own.
 */
package com.dallavan.hcn.pub.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.cache.ModelCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Choosing a relation the way the family screens do: the list shows the current choice, a tap is broadcast back under the caller's action. */
@RunWith(RobolectricTestRunner.class)
public class DicActivityTest {

    @Test
    public void theTappedEntryGoesBackUnderTheCallersAction() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DicActivity.class)
                .putExtra("title", "关系选择")
                .putExtra("data", ModelCache.getInstance().getFamilyRelationList())
                .putExtra("result", new ChoiceItem("5", "父母"))
                .putExtra("action", "com.dallavan.mhealthp.my.family.add.relation");
        ActivityController<DicActivity> controller = Robolectric.buildActivity(DicActivity.class, intent).setup();
        DicActivity activity = controller.get();
        ListView list = activity.findViewById(com.dallavan.hcn.pub.R.id.listView);
        // The list is expected to hold eight relations, with zero-based row 4 checked at start for
        // the ChoiceItem keyed "5".
        assertEquals(8, list.getCount());
        assertEquals(4, list.getCheckedItemPosition());

        // Row 0 is tapped, and the broadcast result below is expected to carry 配偶.
        MyPlatform.tap(list, 0);

        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last recorded broadcast is checked, so any sent before the tap do not matter.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.dallavan.mhealthp.my.family.add.relation", last.getAction());
        assertEquals("配偶", ((ChoiceItem) last.getSerializableExtra("result")).itemName);
        // After it broadcasts the choice, the picker closes itself.
        assertTrue(activity.isFinishing());
    }
}
