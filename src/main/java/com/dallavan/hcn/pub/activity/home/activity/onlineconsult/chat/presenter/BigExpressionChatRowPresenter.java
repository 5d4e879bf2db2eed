/*
 * Keeps the library's big-expression presenter behaviour and only replaces the row it builds with
 * BigExpressionChatRow, passing the context, message, list position and adapter through unchanged.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.BigExpressionChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatBigExpressionPresenter;

public class BigExpressionChatRowPresenter extends EaseChatBigExpressionPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new BigExpressionChatRow(cxt, message, position, adapter);
    }
}
