/*
 * Splits an RxJava stream's events into onSuccess for each item and one onError that takes an
 * ApiException. Any other throwable is wrapped with code -1. Subscription and completion events
 * are ignored.
 */
package com.dallavan.opcommon.http;

import com.alibaba.fastjson.JSONException;
import com.dallavan.opbaselib.http.exception.ApiException;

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
        if (e instanceof ApiException) {
            onError((ApiException) e);
        } else {
            // A fastjson JSONException means an answer arrived but could not be read, so it gets
            // the parse message; every other failure gets the network message.
            onError(new ApiException(-1, e instanceof JSONException ? "数据解析错误" : "网络连接失败，请稍后重试"));
        }
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T t);

    public abstract void onError(ApiException exception);
}
