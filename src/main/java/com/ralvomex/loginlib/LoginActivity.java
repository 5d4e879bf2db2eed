/*
 * Confirms or cancels a login that was started by scanning a code. The screen is built in code
 * from the launching intent's "title" and "mobile" extras. The confirm button, the cancel button
 * and the back key all end in answer, which reports the outcome and closes the screen.
 */
package com.ralvomex.loginlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.gasstation.api.AijkApi;

/**
 * Logging in by a scanned code: shows whom the code ("identify") logs in and asks to confirm.
 * Confirming broadcasts AijkApi.BROADCAST_LOGIN_SUCCESS, cancelling (or back)
 * BROADCAST_LOGIN_CANCEL, each with the code and the user's mobile; then the screen closes.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView user = new TextView(this);
        // String concatenation turns a missing extra into the text "null", so a launch without
        // "title" or "mobile" shows that word.
        user.setText(getIntent().getStringExtra("title") + " " + getIntent().getStringExtra("mobile"));
        page.addView(user);
        Button confirm = new Button(this);
        confirm.setText("确认登录");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(AijkApi.BROADCAST_LOGIN_SUCCESS);
            }
        });
        page.addView(confirm);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(AijkApi.BROADCAST_LOGIN_CANCEL);
            }
        });
        page.addView(cancel);
        setContentView(page);
    }

    /**
     * Pressing back counts as a cancel, so the listener always hears an answer. Super is not
     * called because finish inside answer closes the screen.
     */
    @Override
    public void onBackPressed() {
        answer(AijkApi.BROADCAST_LOGIN_CANCEL);
    }

    private void answer(String action) {
        // setPackage limits delivery to receivers inside this app. The code and the mobile are
        // copied from the launching intent, so they arrive as null if that intent lacked them.
        sendBroadcast(new Intent(action).setPackage(getPackageName())
                .putExtra("identify", getIntent().getStringExtra("identify"))
                .putExtra("mobile", getIntent().getStringExtra("mobile")));
        finish();
    }
}
