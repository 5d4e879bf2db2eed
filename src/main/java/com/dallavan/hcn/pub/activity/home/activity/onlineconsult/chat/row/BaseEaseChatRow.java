/*
 * Base for chat rows that show a sender avatar and name. It looks up tv_userid and iv_userhead in
 * the subclass's inflated layout and fills them from the message's "userInfo" attribute through
 * ExtMsgUtil. Subclasses that override these hooks call super first so both fields are set.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public abstract class BaseEaseChatRow extends EaseChatRow {
    EaseImageView userhead_iv;
    TextView      username_tv;

    public BaseEaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
        username_tv = (TextView) findViewById(R.id.tv_userid);
        userhead_iv = (EaseImageView) findViewById(R.id.iv_userhead);
    }

    @Override
    protected void onSetUpView() {
        ExtMsgUtil.processChatMsgAttribute("userInfo",message,userhead_iv,username_tv);
    }
}
