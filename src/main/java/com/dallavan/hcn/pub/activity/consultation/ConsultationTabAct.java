/*
 * Hosts four tabs over one container. Each tab is backed by its own ConsultationHistoryFragment,
 * created with a "type" argument from 1 to 4. Clicking a tab slides an indicator view under it,
 * recolors the tab labels and passes the matching fragment to the inherited addFragmentContainer.
 * initUI builds everything and then clicks tv_all, so the screen opens on that tab's fragment.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * 会诊列表主界面
 */
public class ConsultationTabAct extends BaseActivity implements View.OnClickListener {
    TextView background;
    /**
     * Tab ids in the same order as the indicator offsets (0 to 3 widths). changeTab walks this
     * array, so a new tab must be added here as well.
     */
    int[] tabs = new int[]{R.id.tv_all, R.id.tv_wait, R.id.tv_reply, R.id.tv_finished};
    /**
     * A quarter of the screen width. It is both the indicator's width and the step between tab
     * offsets.
     */
    int width;
    ConsultationHistoryFragment fragmentAll, fragmentWait, fragmentReply, fragmentFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_tab);
        findView();
        initUI();
    }

    @Override
    public void findView() {

    }

    private void initUI() {
        addActionBar("咨询记录");
        instanceObject();
        // Must run after instanceObject, which attaches the click listeners and creates the
        // fragments that onClick uses.
        $(R.id.tv_all).performClick();
    }

    /**
     * 描述: 实例化
     */
    private void instanceObject() {
        $(R.id.tv_all).setOnClickListener(this);
        $(R.id.tv_wait).setOnClickListener(this);
        $(R.id.tv_reply).setOnClickListener(this);
        $(R.id.tv_finished).setOnClickListener(this);
        background = (TextView) $(R.id.background);

        // Each fragment gets its type in its arguments before it is ever attached, along with a
        // distinct tag key.
        fragmentAll = new ConsultationHistoryFragment();
        Bundle b = new Bundle();
        b.putInt("type", 1);
        fragmentAll.setArguments(b);
        fragmentAll.setTagKey("fragmentAll");
        fragmentWait = new ConsultationHistoryFragment();
        Bundle b1 = new Bundle();
        b1.putInt("type", 2);
        fragmentWait.setArguments(b1);
        fragmentWait.setTagKey("fragmentWait");
        fragmentReply = new ConsultationHistoryFragment();
        Bundle b2 = new Bundle();
        b2.putInt("type", 3);
        fragmentReply.setArguments(b2);
        fragmentReply.setTagKey("fragmentReply");
        fragmentFinished = new ConsultationHistoryFragment();
        Bundle b3 = new Bundle();
        b3.putInt("type", 4);
        fragmentFinished.setArguments(b3);
        fragmentFinished.setTagKey("fragmentFinished");

        // Integer division: on a screen 1080 pixels wide, width is 270, so the indicator sits at
        // 0, 270, 540 or 810.
        width = getScreenWidth(mContext) / 4;
        background.setWidth(width);
    }

    public void onClick(View v) {
        int id = v.getId();
        // Each branch moves the indicator to its index times width, recolors the labels and shows
        // its fragment. The fragments are reused on every click, not recreated.
        if (id == R.id.tv_all) {
            startAnim(0);
            changeTab(R.id.tv_all);
            addFragmentContainer(contentFragment, fragmentAll, R.id.container);
        } else if (id == R.id.tv_wait) {
            startAnim(width);
            changeTab(R.id.tv_wait);
            addFragmentContainer(contentFragment, fragmentWait, R.id.container);
        } else if (id == R.id.tv_reply) {
            startAnim(width * 2);
            changeTab(R.id.tv_reply);
            addFragmentContainer(contentFragment, fragmentReply, R.id.container);
        } else if (id == R.id.tv_finished) {
            startAnim(width * 3);
            changeTab(R.id.tv_finished);
            addFragmentContainer(contentFragment, fragmentFinished, R.id.container);
        }
    }

    /**
     * Exactly one id in tabs gets the actionbar_bg color and every other tab is reset to
     * black_text. An id not in the array leaves all four tabs black.
     */
    private void changeTab(int id) {
        for (int tab : tabs) {
            if (tab == id) {
                ((TextView) $(tab)).setTextColor(getResources().getColor(R.color.actionbar_bg));
            } else {
                ((TextView) $(tab)).setTextColor(getResources().getColor(R.color.black_text));
            }
        }
    }

    /**
     * 描述: 开始动画
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startAnim(float x) {
        // translationX is measured from the view's layout position, so x is an absolute offset
        // from the first tab, not a step. The overshoot interpolator carries the indicator past
        // the target before it settles, over 500 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(background, "translationX",
                x);
        anim.setDuration(500);
        anim.start();
        anim.setInterpolator(new OvershootInterpolator());
    }
}
