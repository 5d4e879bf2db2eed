// Stand-in for the zhumu SDK's meeting service. Joining with a meeting number moves the status
// through CONNECTING to INMEETING, leaving through DISCONNECTING to IDLE, each change reported to
// the listeners on the main thread; no video or audio flows.
package com.suirui.zhumu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingStatus;

public class ZHUMUMeetingService {
    public static final int MEETING_ERROR_SUCCESS = 0;
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 1;
    public static final int MEETING_ERROR_ALREADY_IN_MEETING = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ZHUMUMeetingServiceListener> listeners = new ArrayList<>();
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    private long meetingNumber;

    ZHUMUMeetingService() {
    }

    public void addListener(ZHUMUMeetingServiceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ZHUMUMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    public long getCurrentRtcMeetingNumber() {
        return meetingNumber;
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        if (status != MeetingStatus.MEETING_STATUS_IDLE) {
            return MEETING_ERROR_ALREADY_IN_MEETING;
        }
        long number;
        try {
            number = params == null || TextUtils.isEmpty(params.meetingNo) ? 0 : Long.parseLong(params.meetingNo.trim());
        } catch (NumberFormatException e) {
            number = 0;
        }
        if (number <= 0) {
            return MEETING_ERROR_INVALID_ARGUMENTS;
        }
        meetingNumber = number;
        change(MeetingStatus.MEETING_STATUS_CONNECTING);
        // Both changes happen before this returns, so getMeetingStatus already says INMEETING
        // while listeners hear of it later, unlike the zhumu SDK, which gets there only after
        // reaching its server.
        change(MeetingStatus.MEETING_STATUS_INMEETING);
        return MEETING_ERROR_SUCCESS;
    }

    /** Brings the running meeting back to the front; there is no meeting screen here. */
    public void returnToMeeting(Context context) {
    }

    /**
     * endMeeting is ignored here; in the Zoom SDK, true lets a host end the meeting for everyone.
     */
    public void leaveCurrentMeeting(boolean endMeeting) {
        if (status == MeetingStatus.MEETING_STATUS_IDLE) {
            return;
        }
        change(MeetingStatus.MEETING_STATUS_DISCONNECTING);
        meetingNumber = 0;
        change(MeetingStatus.MEETING_STATUS_IDLE);
    }

    private void change(final MeetingStatus next) {
        status = next;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ZHUMUMeetingServiceListener listener : new ArrayList<>(listeners)) {
                    listener.onMeetingStatusChanged(next, 0, 0);
                }
            }
        });
    }
}
