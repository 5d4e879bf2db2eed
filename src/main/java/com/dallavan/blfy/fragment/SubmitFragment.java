/*
 * Reads everything the earlier steps stored on the host activity, shows it with the computed fee,
 * and builds the save request from the same values. The address starts from the application being
 * changed, if that application has one, and is replaced by whatever the host's address picker
 * returns. Submitting needs an address. The request carries the old record id only when an
 * application is being changed. A successful reply opens payment with the new record and closes
 * the flow.
 */
package com.dallavan.blfy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.BlfyConfirmPayActivity;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.listener.OnChangeAddressListener;
import com.dallavan.blfy.model.BlfyAddressVo;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.dallavan.blfy.model.BlfyBillRuleVo;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.model.BlfyParamPicVo;
import com.dallavan.blfy.model.BlfyParamUseVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.blfy.model.BlfyPicVo;
import com.dallavan.blfy.model.BlfyPrintContentItemVo;
import com.dallavan.blfy.model.BlytItemVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Last step: shows what the earlier steps gathered with the fee, takes the delivery address from
 * the host's address picker and submits the application; the submitted application goes to the
 * payment screen.
 */
public class SubmitFragment extends BlfyBaseFragment {

    /** Applicant certificate type sent for the upload step's picker positions 0, 1, 2. */
    private static final int[] APPLICANT_CARD_TYPES = {1, 4, 3};
    private NetworkTask mNetworkTask;
    /**
     * Null until it is prefilled or picked; submitting is refused while it is null.
     */
    private BlfyAddressVo mAddressVo;
    private TextView mAddressTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_submit;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAddressTv = mMainView.findViewById(R.id.address_tv);
        BlfyApplyRecordDetailVo detailVo = mActivity.getApplyRecordDetailVo();
        // Prefills only when the old application has a delivery address; an application without
        // one starts empty.
        if (detailVo != null && !TextUtils.isEmpty(detailVo.receiverAddress)) {
            mAddressVo = new BlfyAddressVo();
            mAddressVo.name = detailVo.receiverName;
            mAddressVo.mobile = detailVo.receiverMobile;
            mAddressVo.address = detailVo.receiverAddress;
        }
        setClick();
        // setData reads mAddressVo, so the prefill has to come first.
        setData();
    }

    /** Shows the gathered application; the host calls it again each time the step comes back. */
    public void setData() {
        BlfyPatientVo patientVo = mActivity.getPatientVo();
        BlfyInHospRecordVo recordVo = mActivity.getInHospRecordVo();
        setText(R.id.patient_name_tv, patientVo == null ? "" : patientVo.patientName);
        // The certificate type label and the number are joined by a space.
        setText(R.id.certificate_num_tv, patientVo == null ? "" : patientVo.getCertificateTypeStr() + " " + patientVo.patientIdentityCardNumber);
        setText(R.id.in_hosp_num_tv, recordVo == null ? "" : recordVo.inHospitalRecordNumber);
        setText(R.id.dept_tv, recordVo == null ? "" : recordVo.departmentName);
        setText(R.id.applicant_tv, mActivity.isSelfApply() ? "本人申请" : "他人代办");
        StringBuilder uses = new StringBuilder();
        // Use titles are joined with 、, as in the list screen.
        for (BlytItemVo vo : nonNull(mActivity.getBlytItemList())) {
            uses.append(uses.length() == 0 ? "" : "、").append(vo.TITLE);
        }
        setText(R.id.use_tv, uses.toString());
        StringBuilder contents = new StringBuilder();
        for (BlfyPrintContentItemVo vo : nonNull(mActivity.getPrintContentList())) {
            contents.append(contents.length() == 0 ? "" : "、").append(vo.contentName);
        }
        setText(R.id.content_tv, contents.toString());
        setText(R.id.num_tv, mActivity.getPrintNum() + "份");
        // The total is copyPrice × count + delivery fee: a price of 10, 3 copies and a fee of 12
        // give ¥42.00. With no rule, both parts are 0.
        setText(R.id.total_fee_tv, String.format("¥%.2f", getCopyFee() + getDistributionFee()));
        // Name and mobile go on the first line and the address on the second.
        mAddressTv.setText(mAddressVo == null ? "" : mAddressVo.name + " " + mAddressVo.mobile + "\n" + mAddressVo.address);
    }

    private void setText(int id, String text) {
        ((TextView) mMainView.findViewById(id)).setText(text);
    }

    /**
     * Returns a new empty list for null without storing it back, so callers can loop without a
     * null check.
     */
    private static <T> List<T> nonNull(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    private double getCopyFee() {
        BlfyBillRuleVo ruleVo = mActivity.getBillRuleVo();
        // Uses the count stored on the host activity, so it follows the selection step.
        return ruleVo == null ? 0 : ruleVo.copyPrice * mActivity.getPrintNum();
    }

    private double getDistributionFee() {
        BlfyBillRuleVo ruleVo = mActivity.getBillRuleVo();
        return ruleVo == null ? 0 : ruleVo.distributionFee;
    }

    private void setClick() {
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.address_layout), v -> {
            OnChangeAddressListener listener = BlfyConfig.getInstance().getOnChangeAddressListener();
            if (listener == null) {
                // Throws rather than letting the tap do nothing when the host has not set the
                // listener.
                throw new RuntimeException("please Check whether BlfyConfig has setOnChangeAddressListener");
            }
            // The picked address replaces the current one, and the whole summary is redrawn.
            listener.changeAddress(addressVo -> {
                mAddressVo = addressVo;
                setData();
            });
        });
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.submit_tv), v -> {
            if (mAddressVo == null) {
                ToastUtil.showShort("请选择收件地址");
                return;
            }
            submit();
        });
    }

    private void submit() {
        // Closing the dialog cancels the request in flight.
        showLoadingDialog("申请提交中...", () -> mNetworkTask.cancel());
        mNetworkTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/copyApply/saveCopyApply");
        if (isJkcsProject()) {
            mNetworkTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "saveCopyApplyRecord");
        }
        BlfyApplyRecordDetailVo old = mActivity.getApplyRecordDetailVo();
        BlfyPatientVo patientVo = mActivity.getPatientVo();
        BlfyInHospRecordVo recordVo = mActivity.getInHospRecordVo();
        List<BlfyParamPicVo> pics = new ArrayList<>();
        // The applicant's own photos always go; the other person's photos go only when someone
        // applies on the patient's behalf.
        addPics(pics, mActivity.getSelfPicList());
        if (!mActivity.isSelfApply()) {
            addPics(pics, mActivity.getOtherPicList());
        }
        List<BlfyParamUseVo> uses = new ArrayList<>();
        // Each use's IDX and TITLE become the code and name sent to the server.
        for (BlytItemVo vo : nonNull(mActivity.getBlytItemList())) {
            BlfyParamUseVo use = new BlfyParamUseVo();
            use.copyUseCode = vo.IDX;
            use.copyUseName = vo.TITLE;
            uses.add(use);
        }
        // The picker position is mapped through APPLICANT_CARD_TYPES below: position 1 sends 4,
        // and a position outside 0 to 2 sends 1.
        int position = mActivity.getCertificateType();
        // The record id is null for a new application, and is the old id only when an application
        // is being changed and the old record exists.
        mNetworkTask.addParameter("copyApplyRecordId", mActivity.isModify() && old != null ? old.copyApplyRecordId : null)
                .addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("hospitalName", BlfyConfig.getInstance().getHospitalName())
                .addParameter("patientName", patientVo.patientName)
                .addParameter("patientIdentityCardType", patientVo.patientIdentityCardType)
                .addParameter("patientIdentityCardNumber", patientVo.patientIdentityCardNumber)
                .addParameter("patientTelephone", patientVo.patientTelephone)
                .addParameter("hospitalizationNumber", recordVo == null ? null : recordVo.inHospitalRecordNumber)
                .addParameter("departmentName", recordVo == null ? null : recordVo.departmentName)
                .addParameter("inDate", recordVo == null ? null : recordVo.inDate)
                .addParameter("outDate", recordVo == null ? null : recordVo.outDate)
                .addParameter("applicantType", mActivity.isSelfApply() ? 1 : 2)
                .addParameter("applicantIdentityCardType", position >= 0 && position < APPLICANT_CARD_TYPES.length ? APPLICANT_CARD_TYPES[position] : 1)
                .addParameter("copyApplyPictureInfoList", pics)
                .addParameter("copyUseList", uses)
                .addParameter("copyContentList", mActivity.getPrintContentList())
                .addParameter("copyNumber", mActivity.getPrintNum())
                .addParameter("remark", mActivity.getRemarkInfo())
                .addParameter("receiverName", mAddressVo.name)
                .addParameter("receiverMobile", mAddressVo.mobile)
                .addParameter("receiverAddress", mAddressVo.address)
                .addParameter("copyFee", getCopyFee())
                .addParameter("distributionFee", getDistributionFee())
                .addParameter("totalFee", getCopyFee() + getDistributionFee())
                .onSuccess((msg, data, extra) -> {
                    // A reply that does not parse to a record keeps the user on this step with an
                    // error toast.
                    BlfyApplyRecordVo recordVo1 = JSON.parseObject(data, BlfyApplyRecordVo.class);
                    if (recordVo1 == null) {
                        ToastUtil.showShort("申请提交失败");
                        return;
                    }
                    // Stamps the local time, as the list screen does, before the record goes under
                    // key2.
                    recordVo1.localCurrentTime = System.currentTimeMillis();
                    Intent intent = new Intent(mContext, BlfyConfirmPayActivity.class);
                    intent.putExtra("key2", recordVo1);
                    startActivity(intent);
                    // Closes the whole application flow, so pressing back from payment does not
                    // return to the form.
                    mActivity.finish();
                })
                .onFail((code, msg) -> ToastUtil.showLong(TextUtils.isEmpty(msg) ? "申请提交失败" : msg))
                .onFinish(() -> dismissLoadingDialog())
                .post(this);
    }

    /**
     * Copies only each photo's classification and address into the request form; a null list adds
     * nothing.
     */
    private static void addPics(List<BlfyParamPicVo> pics, List<BlfyPicVo> list) {
        for (BlfyPicVo vo : nonNull(list)) {
            BlfyParamPicVo pic = new BlfyParamPicVo();
            pic.pictureClassify = vo.pictureClassify;
            pic.identityCardPictureAddress = vo.identityCardPictureAddress;
            pics.add(pic);
        }
    }
}
