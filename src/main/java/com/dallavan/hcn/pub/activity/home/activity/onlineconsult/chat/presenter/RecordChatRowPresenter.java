/*
 * Handles medical-record chat rows: it builds RecordChatRow views, marks received single-chat
 * messages as read, and on a tap on a sent bubble opens the health archives web page for that
 * record. The tap reads the extension details as ExtRecordVo and puts its visit and hospital
 * fields into the page query. The OrderInfoVo from the constructor gates the tap through isFzpy.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.AppContext;
import com.dallavan.hcn.pub.activity.home.HealthArchivesActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtRecordVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.RecordChatRow;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.exceptions.HyphenateException;

public class RecordChatRowPresenter extends EaseChatRowPresenter {

    private OrderInfoVo mOrderInfoVo;

    public RecordChatRowPresenter(OrderInfoVo orderInfoVo) {
        this.mOrderInfoVo = orderInfoVo;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new RecordChatRow(cxt, message, position, adapter);
    }

    @Override
    protected void handleReceiveMessage(EMMessage message) {
        //设置消息为已读
        if (!message.isAcked()) {
            // Same read-receipt rule as the other presenters: single chats only, with failures
            // printed and ignored.
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onBubbleClick(EMMessage message) {
        // Unlike the prescription presenter, only messages this side sent respond; received ones
        // fall through with no action.
        if (message.direct() == EMMessage.Direct.SEND) {//表示发送的消息
            if (!mOrderInfoVo.isFzpy) {
                return;
            }

            ExtVo extVo = ExtMsgUtil.getExtVo(message);
            if (extVo == null) {
                return;
            }

            String json = extVo.details;
            ExtRecordVo recordVo = JSON.parseObject(json, ExtRecordVo.class);
            Log.e("recordVo==",JSON.toJSONString(recordVo));

            // A null parse result ends the tap without opening anything.
            if (recordVo == null) {
                return;
            }

            // The application context is used instead of an activity, so FLAG_ACTIVITY_NEW_TASK is
            // needed for Android to start the activity outside an existing task.
            Intent intent = new Intent(AppContext.getContext(), HealthArchivesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LocalDataUtil.getInstance().getChatUserVo();
            intent.putExtra("title", "我的档案");
            // Query values are visitNo as dcid, hisPreVisitNo as jzlsh, and pastLocalOrgId and
            // hospitalName as the organization fields; mpiid is left empty.
            intent.putExtra("url","https://weixin.hospital.example/hcn-health/#/app-healthyFiles-home?app-consulting-detail?" +
                    "dcid=" + recordVo.visitNo
                    + "&jzlsh=" + recordVo.hisPreVisitNo
                    + "&organizationId=" + recordVo.pastLocalOrgId
                    + "&organizationName=" + recordVo.hospitalName
                    + "&mpiid=");
            AppContext.getContext().startActivity(intent);

        }
    }
}
