/*
 * Shows a sent medical-record message as a card. The row inflates its own layout and finds the
 * hospital and visit text views. To fill them, it reads the message's extension through
 * ExtMsgUtil.getExtVo and parses that extension's details JSON with fastjson into an ExtRecordVo.
 * Status changes only switch the progress bar and the failure view on or off.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtRecordVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;

/**
 * The medical-record card: the hospital and visit number of the record that was shared.
 */
public class RecordChatRow extends BaseEaseChatRow {
    TextView hospital_tv;
    TextView visit_tv;

    public RecordChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // The send layout is inflated whatever the message direction is.
        inflater.inflate(R.layout.chat_record_row_send_message, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        hospital_tv = (TextView) findViewById(R.id.hospital_tv);
        visit_tv = (TextView) findViewById(R.id.visit_tv);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        // With no extension, the parse is skipped and recordVo stays null. A parse that returns
        // null ends up on the same early return, which leaves the card's texts as the layout has
        // them.
        ExtRecordVo recordVo = extVo == null ? null : JSON.parseObject(extVo.details, ExtRecordVo.class);
        if (recordVo == null) {
            return;
        }
        hospital_tv.setText(recordVo.hospitalName);
        // The visit number is shown after a fixed label, inside the same text view.
        visit_tv.setText("就诊号：" + recordVo.visitNo);
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        // Both views are null-checked before use. INPROGRESS shows the spinner, FAIL shows the
        // status view, and any other status hides both.
        if (progressBar != null) {
            progressBar.setVisibility(msg.status() == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(msg.status() == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
        }
    }
}
