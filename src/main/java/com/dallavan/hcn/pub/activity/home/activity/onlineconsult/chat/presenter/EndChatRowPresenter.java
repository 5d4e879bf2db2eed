/*
 * Stateless presenter that builds an EndChatRow for each message it shows; all other presenter
 * behaviour comes from EaseChatRowPresenter.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.EndChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Presenter for the end-of-consultation message.
 */
public class EndChatRowPresenter extends EaseChatRowPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EndChatRow(cxt, message, position, adapter);
    }
}
