/*
 * Runs pull-to-refresh by changing the header's height as the finger moves in onTouchEvent, and
 * load-more from onScroll or a tap on the footer. The refreshing and loadingMore flags block a new
 * start until the caller calls stopRefresh or stopLoadMore. A load-more cannot start during a
 * refresh, but onTouchEvent does not check loadingMore. The list is its own scroll listener, so a
 * later setOnScrollListener call would replace it and stop load-more on scrolling.
 */
package com.app.tanklib.waterdroplistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh and a load-more footer. The refresh header is the list's
 * first row (so item positions are one more than adapter indexes). Pulling the top of the list
 * down past the header's height and letting go calls onRefresh; with load-more enabled,
 * reaching the footer or tapping it calls onLoadMore. stopRefresh/stopLoadMore end each.
 */
public class WaterDropListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The header grows by half of the finger's movement, so a 100 px drag adds 50 px.
     */
    private static final float PULL_RATIO = 0.5f;

    private final TextView header;
    private final TextView footer;
    /**
     * 50 dp in pixels. Pulling the header to at least this height arms the refresh, and the header
     * stays this tall while refreshing.
     */
    private final int refreshHeight;
    private IWaterDropListViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no gesture is in progress; a MOVE that arrives without a DOWN takes its own
     * position as the start.
     */
    private float lastY = -1;
    private int pulled;

    public WaterDropListView(Context context) {
        this(context, null);
    }

    public WaterDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setHeight(0);
        header.setText("下拉刷新");
        // The header is not selectable and starts at height 0, so nothing shows until it is
        // pulled.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setMinHeight(refreshHeight);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // The footer stays hidden until setPullLoadEnable(true).
        footer.setVisibility(GONE);
        super.setOnScrollListener(this);
    }

    public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Enabling or disabling also clears a load-more that was still in progress.
        loadingMore = false;
        footer.setText("加载更多");
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        setPulled(0);
        header.setText("下拉刷新");
    }

    public void stopLoadMore() {
        loadingMore = false;
        footer.setText("加载更多");
    }

    private void setPulled(int height) {
        // Clamped at zero, so pushing back up past the start just closes the header.
        pulled = Math.max(0, height);
        header.setHeight(pulled);
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loadingMore || refreshing) return;
        loadingMore = true;
        footer.setText("正在加载...");
        if (listener != null) listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) lastY = ev.getRawY();
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // This only applies while the header row is at the top. Once the header is pulled,
                // moves in either direction resize it, and the event is consumed so the list does
                // not scroll at the same time.
                if (!refreshing && getFirstVisiblePosition() == 0 && (pulled > 0 || dy > 0)) {
                    setPulled(pulled + (int) (dy * PULL_RATIO));
                    header.setText(pulled >= refreshHeight ? "松开刷新" : "下拉刷新");
                    return true;
                }
                break;
            default:
                // Any other action, such as UP or CANCEL, ends the gesture. For example, with
                // refreshHeight 100, a pull of 120 settles at 100 and calls onRefresh, while a
                // pull of 60 goes back to 0.
                lastY = -1;
                if (!refreshing && pulled > 0) {
                    if (pulled >= refreshHeight) {
                        refreshing = true;
                        setPulled(refreshHeight);
                        header.setText("正在刷新...");
                        if (listener != null) listener.onRefresh();
                    } else {
                        setPulled(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // rows leaves out the header and footer, so an empty adapter never starts a load. onScroll
        // fires again and again at the bottom, and the loadingMore check in startLoadMore keeps it
        // to one call.
        int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    public interface IWaterDropListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
