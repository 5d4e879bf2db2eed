package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.EndChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Presenter for system tips (医助文本): a centred line with the content of the details, as the
 * end message shows it.
 */
public class TipsChatRowPresenter extends EaseChatRowPresenter {
    private String mUserName;

    public TipsChatRowPresenter(String userName) {
        this.mUserName = userName;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EndChatRow(cxt, message, position, adapter);
    }
}
