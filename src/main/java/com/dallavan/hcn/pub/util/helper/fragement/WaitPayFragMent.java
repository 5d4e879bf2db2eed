/*
 * Lists a patient's unpaid outpatient charges at one organization, lets the user pick the payable
 * ones, and sends the picks for precalculation before opening the payment screen. startHint copies
 * the organization and family member from the host activity and runs GetDataTask. GetDataTask
 * fetches the unpaid records, puts payable items first and fills the adapter. Item taps and the
 * select-all icon change the selection, and setTotalValue then updates the total and icon. Confirm
 * runs TaskPrecalTask, which on success starts NewPMPayActivity. Pay-success, organization-change
 * and family-change events clear the list and reload it once the first load has run.
 */
package com.dallavan.hcn.pub.util.helper.fragement;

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
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayActivity;
import com.dallavan.hcn.pub.activity.home.adpter.pay.waitpay.WaitPayAdapter;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.MedicalInformationBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.MergingItemsBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.WaitPayMianVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.event.ClinicPayChangeOrgEvent;
import com.dallavan.hcn.pub.model.event.ClinicPayEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.helper.HLWPmPayMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaitPayFragMent extends BaseRecyclerViewFragment {

    private WaitPayAdapter mWaitPayAdapter;
    private RecyclerView recyclerview;

    /**
     * Holds the latest list-loading task; each refresh replaces it, so onDestroy cancels only the
     * most recent one.
     */
    private GetDataTask task;
    /**
     * Read from the host activity in startHint and replaced by onChangeOrg; both background tasks
     * read it for the organization id.
     */
    private PMSelectHospitalVo orgVo;
    /**
     * Read from the host activity in startHint and replaced by onChangeFamily; supplies patient
     * id, name and certificate to the list request.
     */
    private FamilyVo family;
    private TextView tv_money;
    private TextView tv_confirm_sign;
    /**
     * First record of the last successful load; its patient code goes into the precalculation
     * request and the whole object is passed to the payment screen.
     */
    private WaitPayMianVo vo;
    /**
     * Number of payable items in the last non-empty load; setTotalValue compares the selected
     * count with it to pick the select-all icon.
     */
    private int size;
    private ImageView cbAll;
    private TaskPrecalTask taskPrecalTask;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // startHint runs before EventBus registration, so the first load does not depend on any
        // event; the isRegistered guard avoids registering twice.
        startHint();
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
        tv_money.setText("￥ 0.00");
        recyclerview = (RecyclerView) mainView.findViewById(R.id.recyclerView);
        initPtrFrameLayout(mainView);
        mWaitPayAdapter = new WaitPayAdapter();
        mWaitPayAdapter.setOnItemClickListener(mWaitPayAdapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview,
                R.color.divider2bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerview.setAdapter(mWaitPayAdapter);
        setClick();
    }

    /**
     * Select-all state toggled only by cbAll; it starts false, so the first tap selects every
     * item.
     */
    boolean flag = false;

    private void setClick() {
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flag) {
                    flag = true;
                    mWaitPayAdapter.setSelected(true);
                    // The total is recalculated only when the adapter holds rows; with an empty
                    // list the shown amount stays unchanged.
                    if (mWaitPayAdapter != null && !mWaitPayAdapter.isEmpty()) {
                        setTotalValue(mWaitPayAdapter.getSelectedPrice());
                    }
                    cbAll.setImageResource(R.drawable.btn_checked_n);
                } else {
                    flag = false;
                    mWaitPayAdapter.setSelected(false);
                    if (mWaitPayAdapter != null && !mWaitPayAdapter.isEmpty()) {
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
                // Precalculation starts only when at least one item is selected; otherwise a toast
                // reports there is nothing to settle.
                if (mWaitPayAdapter.getSelectedDatas() == null || mWaitPayAdapter.getSelectedDatas().isEmpty()) {
                    showToast("暂无待结算的项目");
                } else {
                    taskPrecalTask = new TaskPrecalTask();
                    taskPrecalTask.execute();
                }
            }
        });

    }

    @Override
    public void startHint() {
        // Runs only once per fragment instance; later reloads go through onRefresh. isLoaded is
        // set even when org or family is missing, and a later event can then load through
        // onRefresh.
        if (isLoaded) return;
        // Both casts need the host to be HLWPmPayMainActivity, or they throw ClassCastException.
        orgVo = ((HLWPmPayMainActivity)getActivity()).pmSelectHospitalVo;
        family = ((HLWPmPayMainActivity)getActivity()).family;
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
     * Builds the empty-state view shown when the server returns no records; its button has an
     * empty click handler.
     */
    private View createView() {
        View view = View.inflate(baseContext, R.layout.inflate_pay_empty_view, null);
        Button buttonEmpty = (Button) view.findViewById(R.id.buttonEmpty);
        buttonEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    @Override
    public void onRefresh() {
        // Skips the reload until both organization and family are known, since GetDataTask
        // dereferences both.
        if (orgVo == null || family == null) return;
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public boolean isEmpty() {
        return mWaitPayAdapter == null || mWaitPayAdapter.isEmpty();
    }

    /**
     * Shows the formatted sum and sets the select-all icon from the selection count: with size 3
     * payable items, selecting all 3 gives btn_checked_n and selecting 2 gives btn_checked_p.
     */
    private void setTotalValue(double selectedPrice) {
        tv_money.setText("￥" + NumUtil.numberFormatString(selectedPrice));
        if (mWaitPayAdapter.getSelectedDatas().size() == size) {
            cbAll.setImageResource(R.drawable.btn_checked_n);
        } else {
            cbAll.setImageResource(R.drawable.btn_checked_p);
        }
    }

    /**
     * Only onItemViewClick reacts; row clicks and long clicks do nothing.
     */
    MultiItemTypeAdapter.OnItemClickListener mWaitPayAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<MedicalInformationBeanVo>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicalInformationBeanVo> datas, int position) {
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MedicalInformationBeanVo item, int position, int tPos) {
            // Only payable items toggle their check state, but the total is recomputed on every
            // click.
            if (item.isWhetherpay()) {
                item.isCheck = !item.isCheck;
                mWaitPayAdapter.update(position);
            }
            setTotalValue(mWaitPayAdapter.getSelectedPrice());
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicalInformationBeanVo> datas, int position) {
            return false;
        }
    };

    /**
     * Loads unpaid records. The request body is a two-element list: a map of query fields, then a
     * list holding one map with the patient's name and certificate.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<WaitPayMianVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((HLWPmPayMainActivity)getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<WaitPayMianVo>> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, Object> mapf = new HashMap<String, Object>();
            mapf.put("mpiId", family.mpiId);// 就诊人ID
            mapf.put("orgId", orgVo.orgId);// 机构编码
            mapf.put("executionType", "2");
            mapf.put("outpatientType", 101);
            Map<String, String> map = new HashMap<String, String>();
            ArrayList<Object> maplist = new ArrayList<>();
            map.put("domain", family.personName);
            // family.certificate must be non-null here, or the background thread throws
            // NullPointerException.
            map.put("cardNo", family.certificate.certificateNo);
            map.put("cardType", family.certificate.certificateType);
            maplist.add(map);
            list.add(mapf);
            list.add(maplist);
            // parserArray parses the response into a ResultModel whose list holds WaitPayMianVo
            // objects.
            return HttpApi2.parserArray(WaitPayMianVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getUnpayedRecords", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<WaitPayMianVo>> result) {
            super.onPostExecute(result);
            ((HLWPmPayMainActivity)getActivity()).closeLoadingDialog();
            // Four outcomes: null result gives an error view and toast, statue other than 1 gives
            // the error view, an empty list gives the empty view, otherwise the data fills the
            // adapter.
            if (result != null) {
                if (result.statue == 1) {
                    // 请求成功
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        // Only the first returned record is shown; any further records are
                        // ignored.
                        vo = result.list.get(0);
                        if (vo.getMedicalInformation() != null && vo.getMedicalInformation().size() > 0) {
                            ArrayList<MedicalInformationBeanVo> temp = new ArrayList<>();
                            ArrayList<MedicalInformationBeanVo> tempPay = new ArrayList<>();
                            ArrayList<MedicalInformationBeanVo> tempUnPay = new ArrayList<>();
                            // Stable partition that puts payable items first and keeps the server
                            // order inside each group: [A unpay, B pay, C unpay, D pay] becomes
                            // [B, D, A, C] with size 2.
                            for (MedicalInformationBeanVo item : vo.getMedicalInformation()) {
                                if (item.isWhetherpay()) {
                                    tempPay.add(item);
                                } else {
                                    tempUnPay.add(item);
                                }
                            }
                            temp.addAll(tempPay);
                            temp.addAll(tempUnPay);
                            size=tempPay.size();
                            vo.setMedicalInformation(temp);
                        }
                        mWaitPayAdapter.setDatas(vo.getMedicalInformation());
                    } else {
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
     * Subscribers run on the main thread and reload only after the first load, clearing old rows
     * first so stale items cannot be selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(ClinicPayEvent event) {
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeOrg(ClinicPayChangeOrgEvent event) {
        orgVo = event.getOrgVo();
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    /**
     * Subscribes to FamilyVo objects posted directly as events; the new member is used by the next
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(FamilyVo mFamilyVo) {
        family = mFamilyVo;
        if (isLoaded) {
            mWaitPayAdapter.clear();
            onRefresh();
        }
    }

    /**
     * Sends the selected items' fee records for precalculation and, on success, starts the payment
     * screen with the result.
     */
    private class TaskPrecalTask extends AsyncTask<Void, Void, ResultModel<PrecalMainVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((HLWPmPayMainActivity)getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<PrecalMainVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            //预结算选中项
            map.put("hospitalCode", orgVo.orgId);
            // patientCode is sent only when the loaded record has a non-empty one.
            if (vo != null && !StringUtil.isEmpty(vo.getPatientCode())) {
                map.put("patientCode", vo.getPatientCode());
            }
            ArrayList<Object> feelist = new ArrayList<>();
            // The loop variable shadows the field vo, so inside this loop vo is a selected item.
            // Each merging item adds one fee record: two selected items with 3 and 1 merging items
            // give 4 records.
            for (MedicalInformationBeanVo vo : mWaitPayAdapter.getSelectedDatas()) {
                for (MergingItemsBeanVo item : vo.getMergingItems()) {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("feeNo", item.getFeeNo());
                    maps.put("feeTypeCode", item.getFeeTypeCode());
                    maps.put("feeTypeName", item.getFeeTypeName());
                    feelist.add(maps);
                }
            }
            map.put("feeRecords", feelist);
            list.add(map);
            // parserData parses a single PrecalMainVo into result.data instead of a list.
            return HttpApi2.parserData(PrecalMainVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getPrecalculatedFee", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PrecalMainVo> result) {
            super.onPostExecute(result);
            ((HLWPmPayMainActivity)getActivity()).closeLoadingDialog();

            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        PrecalMainVo mPrecalMainVo = result.data;
                        Intent intent = new Intent(baseContext, NewPMPayActivity.class);
                        intent.putExtra("Key1", mPrecalMainVo);
                        intent.putExtra("mFamilyVo", family);
                        intent.putExtra("hos", orgVo);
                        // Rebuilds the same fee list from the current selection on the main thread
                        // so the payment screen receives it as the feeList extra.
                        ArrayList<Object> feelist = new ArrayList<>();
                        StringBuffer sb = new StringBuffer();
                        for (MedicalInformationBeanVo vo : mWaitPayAdapter.getSelectedDatas()) {
                            for (MergingItemsBeanVo item : vo.getMergingItems()) {
                                Map<String, Object> maps = new HashMap<>();
                                maps.put("feeNo", item.getFeeNo());
                                maps.put("feeTypeCode", item.getFeeTypeCode());
                                maps.put("feeTypeName", item.getFeeTypeName());
                                feelist.add(maps);
                            }
                        }
                        // The loop has ended, so vo here is the field: the whole unpaid record
                        // from the last load.
                        intent.putExtra("waitpaymianvo", vo);
                        intent.putExtra("feeList", feelist);
                        intent.putExtra("identificationNumbers", sb.toString());
                        startActivity(intent);

                    }
                } else {
                    // On a non-success status the ResultModel shows its own toast.
                    result.showToast(baseContext);
                }
            } else {
                // A null result shows a generic submit-failed toast.
                Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The list-loading and precalculation tasks are cancelled here.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(taskPrecalTask);
        // Unregistering keeps EventBus from calling reload handlers on a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
