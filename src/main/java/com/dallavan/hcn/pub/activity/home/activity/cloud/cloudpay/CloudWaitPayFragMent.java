/*
 * Lists a patient's unpaid cloud-pay items for one organization, lets the user tick single items
 * or all of them, and shows the ticked total. The patient and organization come from the host
 * CloudMainActivity on the first load. Payment-success, organization-change and patient-change
 * events then clear the list and reload it. The confirm button runs a second request for property
 * configuration of the organization. If that returns entries, it opens the prescription payment
 * detail screen with the ids of the ticked items. The select-all flag, the loaded item count and
 * the adapter's check marks are kept in step through setTotalValue.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay.adapter.CloudWaitPayAdapter;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.RevisitPrescriptionPayDtailActivity;
import com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.CloudWaitPayMianVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.TakeWayTypeVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.event.ClinicPayEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads once on its first hint; later loads come from pull-to-refresh or events.
 */
public class CloudWaitPayFragMent extends BaseRecyclerViewFragment {

    private RecyclerView recyclerview;
    private CloudWaitPayMianVo vo;
    private TextView tv_money;
    private CloudWaitPayAdapter mWaitPayAdapter;
    private TextView tv_confirm_sign;
    /**
     * Item count recorded after the last non-empty load; setTotalValue compares the ticked count
     * against it to decide whether everything is selected.
     */
    private int size;
    /**
     * Both task references are kept so onDestroy can cancel whichever request is still running.
     */
    private GetDataTask task;
    private GetTakeWayTypeTask takeWayTask;
    private ImageView cbAll;
    /**
     * Request parameters, copied from the host activity in startHint and replaced by the
     * organization and patient change events.
     */
    private FamilyVo family;
    private PMSelectHospitalVo orgVo;

    /**
     * Starts false, so the first tap on cbAll selects every item.
     */
    boolean flag = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is triggered here, once the host activity exists and its patient and
        // organization can be read.
        startHint();
        // The isRegistered guard matters because EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_wait_pay;
    }

    @Override
    protected void initView(View mainView) {
        cbAll = (ImageView) mainView.findViewById(R.id.cbAll);
        tv_money = (TextView) mainView.findViewById(R.id.tv_money);
        tv_confirm_sign = (TextView) mainView.findViewById(R.id.tv_confirm_sign);
        // Initial total shown before any data arrives or anything is ticked.
        tv_money.setText("￥ " + "0.00");
        recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerView);
        initPtrFrameLayout(mainView);
        mWaitPayAdapter = new CloudWaitPayAdapter();
        mWaitPayAdapter.setOnItemClickListener(mWaitPayAdapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(mWaitPayAdapter);
        setClick();
    }

    private void setClick() {
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag holds the current select-all state; setTotalValue keeps it and the icon in
                // step whenever single items are toggled.
                if (!flag) {
                    flag = true;
                    mWaitPayAdapter.setSelected(true);
                    // The total is recomputed from the adapter rather than assumed, and is skipped
                    // on an empty list so the label keeps its current value.
                    if (mWaitPayAdapter != null && mWaitPayAdapter.isEmpty() == false) {
                        setTotalValue(mWaitPayAdapter.getSelectedPrice());
                    }
                    // The btn_checked_n icon is paired with the selected state here and in
                    // setTotalValue; btn_checked_p is paired with the unselected state.
                    cbAll.setImageResource(R.drawable.btn_checked_n);
                } else {
                    flag = false;
                    mWaitPayAdapter.setSelected(false);
                    if (mWaitPayAdapter != null && mWaitPayAdapter.isEmpty() == false) {
                        setTotalValue(mWaitPayAdapter.getSelectedPrice());
                    }
                    cbAll.setImageResource(R.drawable.btn_checked_p);
                }
            }
        });
        EffectUtil.addClickEffect(tv_confirm_sign);
        tv_confirm_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only proceeds with at least one ticked item. The ticked items are read again
                // when the configuration response arrives, so that later selection is what gets
                // sent.
                if (mWaitPayAdapter.getSelectedDatas() != null && mWaitPayAdapter.getSelectedDatas().isEmpty() == false) {
                    takeWayTask = new GetTakeWayTypeTask();
                    takeWayTask.execute();
                } else {
                    showToast("暂无待结算的项目");
                }

            }
        });
    }

    @Override
    public void startHint() {
        // isLoaded makes this initial load run once; reloads go through onRefresh instead.
        if (isLoaded) {
            return;
        }
        orgVo = ((CloudMainActivity) getActivity()).pmSelectHospitalVo;
        family = ((CloudMainActivity) getActivity()).family;
        // With no patient or no organization yet, no request is made. isLoaded is still set, so a
        // later event can trigger the load.
        if (orgVo != null && family != null) {
            task = new GetDataTask();
            task.execute();
        }
        isLoaded = true;
    }

    @Override
    public void endHint() {

    }

    /**
     * Builds the empty-state view; its button asks the host activity to run its family task again.
     */
    private View createView() {
        View view = View.inflate(baseContext, R.layout.inflate_pay_empty_view, null);
        Button buttonEmpty = (Button) view.findViewById(R.id.buttonEmpty);
        buttonEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CloudMainActivity) getActivity()).getFamilyTask();
            }
        });
        return view;
    }

    @Override
    public void onRefresh() {
        // A new task is created on each refresh because an AsyncTask instance can only be executed
        // once.
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public boolean isEmpty() {
        return mWaitPayAdapter == null || mWaitPayAdapter.isEmpty();
    }

    private MultiItemTypeAdapter.OnItemClickListener<CloudWaitPayMianVo> mWaitPayAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<CloudWaitPayMianVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<CloudWaitPayMianVo> datas, int position) {
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<CloudWaitPayMianVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, CloudWaitPayMianVo item, int position, int tPos) {
            // Flips the tapped item, redraws only its row, then recomputes the total and the
            // select-all state.
            item.isCheck = !item.isCheck;
            mWaitPayAdapter.update(position);
            setTotalValue(mWaitPayAdapter.getSelectedPrice());
        }
    };

    /**
     * Besides the label, this re-derives the select-all state. For example, with size 3, ticking
     * the third item makes 3 == 3, so flag becomes true and the icon shows selected. Unticking one
     * gives 2 != 3, so flag becomes false.
     */
    private void setTotalValue(double totalPrice) {
        tv_money.setText("￥" + NumUtil.numberFormatString(totalPrice));
        if (mWaitPayAdapter.getSelectedDatas().size() == size) {
            flag = true;
            cbAll.setImageResource(R.drawable.btn_checked_n);
        } else {
            flag = false;
            cbAll.setImageResource(R.drawable.btn_checked_p);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(ClinicPayEvent event) {
        // Reloads only after the first load has happened; before that, startHint performs the
        // load.
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    /**
     * 切换机构
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event) {
        // The new organization is stored even before the first load, so the next request made from
        // this fragment uses it.
        orgVo = event.getOrgVo();
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    /**
     * 切换就诊人
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo mPatientVo = event.getPatientVo();
        // A fresh FamilyVo replaces the previous one, carrying only the name, mpiId and
        // certificate number and type; the list request itself sends only mpiId.
        family = new FamilyVo();
        family.personName = mPatientVo.getPersonName();
        family.mpiId = mPatientVo.getMpiId();
        family.certificate.certificateNo = mPatientVo.getCertificate().certificateNo;
        family.certificate.certificateType = mPatientVo.getCertificate().certificateType;
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the running requests and stops event delivery once the fragment is
        // destroyed.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(takeWayTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Loads the unpaid list on a background thread, wrapping it in the host activity's loading
     * dialog.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<CloudWaitPayMianVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((CloudMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<CloudWaitPayMianVo>> doInBackground(String... params) {
            // A null result makes onPostExecute show the error view and a request-failed toast.
            if (family == null) {
                return null;
            }
            // The service takes a single argument: a map with mpiId, plus orgId only when an
            // organization is selected.
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> mapf = new HashMap<>();
            mapf.put("mpiId", family.mpiId);
            if (orgVo != null) {
                mapf.put("orgId", orgVo.orgId);
            }
            list.add(mapf);
            return HttpApi2.parserArray(CloudWaitPayMianVo.class, "*.jsonRequest", "pcn.cloudPayService",
                    "findCloudPayList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CloudWaitPayMianVo>> result) {
            super.onPostExecute(result);
            ((CloudMainActivity) getActivity()).closeLoadingDialog();

            if (result != null) {
                // A statue of 1 is treated as success; any other value shows the error view.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // The adapter gets the patient and organization before the data. size is
                        // taken from the adapter so the select-all comparison counts exactly the
                        // items shown.
                        viewHelper.restore();
                        mWaitPayAdapter.setFamily(family);
                        mWaitPayAdapter.setOrg(orgVo);
                        mWaitPayAdapter.setDatas(result.list);
                        size = mWaitPayAdapter.getItemCount();
                    } else {
                        // A successful but empty answer shows the empty view with its reload
                        // button instead of the list.
                        showEmptyView(createView());
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Queries configuration for the selected organization and, on success with entries, opens the
     * payment detail screen for the ticked items.
     */
    private class GetTakeWayTypeTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TakeWayTypeVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((CloudMainActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<TakeWayTypeVo>> doInBackground(Void... params) {
            // Arguments are positional: orgId first when present, then two fixed codes. Without an
            // organization, only the two codes are sent.
            List<Object> list = new ArrayList<>();
            if (orgVo != null) {
                list.add(orgVo.orgId);
            }
            list.add("0122");
            list.add("012206");
            return HttpApi2.parserArray(TakeWayTypeVo.class, "*.jsonRequest", "hcn.baseLevelConfigService",
                    "queryAllPropertyConfig", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TakeWayTypeVo>> result) {
            super.onPostExecute(result);
            ((CloudMainActivity) getActivity()).closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // Only the first returned configuration entry is used; it is passed both
                        // whole and as its property data under takeWay.
                        TakeWayTypeVo mTakeWayTypeVo = result.list.get(0);
                        Intent intent = new Intent(baseContext, RevisitPrescriptionPayDtailActivity.class);
                        ConsultDetailVo mConsultHistoryVo = new ConsultDetailVo();
                        mConsultHistoryVo.setConsultMpiId(family.mpiId);
                        List<String> prescriptionIdList = new ArrayList<>();
                        prescriptionIdList.clear();
                        // Prescription ids are collected from the items ticked at the moment the
                        // response arrives.
                        for (CloudWaitPayMianVo vo : mWaitPayAdapter.getSelectedDatas()) {
                            prescriptionIdList.add(vo.getPrescriptionInfoId());
                        }
                        mConsultHistoryVo.setPrescriptionIdList(prescriptionIdList);
                        mConsultHistoryVo.setOrgId(orgVo.orgId);
                        intent.putExtra("arouter", "1");
                        intent.putExtra("source", "3");
                        intent.putExtra("item", mConsultHistoryVo);
                        intent.putExtra("mTakeWayTypeVo", mTakeWayTypeVo);
                        intent.putExtra("takeWay", mTakeWayTypeVo.getPropertyData());
                        startActivity(intent);
                    }
                } else {
                    // A non-success status shows the server's message. A null result, or a success
                    // with no entries, leaves the screen unchanged apart from closing the dialog.
                    ToastUtil.showLength(result.message);
                }
            }
        }
    }
}
