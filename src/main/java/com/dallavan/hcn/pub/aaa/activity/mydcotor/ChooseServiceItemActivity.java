/*
 * Shows the service items of a package received in the intent as a single-choice list. It asks the
 * server whether the chosen item can still be booked for the given family member, and opens
 * ServiceAppointConfirmActivity only when the answer is 1. onCreate reads the extras before
 * findView, because findView fills the adapter from them. chooseIndex is shared by row binding,
 * the row-click handler, the Next button and CheckTask, so all of them refer to the same selected
 * row.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.xlibs.utils.ViewHolder;
import com.ralvomex.ylibs.core.recycler.RecyclerDivider;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.service.ServiceItemBean;
import com.dallavan.hcn.pub.model.service.ServicePackageAppointBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择服务项
 */
public class ChooseServiceItemActivity extends BaseActivity implements OnListItemPartClickListener {

    private CheckTask checkTask;
    private ServicePackageAppointBean servicePackageBean;
    private FamilymenberVo familymenberVo;

    private RecyclerView mRecyclerView;
    private BaseAdapter<ServiceItemBean> mAdapter;
    /**
     * -1 means no row is chosen. Otherwise it indexes both the adapter list and
     * servicePackageBean.getList(), which hold the same items because the adapter is filled from
     * that list.
     */
    private int chooseIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_appoint_service_item);
        addActionBar("选择服务项");
        showLoadView();
        // "key1" carries the package and "key2" the family member. Either may be null, and the
        // code checks each before use.
        servicePackageBean = (ServicePackageAppointBean) getIntent().getSerializableExtra("key1");
        familymenberVo = (FamilymenberVo) getIntent().getSerializableExtra("key2");

        findView();
    }

    /**
     * 组件初始化
     */
    @Override
    public void findView() {
        mRecyclerView = $(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        RecyclerDivider mDivider = new RecyclerDivider();
        mDivider.setColor(ContextCompat.getColor(mContext, R.color.grey_stroke)).setSize(1);
        mRecyclerView.addItemDecoration(mDivider);
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new BaseAdapter<ServiceItemBean>(mContext) {
            @Override
            public int getLayoutId() {
                return R.layout.aaa_item_chooseservice_item;
            }

            @Override
            public void bindView(View convertView, int position, ServiceItemBean mVo) {
                setText(convertView, R.id.tv_name, mVo.serviceName);
                setText(convertView, R.id.tv_desc, mVo.serviceDesc);

                setText(convertView, R.id.tv_availble_counts, "剩余：" + mVo.remainTimes + "次");

                // Every row starts with btn_checked_p, and only the row at chooseIndex gets
                // btn_checked_n, so at most one row shows that icon at a time.
                int imgRes = R.drawable.btn_checked_p;
                if (chooseIndex == position) {
                    imgRes = R.drawable.btn_checked_n;
                }
                ImageView img = ViewHolder.get(convertView, R.id.iv_check);
                img.setImageResource(imgRes);

                setOnClick(convertView, mVo, position);
            }
        };
        // Passes this activity as the OnListItemPartClickListener, so row clicks arrive in
        // onListItemPartClick.
        mAdapter.setItemClick(this);
        mRecyclerView.setAdapter(mAdapter);

        //下一步
        $(R.id.next, new View.OnClickListener() {
            @Override public void onClick(View v) {
                //校验是否可用
                if (chooseIndex < 0) {
                    showToast("请选择服务项");
                    return;
                }
                checkTask = new CheckTask();
                // signServiceId is joined with "" so it reaches CheckTask as a String, e.g. 12
                // becomes "12".
                checkTask.execute(servicePackageBean.getList().get(chooseIndex).signServiceId + "");

            }
        });
        //设置数据
        if (servicePackageBean != null) {
            mAdapter.clear();
            // When the list is empty, the adapter stays cleared and the empty view replaces the
            // loading view.
            if (StringUtils.isEmpty(servicePackageBean.getList())) {//为空
                showEmptyView("无可选服务项");
                return;
            } else {
                mAdapter.addItems(servicePackageBean.getList());
                hideLoadView();
            }
        }
    }

    @Override public View showEmptyView(String mErrorToast,
            int errorIcon) {
        // The errorIcon argument is ignored, and the nodata drawable is always used.
        return super.showEmptyView(mErrorToast, R.drawable.nodata);
    }

    /**
     * recyclerview点击监听
     */
    @Override public void onListItemPartClick(View view, Object object,
            int state) {
        // Clicking the chosen row again clears the choice: with chooseIndex 2, clicking row 2
        // gives -1. Clicking any other row moves the choice there. notifyDataSetChanged rebinds
        // every row, so the previous row loses its icon.
        if (chooseIndex == state) {//取消
            chooseIndex = -1;
        } else {
            chooseIndex = state;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 校验服务项是否可用
     */
    private class CheckTask extends AsyncTask<String, Void, ResultModel<Integer>> {
        @Override protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request. onPostExecute closes the dialog whatever
            // the result.
            showLoadingDialog();
        }

        @Override protected ResultModel<Integer> doInBackground(String... params) {
            List<Object> mList = new ArrayList<>();
            Map<String, Object> inMap = new HashMap<>();
            // mpiId is only sent when a family member was passed; otherwise the request carries
            // signServiceId alone.
            if (familymenberVo != null) {
                inMap.put("mpiId", familymenberVo.getMpiId());
            }
            inMap.put("signServiceId", params[0]);
            mList.add(inMap);
            // The service arguments are a list holding one map, and the reply is parsed as an
            // Integer.
            return HttpApi2.parserData(Integer.class, "*.jsonRequest", "pcn.pcnApptFamilyDoctorService", "queryServiceStatus", mList);
        }

        @Override protected void onPostExecute(ResultModel<Integer> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Only statue 1 goes on to read data. Any other value shows the failure toast.
            if (result.statue == 1) {
                // result.data + "" equals "1" only when the Integer is 1. A value of 0, any other
                // number, or null shows the dialog instead.
                if (result.data != null && "1".equals(result.data + "")) {//可以预约
                    // Reuses the extras this screen received, so "key1" and "key2" are forwarded
                    // with the selected item added under "key4". A new Bundle is made when there
                    // were no extras.
                    Bundle mBundle = getIntent().getExtras();
                    if (mBundle == null) {
                        mBundle = new Bundle();
                    }
                    mBundle.putSerializable("key4", (Serializable) mAdapter.getList().get(chooseIndex));
                    IntentHelper.openClass(mContext, ServiceAppointConfirmActivity.class, mBundle);
                } else {
                    showDialog("", "当前服务项暂不可预约，请确认是否已被该家人预约", "我知道了", "", null, null);
                }
            } else {
                showToast("请求失败");
            }
        }
    }

    /**
     * Hands checkTask to AsyncTaskUtil.cancelTask when the screen is destroyed. checkTask is still
     * null if Next never passed the selection check.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(checkTask);
    }
}
