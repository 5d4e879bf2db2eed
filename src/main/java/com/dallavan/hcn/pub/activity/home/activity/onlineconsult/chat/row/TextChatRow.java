/*
 * Extends the easeui text row the same way the image row does. After the library binds the text,
 * the avatar and name views are filled from the message's "userInfo" attribute through ExtMsgUtil.
 * The constructor also takes a user name.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

/**
 * The library's text row, with the avatar and name filled from "userInfo".
 */
public class TextChatRow extends EaseChatRowText {
    /**
     * Set once, from the constructor's userName argument.
     */
    private final String mUserName;
    EaseImageView userhead_iv;
    TextView username_tv;

    public TextChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, String userName) {
        super(context, message, position, adapter);
        mUserName = userName;
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        username_tv = (TextView) findViewById(R.id.tv_userid);
        userhead_iv = (EaseImageView) findViewById(R.id.iv_userhead);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        // Called after super so the library's text binding is already in place. It depends on both
        // views having been found in onFindViewById.
        ExtMsgUtil.processChatMsgAttribute("userInfo", message, userhead_iv, username_tv);
    }
}
