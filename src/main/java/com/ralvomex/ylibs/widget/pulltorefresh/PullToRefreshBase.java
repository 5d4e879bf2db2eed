/*
 * Stacks a header indicator, a frame holding the subclass's scrolling view, and a footer indicator
 * vertically, and turns drags that start where the scrolling view can go no further into pull
 * gestures. onInterceptTouchEvent decides whether a drag belongs to the pull. onTouchEvent then
 * grows the matching indicator with the distance. A release past the trigger height calls
 * startRefresh, which holds the indicator open and calls the listener. While mRefreshing is set no
 * new drags are taken, until onRefreshComplete collapses both indicators.
 */
package com.ralvomex.ylibs.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling view (the refreshable view) with pull-to-refresh at its start and/or end. Pulling
 * past the indicator's height and letting go starts a refresh: onPullDownToRefresh at the start,
 * onPullUpToRefresh at the end. onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * Indicator height is the finger's travel divided by this, so a 240px drag opens it 120px.
     */
    private static final float FRICTION = 2.0f;

    private Mode mMode = Mode.PULL_FROM_START;
    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    /**
     * 60dp in pixels, both the pull needed to start a refresh and the height an indicator is held
     * at while refreshing; on a density-3 screen that is 180px.
     */
    private final int mTriggerHeight;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    /**
     * Set together with mPullFromStart when a drag is claimed; mPullFromStart picks the indicator
     * onTouchEvent resizes and the callback startRefresh calls.
     */
    private boolean mBeingDragged;
    private boolean mPullFromStart;
    private float mInitialY;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = indicator(context);
        mFooter = indicator(context);
        // This abstract call runs inside the base constructor, before the subclass's own field
        // initializers, so an override cannot rely on subclass fields.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Both indicators start at zero height and take space only while pulled or refreshing; the
        // wrapper's weight of 1 gives it the rest of the height.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context);
        mMode = mode;
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    private static TextView indicator(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** The frame around the refreshable view, where an empty view can be shown over it. */
    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Starts a refresh from the start, as if the user had pulled down. */
    public void setRefreshing() {
        setRefreshing(true);
    }

    public void setRefreshing(boolean doScroll) {
        // Ignored while a refresh is running, so one refresh never calls the listener twice.
        if (!mRefreshing) {
            startRefresh(true);
        }
    }

    /** Starts loading the next part from the end, as a pull up would. */
    public void setLoadingMore() {
        // Under PULL_FROM_START, DISABLED or MANUAL_REFRESH_ONLY this does nothing, so the end
        // callback comes only in modes where a user could pull from the end.
        if (!mRefreshing && mMode.permitsPullFromEnd()) {
            startRefresh(false);
        }
    }

    public void onRefreshComplete() {
        // Clears the flag that blocks onInterceptTouchEvent and zeroes both indicators, which also
        // collapses a drag released short of the trigger.
        mRefreshing = false;
        setIndicator(mHeader, 0, "");
        setIndicator(mFooter, 0, "");
    }

    private void startRefresh(boolean fromStart) {
        // Set before the listener runs, so a listener that calls onRefreshComplete straight away
        // leaves the view idle.
        mRefreshing = true;
        if (fromStart) {
            setIndicator(mHeader, mTriggerHeight, "正在刷新...");
        } else {
            setIndicator(mFooter, mTriggerHeight, "正在加载...");
        }
        if (mOnRefreshListener != null) {
            if (fromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void setIndicator(TextView indicator, int height, String text) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.height = Math.max(0, height);
        indicator.setLayoutParams(lp);
        indicator.setText(text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // A move within touch slop claims nothing. Past it, a downward drag needs the view
                // at its top and an upward drag needs it at its bottom; otherwise the gesture
                // stays with the child. With a 24px slop, a 30px drag down at the top of the list
                // claims a pull from the start.
                if (Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mBeingDragged = true;
                        mPullFromStart = true;
                    } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mBeingDragged = true;
                        mPullFromStart = false;
                    }
                }
                break;
            default:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBeingDragged) {
            return super.onTouchEvent(event);
        }
        // Distance from the down point after friction, in either direction: a 400px drag gives
        // 200, past a 180px trigger.
        int pulled = (int) (Math.abs(event.getY() - mInitialY) / FRICTION);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                String text = pulled >= mTriggerHeight ? "松开刷新" : (mPullFromStart ? "下拉刷新" : "上拉加载");
                setIndicator(mPullFromStart ? mHeader : mFooter, pulled, text);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // Only a release past the trigger refreshes; a cancel, or a release short of it,
                // collapses the indicators through onRefreshComplete.
                if (event.getAction() == MotionEvent.ACTION_UP && pulled >= mTriggerHeight) {
                    startRefresh(mPullFromStart);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    /** Which ends of the view can be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
