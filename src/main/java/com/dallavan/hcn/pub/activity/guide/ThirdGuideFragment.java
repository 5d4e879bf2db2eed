/*
 * Last guide page. startHint makes fourteen views visible with staggered enter animations and
 * connects the goIn view to GuideActivity.goIn. endHint hides the same views again.
 * getChildViewIds exposes four of them to GuideActivity's parallax transformer, and getRootViewId
 * gives the key they are stored under.
 */
package com.dallavan.hcn.pub.activity.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dallavan.hcn.pub.R;

public class ThirdGuideFragment extends BaseGuideFragment {

    public final long ANIMATION_DURATION = 400;

    public final long ANIMATION_OFFSET = 200;

    public View mainView;

    /**
     * Fourteen ids in three groups by index: 0–6, 7–10 and 11–13. The group decides the start
     * delay in startHint.
     */
    private int[] mAnimationViewIds = {
            R.id.guide3_m1, R.id.guide3_m2,
            R.id.guide3_m3, R.id.guide3_m4,
            R.id.guide3_m5, R.id.guide3_m6,
            R.id.guide3_m7, R.id.guide3_m8,
            R.id.guide3_m9, R.id.guide3_m10,
            R.id.guide3_m11, R.id.guide3_t1,
            R.id.guide3_t2, R.id.goIn};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_guide_third, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void startHint() {
        int size = mAnimationViewIds.length;
        for (int i = 0; i < size; i++) {

            mainView.findViewById(mAnimationViewIds[i]).setVisibility(View.VISIBLE);

            Animation enter = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
            enter.setDuration(ANIMATION_DURATION);
            // Indices 0–6 start at 0, 200, …, 1200 ms; 7–10 all start together at 7 * 200 + 50 =
            // 1450 ms; 11–13 start at 2200 ms, so the goIn button appears last.
            if (i < 7) {
                enter.setStartOffset(i * ANIMATION_OFFSET);
            } else if (i < 11) {
                enter.setStartOffset(7 * ANIMATION_OFFSET + 50);
            } else {
                enter.setStartOffset(11 * ANIMATION_OFFSET);
            }
            mainView.findViewById(mAnimationViewIds[i]).startAnimation(enter);
        }
        // The host activity must be a GuideActivity, because the cast fails otherwise. Each
        // startHint replaces this listener with a new one.
        mainView.findViewById(R.id.goIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 ((GuideActivity)getActivity()).goIn();

            }
        });
    }

    /**
     * Setting the views to GONE means the next startHint replays the entrance from hidden.
     */
    @Override
    public void endHint() {
        int size = mAnimationViewIds.length;
        for (int i = 0; i < size; i++) {
            mainView.findViewById(mAnimationViewIds[i]).setVisibility(View.GONE);
        }
    }

    /**
     * Order sets each view's parallax factor: m1 moves 1.2 page widths, m3 0.6, m5 0.3 and m7
     * 0.15.
     */
    @Override
    public int[] getChildViewIds() {
        return new int[]{
                R.id.guide3_m1, R.id.guide3_m3,
                R.id.guide3_m5, R.id.guide3_m7};
    }

    @Override
    public int getRootViewId() {
        return R.id.layout_guide_third;
    }
}
