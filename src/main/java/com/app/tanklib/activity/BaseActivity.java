package com.app.tanklib.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the library's screens: findView is where a screen looks its views up.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public void findView() {
    }
}
