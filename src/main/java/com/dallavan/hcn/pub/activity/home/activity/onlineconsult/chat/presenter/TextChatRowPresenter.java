/*
 * Swaps the library text presenter's row for TextChatRow and hands each row the user id given to
 * the constructor.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.TextChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatTextPresenter;

/**
 * 文字消息presenter.
 */
public class TextChatRowPresenter extends EaseChatTextPresenter {

    /**
     * Fixed at construction and passed to every TextChatRow built; nothing changes it afterwards.
     */
    private String mUserName;

    public TextChatRowPresenter(String userId) {
        this.mUserName = userId;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new TextChatRow(cxt, message, position, adapter, mUserName);
    }


}
