/*
 * Evaluation card row. It always inflates the received-message layout, and when set up it reads
 * the message's ext through ExtMsgUtil, parses the details JSON into an ExtDetailVo and shows its
 * content. Taps are left to the presenter, and status updates change nothing.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtDetailVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;

/**
 * The evaluation card (go evaluate / look at the evaluation): the text of the message details;
 * tapping it is handled by the presenter.
 */
public class EvaluateChatRow extends BaseEaseChatRow {
    private final String mUserName;
    TextView content_tv;

    public EvaluateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, String userName) {
        super(context, message, position, adapter);
        mUserName = userName;
    }

    @Override
    protected void onInflateView() {
        // The same received layout is used whichever side sent the message.
        inflater.inflate(R.layout.chat_evaluate_row_received_message, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        content_tv = (TextView) findViewById(R.id.content_tv);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        // Two parse steps: the message ext becomes an ExtVo, then its details string becomes an
        // ExtDetailVo. A plain message gives a null ExtVo and skips the second step.
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        ExtDetailVo detailVo = extVo == null ? null : JSON.parseObject(extVo.details, ExtDetailVo.class);
        // With no details or empty content, the text view is left unchanged.
        if (detailVo != null && !TextUtils.isEmpty(detailVo.content)) {
            content_tv.setText(detailVo.content);
        }
    }

    /**
     * Status updates change nothing; the content is set only in onSetUpView.
     */
    @Override
    protected void onViewUpdate(EMMessage msg) {
    }
}
