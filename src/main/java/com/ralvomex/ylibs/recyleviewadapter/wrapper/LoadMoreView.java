package com.ralvomex.ylibs.recyleviewadapter.wrapper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Footer of a {@link LoadMoreWrapper}. The list sets its state after each page:
 * 1 more pages may follow, 2 the page failed (a tap retries), 3 no more pages.
 * {@link #canLoad()} lets one request through per state 1, so repeated scroll callbacks
 * ask for the next page only once.
 */
public class LoadMoreView extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_MORE = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_END = 3;
    public static final int STATE_LOADING = 4;

    private final TextView tvState;
    private int state = STATE_IDLE;
    private OnErrorListener errorListener;

    public LoadMoreView(Context context) {
        super(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tvState = new TextView(context);
        tvState.setGravity(Gravity.CENTER);
        tvState.setPadding(pad, pad, pad, pad);
        addView(tvState, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_ERROR && errorListener != null) {
                    setState(STATE_LOADING);
                    errorListener.onErrorListener();
                }
            }
        });
        setState(STATE_IDLE);
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_MORE:
            case STATE_LOADING:
                tvState.setText("加载中...");
                break;
            case STATE_ERROR:
                tvState.setText("加载失败，点击重试");
                break;
            case STATE_END:
                tvState.setText("没有更多了");
                break;
            default:
                tvState.setText("");
                break;
        }
    }

    public int getState() {
        return state;
    }

    /** True once per state 1: the caller may request the next page, which is now loading. */
    public boolean canLoad() {
        if (state != STATE_MORE) {
            return false;
        }
        setState(STATE_LOADING);
        return true;
    }

    public void setErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface OnErrorListener {
        void onErrorListener();
    }
}
