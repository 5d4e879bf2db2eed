package com.dallavan.checkbaselib.utils;

import com.dallavan.checkbaselib.view.ILCEView;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request off the main thread, delivers it on the main thread and drops it when the screen
 * goes away (or at the given event of it); the LCE variant shows the screen's loading state while it runs.
 */
public class RxUtil {
    protected RxUtil() {
    }

    public static <T> ObservableTransformer<T, T> applyLifecycleSchedulers(LifecycleProvider<?> provider) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle());
    }

    public static <T, E> ObservableTransformer<T, T> applyLifecycleSchedulers(LifecycleProvider<E> provider, E event) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindUntilEvent(event));
    }

    public static <T> ObservableTransformer<T, T> applyLifecycleLCESchedulers(LifecycleProvider<?> provider, ILCEView view) {
        return upstream -> upstream.compose(RxUtil.<T>applyLifecycleSchedulers(provider))
                .doOnSubscribe(disposable -> view.showLoading())
                .doFinally(view::hideLoading);
    }
}
