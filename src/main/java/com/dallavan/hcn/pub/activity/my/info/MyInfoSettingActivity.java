package com.dallavan.hcn.pub.activity.my.info;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * Edits one text field of a person's info: "index" 1 the name, 2 the certificate number (a
 * resident ID card, "cardtype" 01, must pass the national check), 5 the mobile number; "value"
 * (or "certificateno") is the current text. Saving sends the setting broadcast with the index and
 * the new value and closes the screen.
 */
public class MyInfoSettingActivity extends BaseActivity {
    private int index;
    private String cardType;
    private EditText etValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_setting);
        index = getIntent().getIntExtra("index", 1);
        cardType = getIntent().getStringExtra("cardtype");
        String value = getIntent().getStringExtra(index == 2 ? "certificateno" : "value");
        addActionBar(index == 2 ? "证件号码" : index == 5 ? "手机号码" : "姓名");
        etValue = (EditText) findViewById(R.id.et_value);
        if (index == 5) etValue.setInputType(InputType.TYPE_CLASS_PHONE);
        if (value != null) etValue.setText(value);
        TextView save = (TextView) findViewById(R.id.tv_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String value = etValue.getText().toString().trim();
        if (value.length() == 0) {
            showToast("请输入内容");
            return;
        }
        if (index == 5 && !StringUtil.isMobilPhoneNumber(value)) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (index == 2 && "01".equals(cardType) && !isIdCardNo(value)) {
            showToast("请输入正确的身份证号码");
            return;
        }
        MyInfoSexActivity.sendSetting(this, index, index == 2 ? value.toUpperCase() : value);
        finish();
    }

    /** An 18-character resident ID number whose last character is its GB 11643 check digit. */
    static boolean isIdCardNo(String no) {
        if (no == null || !no.matches("\\d{17}[0-9Xx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (no.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(no.charAt(17));
    }
}
