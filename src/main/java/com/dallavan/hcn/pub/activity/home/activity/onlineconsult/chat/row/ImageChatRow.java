/*
 * Extends the easeui image chat row without changing how the image is shown. After the library
 * finds its own views, this class also looks up the avatar and name views. After the library binds
 * the message, it passes both views and the message to ExtMsgUtil under the "userInfo" key.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;

/**
 * The library's image row, with the avatar and name filled from "userInfo".
 */
public class ImageChatRow extends EaseChatRowImage {
    EaseImageView userhead_iv;
    TextView username_tv;

    public ImageChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
        // The super call comes first so the library's own view lookups still happen before the two
        // extra views are found.
        super.onFindViewById();
        username_tv = (TextView) findViewById(R.id.tv_userid);
        userhead_iv = (EaseImageView) findViewById(R.id.iv_userhead);
    }

    @Override
    protected void onSetUpView() {
        // Runs after the library has bound the image, so the userInfo values are applied last. It
        // relies on onFindViewById having already set both view fields.
        super.onSetUpView();
        ExtMsgUtil.processChatMsgAttribute("userInfo", message, userhead_iv, username_tv);
    }
}
