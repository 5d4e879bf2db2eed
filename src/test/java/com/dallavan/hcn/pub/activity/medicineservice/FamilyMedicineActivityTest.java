/*
 * Drives the family medicine box, its drug-library search and the add-reminder screen against a
 * PlatformServer seeded with two drugs. A logged-in user u1 is set directly on AppApplication.
 * Medications live in the server's "medication" records, which keep() fills and the tests read
 * back to see what was saved or deleted. rows() flattens the box's list into month headers and
 * name-plus-time rows, which is the shape every list assertion compares.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.LoginUserVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The family medicine box: a medicine found in the drug library gets a reminder that then shows
 * in the box's list; the list groups medications under their month; a deleted one leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMedicineActivityTest {
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        platform = PlatformServer.start("{\"pcn.medDrugAppService queryDrugLibrary\":["
                + "{\"drugCode\":\"d1\",\"drugName\":\"阿司匹林肠溶片\"},{\"drugCode\":\"d2\",\"drugName\":\"二甲双胍片\"}]}");
        // The user is set on the static field instead of through a login, and cleared in @After so
        // it does not carry into other tests.
        AppApplication.loginUserVo = new LoginUserVo();
        AppApplication.loginUserVo.userId = "u1";
    }

    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
        AppApplication.loginUserVo = null;
    }

    /**
     * A row whose tvDate is visible is a month header and gives that text; any other row gives its
     * name and time. Rows without a tvDate are left out.
     */
    private static List<String> rows(RecyclerView list) {
        MyPlatform.layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView date = row.findViewById(R.id.tvDate);
            if (date == null) continue;
            out.add(date.getVisibility() == View.VISIBLE ? date.getText().toString()
                    : ((TextView) row.findViewById(R.id.tvName)).getText() + " " + ((TextView) row.findViewById(R.id.tvTime)).getText());
        }
        return out;
    }

    /**
     * Stores one medication for u1 straight into the server, with a remind time of 08:00. Its
     * createTime is what places it under a month.
     */
    private void keep(String useId, String drugName, String createTime) {
        platform.records("medication").add(new JSONObject().fluentPut("useId", useId).fluentPut("userId", "u1")
                .fluentPut("drugName", drugName).fluentPut("remindTime", "08:00").fluentPut("createTime", createTime));
    }

    @Test
    public void aReminderAddedFromTheDrugLibraryShowsInTheList() throws Exception {
        FamilyMedicineActivity box = Robolectric.buildActivity(FamilyMedicineActivity.class).setup().get();
        DallavanActionBar bar = box.findViewById(R.id.actionbar);
        // Taps the action bar item with the word 添加, which starts the drug-library search.
        MyPlatform.tapWord(bar, "添加");
        Intent search = shadowOf(box).getNextStartedActivity();
        assertEquals(YpkSearchMoreMedicineAcitivty.class.getName(), search.getComponent().getClassName());

        YpkSearchMoreMedicineAcitivty library = Robolectric.buildActivity(YpkSearchMoreMedicineAcitivty.class, search).setup().get();
        ((TextView) library.findViewById(R.id.et_search)).setText("阿司匹林");
        library.findViewById(R.id.tv_search).performClick();
        final ListView found = library.findViewById(R.id.listView);
        MyPlatform.waitUntil(() -> found.getAdapter().getCount() > 0);
        // Only one of the two seeded drugs holds 阿司匹林.
        assertEquals(1, found.getAdapter().getCount());
        MyPlatform.tap(found, 0);
        // Tapping the found drug starts the reminder screen, which is built from that intent.
        Intent add = shadowOf(library).getNextStartedActivity();

        AddMedicationReminderActivity reminder = Robolectric.buildActivity(AddMedicationReminderActivity.class, add).setup().get();
        // The drug name comes through from the library row.
        assertEquals("阿司匹林肠溶片", ((TextView) reminder.findViewById(R.id.tvName)).getText().toString());
        ((TextView) reminder.findViewById(R.id.etPerson)).setText("王芳");
        ((TextView) reminder.findViewById(R.id.etTime)).setText("08:30");
        reminder.findViewById(R.id.btnSave).performClick();
        // A successful save finishes the reminder screen, and the test waits for that before
        // reading the box.
        MyPlatform.waitUntil(reminder::isFinishing);
        assertTrue(reminder.isFinishing());

        final RecyclerView list = box.findViewById(R.id.parentRecyclerview);
        MyPlatform.waitUntil(() -> rows(list).size() == 2);
        List<String> shown = rows(list);
        assertEquals(new java.text.SimpleDateFormat("yyyy.MM").format(new java.util.Date()), shown.get(0));
        // The list shows two rows: a header for the current month and the new reminder with the
        // time typed on the reminder screen.
        assertEquals("阿司匹林肠溶片 08:30", shown.get(1));
    }

    @Test
    public void aReminderWithoutATimeIsNotSaved() throws Exception {
        com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo drug = new com.dallavan.hcn.pub.model.medicineservice.MedicineRemindListVo();
        drug.drugName = "二甲双胍片";
        AddMedicationReminderActivity reminder = Robolectric.buildActivity(AddMedicationReminderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddMedicationReminderActivity.class).putExtra("item", drug)).setup().get();
        ((TextView) reminder.findViewById(R.id.etTime)).setText("8点");
        reminder.findViewById(R.id.btnSave).performClick();
        // 8点 is not in hour:minute form, so a toast asks for a time like 08:00.
        assertEquals("请输入提醒时间，如08:00", ShadowToast.getTextOfLatestToast());
        // The rejected reminder never reaches the server's records.
        assertEquals(0, platform.records("medication").size());
    }

    @Test
    public void medicationsAreGroupedByMonthAndADeletedOneLeavesTheList() throws Exception {
        // Three medications across two months, stored out of order.
        keep("7", "维生素C", "2026-03-05 09:00:00");
        keep("8", "布洛芬", "2026-02-11 10:00:00");
        keep("9", "阿莫西林", "2026-03-01 08:00:00");
        FamilyMedicineActivity box = Robolectric.buildActivity(FamilyMedicineActivity.class).setup().get();
        final RecyclerView list = box.findViewById(R.id.parentRecyclerview);
        MyPlatform.waitUntil(() -> rows(list).size() == 5);
        // Newest first from the platform: March (阿莫西林, 维生素C), then February.
        assertEquals("[2026.03, 阿莫西林 08:00, 维生素C 08:00, 2026.02, 布洛芬 08:00]", rows(list).toString());

        // Child 2 is 维生素C, after the March header and 阿莫西林; its delete icon is tapped.
        list.getChildAt(2).findViewById(R.id.ivDel).performClick();
        MyPlatform.waitUntil(() -> rows(list).size() == 4);
        assertEquals("[2026.03, 阿莫西林 08:00, 2026.02, 布洛芬 08:00]", rows(list).toString());
        // The server's records drop from three to two, so the delete reached the platform and not
        // only the list.
        assertEquals(2, platform.records("medication").size());
    }
}
