/*
 * Handles chat rows that carry prescription messages: it builds ChuFangChatRow views, marks
 * received single-chat messages as read, and on a tap on a received bubble opens the electronic
 * prescription page. The tap parses the message's extension details into ExtChufangVo, then
 * GetConsultDetailTask fetches the consult detail off the main thread and, on success, starts
 * WebLookPrescriptionActivity through the activity given to setLoadingActivity. The OrderInfoVo
 * from the constructor is shared with every row built and gates the tap through its isFzpy flag;
 * setLoadingActivity has to be called before a tap can finish.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ExtMsgUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtChufangVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.ChuFangChatRow;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetail;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ChuFangChatRowPresenter extends EaseChatRowPresenter {


    /**
     * Context that starts the prescription screen in onPostExecute; it stays null until
     * setLoadingActivity is called.
     */
    private XBaseActivity mActivity;//加载圈
    private OrderInfoVo mOrderInfoVo;

    public ChuFangChatRowPresenter(OrderInfoVo orderInfoVo) {
        this.mOrderInfoVo = orderInfoVo;
    }

    public void setLoadingActivity(XBaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new ChuFangChatRow(cxt, message, position, adapter, mOrderInfoVo);
    }

    @Override
    protected void handleReceiveMessage(EMMessage message) {
        //设置消息为已读
        if (!message.isAcked()) {
            // Only one-to-one chats send a read receipt here; group and other chat types stay
            // unacknowledged, and a HyphenateException is printed and swallowed so the row still
            // renders.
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
        // Taps on sent messages are ignored; received ones go on only when the order's isFzpy flag
        // is set and the message has extension data.
        if (message.direct() == EMMessage.Direct.RECEIVE) {//表示收到的消息
            if (!mOrderInfoVo.isFzpy) {
                return;
            }
            ExtVo extVo = ExtMsgUtil.getExtVo(message);
            if (extVo == null) {
                return;
            }
            ExtChufangVo vo = JSON.parseObject(extVo.details, ExtChufangVo.class);

            // A new task is made for each tap because an AsyncTask instance can run only once.
            GetConsultDetailTask mGetConsultDetailTask = new GetConsultDetailTask(vo.consultId, vo.prescribeIdList);
            mGetConsultDetailTask.execute();
        }
    }


    /**
     * 在线问诊详情，获取接口信息
     */
    private class GetConsultDetailTask extends AsyncTask<Void, Void, ResultModel<ConsultDetail>> {

        String consultId;
        List<String> prescribeIdList;

        public GetConsultDetailTask(String consultId, List<String> prescribeIdList) {
            this.consultId = consultId;
            this.prescribeIdList = prescribeIdList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConsultDetail> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The request body is a one-element list holding a map with only consultId; the
            // prescription ids are not sent.
            Map<String, Object> map = new HashMap<>();
            map.put("consultId", consultId);
            list.add(map);

            return HttpApi2.parserData(ConsultDetail.class, "*.jsonRequest", "pcn.consult", "consultDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultDetail> result) {
            super.onPostExecute(result);

            // statue 1 marks success; any other status on a non-null result shows the server's
            // message as a short toast, while a null result or null data does nothing.
            if (result != null && result.statue == 1) {
                if (result.data != null) {
                    ConsultDetailVo consultDetailVo = result.data.getConsultDetail();

                    new JSONArray(prescribeIdList);

                    Intent intent = new Intent(mActivity, WebLookPrescriptionActivity.class);
                    // The page query is built from the fetched detail, not from the tapped
                    // message: consultId and patientMpiId come from ConsultDetailVo, with fixed
                    // type=2 and queryType=1, and the same detail object also goes along as the
                    // item extra.
                    intent.putExtra("url", "https://h5-test.example/dist-sz/#/onlineConsultation/recipe" +
                            "?type=2&dcid=&localOrgId=&queryType=1&consultId=" +
                            consultDetailVo.getConsultId() +
                            "&patientMpiId=" +
                            consultDetailVo.getConsultMpiId() +
                            "&token=" +
                            LocalDataUtil.getInstance().getAccessToken() +
                            "&from=app");
                    intent.putExtra("title", "电子处方");
                    intent.putExtra("item", consultDetailVo);
                    mActivity.startActivity(intent);
                }
            } else if (result != null) {
                ToastUtil.showShort(result.message);
            }
        }
    }
}
