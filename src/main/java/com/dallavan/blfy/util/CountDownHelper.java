/*
 * Text views and the time-out listener are set through chained setters. startCountDown then shows
 * the full time at once and drives one RxJava interval that writes the time left into the views
 * each second. The held Disposable is the only handle on the running count, so restarting or
 * leaving the screen goes through dispose.
 */
package com.dallavan.blfy.util;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import android.widget.TextView;

/**
 * Counts seconds down to zero once a second on the main thread, showing hours, minutes and
 * seconds (two digits each) in its text views; at zero the time-out listener runs.
 */
public class CountDownHelper {
    private TextView mHourTv, mMinuteTv, mSecondTv;
    private OnTimeOutListener mOnTimeOutListener;
    private Disposable mDisposable;

    public interface OnTimeOutListener {
        void onTimeOut();
    }

    public CountDownHelper setHourTv(TextView hourTv) {
        mHourTv = hourTv;
        return this;
    }

    public CountDownHelper setMinuteTv(TextView minuteTv) {
        mMinuteTv = minuteTv;
        return this;
    }

    public CountDownHelper setSecondTv(TextView secondTv) {
        mSecondTv = secondTv;
        return this;
    }

    public CountDownHelper setOnTimeOutListener(OnTimeOutListener listener) {
        mOnTimeOutListener = listener;
        return this;
    }

    public void startCountDown(long seconds) {
        dispose();
        show(seconds);
        // For 3 seconds: 03 shows at once, then ticks 0, 1 and 2 show 2, 1 and 0, and completion
        // calls the time-out; take(seconds) is what stops the interval at zero. The empty error
        // handler swallows any error.
        mDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(seconds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> show(seconds - tick - 1), e -> { }, () -> {
                    if (mOnTimeOutListener != null) {
                        mOnTimeOutListener.onTimeOut();
                    }
                });
    }

    /**
     * 3725 seconds shows 01, 02, 05; hours are not wrapped, so 360000 shows 100.
     */
    private void show(long left) {
        set(mHourTv, left / 3600);
        set(mMinuteTv, left % 3600 / 60);
        set(mSecondTv, left % 60);
    }

    private static void set(TextView tv, long value) {
        if (tv != null) {
            tv.setText(String.format(Locale.CHINA, "%02d", value));
        }
    }

    public void dispose() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
