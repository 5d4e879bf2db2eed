/*
 * Looks up a patient's discharge medication records for a chosen organization and shows them as
 * expandable groups, each with a nested list of medications. Organization and patient choices come
 * from listeners held by DisChargeMedicationConfig and are written back into it through static
 * setters, and loadData later reads them from there to build the request. Two flags record whether
 * an organization and a patient are known, and loadData does nothing until both are set.
 * Pull-to-refresh, empty and error retries, new intents and each selection callback all lead into
 * loadData, and its results replace the group list that the adapter displays.
 */
package com.dallavan.dischargemedication;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.dischargemedication.callback.organization.GetOrganizationCallback;
import com.dallavan.dischargemedication.callback.patient.SelectPatientCallback;
import com.dallavan.dischargemedication.model.DischargeMedicationChildVo;
import com.dallavan.dischargemedication.model.DischargeMedicationGroupVo;
import com.dallavan.dischargemedication.model.OrganizationInfoVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.dischargemedication.moduleConfig.TypeOfUser;
import com.dallavan.dmbaselib.http.HttpEnginer;
import com.dallavan.dmbaselib.http.exception.ApiException;
import com.dallavan.dmbaselib.utils.RxUtil;
import com.dallavan.dmcommon.activity.BaseActivity;
import com.dallavan.dmcommon.adapter.CommonAdapter;
import com.dallavan.dmcommon.adapter.ViewHolder;
import com.dallavan.dmcommon.http.BaseObserver;
import com.dallavan.dmcommon.http.ResultConverter;
import com.dallavan.dmcommon.utils.DateUtil;
import com.dallavan.dmcommon.utils.StatusBarUtil;
import com.dallavan.dmcommon.utils.ToastUtil;
import com.dallavan.dmcommon.view.swapview.LoadViewHelper;
import com.dallavan.dmcommon.view.toobar.MultiOrgToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers this screen with ARouter under this path, so other modules can open it by path instead
 * of by class.
 */
@Route(path = "/dischargemedication/HomeActivity")
public class DischargeMedicationHomeActivity extends BaseActivity {

    private TextView mPatientNameTv;
    /**
     * Backing list handed to mGroupVoAdapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<DischargeMedicationGroupVo> mGroupVoList = new ArrayList<>();
    CommonAdapter<DischargeMedicationGroupVo> mGroupVoAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected LoadViewHelper mLoadViewHelper;
    /**
     * Set once a patient is known, either from stored config in initData or from the selection
     * callback; together with hasSelectOrg it gates loadData.
     */
    private boolean hasSelectPatient;
    /**
     * Set when an organization code has been stored in config, whether in single-org mode, from
     * the default multi-org value or from the picker.
     */
    boolean hasSelectOrg;
    /**
     * Built only in multi-organization mode and left null in single-org mode, which setClick
     * checks before wiring the organization picker.
     */
    MultiOrgToolBar multiOrgToolBar;
    protected SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;



    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return  R.layout.activity_discharge_medication;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The toolbar is set up first so that multiOrgToolBar already exists when setClick binds
        // its picker.
        if (DisChargeMedicationConfig.getIsSingleOrg()) {
            initDefaultToolbar("出院带药");
        }else {
            setMultiOrgSelectToolBar();
        }
        mPatientNameTv = findViewById(R.id.patient_name_tv);

        mRefreshLayout = findViewById(R.id.dm_swipeRL);
        mRecyclerView = findViewById(R.id.dm_Rv);

        mRefreshLayout.setColorSchemeResources(R.color.main);
        mLoadViewHelper = new LoadViewHelper(mRefreshLayout);
        mLoadViewHelper.bindRefreshLayout(mRefreshLayout);

        // Kept in a field so the empty view's retry reuses the same action as pulling to refresh.
        mOnRefreshListener = () -> loadData();
        mRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        setClick();
        // The adapter is created before the first load is started, because onSuccess notifies it.
        initAdapter();

        if (DisChargeMedicationConfig.getIsSingleOrg()) {
            // In single-org mode the listener supplies the organization directly, and its code is
            // read at once, so the listener is expected to return a non-null value here.
            OrganizationInfoVo organizationInfoVo = DisChargeMedicationConfig.getInstance().getOnSelectOrganizationListener().onSignleOrganizationTransmit();
            DisChargeMedicationConfig.setOrgInfoVo(organizationInfoVo);
            DisChargeMedicationConfig.setOrgCode(organizationInfoVo.getOrgCode());
            hasSelectOrg = true;
        }

        // A patient already stored in config is restored here; once the organization flag is set
        // above, this is where the first request starts.
        if (DisChargeMedicationConfig.getPatientInfoVo() != null) {
            mPatientNameTv.setText(DisChargeMedicationConfig.getPatientInfoVo().getPatientName());
            hasSelectPatient = true;
            loadData();
        }
    }

    @Override
    public void showError() {
        if (mLoadViewHelper != null) {
            // The error view's retry reloads with the same stored organization and patient.
            mLoadViewHelper.showError(v -> loadData());
        }
    }

    public void showEmpty() {
        if (mLoadViewHelper != null) {
            mLoadViewHelper.showEmpty(mOnRefreshListener);
        }
    }

    /**
     * 恢复初始界面，此界面 loading, empty, error 的复位
     */
    public void restoreView() {
        if (mLoadViewHelper != null) {
            mLoadViewHelper.restore();
        }
    }

    @Override
    public void hideLoading() {
        // Besides the base loading indicator, the swipe spinner is stopped so a pull-to-refresh
        // does not keep spinning after the request ends.
        super.hideLoading();
        if (mLoadViewHelper != null) {
            mLoadViewHelper.stopRefreshing();
        }
    }

    /**
     * Runs only when both an organization and a patient have been chosen and otherwise returns
     * without a request; all request values are read from DisChargeMedicationConfig, so a later
     * selection changes what the next call fetches.
     */
    protected void loadData() {
        if (hasSelectPatient && hasSelectOrg) {
            // HWLYY users post to a dedicated path while all others post to a generic endpoint;
            // the header names the service method in both cases, and the response is converted
            // into a list of groups.
            HttpEnginer.newInstance()
                    .addHeader("X-Service-Method", "getDischargeMedicationInformation")
                    .addUrl(DisChargeMedicationConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/hospitalization/getDischargeMedicationInformation" : "*.jsonRequest")
                    .addParam("hospitalCode", DisChargeMedicationConfig.getOrgCode())
                    .addParam("queryType", "2")
                    .addParam("patientName", DisChargeMedicationConfig.getPatientInfoVo().getPatientName()  )
                    .addParam("patientIdentityCardType", DisChargeMedicationConfig.getPatientInfoVo().getPatientIdCardType())
                    .addParam("patientIdentityCardNumber", DisChargeMedicationConfig.getPatientInfoVo().getPatientIdCardNumber())
                    .post(new ResultConverter<List<DischargeMedicationGroupVo>>() {
                    })
                    .compose(RxUtil.<List<DischargeMedicationGroupVo>>applyLifecycleLCESchedulers(this, this))
                    .subscribe(new BaseObserver<List<DischargeMedicationGroupVo>>() {
                        @Override
                        protected void onSuccess(List<DischargeMedicationGroupVo> dischargeMedicationGroupVos) {
                            // A null or empty result shows the empty view, whose retry runs
                            // loadData again; the list is not cleared in this case.
                            if (dischargeMedicationGroupVos== null || dischargeMedicationGroupVos.size() ==0) {
                                showEmpty();
                            } else {
                                // Restoring first removes any empty or error view left from an
                                // earlier call before the new groups are shown.
                                restoreView();
                                mGroupVoList.clear();
                                mGroupVoList.addAll(dischargeMedicationGroupVos);
                                mGroupVoAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(ApiException exception) {
                            // The server's message is shown as a long toast, and the error view
                            // then offers a retry.
                            ToastUtil.showLength(exception.getMessage());
                            showError();
                        }
                    });
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadData();
    }

    private void initAdapter() {
        // Each bind creates a fresh child adapter and layout manager for the nested list, so a
        // recycled row always shows the medications of the group it is now bound to.
        mGroupVoAdapter = new CommonAdapter<DischargeMedicationGroupVo>
                (this, R.layout.recycle_item_dischargemedication_group, mGroupVoList) {
            @Override
            protected void convert(ViewHolder holder, DischargeMedicationGroupVo groupVo, int position) {
                // Expansion state lives on the group object itself, so it survives rebinding and
                // scrolling; a collapsed row hides both the medication list and the patient
                // details, and an expanded row shows the close arrow.
                holder.setVisible(R.id.child_rv, groupVo.isExpanded)
                        .setVisible(R.id.patient_info_ll, groupVo.isExpanded)
                        .setImageResource(R.id.arrow_iv, groupVo.isExpanded? R.drawable.discharge_meidication_arrow_close: R.drawable.discharge_medication_arrow_open);

                // Sex text and age are joined with one space, so a sex text "M" and an age of 45
                // would render as "M 45"; the out date is formatted through DateUtil.getYMD.
                holder.setText(R.id.item_hospital_name_tv, groupVo.getHospitalName())
                        .setText(R.id.item_time_tv, DateUtil.getYMD(groupVo.getOutDate()))
                        .setText(R.id.patient_sex_age_tv, groupVo.getPatientSexText() + " " + groupVo.getPatientAge())
                        .setText(R.id.inhospital_department_tv, groupVo.getDepartmentName())
                        .setText(R.id.out_diagnose_tv, groupVo.getDischargeDiagnosis());

                CommonAdapter<DischargeMedicationChildVo> childAdapter = new CommonAdapter
                        <DischargeMedicationChildVo>(mContext, R.layout.recycle_item_dischargemedication_child, groupVo.getDetailsItems()) {
                    @Override
                    protected void convert(ViewHolder holder, DischargeMedicationChildVo childVo, int position) {
                        holder.setText(R.id.medication_name_tv, childVo.getItemName())
                                .setText(R.id.medication_num_tv, childVo.getItemNumber())
                                .setText(R.id.medication_method_tv, childVo.getUseMehod());
                    }
                };
                RecyclerView childRv = (RecyclerView) holder.getView(R.id.child_rv);
                childRv.setLayoutManager(new LinearLayoutManager(mContext));
                childRv.setAdapter(childAdapter);

                // The listener is replaced on every bind and captures this group, so a click flips
                // the right item; the whole list is then refreshed, not just this one position.
                holder.getConvertView().setOnClickListener(v -> {
                    groupVo.isExpanded = !groupVo.isExpanded;
                    if (mGroupVoAdapter != null) {
                        mGroupVoAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mGroupVoAdapter);
    }

    private void setClick() {
        // In single-org mode there is no toolbar picker, so only the patient chooser is wired.
        if (multiOrgToolBar != null) {
            multiOrgToolBar.getSelectOrgView()
                    .setOnClickListener(v -> DisChargeMedicationConfig.getInstance().getOnSelectOrganizationListener().onMultiOrganizationSelect(new GetOrganizationCallback() {
                        @Override
                        public void onSingleOrganizationReceiver(OrganizationInfoVo organizationInfoVo) {

                                OrganizationInfoVo infoVo;
                                // For HWLYY users, the received organization's id becomes the
                                // code, and only the name and id are copied into a new object;
                                // other users store the received object unchanged.
                                if (DisChargeMedicationConfig.getTypeOfUser() == TypeOfUser.HWLYY){
                                    infoVo = new OrganizationInfoVo();
                                    infoVo.setOrgName(organizationInfoVo.getOrgName());
                                    infoVo.setOrgCode(organizationInfoVo.getOrgId());
                                }else {
                                    infoVo = organizationInfoVo;
                                }
                                // The name goes on the toolbar button and the code into config
                                // before loadData, which reads the code from there.
                                multiOrgToolBar.setButtonText(infoVo.getOrgName());
                                DisChargeMedicationConfig.setOrgInfoVo(infoVo);
                                DisChargeMedicationConfig.setOrgCode(infoVo.getOrgCode());
                                hasSelectOrg = true;

                            // Requests only if a patient is already chosen; otherwise the first
                            // load waits for the patient callback.
                            loadData();
                        }
                    }));
        }

        findViewById(R.id.choose_famliy_ll).setOnClickListener(v -> getSelectPatient());
    }

    private void setMultiOrgSelectToolBar() {
        StatusBarUtil.setDarkMode(this);
        MultiOrgToolBar.Builder toobarBuilder = new MultiOrgToolBar.Builder(this)
                .setStatusBarImmersed(true)
                .setToolBarColor(getResources().getColor(android.R.color.transparent));
        OrganizationInfoVo organizationInfoVo = DisChargeMedicationConfig.getInstance().getOnSelectOrganizationListener().onMultiOrganizationDefaultTransmit();
        // A default organization with a non-empty code is adopted at once; otherwise the toolbar
        // asks for a choice and hasSelectOrg stays false.
        if (organizationInfoVo==null || TextUtils.isEmpty(organizationInfoVo.getOrgCode())) {
            toobarBuilder.setTitle("请选择机构");
        }else {
            DisChargeMedicationConfig.setOrgInfoVo(organizationInfoVo);
            DisChargeMedicationConfig.setOrgCode(organizationInfoVo.getOrgCode());
            toobarBuilder.setTitle(organizationInfoVo.getOrgName());
            hasSelectOrg = true;
            loadData();
        }
        multiOrgToolBar = toobarBuilder.build();
    }

    private void getSelectPatient() {
        // The chosen patient is stored in config before loadData, so the request carries that
        // patient's name and identity card details; choosing again replaces the previous patient.
        DisChargeMedicationConfig.getInstance().getOnSelectPatientListener().onPatientSelect(new SelectPatientCallback() {
            @Override
            public void onSelectPatientReceiver(PatientInfoVo patientInfoVo) {
                DisChargeMedicationConfig.setPatientInfoVo(patientInfoVo);
                mPatientNameTv.setText(patientInfoVo.getPatientName());
                hasSelectPatient = true;
                loadData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The close listener is told the module has closed only when one is registered.
        if (DisChargeMedicationConfig.getInstance().getOnCloseModuleListener() != null) {
            DisChargeMedicationConfig.getInstance().getOnCloseModuleListener().onCloseModule();
        }
    }
}
