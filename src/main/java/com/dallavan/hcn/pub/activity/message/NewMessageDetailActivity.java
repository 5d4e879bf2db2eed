/*
 * Loads the notifications of one business from hcn.notification getNotificationList, keyed by the
 * notificationType of the "vo" extra. It fills the adapter with them and shows the empty text when
 * none come back. A long press puts the adapter into check mode and adds a title-bar action. That
 * action sends the ticked ids with the same type to deleteAllNotifications, then leaves check mode
 * and loads the list again. getConsulationInfo fetches one consultation record and opens
 * ConsultationInfoAct with it. Every task shows the loading dialog before its request and closes
 * it afterwards, whatever the outcome.
 */
package com.dallavan.hcn.pub.activity.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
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
 * type decides, in the adapter), or after a long press ticks it for deleting.
 */
public class NewMessageDetailActivity extends BaseActivity {
    private MessageVo messageVo;
    private NewMessageDetailAdapter adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // The activity needs this extra: the next line and every request read its fields, so
        // starting it without "vo" throws a NullPointerException here.
        messageVo = (MessageVo) getIntent().getSerializableExtra("vo");
        addActionBar(messageVo.businessName);
        ListView listView = (ListView) findViewById(R.id.listView);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        adapter = new NewMessageDetailAdapter(messageVo, this);
        // A long press shows every row's box (a tap then ticks it) and the title bar's 删除, which
        // deletes the ticked messages.
        adapter.setLongClickListener(new NewMessageDetailAdapter.LongClick() {
            @Override
            public void longClick(View view, MessageDetailVo item, View holderView) {
                adapter.showCheckBox();
                adapter.setIfCheckBox(true);
                // Each long press sets the action again. The action reads adapter.findIndex() only
                // when it is tapped, so it deletes whatever is ticked at that moment.
                actionBar.setRefreshTextView("删除", new DallavanActionBar.Action() {
                    @Override
                    public int getDrawable() {
                        return 0;
                    }

                    @Override
                    public void performAction(View view) {
                        // The ids are copied into a new list for the task. With nothing ticked, no
                        // request is sent and check mode stays on.
                        List<Object> ids = new ArrayList<>(adapter.findIndex());
                        if (!ids.isEmpty()) {
                            new DeleteMessagesTask(ids).execute();
                        }
                    }
                });
            }
        });
        listView.setAdapter(adapter);
        new GetDataTask().execute();
    }

    /** A remote consultation's message (042): the consultation with this record id, shown in full. */
    public void getConsulationInfo(String serviceRecordId) {
        new GetConsultationTask().execute(serviceRecordId);
    }

    /**
     * Reads the full list for this business. It runs on create and again after each successful
     * delete.
     */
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
            // Only statue 1 with a non-null list counts as success. A non-null failure shows the
            // server's toast, and a null result only closes the dialog.
            if (result != null && result.statue == 1 && result.list != null) {
                adapter.refresh(result.list);
                // Example: an empty list shows tvEmpty; three messages hide it.
                tvEmpty.setVisibility(result.list.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (result != null) {
                result.showToast(NewMessageDetailActivity.this);
            }
        }
    }

    /** Deletes the chosen messages (their notification ids) of this business, then reloads. */
    class DeleteMessagesTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        private final List<Object> ids;

        DeleteMessagesTask(List<Object> ids) {
            this.ids = ids;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(messageVo.notificationType);
            // The ids travel as one nested list, so the request's arguments are [type, [id1, id2,
            // ...]].
            list.add(ids);
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "hcn.notification", "deleteAllNotifications", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            if (result != null && result.statue == 1) {
                // Check mode is switched off before the reload starts, so the refreshed rows come
                // back without boxes.
                adapter.hideCheckBox2();
                adapter.setIfCheckBox(false);
                Toast.makeText(NewMessageDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                new GetDataTask().execute();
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
            // Page 1 with a page size of 1 asks for at most one record; only the first element is
            // used below.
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
            // An empty list counts as failure here and falls to the toast branch, because the
            // result itself is non-null.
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
