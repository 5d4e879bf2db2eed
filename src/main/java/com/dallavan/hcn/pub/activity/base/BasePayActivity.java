package com.dallavan.hcn.pub.activity.base;

/** The base of the payment screens. */
public abstract class BasePayActivity extends BaseActivity {
}
