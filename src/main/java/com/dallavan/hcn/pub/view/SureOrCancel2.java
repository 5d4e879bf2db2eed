package com.dallavan.hcn.pub.view;

/** What a picker dialog reports: the value chosen, or that it was cancelled. */
public interface SureOrCancel2<T> {
    void sure(T object);

    void cancel();
}
