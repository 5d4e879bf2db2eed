/*
 * Runs the electronic health card screens against a platform seeded with one family member and
 * that member's card record, with the logged-in user's details stored locally in setup.
 * cardScreen() opens the main screen and waits until its container shows the view chosen for the
 * current card state. The tests cover applying (consent, then the address and work unit checks
 * before anything is saved), changing a saved card's address, and switching to the family member,
 * whose card is shown as under review.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The electronic health card: applying with typed details, the card they show, changing them, another member's card. */
@RunWith(RobolectricTestRunner.class)
public class HealthCardTest {
    /**
     * Its birth-date digits agree with user.dob below, and the saved card is checked against both.
     */
    private static final String ID = "110105199003071234";
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // The member's card record has verifyState "2", the state the last test expects to show as
        // being checked.
        server = MyPlatform.start("\"hcn.person getFamilyMemberList\":[{\"owner\":\"13800000001\",\"personName\":\"李小明\","
                + "\"mpiId\":\"m2\",\"certificate\":{\"certificateType\":\"01\",\"certificateNo\":\"110105201001011111\"}}],"
                + "\"hcn.ehcService queryEhc\":[{\"idNo\":\"110105201001011111\",\"name\":\"李小明\",\"verifyState\":\"2\"}]");
        UserInfoVo user = new UserInfoVo();
        user.personName = "张三";
        user.mpiId = "m1";
        user.sex = "1";
        user.dob = "19900307";
        user.phoneNo = "13800000001";
        user.certificate.certificateType = "01";
        user.certificate.certificateNo = ID;
        // sex "1" shows as male on the form and is saved as gender "1".
        LocalDataUtil.getInstance().setUserInfo(user);
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    /**
     * The container is filled only once the card query answers, so its first child marks the
     * screen as ready.
     */
    private static HealthCardMainActivity cardScreen() throws InterruptedException {
        HealthCardMainActivity main = Robolectric.buildActivity(HealthCardMainActivity.class).setup().get();
        waitUntil(() -> ((android.view.ViewGroup) main.findViewById(R.id.container)).getChildCount() > 0);
        return main;
    }

    @Test
    public void aCardAppliedForShowsTheTypedDetails() throws Exception {
        HealthCardMainActivity main = cardScreen();
        main.findViewById(R.id.tv_apply).performClick();
        // Without consent the apply tap raises a toast and starts nothing.
        assertEquals("请先先勾选同意", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        ((CheckBox) main.findViewById(R.id.checkbox)).setChecked(true);
        main.findViewById(R.id.tv_apply).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyCardInfoFirstActivity.class.getName(), next.getComponent().getClassName());

        ApplyCardInfoFirstActivity apply = Robolectric.buildActivity(ApplyCardInfoFirstActivity.class, next).setup().get();
        assertEquals("张三", ((TextView) apply.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("男", ((TextView) apply.findViewById(R.id.tv_sex)).getText().toString());
        apply.findViewById(R.id.tv_next).performClick();
        // The residence address is checked before the work unit, and nothing reaches the server's
        // ehc records until both are filled.
        assertEquals("请填写居住地址", ShadowToast.getTextOfLatestToast());
        MyPlatform.field(apply, "请填写居住地址").setText("和平路1号");
        apply.findViewById(R.id.tv_next).performClick();
        assertEquals("请填写工作单位地址", ShadowToast.getTextOfLatestToast());
        assertTrue(server.records("ehc").isEmpty());

        MyPlatform.field(apply, "请填写工作单位地址").setText("市第一医院");
        apply.findViewById(R.id.tv_next).performClick();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved card takes idNo, gender and birthday from the stored user and unit from the
        // typed field.
        JSONObject card = server.records("ehc").getJSONObject(0);
        assertEquals(ID, card.getString("idNo"));
        assertEquals("1", card.getString("gender"));
        assertEquals("19900307", card.getString("birthday"));
        assertEquals("市第一医院", card.getString("unit"));

        // Reopening shows the card view with the change button, since the card record now exists.
        HealthCardMainActivity again = cardScreen();
        assertEquals("姓  名： 张三", ((TextView) again.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("性  别： 男", ((TextView) again.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals(ID, ((TextView) again.findViewById(R.id.tv_cardnumber)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_changeinfo).getVisibility());
        waitUntil(() -> ((ImageView) again.findViewById(R.id.iv_code)).getDrawable() != null);
    }

    @Test
    public void changedDetailsAreSavedOnTheCard() throws Exception {
        // A card saved beforehand, keyed by ehealthCardId, so the main screen opens straight to
        // the card.
        server.add("ehc", new JSONObject().fluentPut("idNo", ID).fluentPut("idType", "01").fluentPut("name", "张三")
                .fluentPut("gender", "1").fluentPut("sexValue", "男").fluentPut("verifyState", "1").fluentPut("address", "和平路1号")
                .fluentPut("unit", "市第一医院").fluentPut("birthday", "19900307"), "ehealthCardId");
        HealthCardMainActivity main = cardScreen();
        // the card's QR code is asked for on showing; its answer comes before the stand-in stops
        waitUntil(() -> ((ImageView) main.findViewById(R.id.iv_code)).getDrawable() != null);
        main.findViewById(R.id.tv_changeinfo).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ApplyCardInfoSecondActivity change = Robolectric.buildActivity(ApplyCardInfoSecondActivity.class, next).setup().get();
        EditText address = MyPlatform.field(change, "请填写居住地址");
        assertEquals("和平路1号", address.getText().toString());
        // In change mode the same form's button reads save instead of next.
        assertEquals("保存", ((TextView) change.findViewById(R.id.tv_next)).getText().toString());

        // Emptying the address must be rejected with the same toast the apply form uses.
        address.setText("");
        change.findViewById(R.id.tv_next).performClick();
        assertEquals("请填写居住地址", ShadowToast.getTextOfLatestToast());
        address.setText("解放路9号");
        change.findViewById(R.id.tv_next).performClick();
        // The screen finishes only after the change is saved, so the toast and the record are
        // checked after that.
        waitUntil(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("解放路9号", server.records("ehc").getJSONObject(0).getString("address"));
    }

    @Test
    public void anotherMembersCardIsShownWhenPicked() throws Exception {
        HealthCardMainActivity main = cardScreen();
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_family_number)).getText().toString());
        main.findViewById(R.id.tv_family_number).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView members = picker.findViewById(R.id.recyclerView);
        MyPlatform.layout(members);
        View row = members.getChildAt(0);
        assertEquals("李小明", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.mainView).performClick();

        // Picking a member closes the dialog before the new card query answers.
        assertTrue(!picker.isShowing());
        // The consent checkbox disappears because the member's record exists; its state "2" shows
        // the checking text, and the change button stays hidden.
        waitUntil(() -> main.findViewById(R.id.checkbox) == null);
        assertEquals("李小明", ((TextView) main.findViewById(R.id.tv_family_number)).getText().toString());
        android.view.ViewGroup applying = (android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.container)).getChildAt(0);
        assertEquals(main.getString(R.string.health_card_checking), ((TextView) applying.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_changeinfo).getVisibility());
    }
}
