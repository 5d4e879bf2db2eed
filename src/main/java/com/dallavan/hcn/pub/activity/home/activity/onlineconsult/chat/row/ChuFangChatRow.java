/*
 * Shows a custom chat message as a card with a person's name, a creation date and an expiry
 * notice. DateUtil cuts both dates from "yyyy-MM-dd HH:mm:ss" down to "yyyy-MM-dd". The card is
 * hidden unless the order's isFzpy flag is set and the message details parse into ExtChufangVo.
 * Status updates leave the row unchanged.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtChufangVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;

public class ChuFangChatRow extends BaseEaseChatRow {
    private OrderInfoVo mOrderInfoVo;

    public ChuFangChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, OrderInfoVo mOrderInfoVo) {
        super(context, message, position, adapter);
        this.mOrderInfoVo = mOrderInfoVo;
    }

    TextView       leftTime_tv;
    TextView       name_tv;
    TextView       date_tv;
    LinearLayout   root_layout;

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.chat_chufang_row_received_message,
                this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        leftTime_tv = findViewById(R.id.leftTime_tv);
        name_tv = findViewById(R.id.name_tv);
        date_tv = findViewById(R.id.date_tv);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSetUpView() {
        // The avatar and name are filled even when the card is then hidden.
        super.onSetUpView();
        // Each early exit hides root_layout, and the success path shows it again, so a re-bound
        // row never keeps a stale visibility.
        if(!mOrderInfoVo.isFzpy){
            root_layout.setVisibility(View.GONE);
            return;
        }
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        if (extVo == null) {
            root_layout.setVisibility(View.GONE);
            return;
        }
        ExtChufangVo chufangVo = JSON.parseObject(extVo.details, ExtChufangVo.class);
        if (chufangVo == null) {
            root_layout.setVisibility(View.GONE);
            return;
        }
        root_layout.setVisibility(View.VISIBLE);
        name_tv.setText(chufangVo.personName);
        date_tv.setText(DateUtil.formatDateStr(chufangVo.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        // The reformatted expiry date is wrapped in full-width brackets and followed by 失效.
        leftTime_tv.setText("（" + DateUtil.formatDateStr(chufangVo.expirationDate,
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd") + "失效）");
    }

    /**
     * Left empty, so message status never toggles an indicator on this row.
     */
    @Override
    protected void onViewUpdate(EMMessage msg) {

    }



}
