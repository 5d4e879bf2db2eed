/*
 * Fetches the same surgery records as the current-operations screen but keeps only those with
 * status 11, showing them as plain rows that open OperationDetailActivity on click. loadData sends
 * the identical query built from OpSearchConfig, and onSuccess filters the reply before handing it
 * to showContent. Errors toast the message and show the error state.
 */
package com.dallavan.operationsearch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dallavan.opbaselib.http.HttpEnginer;
import com.dallavan.opbaselib.http.exception.ApiException;
import com.dallavan.opbaselib.utils.RxUtil;
import com.dallavan.opcommon.adapter.CommonAdapter;
import com.dallavan.opcommon.adapter.ViewHolder;
import com.dallavan.opcommon.fragment.MyBaseFragment;
import com.dallavan.opcommon.http.BaseObserver;
import com.dallavan.opcommon.http.ResultConverter;
import com.dallavan.opcommon.utils.ToastUtil;
import com.dallavan.operationsearch.OperationDetailActivity;
import com.dallavan.operationsearch.R;
import com.dallavan.operationsearch.model.OperationVo;
import com.dallavan.operationsearch.model.PatientIdentityCardVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;

import java.util.ArrayList;
import java.util.List;

public class OperationHistoryFragment extends MyBaseFragment<OperationVo> {
    @Override
    public void loadData() {
        // This request matches OperationCurrentFragment's field for field, including queryType 2;
        // only the onSuccess filter differs.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Method", "getSurgeryInfo")
                .addUrl(OpSearchConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/operation/listQuery" : "*.jsonRequest")
                .addParam("hospitalCode", OpSearchConfig.getOrgCode())
                .addParam("queryType", 2)
                .addParam("patientIdentityCardList", getPatientIdentityCardList())
                .post(new ResultConverter<List<OperationVo>>() {})
                .compose(RxUtil.applyLifecycleLCESchedulers(this, this))
                .subscribe(new BaseObserver<List<OperationVo>>() {
                    @Override
                    protected void onSuccess(List<OperationVo> operationVos) {
                        //filter
                        List<OperationVo> filterOperationVo = new ArrayList<>();
                        // A null or empty reply is shown as an empty list through showContent
                        // rather than the empty state the current fragment uses.
                        if(operationVos == null || operationVos.isEmpty()){
                            showContent(filterOperationVo);
                            return;
                        }
                        for (OperationVo operationVo : operationVos) {
                            // Only status 11 is kept; for statuses [3, 11, 5] this shows one row,
                            // the record the current fragment leaves out.
                            if(operationVo.status == 11){
                                filterOperationVo.add(operationVo);
                            }
                        }
                        showContent(filterOperationVo);
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // The message is toasted first, then the error state replaces the list.
                        ToastUtil.showLength(exception.getMessage());
                        showError();
                    }
                });
    }

    /**
     * Builds the same one-element identity card list as the current fragment and needs the same
     * non-null patient info in OpSearchConfig.
     */
    public List<PatientIdentityCardVo> getPatientIdentityCardList() {
        List<PatientIdentityCardVo> list = new ArrayList<>();
        PatientIdentityCardVo identityCardVo = new PatientIdentityCardVo();
        identityCardVo.patientIdentityCardNumber = OpSearchConfig.getPatientInfoVo().getPatientIdCardNumber();
        identityCardVo.patientIdentityCardType = OpSearchConfig.getPatientInfoVo().getPatientIdCardType();
        list.add(identityCardVo);
        return list;
    }

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.fragment_swipe_refresh;
    }

    @Override
    public CommonAdapter<OperationVo> getAdapter(List<OperationVo> list) {
        return new CommonAdapter<OperationVo>(mContext, R.layout.recycle_item_operation_history, list) {
            @Override
            protected void convert(ViewHolder holder, OperationVo operationVo, int position) {
                // Unlike the current fragment, no placeholders are used here: statusStr and
                // operativeTime are shown raw, with no date formatting.
                holder.setText(R.id.operation_department_tv, operationVo.departmentName)
                      .setText(R.id.operation_name_tv, operationVo.operationName)
                      .setText(R.id.operation_state_tv,operationVo.statusStr)
                      .setText(R.id.operation_time_tv, operationVo.operativeTime);
                // The click passes the id and the whole record to the detail screen, just as the
                // current fragment does.
                holder.getConvertView().setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, OperationDetailActivity.class);
                    intent.putExtra("operationId", operationVo.operationId);
                    intent.putExtra("item", operationVo);
                    startActivity(intent);
                });
            }
        };
    }

    @Override
    public RecyclerView.LayoutManager getRvLayoutManager() {
        // LinearLayoutManager defaults to a vertical, single-column list.
        return new LinearLayoutManager(mContext);
    }
}
