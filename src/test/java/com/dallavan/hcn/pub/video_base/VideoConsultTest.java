/*
 * Runs the video service against a local PlatformServer that holds canned answers. setUp starts
 * the server with an SDK key and grants the device permissions. Each test then starts the SDK
 * request on a plain activity and waits, with waitUntil, until a success or failure listener sets
 * a flag. On success the invite activity starts the join screen, and the room id and app id are
 * passed as intent extras. The failure tests replace the server with other data before the
 * request. tearDown stops whichever server is current.
 */
package com.dallavan.hcn.pub.video_base;

import static com.dallavan.hcn.pub.activity.my.MyPlatform.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.video_base.model.MeetingVo;
import com.dallavan.hcn.pub.video_base.service.TencentVideoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A video consultation: the platform's SDK settings open the room, the call enters it and hanging up leaves it. */
@RunWith(RobolectricTestRunner.class)
public class VideoConsultTest {
    /**
     * This field is reassigned by the failure tests, so tearDown stops the server the test used
     * last.
     */
    private PlatformServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        JSONObject data = new JSONObject();
        // The answer to the getInitSDKInfo request carries the app key that later arrives in the
        // join intent as sdkAppId.
        data.put("pcn.videoMeetingService getInitSDKInfo", new JSONObject().fluentPut("appKey", "1400000001"));
        server = PlatformServer.start(data.toJSONString());
        // The camera, audio, storage and vibrate permissions are granted before any screen opens,
        // so no runtime permission request is left pending.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        MyPlatform.stop(server);
    }

    @Test
    public void theCallEntersTheRoomAndHangingUpLeavesIt() throws Exception {
        MeetingVo meeting = new MeetingVo();
        // The meeting id is a string here; the join intent is expected to carry it as the int 88.
        meeting.meetingId = "88";
        meeting.joinUserId = "patient-1";
        meeting.joinToken = "sig-1";
        // The invitation screen runs the service on itself.
        Activity invite = Robolectric.buildActivity(Activity.class).setup().get();
        TencentVideoService service = new TencentVideoService(invite);
        // A one-element array lets the lambda set the flag, because a lambda can only capture
        // effectively final locals.
        boolean[] ready = new boolean[1];
        service.setOnSdkInitSuccessListener(() -> ready[0] = true);
        service.getSDKInfoAndInit(meeting);
        // The SDK answer arrives asynchronously, so the test blocks until the listener has run.
        waitUntil(() -> ready[0]);

        Intent join = shadowOf(invite).getNextStartedActivity();
        assertEquals(TencentVideoJoinActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(88, join.getIntExtra("roomId", 0));
        // The string app key is expected as an int extra.
        assertEquals(1400000001, join.getIntExtra("sdkAppId", 0));

        TencentVideoJoinActivity room = Robolectric.buildActivity(TencentVideoJoinActivity.class, join).setup().get();
        // The toast that reports entering the room is the signal that the join succeeded.
        waitUntil(() -> "加入房间成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, room.findViewById(R.id.trtc_iv_mic).getVisibility());

        // The back button leaves the room, and the activity is expected to finish.
        room.findViewById(R.id.trtc_ib_back).performClick();
        waitUntil(room::isFinishing);
    }

    /** An invite screen whose video service asked the platform for the SDK settings and was told that it failed. */
    private static Activity inviteWhoseSdkFailed() throws InterruptedException {
        Activity invite = Robolectric.buildActivity(Activity.class).setup().get();
        TencentVideoService service = new TencentVideoService(invite);
        boolean[] failed = new boolean[1];
        service.setOnSdkInitFailedListener(() -> failed[0] = true);
        // An empty meeting is enough here, because the test only waits for the failure listener.
        service.getSDKInfoAndInit(new MeetingVo());
        waitUntil(() -> failed[0]);
        return invite;
    }

    @Test
    public void withoutAnSdkKeyNoRoomOpens() throws Exception {
        // The server from setUp is stopped before a replacement starts with an empty key.
        server.stop();
        server = PlatformServer.start(new JSONObject().fluentPut("pcn.videoMeetingService getInitSDKInfo",
                new JSONObject().fluentPut("appKey", "")).toJSONString());
        Activity invite = inviteWhoseSdkFailed();
        // With an empty key the failure listener runs, and no join screen is started.
        assertEquals(null, shadowOf(invite).getNextStartedActivity());
    }

    @Test
    public void aRefusedSdkRequestEndsTheWait() throws Exception {
        server.stop();
        server = PlatformServer.start("{}"); // the platform has no SDK settings to give
        // There is no assertion: the test passes only if the failure listener runs when the server
        // has no SDK settings.
        inviteWhoseSdkFailed();
    }
}
