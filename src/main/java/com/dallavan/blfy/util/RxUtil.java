package com.dallavan.blfy.util;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

/**
 * Rx helpers of the record-copy module.
 */
public class RxUtil {
    /** Taps closer together than this count as one. */
    public static final long CLICK_INTERVAL_MS = 1000;

    private RxUtil() {
    }

    /** Runs the listener on a tap, ignoring repeat taps within CLICK_INTERVAL_MS of the last one. */
    public static void setOnClickListener(final View view, final View.OnClickListener listener) {
        RxView.clicks(view).throttleFirst(CLICK_INTERVAL_MS, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        listener.onClick(view);
                    }
                });
    }
}
