package com.ralvomex.xlibs.compat;

/** The buttons of an XDialog: confirm, and cancel (which does nothing unless overridden). */
public abstract class DialogClickListenerCompat {
    public abstract void confirm();

    public void cancel() {
    }
}
