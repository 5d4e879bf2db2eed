/*
 * Builds a BingLiChatRow for each record message it shows, passing on the order info given once to
 * the constructor, so every row from this presenter shares the same OrderInfoVo.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.BingLiChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Presenter for the patient record card (病历) that opens a consultation.
 */
public class BingLiChatRowPresenter extends EaseChatRowPresenter {
    /**
     * Passed to the rows without a null check.
     */
    private OrderInfoVo mOrderInfoVo;

    public BingLiChatRowPresenter(OrderInfoVo orderInfoVo) {
        this.mOrderInfoVo = orderInfoVo;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new BingLiChatRow(cxt, message, position, adapter, mOrderInfoVo);
    }
}
