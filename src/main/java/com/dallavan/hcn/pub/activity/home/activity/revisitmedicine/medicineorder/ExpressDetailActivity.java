/*
 * Builds a logistics detail screen. onCreate sets the layout, findView wires the back action and
 * looks up three labels and a list, and initRecyclerView attaches an adapter to that list before
 * fixed text is written into the labels. The inner task shows a loading dialog and posts one
 * parameter map. When it returns, a status of 1 closes the screen and any other status toasts the
 * server message.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.revisit.MyExpressDtailAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物流详情界面
 */
public class ExpressDetailActivity extends XBaseActivity {


    private TextView tv_state, tv_express_name, tv_tel;
    private RecyclerView recyclerView;

    /**
     * Looks views up in the layout set by onCreate, so it must run after setContentView.
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("物流详情");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            // Supplies the icon drawn for the back action whose tap calls finish.
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_express_name = (TextView) findViewById(R.id.tv_express_name);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_medicine_express_detail);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        // findView must come before initRecyclerView, because recyclerView stays null until
        // findView assigns it.
        findView();
        initRecyclerView();

        tv_state.setText("111111");
        tv_express_name.setText("111111");
        tv_tel.setText("111111");

    }

    private void initRecyclerView() {
        // The adapter gets only the item layout here and no rows.
        MyExpressDtailAdapter mAdapter = new MyExpressDtailAdapter(baseContext, R.layout.revisit_item_medicine_express_detail);
        // The list is configured with a white color resource and zero dimension resources before
        // the adapter is attached.
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.white, R.dimen.dp_0, R.dimen.dp_0, R.dimen.dp0);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 获取物流详情数据task
     */
    private class GetExpressDataTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... voids) {
            // The request body is a list holding a single map, and that map is left empty.
            List<Object> list = new ArrayList();
            Map<String, String> map = new HashMap<String, String>();
            list.add(map);
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "pcn.express",
                    "queryDrugOrderExpressInfo",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultList) {
            super.onPostExecute(resultList);
            closeLoadingDialog();
            // A null result only closes the dialog, with no toast and no finish.
            if (resultList != null) {
                if (resultList.statue == 1) {
                    finish();
                } else {
                    ToastUtil.showLength(resultList.message);
                }
            }
        }

    }
}
