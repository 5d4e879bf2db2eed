/*
 * Lets the user cancel an online consultation by choosing one reason from a list loaded from the
 * server. onCreate reads the consultation and a boolean flag from the Intent extras. It then
 * builds the views and the adapter in findView, wires the submit button, and starts loading
 * reasons. That order matters because setClick and getReason both use the adapter. A background
 * thread fetches the reasons and passes them to the main thread through the Handler. Submitting
 * runs CancelTask, which sends the cancel request and, on success, posts a NullEvent and closes
 * the screen.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineReasonAdapter;
import com.dallavan.hcn.pub.activity.home.event.NullEvent;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultCancelReasonVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ResponseVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 取消咨询活动
 */
public class OnLineConsultCancelActivity extends XBaseActivity {
    /**
     * Holds the most recent cancel task only; each submit click replaces it with a new instance.
     */
    private CancelTask mCancelTask;
    private TextView submit, tv_patient_name, tv_depart_name, tv_doc_name, tv_apply_time;
    private RecyclerView recyclerView;
    private OnlineReasonAdapter adapter;
    private List<ConsultCancelReasonVo> dataList;
    /**
     * Comes from the "item" extra in onCreate, which runs before findView so that findView can
     * fill the header labels from it.
     */
    private ConsultDetailVo mConsultHistoryVo;
    /**
     * Comes from the "type" extra and defaults to false; when true, a successful cancel also
     * closes OnLineConsultDetailActivity.
     */
    private boolean type;
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may touch the adapter. Only getReason sends to it: message 0 once dataList
     * holds at least one reason, message 1 when loading failed or brought none (no reasons shown).
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is not checked, so both message codes close the dialog and pass the current
            // dataList to the adapter.
            closeLoadingDialog();

            adapter.setDatas(dataList);//填充适配器

        }
    };

    @Override
    public void findView() {
        // The back action in the action bar simply finishes this screen without cancelling
        // anything.
        findActionBar();
        actionBar.setTitle("取消咨询");

        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_patient_name = findViewById(R.id.tv_patient_name);
        tv_depart_name = findViewById(R.id.tv_depart_name);
        tv_doc_name = findViewById(R.id.tv_doc_name);
        tv_apply_time = findViewById(R.id.tv_apply_time);
        submit = findViewById(R.id.submit);

        recyclerView = findViewById(R.id.recyclerView);

        // If the "item" extra was missing, the labels keep whatever text the layout gives them.
        if (mConsultHistoryVo != null) {
            tv_patient_name.setText(mConsultHistoryVo.getPersonName());
            tv_depart_name.setText(mConsultHistoryVo.getDeptName());
            tv_doc_name.setText(mConsultHistoryVo.getDoctorName());
            tv_apply_time.setText(mConsultHistoryVo.getCreateTime());
        }


        // The adapter must exist before setClick and getReason run, because both of them use it.
        adapter = new OnlineReasonAdapter(baseContext, R.layout.adapter_choose_consult_cancal_reason);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.white, R.dimen.dp_1_5, R.dimen.dp_0, R.dimen.dp0);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(ViewGroup viewGroup, View view, ViewHolder holder, List list, int i) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int i, int tPos) {

            }

            @Override
            public void onItemClick(ViewGroup viewGroup, View view, ViewHolder holder, List list, int i) {
                // Makes the list single-choice: every row's flag is cleared before the tapped row
                // is marked, and notifyDataSetChanged then redraws all rows.
                for (int j = 0; j < list.size(); j++) {
                    ((ConsultCancelReasonVo) list.get(j)).isSelected = false;
                }
                ((ConsultCancelReasonVo) list.get(i)).isSelected = true;

                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activity_cancel_consult);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mConsultHistoryVo = (ConsultDetailVo) getIntent().getSerializableExtra("item");
        type = getIntent().getBooleanExtra("type", false);
        findView();
        setClick();
        getReason();
    }

    private void setClick() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection string means no reason has been picked, so the user gets a
                // toast and no request is sent.
                if (StringUtils.isEmpty(adapter.getSelectedStr())) {
                    showToast("请选择取消咨询原因");
                } else {
                    // A new task is created for each click because an AsyncTask instance can be
                    // executed only once.
                    mCancelTask = new CancelTask();
                    mCancelTask.execute(adapter.getSelectedStr());
                }
            }
        });
    }

    private void getReason() {
        // This dialog is closed by the Handler, whatever the outcome of the load.
        showLoadingDialog();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Asks the reason-dictionary service with empty extra arguments; the reply's
                    // raw JSON is read from responseJson.
                    ResponseVo vo = HttpApi2.get("pcn.consultation.dictionary.consultCancelReason.dic", "", "");
                    String json = vo.responseJson;
                    // If the response is null or empty, has no items, or throws, message 1 closes
                    // the loading dialog and the list stays unfilled.
                    if (json != null && !json.equals("")) {
                        JSONObject obj = new JSONObject(json);

                        // Parses the "items" array into reason objects; a missing key makes
                        // getString throw, which is handled by the catch below.
                        dataList = JSON.parseArray(obj.getString("items"), ConsultCancelReasonVo.class);
                        if (dataList != null) {
                            if (dataList.size() > 0) {
                                hander.sendEmptyMessage(0);
                            } else {
                                hander.sendEmptyMessage(1);
                            }
                        } else {
                            hander.sendEmptyMessage(1);
                        }
                    } else {
                        hander.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hander.sendEmptyMessage(1);
                }
            }
        };
        thread.start();
    }

    /**
     * Sends the cancel request on a background thread; onPreExecute and onPostExecute run on the
     * main thread around it.
     */
    class CancelTask extends AsyncTask<String, Void, ResultModel<String>> {
        @Override
        protected ResultModel<String> doInBackground(String... strings) {
            List<Object> params = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // The request has a single parameter map with the consultation id, the chosen reason
            // text and a fixed status value of 12.
            map.put("consultId", mConsultHistoryVo.getConsultId());
            map.put("cancelReason", strings[0]);
            map.put("status", 12);
            params.add(map);
            // Calls orderModify on the pcn.consult service; the outcome code is returned in
            // resultModel.statue.
            return HttpApi2.parserData(String.class, "*.jsonRequest", "pcn.consult", "orderModify", params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();//显示加载框
        }

        @Override
        protected void onPostExecute(ResultModel<String> resultModel) {
            closeLoadingDialog();//关闭加载框
            // Only statue 1 counts as success; any other value shows the server's message, and the
            // screen stays open so the user can retry.
            switch (resultModel.statue) {
                case 1:
                    // Posts an event on the default EventBus so that subscribers to NullEvent are
                    // notified before this screen closes.
                    EventBus.getDefault().post(new NullEvent());
                    if (type) {
                        // Finishes the detail screen through ActivityManager so the user does not
                        // return to the consultation just cancelled.
                        ActivityManager.getInstance().finish(OnLineConsultDetailActivity.class);
                    }
                    ToastUtil.showLong("取消成功");
                    finish();
                    break;
                default:
                    showToast(resultModel.message);
                    break;
            }
        }
    }
}
