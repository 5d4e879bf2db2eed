package com.dallavan.hcn.pub.activity.base;

import android.os.Bundle;

import com.dallavan.hcn.pub.R;

/**
 * A screen of the larger app that the first commit opens but does not hold (README, "Screens
 * outside the first commit"): it shows its title bar only.
 */
public abstract class TitleOnlyActivity extends BaseActivity {

    protected abstract String title();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_only);
        addActionBar(title());
    }
}
