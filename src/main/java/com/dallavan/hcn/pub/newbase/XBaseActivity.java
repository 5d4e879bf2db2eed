package com.dallavan.hcn.pub.newbase;

import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

/** The base of the newer screens: BaseActivity with paging state and a handle on itself. */
public abstract class XBaseActivity extends BaseActivity {
    public XBaseActivity baseActivity = this;
    public int pageNo = 1;
    public int pageSize = 10;
    /** Asks for runtime permissions where a screen needs them (payment, calls). */
    public RxPermissions rxPermissions = new RxPermissions(this);

    /** Colours the status bar; screens with a colour of their own override this and call it. */
    protected void setStatusBarColor() {
    }
}
