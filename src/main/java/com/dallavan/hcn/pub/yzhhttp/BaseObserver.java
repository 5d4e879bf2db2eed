package com.dallavan.hcn.pub.yzhhttp;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a RetrofitFactory answer to onHandleSuccess, or its failure to onHandleError with the
 * HTTP status (-1 when the request got none).
 */
public abstract class BaseObserver<T> implements Observer<T> {

    protected abstract void onHandleSuccess(T t);

    protected abstract void onHandleError(Throwable e, int errorCode);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onHandleSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onHandleError(e, e instanceof RetrofitFactory.HttpException ? ((RetrofitFactory.HttpException) e).code : -1);
    }

    @Override
    public void onComplete() {
    }
}
