/*
 * Loads the notifications of one business once, on creation. The MessageVo from the intent
 * supplies the title and the notification type, and GetDataTask asks the hcn.notification
 * getNotificationList call for that type. A good reply refreshes the adapter and shows the empty
 * hint when no items come back.
 */
package com.dallavan.hcn.pub.activity.message;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.message.MessageDetailJKHDAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one health-activity business ("vo", type 15), newest first as the platform
 * lists them; a tap opens the activity or the mall item the message names.
 */
public class MessageDetailJKHDActivity extends BaseActivity {
    private MessageVo messageVo;
    private MessageDetailJKHDAdapter adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // Required, because the title and the request below both read it; without "vo" the screen
        // fails at once.
        messageVo = (MessageVo) getIntent().getSerializableExtra("vo");
        addActionBar(messageVo.businessName);
        ListView listView = (ListView) findViewById(R.id.listView);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        adapter = new MessageDetailJKHDAdapter(messageVo, this);
        listView.setAdapter(adapter);
        new GetDataTask().execute();
    }

    /** The messages of this business, by its notification type. */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageDetailVo>>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MessageDetailVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The notification type is the only argument sent.
            list.add(messageVo.notificationType);
            return HttpApi2.parserArray(MessageDetailVo.class, "*.jsonRequest", "hcn.notification", "getNotificationList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MessageDetailVo>> result) {
            closeLoadingDialog();
            // Success needs a statue of 1 and a non-null list, and the empty hint is updated only
            // on this path.
            if (result != null && result.statue == 1 && result.list != null) {
                adapter.refresh(result.list);
                tvEmpty.setVisibility(result.list.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (result != null) {
                result.showToast(MessageDetailJKHDActivity.this);
            }
        }
    }
}
