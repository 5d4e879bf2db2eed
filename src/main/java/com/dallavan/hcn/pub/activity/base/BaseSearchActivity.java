package com.dallavan.hcn.pub.activity.base;

/** The base of the search screens. */
public abstract class BaseSearchActivity extends BaseActivity {
}
