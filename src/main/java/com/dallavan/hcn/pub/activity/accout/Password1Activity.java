package com.dallavan.hcn.pub.activity.accout;

/** Forgotten password: a new password for the phone number, confirmed by an SMS code. */
public class Password1Activity extends RegisterActivity {

    @Override
    protected String title() {
        return "找回密码";
    }

    @Override
    protected String smsType() {
        return "resetPassword";
    }

    @Override
    protected String submitMethod() {
        return "resetPassword";
    }

    @Override
    protected int layout() {
        return com.dallavan.hcn.pub.R.layout.activity_password1;
    }
}
