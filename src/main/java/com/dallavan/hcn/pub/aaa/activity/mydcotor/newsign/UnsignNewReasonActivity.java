/*
 * Lets the user pick a reason for cancelling a doctor signing and submits it. onCreate reads the
 * sign id and an optional cancel-count bean from the intent extras, builds the tip text, reason
 * list and confirm button, then starts the reason download. A background thread fetches the reason
 * dictionary and reports through the main-thread Handler, which fills the adapter. Confirm checks
 * its inputs and runs UnSignTask, which posts the chosen reason with the sign id. On success the
 * task broadcasts, sets RESULT_OK and opens the result screen with the returned status.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.JieYueVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.PcnSignCancelCheckVoBean;
import com.dallavan.hcn.pub.adapter.ChooseUnsignReasonAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ResponseVo;
import com.dallavan.hcn.pub.model.UnSignReasonBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UnsignNewReasonActivity extends XBaseActivity {
    ListView listView;
    ChooseUnsignReasonAdapter adapter;
    TextView next;
    String signId;
    private TextView tv_tips;
    /**
     * Optional cancel-count info from the caller; when it is null the tip keeps whatever the
     * layout sets.
     */
    private PcnSignCancelCheckVoBean pcnSignCancelVo;

    @Override
    public void findView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unSignTask stays null until confirm has passed both of its checks at least once.
        AsyncTaskUtil.cancelTask(unSignTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsign_reason_new);
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.transparent1));
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the starting intent must carry extras, although
        // either value inside may be absent.
        signId = intent.getExtras().getString("Key1");
        pcnSignCancelVo = (PcnSignCancelCheckVoBean) intent.getExtras().getSerializable("pcnSignCancelVo");
        initUI();
        // initUI must run first, because the Handler later writes into the adapter that initUI
        // creates.
        getReason();
    }

    private void initUI() {
        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_tips.getPaint().setFakeBoldText(true);
        if (pcnSignCancelVo != null) {
            // A total of -1 drops the yearly limit from the tip and shows only the count so far;
            // otherwise a total of 3 and a count of 1 shows both numbers highlighted in orange.
            if (pcnSignCancelVo.getCancelTotalTimes() == -1) {
                tv_tips.setText(Html.fromHtml("温馨提示:您已发生解约<font color='#FF6C0A'>" + pcnSignCancelVo.getSignTimes() + "</font>次，请谨慎解约"));
            } else {
                tv_tips.setText(Html.fromHtml("温馨提示:每个签约居民当年最多可以解约<font color='#FF6C0A'>" +
                        pcnSignCancelVo.getCancelTotalTimes() + "</font>次,您已发生解约<font color='#FF6C0A'>" +
                        pcnSignCancelVo.getSignTimes() + "</font>次，请谨慎解约"));
            }
        }
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ChooseUnsignReasonAdapter(baseContext);
        listView.setAdapter(adapter);
        next = (TextView) findViewById(R.id.confirm);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign id is checked before the selection, so a missing id reports the state
                // error even when no reason is chosen.
                if (StringUtils.isEmpty(signId)) {
                    showToast("签约状态异常");
                    return;
                }
                if (StringUtils.isEmpty(adapter.getSelectedStr())) {
                    showToast("请选择解约原因");
                    return;
                }
                // A fresh task is built on each press because an AsyncTask instance can only be
                // executed once.
                unSignTask = new UnSignTask();
                unSignTask.execute(adapter.getSelectedStr());

            }
        });
        // Starts empty and is replaced by the parsed list once the background load succeeds.
        listUnSignReason = new ArrayList<>();
    }

    List<UnSignReasonBean> listUnSignReason;

    /**
     * The loading dialog shown here is closed by the Handler on every outcome, since each path in
     * the thread sends exactly one message.
     */
    private void getReason() {
        showLoadingDialog();
        new Thread() {
            @Override
            public void run() {
                try {
                    ResponseVo response = HttpApi2.get("pcn.core.dictionary.signCancelReason.dic", "", "");
                    String json = response.responseJson;
                    // An empty response, an empty list or any parse exception sends message 1,
                    // and the reason list stays empty.
                    if (json == null || json.equals("")) {
                        hander.sendEmptyMessage(1);
                        return;
                    }

                    JSONObject obj = new JSONObject(json);
                    // The reasons are read from the "items" field of the response object and
                    // parsed as an array of UnSignReasonBean.
                    listUnSignReason = JSON.parseArray(obj.getString("items"), UnSignReasonBean.class);
                    if (listUnSignReason != null && listUnSignReason.size() > 0) {
                        hander.sendEmptyMessage(0);
                    } else {
                        hander.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hander.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    UnSignTask unSignTask;

    class UnSignTask extends AsyncTask<String, Void, ResultModel<JieYueVo>> {

        @Override
        protected ResultModel<JieYueVo> doInBackground(String... params) {
            // The request parameter list holds a single map with the reason text and the sign id.
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("reason", params[0]);
            map.put("signId", signId);
            list.add(map);
            return HttpApi2.parserData(JieYueVo.class, "*.jsonRequest", "fds.pcnSignCancelService",
                    "pcnSignCancel", list);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<JieYueVo> result) {
            closeLoadingDialog();
            // statue 1 means the call itself succeeded; the broadcast and RESULT_OK happen before
            // data is inspected, so with null data the caller is still told while this screen
            // stays open.
            if (result.statue == 1) {
                Intent intent = new Intent();
                intent.setAction("com.dallavan.mhealthp.sign.cancel");
                sendBroadcast(intent);
                setResult(RESULT_OK, null);
                if (result.data != null) {
                    JieYueVo mJieYueVo = result.data;
                    showToast(mJieYueVo.getMsg());
                    // Status 0, 1 or 2 is passed to the result screen as a string and this screen
                    // closes; any other status leaves it open after the toast.
                    if (mJieYueVo.getStatus() == 0) {
                        Intent intentSuccess = new Intent(baseContext, NewUnSignResultActivity.class);
                        intentSuccess.putExtra("status", "0");
                        startActivity(intentSuccess);
                        finish();
                    } else if (mJieYueVo.getStatus() == 1) {
                        Intent intentFail = new Intent(baseContext, NewUnSignResultActivity.class);
                        intentFail.putExtra("status", "1");
                        startActivity(intentFail);
                        finish();
                    } else if (mJieYueVo.getStatus() == 2) {
                        Intent intentFail = new Intent(baseContext, NewUnSignResultActivity.class);
                        intentFail.putExtra("status", "2");
                        startActivity(intentFail);
                        finish();
                    }
                }
            } else {
                showToast(result.message);
            }
        }
    }

    /**
     * Created with the activity, so it handles messages on the main thread; msg.what 0 carries the
     * reasons and any other value reports a failed load.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            if (msg.what != 0) {
                showToast("获取解约原因失败");
                return;
            }
            // Reached only for message 0, which the thread sends only after a non-empty list was
            // parsed.
            adapter.setData(listUnSignReason);
        }
    };
}
