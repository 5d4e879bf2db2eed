/*
 * Lets the user cancel a consultation by picking one reason from a server list. onCreate reads the
 * consultation and a type flag from the intent, fills the header from the consultation, wires the
 * submit button, then getReason loads the reason dictionary on a plain worker thread. The worker
 * hands its outcome to the Handler, which closes the loading dialog and fills the adapter only on
 * message 0. Submitting needs a selected reason; CancelTask sends the consultation id, that reason
 * and a fixed status, and on success posts a NullEvent, may finish the consultation detail screen,
 * and closes.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 * @Description: 取消问诊界面
 */
public class ReVisitConsultCancelActivity extends XBaseActivity {
    private TextView tv_patient_name, tv_depart_name, tv_doc_name, tv_apply_time;
    private LinearLayout ll_apply;
    private RecyclerView recyclerView;
    /**
     * Source of the header text and of consultId for the cancel request; when the extra is absent
     * the header stays blank.
     */
    private ConsultDetailVo mConsultHistoryVo;
    private OnlineReasonAdapter adapter;
    /**
     * When true, a successful cancel also asks ActivityManager to finish
     * ReVisitMedicineConsultDetailActivity.
     */
    private boolean type;
    private TextView submit;
    /**
     * Written by the getReason thread before it sends message 0 and read by the Handler after that
     * message arrives.
     */
    private List<ConsultCancelReasonVo> dataList;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("取消问诊");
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
        tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
        tv_depart_name = (TextView) findViewById(R.id.tv_depart_name);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
        ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
        submit = (TextView) findViewById(R.id.submit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Works only because onCreate reads mConsultHistoryVo before calling findView.
        if (null != mConsultHistoryVo) {
            tv_patient_name.setText(mConsultHistoryVo.getPersonName());
            tv_depart_name.setText(mConsultHistoryVo.getDeptName());
            tv_doc_name.setText(mConsultHistoryVo.getDoctorName());
            tv_apply_time.setText(mConsultHistoryVo.getCreateTime());
        }
        adapter = new OnlineReasonAdapter(baseContext, R.layout.adapter_choose_consult_cancal_reason);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.white, R.dimen.dp_1_5, R.dimen.dp_0, R.dimen.dp0);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Single choice: every flag is cleared and then the tapped row is set, so exactly
                // one reason is selected after any tap; tapping row 2 after row 0 leaves only row
                // 2 selected.
                for (int i = 0; i < datas.size(); i++) {
                    ((ConsultCancelReasonVo) datas.get(i)).isSelected = false;
                }
                ((ConsultCancelReasonVo) datas.get(position)).isSelected = true;
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int tPos) {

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
        // Must follow findView, which assigns the submit view this method uses.
        setClick();
        getReason();
    }

    private void setClick() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no reason chosen, a toast is shown and no request is sent.
                if (StringUtils.isEmpty(adapter.getSelectedStr())) {
                    showToast("请选择取消咨询原因");
                    return;
                }
                // The selected reason text becomes params[0] in doInBackground.
                mCancelTask = new CancelTask();
                mCancelTask.execute(adapter.getSelectedStr());
            }
        });
    }

    private CancelTask mCancelTask;
    /**
     * Created while the activity is constructed, so messages are handled on that thread's looper;
     * message 1 signals failure and only closes the dialog, leaving the reason list empty.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            if (msg.what == 0) {
                adapter.setDatas(dataList);
            }
        }

    };

    private void getReason() {
        showLoadingDialog();
        new Thread() {
            public void run() {
                ResponseVo reVo = null;
                try {
                    // 从服务器获取取消原因字典
                    reVo = HttpApi2.get("pcn.consultation.dictionary.consultCancelReason.dic", "", "");
                    String resultJson = reVo.responseJson;// 获得返回的json字符串
                    if (resultJson != null && !resultJson.equals("")) {
                        // The reasons come from the "items" field of the response JSON and are
                        // parsed with fastjson into ConsultCancelReasonVo objects.
                        JSONObject jo = new JSONObject(resultJson);
                        dataList = JSON.parseArray(jo.getString("items"), ConsultCancelReasonVo.class);
                        if (null != dataList && dataList.size() > 0) {
                            // Message 0 is sent only when at least one reason was parsed.
                            hander.sendEmptyMessage(0);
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
        }.start();
    }

    @SuppressWarnings("unchecked")
    class CancelTask extends AsyncTask<String, Void, ResultModel<String>> {

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("consultId", mConsultHistoryVo.getConsultId());
            map.put("cancelReason", params[0]);
            // The request carries the consultation id, the chosen reason text and the fixed status
            // value 12 to orderModify.
            map.put("status", 12);
            list.add(map);
            return HttpApi2.parserData(String.class, "*.jsonRequest", "pcn.consult", "orderModify", list);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            closeLoadingDialog();
            if (result.statue == 1) {
                // Posted to EventBus before this screen finishes, so NullEvent subscribers hear of
                // the cancellation.
                EventBus.getDefault().post(new NullEvent());
                if (type) {
                    ActivityManager.getInstance().finish(ReVisitMedicineConsultDetailActivity.class);
                }
                ToastUtil.showLong("取消成功");
                finish();
            } else {
                showToast(result.message);
            }
        }
    }
}
