/*
 * Runs the consultation request screen against a PlatformServer started with an empty JSON object,
 * then reads the same consultation back through the history screen. The test first submits blank
 * text and expects a toast. It then submits two lines, waits for the screen to finish, and checks
 * that it started ConsultationInfoAct with a ConsultationBean of status "01". Finally it builds
 * ConsultationHistoryAct with the same family and doctor and expects one record whose
 * serviceRecordId equals the started one. The two screens must run in this order against the same
 * server.
 */
package com.dallavan.hcn.pub.activity.consultation;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A remote consultation asked of the signed doctor: the text must be given, and what was typed shows in the history. */
@RunWith(RobolectricTestRunner.class)
public class AddConsultationTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // An empty JSON object gives the server no canned replies, so the one record the history
        // later lists can only come from the submit in this test.
        server = PlatformServer.start("{}");
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    @Test
    public void theTypedQuestionGoesInAndShowsInTheHistory() throws Exception {
        FamilymenberVo family = new FamilymenberVo();
        family.setMpiId("mpi-1");
        family.setPersonName("张三");
        QuerySignInfoVo.DocInfoBean doctor = new QuerySignInfoVo.DocInfoBean();
        doctor.setDoctorId("d9");
        doctor.setName("李医生");
        QuerySignInfoVo sign = new QuerySignInfoVo();
        sign.setDocInfo(doctor);
        // As the family doctor's screen (MyDoctorNewActivity) opens it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("family", family);
        bundle.putSerializable("querySignInfoVo", sign);
        // The usage counts go in as strings under the keys the screen reads; with these values the
        // second submit is expected to go through.
        bundle.putString("used", "1");
        bundle.putString("left", "2");
        bundle.putString("countLimit", "1");
        AddConsultationAct2 add = Robolectric.buildActivity(AddConsultationAct2.class, new Intent().putExtras(bundle)).setup().get();

        // Text made only of spaces and a newline counts as empty, so the submit is refused with
        // the 咨询内容不能为空 toast.
        MyPlatform.field(add, "请输入咨询内容").setText(" \n ");
        add.findViewById(R.id.submit).performClick();
        assertEquals("咨询内容不能为空", ShadowToast.getTextOfLatestToast());

        // Two lines with a newline between them; the history later shows them joined with the
        // newline dropped, as 咳嗽一周夜间加重.
        MyPlatform.field(add, "请输入咨询内容").setText("咳嗽一周\n夜间加重");
        add.findViewById(R.id.submit).performClick();
        // The submit's reply is awaited by polling until the screen finishes; only then is the
        // started activity read.
        waitUntil(add::isFinishing);
        Intent info = shadowOf(add).getNextStartedActivity();
        assertEquals(ConsultationInfoAct.class.getName(), info.getComponent().getClassName());
        ConsultationBean started = (ConsultationBean) info.getSerializableExtra("consultionbean");
        // A newly created consultation is expected in status "01".
        assertEquals("01", started.status);

        Bundle history = new Bundle();
        history.putSerializable("family", family);
        history.putSerializable("docInfoBean", doctor);
        ConsultationHistoryAct list = Robolectric.buildActivity(ConsultationHistoryAct.class, new Intent().putExtras(history)).setup().get();
        // The history loads in the background as well, and its adapter must reach exactly one
        // item.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        ConsultationBean shown = (ConsultationBean) list.getAdapter().getItem(0);
        assertEquals("咳嗽一周夜间加重", shown.displayText);
        // The equal serviceRecordId ties the listed record to the one the submit created.
        assertEquals(started.serviceRecordId, shown.serviceRecordId);
    }
}
