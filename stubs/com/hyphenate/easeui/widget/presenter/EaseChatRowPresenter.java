// Stand-in for easeui's row presenter: makes a message's row (onCreateChatRow), binds it, and
// handles the message by direction (a sent one shows its status, a received one is for
// handleReceiveMessage, e.g. a read receipt) and bubble clicks.
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public abstract class EaseChatRowPresenter implements EaseChatRow.EaseChatRowActionCallback {
    private EaseChatRow chatRow;
    private Context context;
    private BaseAdapter adapter;
    private EMMessage message;
    private int position;

    public EaseChatRow createChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        this.context = cxt;
        this.adapter = adapter;
        chatRow = onCreateChatRow(cxt, message, position, adapter);
        return chatRow;
    }

    public void setup(EMMessage msg, int position) {
        this.message = msg;
        this.position = position;
        chatRow.setUpView(msg, position, this);
        if (msg.direct() == EMMessage.Direct.SEND) {
            handleSendMessage(msg);
        } else {
            handleReceiveMessage(msg);
        }
    }

    protected void handleSendMessage(EMMessage message) {
        chatRow.updateView(message);
    }

    protected void handleReceiveMessage(EMMessage message) {
    }

    @Override
    public void onBubbleClick(EMMessage message) {
    }

    protected abstract EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter);

    public EaseChatRow getChatRow() {
        return chatRow;
    }

    public Context getContext() {
        return context;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public EMMessage getMessage() {
        return message;
    }

    public int getPosition() {
        return position;
    }
}
