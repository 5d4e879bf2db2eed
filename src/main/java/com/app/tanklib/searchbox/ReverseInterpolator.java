/*
 * Plays a quintic ease-in-out curve backwards over time: input 0 gives 1, input 0.5 gives 0.5, and
 * input 1 gives 0.
 */
package com.app.tanklib.searchbox;

import android.view.animation.Interpolator;

public class ReverseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float x = Math.abs(input - 1);
        if (x < 0.5f) {
            x *= 2;
            return 0.5f * x * x * x * x * x;
        } else {
            x = (x - 0.5f) * 2 - 1;
            return 0.5f * x * x * x * x * x + 1;
        }
    }
}
