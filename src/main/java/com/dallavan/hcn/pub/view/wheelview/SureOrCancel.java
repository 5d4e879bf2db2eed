package com.dallavan.hcn.pub.view.wheelview;

/** What a wheel dialog reports: the index chosen, or that it was cancelled. */
public interface SureOrCancel {
    void sure(int index);

    void cancel();
}
