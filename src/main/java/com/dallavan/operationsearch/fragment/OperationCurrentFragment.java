/*
 * Fetches the current patient's surgery records and lists those whose status is not 11, with
 * placeholder text for fields not yet scheduled. loadData posts one query built from
 * OpSearchConfig (user type, hospital code and the patient's identity card). The result is
 * filtered in onSuccess before showContent receives it, and failures toast the message and switch
 * to the error state. getAdapter binds each record to a row whose click opens
 * OperationDetailActivity, and getRvLayoutManager gives the list its layout.
 */
package com.dallavan.operationsearch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dallavan.opbaselib.http.HttpEnginer;
import com.dallavan.opbaselib.http.exception.ApiException;
import com.dallavan.opbaselib.utils.RxUtil;
import com.dallavan.opcommon.adapter.CommonAdapter;
import com.dallavan.opcommon.adapter.ViewHolder;
import com.dallavan.opcommon.fragment.MyBaseFragment;
import com.dallavan.opcommon.http.BaseObserver;
import com.dallavan.opcommon.http.ResultConverter;
import com.dallavan.opcommon.utils.DateUtil;
import com.dallavan.opcommon.utils.ToastUtil;
import com.dallavan.operationsearch.OperationDetailActivity;
import com.dallavan.operationsearch.R;
import com.dallavan.operationsearch.model.OperationVo;
import com.dallavan.operationsearch.model.PatientIdentityCardVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;

import java.util.ArrayList;
import java.util.List;

public class OperationCurrentFragment extends MyBaseFragment<OperationVo> {

    @Override
    public void loadData() {
        // The header names the service method on every request; the URL depends on user type, with
        // HWLYY users getting "auth/operation/listQuery" and all others the generic
        // "*.jsonRequest". The request is the same one OperationHistoryFragment sends, so the two
        // screens differ only in how they filter the reply.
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
                        // A null or empty reply goes to the empty state here, whereas the history
                        // fragment shows an empty list instead. If every record has status 11,
                        // this check passes and showContent still receives an empty list.
                        if(operationVos == null || operationVos.isEmpty()){
                            showEmpty();
                            return;
                        }
                        for (OperationVo operationVo : operationVos) {
                            // Keeps every status other than 11, the exact opposite of the history
                            // fragment's filter, so each record appears on exactly one of the two
                            // screens; for statuses [3, 11, 5] this shows two rows.
                            if(operationVo.status != 11){
                                filterOperationVo.add(operationVo);
                            }
                        }
                        showContent(filterOperationVo);
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // The exception message is shown to the user before the screen switches to
                        // its error state.
                        ToastUtil.showLength(exception.getMessage());
                        showError();
                    }
                });
    }

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.fragment_swipe_refresh;
    }

    /**
     * Wraps the patient's card number and type in a one-element list, the shape the request's
     * patientIdentityCardList parameter takes. OpSearchConfig must already hold patient info,
     * because a null getPatientInfoVo() would throw a NullPointerException here.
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
    public CommonAdapter<OperationVo> getAdapter(List<OperationVo> list) {
        return new CommonAdapter<OperationVo>(mContext, R.layout.recycle_item_operation_current, list) {
            @Override
            protected void convert(ViewHolder holder, OperationVo operationVo, int position) {
                // Empty status, room, time and place fall back to placeholder strings instead of
                // showing blank text. A present time is reformatted through DateUtil.getYMDHM, and
                // time and place are inserted into format string resources.
                holder.setText(R.id.operation_department_tv, operationVo.departmentName)
                      .setText(R.id.operation_name_tv, operationVo.operationName)
                      .setText(R.id.operation_state_tv,TextUtils.isEmpty(operationVo.statusStr) ? "待安排" : operationVo.statusStr)
                      .setText(R.id.operation_room_tv, TextUtils.isEmpty(operationVo.operatingRoom) ? "暂未安排" : operationVo.operatingRoom)
                      .setText(R.id.operation_time_tv, getString(R.string.operation_time, TextUtils.isEmpty(operationVo.operativeTime) ? "暂无安排" : DateUtil.getYMDHM(operationVo.operativeTime)))
                      .setText(R.id.operation_location_tv, getString(R.string.operation_location, TextUtils.isEmpty(operationVo.operativePlace) ? "暂无安排" : operationVo.operativePlace));
                // Both the id and the full record go to the detail screen as extras.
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
