/*
 * Plays the device's default alarm sound, which the constructor looks up once from the given
 * context, and stops it later; stopRing does nothing unless the sound is currently playing.
 */
package com.dallavan.hcn.pub.video_base.helper;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class RingtoneHelper {
    private Ringtone mRingtone;
    public RingtoneHelper(Context context){
        Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        mRingtone = RingtoneManager.getRingtone(context, ringUri);
    }

    public void playRing() {
        mRingtone.play();
    }

    public void stopRing() {
        if (mRingtone.isPlaying()) {
            mRingtone.stop();
        }
    }
}
