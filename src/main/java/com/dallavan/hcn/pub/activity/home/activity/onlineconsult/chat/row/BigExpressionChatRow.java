/*
 * Big-expression chat row that keeps the library's rendering but inflates the app's own sent or
 * received layout by direction. It then adds the sender avatar and name from the "userInfo"
 * attribute.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowBigExpression;

public class BigExpressionChatRow extends EaseChatRowBigExpression {
    EaseImageView userhead_iv;
    TextView      username_tv;

    public BigExpressionChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);

    }

    @Override
    protected void onInflateView() {
        // Received messages use the received layout; every other direction uses the sent one.
        inflater.inflate(isReceiveMsg() ? R.layout.ease_row_received_bigexpression : R.layout.ease_row_sent_bigexpression, this);
    }

    private boolean isReceiveMsg() {
        return message.direct() == EMMessage.Direct.RECEIVE;
    }

    @Override
    protected void onFindViewById() {
        // The superclass lookup runs first so its views are found before the avatar and name
        // views.
        super.onFindViewById();
        username_tv = (TextView) findViewById(R.id.tv_userid);
        userhead_iv = (EaseImageView) findViewById(R.id.iv_userhead);
    }

    @Override
    public void onSetUpView() {
        // Library setup runs first; the avatar and name are filled after it.
        super.onSetUpView();
        ExtMsgUtil.processChatMsgAttribute("userInfo",message,userhead_iv,username_tv);
    }

}
