/*
 * Fills the header from the consultation bean passed in, then fetches its messages in the
 * background into a RecordMessageAdapter and scrolls to the last one. The adapter is given the
 * bean, the gotype extra and a shared voice player. When there is no bean, no header or fetch
 * happens, though the refresh broadcast may still go out.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.RecordMessageAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationListVo;
import com.dallavan.hcn.pub.util.MessageVoiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One consultation ("consultionbean": the one just posted, gotype 0 or 1, or one tapped in the
 * history): who it is for, what was asked, its status and time, over the list of its messages
 * (getListView, where the message adapter keeps the newest in sight).
 */
public class ConsultationInfoAct extends BaseActivity {
    private PullToRefreshListView listView;
    private RecordMessageAdapter adapter;
    /**
     * One player is created per screen and handed to the adapter, so all messages play through the
     * same instance.
     */
    private MessageVoiceUtils voiceUtils = new MessageVoiceUtils();
    private ConsultationBean bean;
    /**
     * Read from the "family" extra; null when the opener doesn't pass it.
     */
    FamilymenberVo family;//病人信息
    /**
     * Read from the "docInfoBean" extra; null when the opener doesn't pass it.
     */
    QuerySignInfoVo.DocInfoBean docInfoBean;//医生信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_info);
        addActionBar("咨询详情");
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        bean = (ConsultationBean) getIntent().getSerializableExtra("consultionbean");
        family = (FamilymenberVo) getIntent().getSerializableExtra("family");
        docInfoBean = (QuerySignInfoVo.DocInfoBean) getIntent().getSerializableExtra("docInfoBean");
        // Without a bean the adapter is never created and GetMessagesTask is never started.
        if (bean != null) {
            ((TextView) findViewById(R.id.tv_name)).setText(bean.displayName);
            ((TextView) findViewById(R.id.tv_content)).setText(bean.displayText);
            ((TextView) findViewById(R.id.tv_status)).setText(bean.statusText);
            ((TextView) findViewById(R.id.tv_time)).setText(bean.dispayTime);
            // gotype is -1 when the extra is missing, as it is for consultations opened from the
            // history list.
            adapter = new RecordMessageAdapter(this, new ArrayList<ConsultationListVo>(), bean, getIntent().getIntExtra("gotype", -1));
            adapter.setVoiceUtils(voiceUtils);
            listView.getRefreshableView().setAdapter(adapter);
            // Started only after the adapter exists, because onPostExecute writes into it.
            new GetMessagesTask().execute();
        }
        // A consultation just posted (its openers give gotype) is new to the history list.
        if (getIntent().hasExtra("gotype")) {
            // Sent with only an action, so any receiver registered for that action gets it.
            sendBroadcast(new Intent("com.dallavan.hcn.pub.activity.consultation.refresh"));
        }
    }

    /**
     * Returns the list found in onCreate; it is null before onCreate runs.
     */
    public PullToRefreshListView getListView() {
        return listView;
    }

    /** The consultation's messages, its question first. */
    class GetMessagesTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultationListVo>>> {

        @Override
        protected ResultModel<ArrayList<ConsultationListVo>> doInBackground(Void... params) {
            Map<String, Object> item = new HashMap<>();
            // bean is non-null here because the task is only started when the bean was present.
            item.put("serviceRecordId", bean.serviceRecordId);
            List<Object> list = new ArrayList<>();
            list.add(item);
            return HttpApi2.parserArray(ConsultationListVo.class, "*.jsonRequest", "pcn.imChatService", "qryMessageList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultationListVo>> result) {
            if (result != null && result.statue == 1 && result.list != null) {
                // Replaces the adapter's data with the full list and then scrolls to the newest
                // message.
                adapter.setListData(result.list);
                adapter.refreshSelectLast();
            } else if (result != null) {
                // A failed request shows the server's message; a null result shows nothing.
                result.showToast(ConsultationInfoAct.this);
            }
        }
    }
}
