/*
 * Loads a resident's service packages and shows them in two vertical lists, the sign packages in
 * the first and the special services in the second. onCreate reads the resident id from the "Key1"
 * extra, builds both lists and their adapters in findView, then starts GetServiceInfoTask2. That
 * task sends the id to a remote query off the main thread and fills each adapter from the result
 * on the main thread. The running task is kept in a field so that onDestroy can pass it to
 * AsyncTaskUtil.cancelTask.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.model.NewServicePakageVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MyActionbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务选择
 */
public class NewestChooseServiceActivity extends XBaseActivity {
    private String mpiId;
    private MyActionbar myActionbar;
    String teamid;

    RecyclerView bj_listview;//必选项目服务
    RecyclerView fj_listview;//附加项目服务

    LayoutInflater inflater;

    GetServiceInfoTask2 getServiceInfoTask;

    private NewServiceAdapter mBJNewServiceAdapter;//必选项
    private NewServiceAdapter mFJNewServiceAdapter;//附加项


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_chooseservice_new);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // If the "Key1" extra is absent, getStringExtra returns null, and that null is put into
        // the request map unchanged.
        mpiId = getIntent().getStringExtra("Key1");
        // The adapters must exist before the task starts, because onPostExecute writes straight
        // into them.
        findView();
        getServiceInfoTask = new GetServiceInfoTask2();
        getServiceInfoTask.execute();
    }


    @Override
    public void findView() {
        myActionbar = (MyActionbar) findViewById(R.id.actionbar);
        myActionbar.setBackGround(getResources().getColor(getActionBarBg()));
        bj_listview = (RecyclerView) findViewById(R.id.bj_listview);
        fj_listview = (RecyclerView) findViewById(R.id.fj_listview);


        // Both lists use the same item layout, so the two adapters differ only in the data they
        // are given later.
        mBJNewServiceAdapter = new NewServiceAdapter(this, R.layout.aaa_new_item_chooseservice_new);
        RecyclerViewUtil.initLinearV(baseContext, bj_listview, R.color.bg, R.dimen.dp5, R.dimen.dp0, R.dimen.dp0);
        bj_listview.setAdapter(mBJNewServiceAdapter);

        mFJNewServiceAdapter = new NewServiceAdapter(this, R.layout.aaa_new_item_chooseservice_new);
        RecyclerViewUtil.initLinearV(baseContext, fj_listview, R.color.bg, R.dimen.dp5, R.dimen.dp0, R.dimen.dp0);
        fj_listview.setAdapter(mFJNewServiceAdapter);


        myActionbar.setTitle("服务包");
        myActionbar.setBackAction(new DallavanActionBar.Action() {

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

    /**
     * 服务包包含的详细信息
     */
    private class GetServiceInfoTask2 extends AsyncTask<Void, Void, ResultModel<NewServicePakageVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NewServicePakageVo> doInBackground(Void... voids) {
            // The request body is a one-element list holding a map with the single key "mpiId".
            List<Object> param = new ArrayList<>();
            Map<String, Object> params = new HashMap<>();
            params.put("mpiId", mpiId);
            param.add(params);
            return HttpApi2.parserData(NewServicePakageVo.class, "*.jsonRequest", " pcn.pcnSignResidentPackService", "queryHistorySignPackAndService", param);
        }

        @Override
        protected void onPostExecute(ResultModel<NewServicePakageVo> result) {
            super.onPostExecute(result);

            // A statue of 1 counts as success, but data must also be non-null. A success with null
            // data falls through to the else branch and shows the result's toast.
            if (result.statue == 1 && result.data != null) {
                // A null or empty sign-pack list skips setDatas, so the first list keeps whatever
                // it already held; the special-service list below follows the same rule.
                if (result.data.getSignPackList() != null && result.data.getSignPackList().size() > 0) {
                    mBJNewServiceAdapter.setDatas(result.data.getSignPackList());
                }
                if (result.data.getSpecialServiceList() != null && result.data.getSpecialServiceList().size() > 0) {
                    mFJNewServiceAdapter.setDatas(result.data.getSpecialServiceList());
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The task is handed for cancellation before the base class tears the activity down.
        AsyncTaskUtil.cancelTask(getServiceInfoTask);
        super.onDestroy();
    }

}
