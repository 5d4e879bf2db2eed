/*
 * Walks the signing history, the signing's details and the end-of-signing screens against a
 * PlatformServer that holds one signing of the signed-in resident. Each test starts the server
 * with the signing status it needs. The history list opens the details for a result. The details
 * then open the reason picker and the result page, and the list's refresh after the result shows
 * the new status. Static user state is set before each test and cleared after it.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignHistoryDetailsActivity;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signing history and a signing's details (the resident's age counted to the platform's date);
 * ending a signing needs a reason, and once ended with one the history shows it ended.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSignHistoryListActivityTest {
    /**
     * Created by startPlatform inside each test, because each test needs its own status.
     */
    private PlatformServer platform;

    /** The stand-in on one signing of the user's in the given state. */
    private void startPlatform(String status) throws Exception {
        // The date of birth is the current year minus 9, so the details are expected to show 9岁.
        // Two end reasons are served so that the reason picker has entries to choose from.
        platform = PlatformServer.start("{\"fds.residentSignService querySignRecord\":[{\"applyId\":501,\"signId\":\"501\","
                + "\"mpiId\":\"m1\",\"applyUser\":\"m1\",\"personName\":\"王芳\",\"sex\":\"2\",\"dob\":\"" + (java.time.LocalDate.now().getYear() - 9) + "-03-02\",\"teamName\":\"幸福家医团队\",\"teamId\":\"t1\","
                + "\"doctorName\":\"李医生\",\"status\":\"" + status + "\",\"applyDt\":\"2026-03-01 09:00:00\","
                + "\"pcnApplyPack\":[{\"spPackId\":3,\"spPackName\":\"老年人服务包\",\"times\":4}]}],"
                + "\"pcn-core/pcn.core.dictionary.signCancelReason.dic\":{\"items\":[{\"key\":\"1\",\"text\":\"搬家\"},{\"key\":\"2\",\"text\":\"换团队\"}]}}");
    }

    /**
     * The mpiId matches the signing's mpiId and applyUser, so the history lists that signing as
     * the user's own.
     */
    @Before
    public void signIn() {
        AppApplication.userInfoVo = new UserInfoVo();
        AppApplication.userInfoVo.mpiId = "m1";
    }

    /**
     * Clears the static user so that it does not carry over into other test classes.
     */
    @After
    public void stopPlatform() throws Exception {
        MyPlatform.stop(platform);
        AppApplication.userInfoVo = null;
    }

    /**
     * Reads a TextView's text by its id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aSigningEndedWithAReasonShowsEnded() throws Exception {
        // In this data, status "13" is listed as 已签约.
        startPlatform("13");
        ActivityController<NewSignHistoryListActivity> controller = Robolectric.buildActivity(NewSignHistoryListActivity.class).setup();
        final NewSignHistoryListActivity history = controller.get();
        final RecyclerView list = history.findViewById(R.id.recyclerview);
        MyPlatform.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        View row = MyPlatform.row(list, 0);
        assertEquals("已签约", ((TextView) row.findViewById(R.id.tv_statue)).getText().toString());
        assertEquals("王芳", ((TextView) row.findViewById(R.id.tv_residentname)).getText().toString());

        row.performClick();
        // The details are opened for a result, and that result is fed back below to make the
        // history refresh.
        Intent opened = shadowOf(history).getNextStartedActivityForResult().intent;
        assertEquals(NewestSignHistoryDetailsActivity.class.getName(), opened.getComponent().getClassName());
        final NewestSignHistoryDetailsActivity detail = Robolectric.buildActivity(NewestSignHistoryDetailsActivity.class, opened).setup().get();
        MyPlatform.waitUntil(() -> "已签约".equals(text(detail, R.id.tv_status)));
        assertEquals("已签约", text(detail, R.id.tv_status));
        assertEquals("9岁", MyPlatform.shown(detail.findViewById(R.id.tv_age)));
        // Joining the two texts and expecting an empty string checks that neither the cancel
        // button nor the modify button shows for this status.
        assertEquals("", MyPlatform.shown(detail.findViewById(R.id.tv_cancel_apply)) + MyPlatform.shown(detail.findViewById(R.id.tv_modify_apply)));
        assertEquals("解约", MyPlatform.shown(detail.findViewById(R.id.tv_concel_break)));

        detail.findViewById(R.id.tv_concel_break).performClick();
        Intent reasonIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        final UnsignNewReasonActivity reason = Robolectric.buildActivity(UnsignNewReasonActivity.class, reasonIntent).setup().get();
        final ListView reasons = reason.findViewById(R.id.listview);
        MyPlatform.waitUntil(() -> reasons.getAdapter().getCount() > 0);
        // Confirming before a reason is chosen is refused with a toast.
        reason.findViewById(R.id.confirm).performClick();
        assertEquals("请选择解约原因", ShadowToast.getTextOfLatestToast());
        // Lays the list out so that the second reason's row exists to be tapped.
        MyPlatform.layout(reasons);
        reasons.getChildAt(1).performClick();
        reason.findViewById(R.id.confirm).performClick();
        // Polls for up to 250 rounds of 20 ms, about 5 s, running the main looper each round until
        // the result screen is started.
        Intent result = null;
        for (int i = 0; i < 250 && result == null; i++) {
            Intent started = shadowOf(reason).getNextStartedActivity();
            if (started != null && NewUnSignResultActivity.class.getName().equals(started.getComponent().getClassName())) {
                result = started;
            } else {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        NewUnSignResultActivity done = Robolectric.buildActivity(NewUnSignResultActivity.class, result).setup().get();
        assertEquals("解约成功", text(done, R.id.tv_title));

        // Hands RESULT_OK back to the history for the details it opened, which makes the history
        // reload its list.
        shadowOf(history).receiveResult(opened, Activity.RESULT_OK, null);
        MyPlatform.waitUntil(() -> "已解约".equals(((TextView) MyPlatform.row(list, 0).findViewById(R.id.tv_statue)).getText().toString()));
        assertEquals("已解约", ((TextView) MyPlatform.row(list, 0).findViewById(R.id.tv_statue)).getText().toString());
    }

    @Test
    public void aWithdrawnApplicationShowsCancelled() throws Exception {
        // In this data, status "11" is listed as 待确认, an application not yet confirmed.
        startPlatform("11");
        NewSignHistoryListActivity history = Robolectric.buildActivity(NewSignHistoryListActivity.class).setup().get();
        final RecyclerView list = history.findViewById(R.id.recyclerview);
        MyPlatform.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        View row = MyPlatform.row(list, 0);
        assertEquals("待确认", ((TextView) row.findViewById(R.id.tv_statue)).getText().toString());
        row.performClick();
        Intent opened = shadowOf(history).getNextStartedActivityForResult().intent;
        final NewestSignHistoryDetailsActivity detail = Robolectric.buildActivity(NewestSignHistoryDetailsActivity.class, opened).setup().get();
        MyPlatform.waitUntil(() -> "待确认".equals(text(detail, R.id.tv_status)));
        // A pending application can be modified or withdrawn but not ended.
        assertEquals("修改申请", MyPlatform.shown(detail.findViewById(R.id.tv_modify_apply)));
        assertEquals("", MyPlatform.shown(detail.findViewById(R.id.tv_concel_break)));
        assertEquals("取消申请", MyPlatform.shown(detail.findViewById(R.id.tv_cancel_apply)));
        detail.findViewById(R.id.tv_cancel_apply).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog withdraws the application, and the details close once the request
        // succeeds.
        MyPlatform.waitUntil(() -> detail.isFinishing());
        assertEquals("取消签约成功", ShadowToast.getTextOfLatestToast());
        // The history reloads on its own here, without a result being handed back to it.
        MyPlatform.waitUntil(() -> "签约已取消".equals(((TextView) MyPlatform.row(list, 0).findViewById(R.id.tv_statue)).getText().toString()));
        assertEquals("签约已取消", ((TextView) MyPlatform.row(list, 0).findViewById(R.id.tv_statue)).getText().toString());
    }
}
