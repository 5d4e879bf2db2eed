/*
 * Adapts an RxJava Observer so that subclasses see only a result or an ApiException; subscription
 * and completion are ignored, so no Disposable is kept here.
 */
package com.dallavan.checkcommon.http;

import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkbaselib.http.exception.ExceptionEnginer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a request's result to onSuccess, or its failure, as an ApiException, to onError.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // An ApiException passes through unchanged; a JSON parse failure or any other error
        // becomes code -1 with its own message.
        onError(ExceptionEnginer.handleException(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T t);

    public abstract void onError(ApiException exception);
}
