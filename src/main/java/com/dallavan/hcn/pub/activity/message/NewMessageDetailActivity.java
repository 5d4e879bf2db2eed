package com.dallavan.hcn.pub.activity.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.consultation.ConsultationInfoAct;
import com.dallavan.hcn.pub.adapter.message.NewMessageDetailAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages of one business ("vo"); a tap opens what the message is about (its business
 * type decides, in the adapter).
 */
public class NewMessageDetailActivity extends BaseActivity {
    private MessageVo messageVo;
    private NewMessageDetailAdapter adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        messageVo = (MessageVo) getIntent().getSerializableExtra("vo");
        addActionBar(messageVo.businessName);
        ListView listView = (ListView) findViewById(R.id.listView);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        adapter = new NewMessageDetailAdapter(messageVo, this);
        // A long press only marks the row (the adapter's highlight); there is no action on it.
        adapter.setLongClickListener(new NewMessageDetailAdapter.LongClick() {
            @Override
            public void longClick(View view, MessageDetailVo item, View holderView) {
            }
        });
        listView.setAdapter(adapter);
        new GetDataTask().execute();
    }

    /** A remote consultation's message (042): the consultation with this record id, shown in full. */
    public void getConsulationInfo(String serviceRecordId) {
        new GetConsultationTask().execute(serviceRecordId);
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageDetailVo>>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MessageDetailVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(messageVo.notificationType);
            return HttpApi2.parserArray(MessageDetailVo.class, "*.jsonRequest", "hcn.notification", "getNotificationList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageDetailVo>> result) {
            closeLoadingDialog();
            if (result != null && result.statue == 1 && result.list != null) {
                adapter.refresh(result.list);
                tvEmpty.setVisibility(result.list.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (result != null) {
                result.showToast(NewMessageDetailActivity.this);
            }
        }
    }

    class GetConsultationTask extends AsyncTask<String, Void, ResultModel<ArrayList<ConsultationBean>>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ConsultationBean>> doInBackground(String... params) {
            Map<String, Object> item = new HashMap<>();
            item.put("pageNo", 1);
            item.put("pageSize", 1);
            item.put("serviceRecordId", params[0]);
            List<Object> list = new ArrayList<>();
            list.add(item);
            return HttpApi2.parserArray(ConsultationBean.class, "*.jsonRequest", "pcn.imChatService", "qryTargetData", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultationBean>> result) {
            closeLoadingDialog();
            if (result != null && result.statue == 1 && result.list != null && !result.list.isEmpty()) {
                Intent intent = new Intent(NewMessageDetailActivity.this, ConsultationInfoAct.class);
                intent.putExtra("consultionbean", result.list.get(0));
                startActivity(intent);
            } else if (result != null) {
                result.showToast(NewMessageDetailActivity.this);
            }
        }
    }
}
