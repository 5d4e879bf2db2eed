/*
 * Shows parcel tracking for an order passed in the intent under "item". onCreate reads the order,
 * sets up the back action and starts GetExpressDataTask, which requests the order's parcel list by
 * orderId. On success with at least one parcel, isSingle is set from the list size and initView
 * places either a single-parcel fragment or a multi-parcel fragment into fragment_content. The
 * data goes in under PARAM_DATA or PARAM_DATA_LIST. A failure status toasts the server message,
 * while a null result or an empty list leaves the container untouched.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.fragment.MultipeExpressFragment;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.fragment.SingleExpressFragment;
import com.dallavan.hcn.pub.activity.home.model.revisit.ExpressListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物流详情界面
 * 用于展示 单个包裹物流信息或多个包裹物流信息
 */
public class ReVisitExpressDetailActivity extends XBaseActivity {
    private RecyclerView recyclerView;

    /*上一页面传入参数*/
    private MedicineOrderVo item;

    /*包裹数据获取task*/
    private GetExpressDataTask mGetExpressDataTask;

    /**
     * Taken in onCreate before the task starts, because initView uses it when the result arrives.
     */
    private FragmentManager supportFragmentManager;

    /*物流单个包裹展示*/
    public static final String PARAM_DATA = "param_data";
    /*物流多个包裹展示*/
    public static final String PARAM_DATA_LIST = "param_data_list";
    /*物流单个包裹完成状态*/
    public static final String PARAM_STATUS = "param_status";

    /*当前包裹个数,即是否为单个包裹,默认为单个,此参数影响界面显示内容*/
    private boolean isSingle = true;
    private TextView tv_state;
    private TextView tv_express_name;
    private TextView tv_tel;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("物流详情");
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
        setContentView(R.layout.revisit_activity_medicine_express);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        // Callers must pass a MedicineOrderVo under "item", since doInBackground reads its order
        // id.
        item = (MedicineOrderVo) getIntent().getSerializableExtra("item");

        supportFragmentManager = getSupportFragmentManager();
        findView();

        // Started only after findView, so the loading dialog and any fragment appear on a prepared
        // screen.
        mGetExpressDataTask = new GetExpressDataTask();
        mGetExpressDataTask.execute();
    }


    /**
     * 获取物流详情数据task
     */
    private class GetExpressDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ExpressListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ExpressListVo>> doInBackground(Void... voids) {
            List<Object> list = new ArrayList();
            Map<String, String> map = new HashMap<String, String>();
            // The only parameter sent is the order id, wrapped in a map inside a one-element list.
            map.put("orderId", item.getOrderId());
            list.add(map);
            // parserArray turns the response into a list of ExpressListVo inside the ResultModel.
            return HttpApi2.parserArray(ExpressListVo.class, "*.jsonRequest", "pcn.expressOrderService",
                    "queryDrugOrderExpressInfoList",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ExpressListVo>> resultList) {
            super.onPostExecute(resultList);
            closeLoadingDialog();
            if (resultList != null) {
                if (resultList.statue == 1) {
                    // Example: one parcel makes isSingle true and the single fragment gets
                    // datas.get(0). Three parcels make it false and the list fragment gets all
                    // three. An empty or null list shows nothing.
                    if (resultList.list != null && resultList.list.size() > 0) {
                        isSingle = resultList.list.size() == 1;
                        initView(resultList.list);
                    }
                } else {
                    ToastUtil.showLength(resultList.message);
                }
            }
        }

    }

    /**
     * Expects datas to be non-empty and isSingle to be set already. Both branches replace whatever
     * fragment fragment_content currently holds.
     */
    public void initView(ArrayList<ExpressListVo> datas) {
        if (isSingle) {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            SingleExpressFragment mSingleExpressFragment = new SingleExpressFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(PARAM_DATA, datas.get(0));
            mSingleExpressFragment.setArguments(bundle);
            transaction.replace(R.id.fragment_content, mSingleExpressFragment);
            // The result can arrive after the activity has saved its state. A plain commit would
            // throw IllegalStateException then, whereas this one commits anyway and accepts that
            // the change may not survive a restore.
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            MultipeExpressFragment mMultipeExpressFragment = new MultipeExpressFragment();
            Bundle bundle = new Bundle();
            // The whole list is passed on so the fragment can show every parcel.
            bundle.putSerializable(PARAM_DATA_LIST, datas);
            mMultipeExpressFragment.setArguments(bundle);
            transaction.replace(R.id.fragment_content, mMultipeExpressFragment);
            transaction.commitAllowingStateLoss();
        }
    }
}
