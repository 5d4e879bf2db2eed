/*
 * Shows a conversation-end notice without avatar or name. It uses the text from the message ext
 * details when present and otherwise falls back to the text the layout was inflated with.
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
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class EndChatRow extends EaseChatRow {

    private TextView end_tv;

    /**
     * Holds the layout's initial text, captured once in onFindViewById.
     */
    private CharSequence defaultText;

    public EndChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.chat_end_row_received_message, this);
    }

    @Override
    protected void onFindViewById() {
        end_tv = findViewById(R.id.end_tv);
        // Read before any setText, so it is the inflated text rather than message content.
        defaultText = end_tv.getText();
    }

    @Override
    protected void onSetUpView() {
        // Resetting first means a re-bound row without custom content shows the default, not a
        // previous message's text.
        end_tv.setText(defaultText);
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        if (extVo != null) {
            ExtDetailVo detailVo = JSON.parseObject(extVo.details, ExtDetailVo.class);
            // A null parse result or empty content keeps the default text.
            if (detailVo != null && !TextUtils.isEmpty(detailVo.content)) {
                end_tv.setText(detailVo.content);
            }
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {

    }
}
