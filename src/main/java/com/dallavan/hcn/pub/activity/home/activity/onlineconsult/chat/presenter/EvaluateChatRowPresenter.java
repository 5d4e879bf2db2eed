/*
 * Handles evaluation-form chat rows: it builds EvaluateChatRow views for a given user, marks
 * received single-chat messages as read, and on a bubble tap opens either the rating form or the
 * rating details. A tap starts GetEvaluationIdTask, which asks the server for the consult's
 * evaluation id and then routes to getEvaluateTemplate or getEvaluateDetails. The tap path reads
 * mActivity and consultId, and the rating-form branch also reads the order, so setLoadingActivity,
 * setEvaluateId and setOrder are expected before a tap.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineGoEvaluateActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineLookEvaluateActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.EvaluateChatRow;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.EvaluVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EvaluateChatRowPresenter extends EaseChatRowPresenter {

    private String mTemplateJson;//评价单
    private String mDetailJson;//评价详情
    private String mUserName;
    private XBaseActivity mActivity;//加载圈
    private OrderInfoVo mOrderInfoVo;
    /**
     * Fixed at construction: 4 sends a tap down the rating path, and any other value down the
     * viewing path.
     */
    private int contentType;
    /**
     * Consult id sent by the evaluation-id query; it is filled through setEvaluateId.
     */
    private String consultId;

    public EvaluateChatRowPresenter(String userId, int type) {
        this.mUserName = userId;
        this.contentType = type;
    }


    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EvaluateChatRow(cxt, message, position, adapter, mUserName);
    }

    @Override
    protected void handleReceiveMessage(EMMessage message) {
        //设置消息为已读
        if (!message.isAcked()) {
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void setOrder(OrderInfoVo orderInfoVo) {
        this.mOrderInfoVo = orderInfoVo;

    }

    public void setLoadingActivity(XBaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onBubbleClick(EMMessage message) {

        // Type code "1" means rate and "2" means view; onPostExecute compares only against "1", so
        // any other code ends on the view branch.
        if (contentType == 4) {
            GetEvaluationIdTask mGetEvaluationIdTask = new GetEvaluationIdTask("1");
            mGetEvaluationIdTask.execute();
        } else {
            GetEvaluationIdTask mGetEvaluationIdTask = new GetEvaluationIdTask("2");
            mGetEvaluationIdTask.execute();
        }
    }


    /**
     * Inner class, so each task is tied to this presenter and reads its consultId and mActivity
     * when it runs.
     */
    public class GetEvaluationIdTask extends AsyncTask<Void, Void, ResultModel<EvaluVo>> {
        String type;

        public GetEvaluationIdTask(String type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ResultModel<EvaluVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The body is a list holding the bare consult id string, not a map.
            list.add(consultId);
            return HttpApi2.parserData(EvaluVo.class, "*.jsonRequest", "pcn.consult", "queryConsultAskEvaluationId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<EvaluVo> result) {

            // Success needs statue 1 and non-null data; otherwise the result shows its own toast
            // in mActivity.
            if (result.statue == 1 && result.data != null) {
                EvaluVo vo = result.data;
                if (type.equals("1")) {//去评价
                    getEvaluateTemplate(vo.evaluationId);
                } else {
                    getEvaluateDetails(vo.evaluationId);
                }
            } else {
                result.showToast(mActivity);
            }
        }
    }


    /**
     * The viewing branch opens the details screen for any evaluation id the server returned,
     * including 0.
     */
    private void getEvaluateDetails(int evaluationId) {//查看评价
        Intent intent = new Intent(mActivity, OnLineLookEvaluateActivity.class);
        intent.putExtra("id", evaluationId);
        mActivity.startActivity(intent);
    }

    //去评价（更新表单）
    private void getEvaluateTemplate(int evaluationId) {
        // An id of 0 is read as not yet rated: the form screen gets a ConsultDetailVo filled from
        // the order's doctor name, consult id, doctor id, org id and consult type; any other id
        // only shows a long toast saying the rating already exists.
        if (evaluationId == 0) {
            Intent intent1 = new Intent(mActivity, OnLineGoEvaluateActivity.class);
            ConsultDetailVo consultDetailVo =new ConsultDetailVo();
            consultDetailVo.setDoctorName(mOrderInfoVo.doctorName);
            consultDetailVo.setConsultId(mOrderInfoVo.consultId);
            consultDetailVo.setDoctorId(mOrderInfoVo.doctorId);
            consultDetailVo.setOrgId(mOrderInfoVo.orgId);
            consultDetailVo.setConsultType(mOrderInfoVo.consultType);
            intent1.putExtra("item", consultDetailVo);
            mActivity.startActivity(intent1);
        } else {
            ToastUtil.showLong("您已经评价过了，可以查看评价详情！");
        }
    }

    /**
     * Stores the consult id that GetEvaluationIdTask sends to the server.
     */
    public void setEvaluateId(String consultId) {
        this.consultId = consultId;
    }

}
