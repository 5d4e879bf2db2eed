/*
 * Shows the current user's cloud waiting-room entries and lets them open the consultation chat for
 * one entry. onCreate builds the views, then starts two independent background tasks. GetDataTask
 * loads the list for the stored user's mpiId and drives the adapter plus the content, empty and
 * error views. GetConfigTask loads configurable HTML text into tv_content. A tap on a row's detail
 * button goes from the adapter's listener through the activity's item-click callback, which lazily
 * creates mChatHelper before handleUriToChat passes it an OrderInfoVo built from that row.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.wait;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.cloud.CloudWaitClinicBeanVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云候诊列表
 */
public class WaitClinicListActivity extends BaseRecyclerViewActivity {
    /**
     * Holds the configurable text: GetConfigTask sets what it says, and GetDataTask shows it only
     * when the list has at least one row.
     */
    private TextView tv_content;
    private RecyclerView recyclerview;
    private WaitClincAdapter adapter;
    //IM辅助类
    private ChatHelper mChatHelper;

    /**
     * Pull-to-refresh reloads only the list, not the config text; a new task is created each time
     * because an AsyncTask instance can be executed only once.
     */
    @Override
    public void onRefresh() {
        GetDataTask mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        // A null adapter counts as empty, so this returns true instead of throwing if asked before
        // initRcyclerView has run.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void findView() {
        // Must come first, because actionBar is used just below.
        findActionBar();
        tv_content = (TextView) findViewById(R.id.tv_content);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        actionBar.setTitle("云候诊");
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
        actionBar.setRefreshTextView("常见问题", new DallavanActionBar.Action() {

            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, CloudQustionActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView looks up views, and initRcyclerView needs the
        // recyclerview found there.
        setContentView(R.layout.cloud_wait_recyclerview);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        initPtrFrameLayout();
        initRcyclerView();
        // The two tasks may finish in either order: the list task controls tv_content's visibility
        // and the config task its text.
        GetDataTask mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
        //文案的请求
        GetConfigTask mGetConfigTask = new GetConfigTask();
        mGetConfigTask.execute();
    }

    private void initRcyclerView() {
        adapter = new WaitClincAdapter(baseActivity, R.layout.cloud_wait_clinic_item);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            // Taps on the whole row do nothing; only the detail button inside a row is handled.
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
            }

            @Override
            public void onItemViewClick(View v, ViewHolder holder, Object o, int position, int tPos) {
                // The adapter passes the bound row as an Object, so it is cast back here.
                CloudWaitClinicBeanVo t = (CloudWaitClinicBeanVo) o;
                if (v.getId() == R.id.tv_look_detail) {//查看详情

                    // Created on the first detail tap from the holder's context and reused
                    // afterwards; handleUriToChat relies on it being set.
                    if (mChatHelper == null) {
                        mChatHelper = new ChatHelper((XBaseActivity) holder.getContext());
                    }
                    handleUriToChat(t);
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        //线性管理初始化
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg,
                R.dimen.dp_0_5, R.dimen.dp_15, R.dimen.dp0);
        recyclerview.setAdapter(adapter);
    }

    /**
     * Shows a loading dialog, requests the list off the main thread, then closes the dialog and
     * picks which view to show.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<CloudWaitClinicBeanVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CloudWaitClinicBeanVo>> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> mapf = new HashMap<>();
            // With no stored user info, the map stays empty and the request goes out without
            // mpiId.
            if (LocalDataUtil.getInstance().getUserInfoVo() != null) {
                mapf.put("mpiId", LocalDataUtil.getInstance().getUserInfoVo().mpiId);
            }
            // The service takes a positional argument list; this single map is its only argument.
            list.add(mapf);
            return HttpApi2.parserArray(CloudWaitClinicBeanVo.class, "*.jsonRequest", "pcn.consult", "queryCloudWaitingVisitList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CloudWaitClinicBeanVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Four outcomes: a null result gives the error view plus a toast; a statue other than
            // 1 gives the error view; statue 1 with a null or empty list gives the empty view;
            // otherwise the rows are shown. tv_content is hidden in every case but the last.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        adapter.setDatas(result.list);
                        tv_content.setVisibility(View.VISIBLE);
                    } else {
                        showEmptyView();
                        tv_content.setVisibility(View.GONE);
                    }
                } else {
                    showErrorView();
                    tv_content.setVisibility(View.GONE);
                }
            } else {
                showErrorView();
                tv_content.setVisibility(View.GONE);
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Binds one waiting-room record per row of the cloud_wait_clinic_item layout.
     */
    class WaitClincAdapter extends CommonAdapter<CloudWaitClinicBeanVo> {

        public WaitClincAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(final ViewHolder holder, final CloudWaitClinicBeanVo item, final int position) {
            TextView tv_depart = holder.getView(R.id.tv_depart);
            TextView tv_person_name = holder.getView(R.id.tv_person_name);
            TextView tv_my_num = holder.getView(R.id.tv_my_num);
            TextView tv_current_num = holder.getView(R.id.tv_current_num);
            TextView tv_look_detail = holder.getView(R.id.tv_look_detail);
            TextView tv_type_name = holder.getView(R.id.tv_type_name);
            tv_person_name.setText("就诊人" + StringUtil.notNull(item.getPersonName()));
            tv_depart.setText(item.getDeptName());
            // The numbers are turned into strings, because TextView.setText with an int would look
            // it up as a string resource id.
            tv_my_num.setText(item.getAppointmentNumber() + "");
            tv_current_num.setText(item.getCurrentNumber() + "");
            // The consult type code is mapped to its label, e.g. "returnVisit" gives 复诊配药; a code
            // not in the map gives null, which leaves the text empty.
            tv_type_name.setText(initConsultType().get(item.getConsultType()));

            // Set again on every bind because holders are recycled, so the listener always carries
            // the current item and position.
            tv_look_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, position);
                }
            });

        }
    }


    /**
     * Builds a fresh map of the five known consult type codes to their display labels on each
     * call.
     */
    private Map<String, String> initConsultType() {
        Map<String, String> map = new HashMap<>();
        map.put("imageAble", "图文咨询");
        map.put("telephone", "电话咨询");
        map.put("video", "视频咨询");
        map.put("returnVisit", "复诊配药");
        map.put("cloudClinic", "云诊室");
        return map;
    }

    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // Fixed request parameters; this screen uses a different configurationId from the
            // waiting room screen, so each gets its own text.
            map.put("orgId", "");
            map.put("tenantId", "hcn.hlbe");// 医院ID写死
            map.put("configurationId", "0123-05");//自己写死
            list.add(map);
            return HttpApi2.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService",
                    "getCopywriterByCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // On failure, null data or empty content, tv_content keeps whatever text it already
            // had; otherwise the HTML is rendered with Html.fromHtml.
            if (result != null && result.statue == 1) {
                if (result.data != null) {
                    ConfigContentVo mConfigContentVo = result.data;
                    if (!StringUtil.isEmpty(mConfigContentVo.getContent())) {
                        tv_content.setText(Html.fromHtml(mConfigContentVo.getContent()));
                    }
                }
            }

        }
    }

    /**
     * 处理不同类型消息跳转到聊天界面
     *
     * @param item
     */
    private void handleUriToChat(CloudWaitClinicBeanVo item) {
        // A row with an empty consultId stops here with a toast, before mChatHelper is touched.
        OrderInfoVo mOrderInfo = new OrderInfoVo();
        mOrderInfo.consultId = item.getConsultId();

        if (TextUtils.isEmpty(item.getConsultId())) {
            ToastUtil.showShort("consultId为空");
            return;
        }

        mOrderInfo.status = item.getConsultStatus() + "";
        mOrderInfo.doctorId = item.getDoctorId();
        // Both doctorId and doctorCode take the row's doctorId.
        mOrderInfo.doctorCode = item.getDoctorId();
        mOrderInfo.doctorName = item.getDoctorName();
        mOrderInfo.consultType = item.getConsultType();
        // No evaluation id comes with a list row, so it is fixed at 0.
        mOrderInfo.evaluateId = 0;
        mOrderInfo.consultId = item.getConsultId();
        // Example: "returnVisit" sets isFzpy only; "cloudClinic" sets both isFzpy and isCloud; any
        // other type leaves both at their defaults.
        if (!TextUtils.isEmpty(mOrderInfo.consultType)
                && mOrderInfo.consultType.equals("returnVisit")) {
            mOrderInfo.isFzpy = true;//复诊配药
        } else if (!TextUtils.isEmpty(mOrderInfo.consultType)
                && mOrderInfo.consultType.equals("cloudClinic")) {
            mOrderInfo.isFzpy = true;//复诊配药
            mOrderInfo.isCloud = true;//云门诊
        }

        // Hands the consult id and order to the helper, then checkLocalIMUserInfo carries on
        // toward the chat.
        mChatHelper.setConsultId(item.getConsultId());
        mChatHelper.setOrderInfoVo(mOrderInfo);
        mChatHelper.checkLocalIMUserInfo();
    }
}
