/*
 * First page of the guide pager. Once its view exists, it derives two column widths from the
 * screen width and a 25 dp margin. Then, after layout has run, it places two LineView lines
 * relative to guide_m1 and guide_m2 and starts them. doMindAnimation makes the five guide items
 * and the two bottom items visible with staggered enter animations, while startHint and endHint do
 * nothing here. getRootViewId and getChildViewIds feed GuideActivity's parallax transformer.
 */
package com.dallavan.hcn.pub.activity.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.app.tanklib.util.DensityUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.WidgetControllerUtil;
import com.dallavan.hcn.pub.view.LineView;

public class FirstGuideFragment extends BaseGuideFragment {
    private LineView lineView1, lineView2;
    private View bottomImg;

    private View guide1, guide2, guide3, guide4, guide5,
            guideb1, guideb2;

    /**
     * Length of each item's enter animation, in milliseconds.
     */
    public final long ANIMATION_DURATION = 400;

    /**
     * Extra start delay added per item, so the items enter one after another.
     */
    public final long ANIMATION_OFFSET = 200;

    private View mainView;

    /**
     * Pixel sizes filled in onViewCreated; they are 0 until then.
     */
    int twoColumnWidth;
    int threeColumnWidth;
    int margin;

    /**
     * Same ids, in the same order, as getChildViewIds returns.
     */
    private int[] mAnimationViewIds = {
            R.id.guide_m1, R.id.guide_m2,
            R.id.guide_m3, R.id.guide_m4,
            R.id.guide_m5};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because findView looks children up through mainView, so it must be set before
        // findView runs.
        mainView = inflater.inflate(R.layout.fragment_guide_first, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView();
        // Example: widthPixels 1080 with 25 dp = 75 px gives twoColumnWidth (1080 - 450) / 2 = 315
        // and threeColumnWidth (1080 - 150) / 3 = 310; integer division drops any remainder.
        margin = DensityUtil.dip2px(getActivity(), 25);
        twoColumnWidth = (((AppApplication) getActivity().getApplication()).getWidthPixels() - 6 * margin) / 2;
        threeColumnWidth = (((AppApplication) getActivity().getApplication()).getWidthPixels() - 2 * margin) / 3;
        // post delays this until after layout, so getLocationInWindow reports the real position;
        // run directly, location would stay {0, 0}.
        guide1.post(new Runnable() {
            @Override
            public void run() {
                int[] location = {0, 0};
                guide1.getLocationInWindow(location);
                lineView1.setActivity(FirstGuideFragment.this);
                lineView1.setY(2, 0, location[1]);
                // Centre of the first of three columns: with the numbers above, 75 + 310 / 2 = 230
                // px.
                WidgetControllerUtil.setLayoutX(lineView1, margin + threeColumnWidth / 2);
                lineView1.setDuration(1000);
                lineView1.start();
            }
        });
        guide2.post(new Runnable() {
            @Override
            public void run() {
                int[] location = {0, 0};
                guide2.getLocationInWindow(location);
                lineView2.setActivity(FirstGuideFragment.this);
                int height=WidgetControllerUtil.getHeight(guide2);
                // The two y values are 100 dp below guide2's bottom edge and guide2's vertical
                // middle. Example: top 400, height 200, 3 px per dp gives 900 and 500.
                lineView2.setY(1, location[1]+height+DensityUtil.dip2px(getActivity(),100), location[1]+height/2);
                // Centre of a two-column slot after three margins: 225 + 315 / 2 = 382 px with the
                // numbers above.
                WidgetControllerUtil.setLayoutX(lineView2, 3 * margin + twoColumnWidth / 2);
                lineView2.setDuration(1000);
                lineView2.start();
            }
        });
    }

    /**
     * Must run after onCreateView, because mainView is null before that.
     */
    void findView() {
        lineView1 = (LineView) mainView.findViewById(R.id.lineView1);
        lineView2 = (LineView) mainView.findViewById(R.id.lineView2);
        bottomImg = mainView.findViewById(R.id.bottomImg);
        guide1 = mainView.findViewById(R.id.guide_m1);
        guide2 = mainView.findViewById(R.id.guide_m2);
        guide3 = mainView.findViewById(R.id.guide_m3);
        guide4 = mainView.findViewById(R.id.guide_m4);
        guide5 = mainView.findViewById(R.id.guide_m5);
        guideb1 = mainView.findViewById(R.id.guide1_b1);
        guideb2 = mainView.findViewById(R.id.guide1_b2);
    }


    public void doMindAnimation() {
        guide1.setVisibility(View.VISIBLE);
        guide2.setVisibility(View.VISIBLE);
        guide3.setVisibility(View.VISIBLE);
        guide4.setVisibility(View.VISIBLE);
        guide5.setVisibility(View.VISIBLE);
        // i is the stagger step, so item n starts after n * 200 ms: 0, 200, 400, 600 and 800 ms.
        int i=0;
        Animation enter1 = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        enter1.setDuration(ANIMATION_DURATION);
        enter1.setStartOffset(i * ANIMATION_OFFSET);
        guide1.startAnimation(enter1);
        i++;
        Animation enter2 = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        enter2.setDuration(ANIMATION_DURATION);
        enter2.setStartOffset(i * ANIMATION_OFFSET);
        guide2.startAnimation(enter2);
        i++;
        Animation enter3 = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        enter3.setDuration(ANIMATION_DURATION);
        enter3.setStartOffset(i * ANIMATION_OFFSET);
        guide3.startAnimation(enter3);
        i++;
        Animation enter4 = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        enter4.setDuration(ANIMATION_DURATION);
        enter4.setStartOffset(i * ANIMATION_OFFSET);
        guide4.startAnimation(enter4);
        i++;
        Animation enter5 = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        enter5.setDuration(ANIMATION_DURATION);
        enter5.setStartOffset(i * ANIMATION_OFFSET);
        guide5.startAnimation(enter5);

        guideb1.setVisibility(View.VISIBLE);
        guideb1.startAnimation(enter5);

        guideb2.setVisibility(View.VISIBLE);
        Animation enter_bottom2 = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        enter_bottom2.setDuration(ANIMATION_DURATION);
        // i is 4 here, so guideb2 starts at 4 * 200 + 50 = 850 ms, just after the fifth item.
        enter_bottom2.setStartOffset(i * ANIMATION_OFFSET + 50);
        guideb2.startAnimation(enter_bottom2);
    }

    @Override
    public void startHint() {
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void endHint() {

    }

    /**
     * Order matters: the parallax transformer moves the first id the most, and each later id by a
     * factor of 0.5 less.
     */
    @Override
    public int[] getChildViewIds() {
        return new int[]{
                R.id.guide_m1, R.id.guide_m2,
                R.id.guide_m3, R.id.guide_m4,
                R.id.guide_m5};
    }

    /**
     * Key under which GuideActivity stores getChildViewIds. It must equal the id of the layout's
     * root view, because transformPage looks pages up by their first child's id.
     */
    @Override
    public int getRootViewId() {
        return R.id.layout_guide_first;
    }
}
