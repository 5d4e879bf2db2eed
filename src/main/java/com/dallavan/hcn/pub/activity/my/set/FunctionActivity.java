/*
 * Fetches the product's function description from the server and shows it as plain text. onCreate
 * sets up the action bar, binds tv_textview, then starts FunctionExplainTask. The task shows a
 * loading dialog and requests getProductTenantByTenantPCode with one string argument. It then
 * closes the dialog and writes the returned string, or shows a toast when nothing usable comes
 * back. onDestroy passes the task to AsyncTaskUtil.cancelTask.
 */
package com.dallavan.hcn.pub.activity.my.set;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 功能介绍
 */
public class FunctionActivity extends BaseActivity {
    private TextView tv_textview;
    private FunctionExplainTask functionExplainTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);

        findView();
        // initID binds tv_textview before the task starts, because onPostExecute writes to it.
        initID();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("功能介绍");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    private void initID() {
        tv_textview = (TextView) findViewById(R.id.tv_textview);
    }

    private void initData() {
        functionExplainTask = new FunctionExplainTask();
        functionExplainTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // initData sets this field, so it is non-null here once onCreate has run.
        AsyncTaskUtil.cancelTask(functionExplainTask);
    }

    class FunctionExplainTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The request's argument list holds this single string and nothing else.
            list.add("hcn.hlbe.patient_android");

            return HttpApi2.parserData(String.class, "*.jsonRequest", "hcn.tenantProductsService",
                    "getProductTenantByTenantPCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            // The dialog is closed before the result is checked, so it goes away on success and on
            // failure alike.
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                tv_textview.setText(result.data);
            } else {
                Toast.makeText(FunctionActivity.this, "暂无功能介绍说明", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
