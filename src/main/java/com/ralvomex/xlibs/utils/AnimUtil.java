/*
 * Builds animators with the nineoldandroids library, which animates view properties by name. Fade
 * and scale take a duration and an optional listener. The vertical move uses the fixed default
 * duration and takes no listener.
 */
package com.ralvomex.xlibs.utils;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Ready-made view animations; the caller starts them.
 */
public class AnimUtil {
    /**
     * Milliseconds, used only by toY.
     */
    private static final long DEFAULT_DURATION = 300;

    private AnimUtil() {
    }

    public static ObjectAnimator toAlpha(View view, float from, float to, long duration, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to).setDuration(duration);
        if (listener != null) animator.addListener(listener);
        return animator;
    }

    /** Scales both axes together. */
    public static AnimatorSet toScale(View view, float from, float to, long duration, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        // Both axes run from the same start to the same end, so the view keeps its proportions.
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", from, to),
                ObjectAnimator.ofFloat(view, "scaleY", from, to));
        // Set on the set after playTogether, so it applies to both child animators.
        set.setDuration(duration);
        // The listener belongs to the set, so it hears the pair as one animation.
        if (listener != null) set.addListener(listener);
        return set;
    }

    /** Moves the view vertically (translationY). */
    public static ObjectAnimator toY(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "translationY", from, to).setDuration(DEFAULT_DURATION);
    }
}
