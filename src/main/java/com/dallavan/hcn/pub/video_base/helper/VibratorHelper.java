/*
 * Holds the system vibrator and starts or cancels a looping buzz; startVibrate does nothing on
 * devices without a vibrator.
 */
package com.dallavan.hcn.pub.video_base.helper;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates in a repeating pattern while a video invitation rings.
 */
public class VibratorHelper {
    private final Vibrator mVibrator;

    public VibratorHelper(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void startVibrate() {
        if (mVibrator != null && mVibrator.hasVibrator()) {
            // Pattern {500, 1000} with repeat index 0 means wait 500 ms, vibrate 1000 ms, then
            // loop from the start until stopVibrate.
            mVibrator.vibrate(new long[]{500, 1000}, 0);
        }
    }

    public void stopVibrate() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }
}
