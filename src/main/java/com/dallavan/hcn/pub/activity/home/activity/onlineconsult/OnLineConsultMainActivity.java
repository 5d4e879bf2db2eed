/*
 * Entry screen for online consultation: it binds the tile views, makes the status bar transparent,
 * gives the action bar a back button and wires a click handler on each tile. Most tiles just start
 * another activity. The revisit-medicine tile picks its target from whether a latest patient is
 * stored locally. The waiting tile first runs GetDataTask, whose server result decides which
 * waiting-clinic screen opens.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.CloudMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.wait.WaitClinicListActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.wait.WaitClinicNoAppointActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineListActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderTabActivity;
import com.dallavan.hcn.pub.activity.home.model.cloud.CloudWaitClinicBeanVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OnLineConsultMainActivity extends XBaseActivity {

    /**
     * Tile containers looked up in initView; setClick dereferences every one of them, so they must
     * be bound before it runs.
     */
    private LinearLayout ll_zxwz;
    private LinearLayout ll_fzpy;
    private LinearLayout ll_hzj;
    private LinearLayout ll_yzf;
    private ImageView iv_hzj_red;
    private ImageView iv_yzf_red;
    private ImageView iv_tw_red;
    private RelativeLayout rl_my_jk_his;
    private RelativeLayout rl_my_wz_his;
    private ImageView iv_jk_red;
    private ImageView iv_dd_red;
    private RelativeLayout rl_my_yp_dj;
    private LinearLayout ll_yzs;

    @Override
    public void findView() {
        // Comes before any use of actionBar below, which is then given a transparent background
        // and a back action that finishes this screen.
        findActionBar();
        actionBar.setBackGround(getResources().getColor(R.color.transparent));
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to follow setContentView, because findViewById finds nothing until the
        // layout is inflated; setClick in turn needs the fields initView filled, or setting the
        // listeners would throw NullPointerException.
        setContentView(R.layout.onlien_activity_main);
        initView();
        // The root view is set not to fit system windows (the payment screen passes true instead),
        // which lets the layout run up under the transparent status bar.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        findView();
        setClick();
    }

    private void setClick() {
        // This tile and ll_yzs below both open OnLineConsultDocMainActivity with no extras.
        ll_zxwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在线咨询
                Intent intent = new Intent(baseContext, OnLineConsultDocMainActivity.class);//在线咨询
                startActivity(intent);

            }
        });
        rl_my_wz_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的问诊
                Intent intent = new Intent(baseContext, OnLineHistoryTabActivity.class);
                startActivity(intent);
            }
        });
        ll_fzpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored latest patient picks the route: with one, the medicine list opens
                // directly for that patient; without one, the user first chooses a person. Both
                // paths pass route "3", and only the choose path adds support=true.
                if (LocalDataUtil.getInstance().getLatestPatient() != null) {
                    PatientVo mPatientVo = LocalDataUtil.getInstance().getLatestPatient();
                    //直接就跳转到复诊配药
                    Intent intent = new Intent(baseContext, ReVisitMedicineListActivity.class);
                    intent.putExtra("choosePatient", mPatientVo);
                    intent.putExtra("route", "3");
                    startActivity(intent);
                } else {
                    //跳转到选择人员界面
                    Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                    intent.putExtra("support", true);
                    intent.putExtra("route", "3");
                    startActivity(intent);
                }

            }
        });
        ll_yzs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //预约看诊
                Intent intent = new Intent(baseContext, OnLineConsultDocMainActivity.class);//在线咨询
                startActivity(intent);
            }
        });
        ll_hzj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //待候诊
                GetDataTask mGetDataTask = new GetDataTask();
                mGetDataTask.execute();
            }
        });
        ll_yzf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, CloudMainActivity.class);
                startActivity(intent);
            }
        });
        rl_my_jk_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a fixed long toast and opens nothing.
                ToastUtil.showLong("正在开发中");
            }
        });
        rl_my_yp_dj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ReVisitMedicineOrderTabActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        ll_zxwz = findViewById(R.id.ll_zxwz);
        ll_fzpy = findViewById(R.id.ll_fzpy);
        ll_hzj = findViewById(R.id.ll_hzj);
        ll_yzf = findViewById(R.id.ll_yzf);
        ll_yzs = findViewById(R.id.ll_yzs);
        iv_hzj_red = findViewById(R.id.iv_hzj_red);
        iv_yzf_red = findViewById(R.id.iv_yzf_red);
        iv_tw_red = findViewById(R.id.iv_tw_red);
        rl_my_wz_his = findViewById(R.id.rl_my_wz_his);
        iv_jk_red = findViewById(R.id.iv_jk_red);
        rl_my_jk_his = findViewById(R.id.rl_my_jk_his);
        iv_dd_red = findViewById(R.id.iv_dd_red);
        rl_my_yp_dj = findViewById(R.id.rl_my_yp_dj);
    }

    /**
     * 查询待看诊列表，根据看诊状态和看诊日期确定跳哪个activity
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<CloudWaitClinicBeanVo>>> {
        /**
         * Runs on the UI thread before the request; the dialog shown here is closed in
         * onPostExecute whatever the outcome.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CloudWaitClinicBeanVo>> doInBackground(String... params) {
            // The request body is a one-element list holding one map. mpiId is added only when
            // user info is stored; otherwise the map is sent empty.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> mapf = new HashMap<>();
            if(LocalDataUtil.getInstance().getUserInfoVo()!=null) {
                mapf.put("mpiId", LocalDataUtil.getInstance().getUserInfoVo().mpiId);
            }
            list.add(mapf);
            // Runs on the background thread. The element class, the request target strings and the
            // parameter list go to parserArray, whose ResultModel list carries the parsed
            // CloudWaitClinicBeanVo items.
            return HttpApi2.parserArray(CloudWaitClinicBeanVo.class, "*.jsonRequest", "pcn.consult", "queryCloudWaitingVisitList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CloudWaitClinicBeanVo>> result) {
            super.onPostExecute(result);
            // Closed before any branching, so every path ends with the dialog gone.
            closeLoadingDialog();
            if (result != null) {
                // Only statue 1 leads to navigation; any other value shows the server message as a
                // toast, and a null result shows a fixed failure toast.
                if (result.statue == 1) {
                    //跳转
                    //判断是跳转
                    if (result.list == null || result.list.size() == 0 || result.list.isEmpty()) {
                        //跳到新的界面 待看诊为空界面
                        Intent intent = new Intent(baseContext, WaitClinicNoAppointActivity.class);
                        startActivity(intent);
                    } else {
                        if (result.list != null && result.list.size() > 0) {
                            // A single item opens the list screen only when consultStatus is 22
                            // and appointmentDate equals nowDate as strings. For example, status
                            // 22 with equal dates opens WaitClinicListActivity, while status 22 on
                            // a different date, or any other status, opens
                            // WaitClinicNoAppointActivity with the item passed as
                            // "mCloudWaitClinicBeanVo".
                            if(result.list.size() == 1 ) {
                                //如果只有一个
                                CloudWaitClinicBeanVo mCloudWaitClinicBeanVo = result.list.get(0);
                                if (mCloudWaitClinicBeanVo.getConsultStatus() == 22 && mCloudWaitClinicBeanVo.getAppointmentDate().equals(mCloudWaitClinicBeanVo.getNowDate())) {
                                    //视频通话
                                    Intent intent = new Intent(baseContext, WaitClinicListActivity.class);
                                    startActivity(intent);
                                }else{
                                    //预问诊时间未到界面
                                    Intent intent = new Intent(baseContext, WaitClinicNoAppointActivity.class);
                                    intent.putExtra("mCloudWaitClinicBeanVo", mCloudWaitClinicBeanVo);
                                    startActivity(intent);
                                }
                            }else{
                                //多个集合 跳转 新的界面显示
                                Intent intent = new Intent(baseContext, WaitClinicListActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                } else {
                    showToast(result.message);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
