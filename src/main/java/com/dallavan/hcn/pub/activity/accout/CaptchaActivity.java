/*
 * Draws four random characters into a text view and checks what the user types against them.
 * findView wires three things: tapping the text to redraw, the sure button, and the first draw.
 * newCaptcha is the only writer of the captcha field that the sure button reads.
 */
package com.dallavan.hcn.pub.activity.accout;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

import java.util.Random;

/**
 * The picture check before an SMS code is sent: the user types the four characters shown; a
 * match returns RESULT_OK, a miss shows new characters.
 */
public class CaptchaActivity extends BaseActivity {
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private final Random random = new Random();
    private TextView tvCaptcha;
    private EditText etCaptcha;
    private String captcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("安全验证");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        tvCaptcha = $(R.id.tv_captcha);
        etCaptcha = $(R.id.et_captcha);
        tvCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newCaptcha();
            }
        });
        $(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is trimmed and compared ignoring case, so typing "ab3k " passes
                // for "AB3K".
                if (captcha.equalsIgnoreCase(etCaptcha.getText().toString().trim())) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast("验证码不正确，请重新输入");
                    // A miss clears the field and draws again, so each guess is made against a
                    // fresh code.
                    etCaptcha.setText("");
                    newCaptcha();
                }
            }
        });
        // Gives captcha its first value before the sure button can be tapped, since that button's
        // handler dereferences captcha.
        newCaptcha();
    }

    private void newCaptcha() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        captcha = sb.toString();
        tvCaptcha.setText(captcha);
    }
}
