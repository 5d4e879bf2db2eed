/*
 * Follows card binding for a family member against a PlatformServer seeded with one family member
 * and two hospitals offering service code 0101. The full test walks from the tab through the
 * family list and the card list to the add form. It fills the hospital by building
 * HosByAreaActivity from the intent the form fired, saves, then checks both the server's "card"
 * record and the card list. The other tests build the form directly with a FamilyVo extra and
 * check the toasts that block saving or online record making.
 */
package com.dallavan.hcn.pub.activity.my.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.common.HosByAreaActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A hospital card bound to a family member from the member's card list (the "my" tab's family), through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewMyCardAddActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = MyPlatform.start("\"hcn.person getFamilyMemberList\":[{\"owner\":\"13800000001\",\"personName\":\"李四\",\"mpiId\":\"m2\","
                + "\"relation\":\"2\"}],\"hcn.serviceOpen queryOrgByServiceCode\":[{\"orgId\":\"h1\",\"fullName\":\"市人民医院\",\"serviceOpens\":\"0101\",\"serviceCodes\":[\"0101\"]},"
                + "{\"orgId\":\"h2\",\"fullName\":\"市中医院\",\"serviceOpens\":\"0101\",\"serviceCodes\":[\"0101\"]}]");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /**
     * Only mpiId and personName are set, matching the seeded family member; the form reads them
     * from the "familyVo" extra.
     */
    private static FamilyVo member() {
        FamilyVo member = new FamilyVo();
        member.mpiId = "m2";
        member.personName = "李四";
        return member;
    }

    @Test
    public void aCardBoundShowsUnderItsMember() throws Exception {
        MainTabActivity tabs = MyPlatform.myTab();
        tabs.findViewById(R.id.rl_myFamily).performClick();
        MyFamilyActivity family = MyPlatform.next(tabs, MyFamilyActivity.class);
        ListView members = family.findViewById(R.id.lv_family);
        MyPlatform.waitUntil(() -> members.getAdapter().getCount() == 1);
        MyPlatform.row(members, 0).findViewById(R.id.rl_card).performClick();
        MyCardsActivity cards = MyPlatform.next(family, MyCardsActivity.class);
        // tapWord finds the action bar entry by its text; the add form is then built from the
        // intent the card list fired.
        MyPlatform.tapWord(cards.findViewById(R.id.actionbar), "添加");
        Intent addIntent = shadowOf(cards).getNextStartedActivity();
        NewMyCardAddActivity add = Robolectric.buildActivity(NewMyCardAddActivity.class, addIntent).setup().get();
        assertEquals("李四", ((TextView) add.findViewById(R.id.tv_name)).getText().toString());

        add.findViewById(R.id.layout2).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        HosByAreaActivity hospitals = Robolectric.buildActivity(HosByAreaActivity.class, pick).setup().get();
        ListView list = hospitals.findViewById(R.id.listView);
        MyPlatform.waitUntil(() -> list.getAdapter().getCount() == 2);
        // Tapping the second hospital hands its result back to the form. Idling the main looper
        // delivers that result before the form's hospital text is read.
        MyPlatform.tap(list, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("市中医院", ((TextView) add.findViewById(R.id.address)).getText().toString());

        ((EditText) add.findViewById(R.id.card)).setText("ZY0001");
        add.findViewById(R.id.tv_save).performClick();
        MyPlatform.waitUntil(add::isFinishing);
        // source carries the picked hospital's orgId (h2 for list position 1), and cardType is
        // expected as "02".
        JSONObject saved = server.records("card").getJSONObject(0);
        assertEquals("m2", saved.getString("mpiId"));
        assertEquals("h2", saved.getString("source"));
        assertEquals("02", saved.getString("cardType"));

        ListView shown = cards.findViewById(R.id.lv_cards);
        MyPlatform.waitUntil(() -> shown.getAdapter().getCount() == 1);
        // Each card row is itself a TextView holding the card number.
        assertEquals("ZY0001", ((TextView) MyPlatform.row(shown, 0)).getText().toString());
    }

    @Test
    public void aCardNeedsItsHospitalAndFourToFiftyCharacters() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewMyCardAddActivity.class).putExtra("familyVo", member());
        NewMyCardAddActivity add = Robolectric.buildActivity(NewMyCardAddActivity.class, open).setup().get();
        ((EditText) add.findViewById(R.id.card)).setText("ZY01");
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("所属医院为空，请选择", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.layout2).performClick();
        HosByAreaActivity hospitals = Robolectric.buildActivity(HosByAreaActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        ListView list = hospitals.findViewById(R.id.listView);
        MyPlatform.waitUntil(() -> list.getAdapter().getCount() == 2);
        MyPlatform.tap(list, 0);
        // Idling makes sure the picked hospital is set on the form. The next toast must then come
        // from the length check, since three characters fall below the minimum of four.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.card)).setText("ZY0");
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("卡号数范围必须在4到50位之间", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Neither blocked save reached the server.
        assertTrue(server.records("card").isEmpty());
    }

    @Test
    public void makingACardOnlineAsksForTheHospitalFirst() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewMyCardAddActivity.class).putExtra("familyVo", member());
        NewMyCardAddActivity add = Robolectric.buildActivity(NewMyCardAddActivity.class, open).setup().get();
        // tv_add starts online record making, which needs a hospital, and none has been picked on
        // this fresh form.
        add.findViewById(R.id.tv_add).performClick();
        assertEquals("请先选择医院", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
