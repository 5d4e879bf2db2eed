/*
 * Collects the patient's name, certificate type and number, and hospitalisation number for a copy
 * application, and lets the user look up and pick a matching hospitalisation record. Once the host
 * activity exists, views are bound, listeners wired, the keyboard layout listener attached, and
 * fields prefilled from either the configured default patient or an application being edited. Text
 * changes, picker choices, patient switches and returned records each call refreshNextBtn, which
 * recolours the next button using the same checks isAllInfoLegal applies on tap. The chosen
 * certificate type is held as a zero-based position, one less than the patient's stored card type.
 */
package com.dallavan.blfy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.IdCardUtil;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.picker.OptionsPickerView;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.SelectZyjlActivity;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.listener.OnChangePatientListener;
import com.dallavan.blfy.listener.OnSelectPatientCallBack;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FillInfoFragment extends BlfyBaseFragment {

    /**
     * 证件类型选择对话框
     */
    private OptionsPickerView<String> mCertificateTypePickerView;
    /**
     * 证件类型数组
     */
    private List<String> mCertificateTypeList;
    private TextView mNextTv;

    /**
     * Zero-based index into mCertificateTypeList, while stored card types are one-based, so card
     * type 1 maps to position 0. Position 0 is the only one whose number gets the ID card check.
     */
    int mCurrentCertificateTypePosition;
    /**
     * Patient being edited. It stays null until a default patient, an existing application or a
     * switched patient supplies one; the next tap builds a new one if it is still null.
     */
    BlfyPatientVo mPatientVo;
    /**
     * 入院记录信息
     */
    private BlfyInHospRecordVo mInHospRecordVo;
    /**
     * 选择住院记录的请求码
     */
    public static final int ZYJL_REQUEST_CODE = 3;
    /**
     * 选择住院记录activity返回的结果码
     */
    public static final int ZYJL_RESULT_CODE = 6;
    EditText mPatientNameEdt;
    TextView mCertificateTypeTv;
    EditText mCertificateNumEdt;
    private EditText mInHospNumEdt;
    private TextView mZyjlTv;
    /**
     * One task instance serves every record query, and the loading dialog's cancel action cancels
     * it.
     */
    private NetworkTask mNetworkTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied into a mutable ArrayList because the list is cast to ArrayList when handed to the
        // picker.
        mCertificateTypeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.certificate_type_array_02)));
        mNetworkTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_fill_info;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before listeners and prefill use them. setData runs last, so its
        // setText calls also reach the text watchers that are already subscribed.
        initView();
        setClick();
        addOnRootLayoutChangeListener();
        setData();
    }

    /**
     * 修改复印申请信息时使用，初始化信息
     */
    private void setData() {
        BlfyApplyRecordDetailVo vo = mActivity.getApplyRecordDetailVo();
        // No application detail means a new application. Only a configured default patient is
        // prefilled, and no hospitalisation record is set.
        if (vo == null) {
            //申请复印
            BlfyPatientVo defaultPatientVo = BlfyConfig.getInstance().getDefaultPatient();
            if (defaultPatientVo != null) {
                mPatientVo = defaultPatientVo;
                mPatientNameEdt.setText(mPatientVo.patientName);
                mCertificateTypeTv.setText(mPatientVo.getCertificateTypeStr());
                mCertificateNumEdt.setText(mPatientVo.patientIdentityCardNumber);

                // Card type 1 becomes position 0, so the picker later opens on the matching row.
                mCurrentCertificateTypePosition = mPatientVo.patientIdentityCardType - 1;
            }
            return;
        }
        //复印申请修改
        mPatientVo = vo.getPatientVo();
        mInHospRecordVo = vo.getInHospRecordVo();

        // The card type comes from the application detail itself, not from its patient object.
        mCurrentCertificateTypePosition = vo.patientIdentityCardType - 1;

        setPatientData();
        // Record data is filled after patient data so that refreshNextBtn sees every field
        // populated.
        setInHospData();
    }

    /**
     * 填充患者信息
     */
    private void setPatientData() {
        if (mPatientVo == null) {
            return;
        }
        mPatientNameEdt.setText(mPatientVo.patientName);
        mCertificateTypeTv.setText(mPatientVo.getCertificateTypeStr());
        mCertificateNumEdt.setText(mPatientVo.patientIdentityCardNumber);
    }

    /**
     * 填充住院记录信息
     */
    private void setInHospData() {
        if (mInHospRecordVo == null) {
            return;
        }
        mInHospNumEdt.setText(mInHospRecordVo.inHospitalRecordNumber);
        mZyjlTv.setText(mInHospRecordVo.departmentName);
        refreshNextBtn();
    }

    /**
     * 监听键盘弹起
     */
    private void addOnRootLayoutChangeListener() {
        LinearLayout rootLayout = mMainView.findViewById(R.id.root_layout);
        rootLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // A shrinking bottom edge is taken as the keyboard opening. For example, bottom 1800
            // to 1000 gives -800, so the next button collapses to zero height, and the reverse
            // restores it to 44dp. An unchanged bottom does nothing.
            if (bottom - oldBottom < 0) {
                //键盘弹起
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                mNextTv.setLayoutParams(layoutParams);
            } else if (bottom - oldBottom > 0) {
                //键盘收起
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResUtil.getDp(R.dimen.dp_44));
                mNextTv.setLayoutParams(layoutParams);
            }
        });
    }

    private void initView() {
        mPatientNameEdt = mMainView.findViewById(R.id.patient_name_edt);
        mCertificateTypeTv = mMainView.findViewById(R.id.certificate_type_tv);
        mCertificateNumEdt = mMainView.findViewById(R.id.certificate_num_edt);
        mInHospNumEdt = mMainView.findViewById(R.id.in_hosp_num__edt);
        mZyjlTv = mMainView.findViewById(R.id.zyjl_tv);
        mNextTv = mMainView.findViewById(R.id.next_tv);
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        //监听填完必填项
        RxTextView.textChanges(mPatientNameEdt).subscribe(c -> refreshNextBtn());
        RxTextView.textChanges(mCertificateNumEdt).subscribe(c -> refreshNextBtn());
        RxTextView.textChanges(mInHospNumEdt).subscribe(c -> refreshNextBtn());

        //设置证件类型
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.certificate_type_layout), v -> {
            KeyboardUtil.hideSoftInput(mActivity);

            // The picker is built on first open and then reused. List, cyclic flag and selection
            // are reapplied on every open so it starts on the current position.
            if (mCertificateTypePickerView == null) {
                initCertificateTypePickerView();
            }
            mCertificateTypePickerView.setPicker((ArrayList<String>) mCertificateTypeList);
            mCertificateTypePickerView.setCyclic(false);
            mCertificateTypePickerView.setSelectOptions(mCurrentCertificateTypePosition);
            mCertificateTypePickerView.show();
        });

        //换就诊人
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.change_patient_layout), v -> {
            KeyboardUtil.hideSoftInput(mActivity);

            // Switching patients depends on an externally configured listener. With none set, the
            // tap only hides the keyboard.
            OnChangePatientListener changePatientListener = BlfyConfig.getInstance().getOnChangePatientListener();
            if (changePatientListener != null) {
                changePatientListener.changePatient(new OnSelectPatientCallBack() {
                    @Override
                    public void selectPatient(@NonNull BlfyPatientVo patientVo) {
                        mPatientVo = patientVo;
                        mPatientNameEdt.setText(mPatientVo.patientName);
                        mCertificateTypeTv.setText(mPatientVo.getCertificateTypeStr());
                        mCertificateNumEdt.setText(mPatientVo.patientIdentityCardNumber);

                        mCurrentCertificateTypePosition = mPatientVo.patientIdentityCardType - 1;

                        refreshNextBtn();
                    }
                });
            }
        });

        //查住院记录
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.zyjl_layout), v -> {
            // Name and hospitalisation number are both required before querying. The first missing
            // one gets a toast and keyboard focus, and no request is sent.
            if (TextUtils.isEmpty(mPatientNameEdt.getText().toString())) {
                ToastUtil.showShort("请输入患者姓名");
                KeyboardUtil.showSoftInput(mContext, mPatientNameEdt);
                return;
            }

            String inHosNum = mInHospNumEdt.getText().toString();
            if (TextUtils.isEmpty(inHosNum)) {
                ToastUtil.showShort("请输入住院号");
                KeyboardUtil.showSoftInput(mContext, mInHospNumEdt);
                return;
            }

            KeyboardUtil.hideSoftInput(mActivity);
            getZyjl(inHosNum);
        });

        RxUtil.setOnClickListener(mNextTv, v -> {
            if (!isAllInfoLegal()) {
                return;
            }
            mActivity.next(1);

            // With no prior patient object, a fresh one is built so the typed values can still be
            // passed on.
            if (mPatientVo == null) {
                mPatientVo = new BlfyPatientVo();
            }
            mPatientVo.patientName = mPatientNameEdt.getText().toString();
            // Converts the position back to a one-based card type, e.g. position 0 is stored as 1.
            mPatientVo.patientIdentityCardType = mCurrentCertificateTypePosition + 1;
            mPatientVo.patientIdentityCardNumber = mCertificateNumEdt.getText().toString();
            mActivity.setPatientVo(mPatientVo);

            // A record is passed on only when one was loaded or selected, and its number is
            // overwritten with the text currently typed.
            if (mInHospRecordVo != null) {
                mInHospRecordVo.inHospitalRecordNumber = mInHospNumEdt.getText().toString();
                mActivity.setInHospRecordVo(mInHospRecordVo);
            }
        });
    }

    /**
     * 判断所有信息是否合法
     */
    private boolean isAllInfoLegal() {
        // These checks mirror isNextBtnClick in the same order. Each failure also shows a toast,
        // and text fields get the keyboard raised on them, so only the first problem is reported.
        if (TextUtils.isEmpty(mPatientNameEdt.getText().toString())) {
            KeyboardUtil.showSoftInput(mContext, mPatientNameEdt);
            ToastUtil.showShort("请输入患者姓名");
            return false;
        }

        if (TextUtils.isEmpty(mCertificateTypeTv.getText().toString())) {
            ToastUtil.showShort("请选择证件类型");
            return false;
        }

        if (TextUtils.isEmpty(mCertificateNumEdt.getText().toString())) {
            KeyboardUtil.showSoftInput(mContext, mCertificateNumEdt);
            ToastUtil.showShort("请输入证件号码");
            return false;
        }

        // Only position 0 gets the ID card format check; other certificate types accept any
        // non-empty number.
        if (mCurrentCertificateTypePosition == 0 && !IdCardUtil.isIdCardValid(mCertificateNumEdt.getText().toString())) {
            KeyboardUtil.showSoftInput(mContext, mCertificateNumEdt);
            ToastUtil.showShort("请输入正确的身份证号码");
            return false;
        }

        if (TextUtils.isEmpty(mInHospNumEdt.getText().toString())) {
            KeyboardUtil.showSoftInput(mContext, mInHospNumEdt);
            ToastUtil.showShort("请输入住院号");
            return false;
        }

        // Non-empty department text is what marks a record as chosen.
        if (TextUtils.isEmpty(mZyjlTv.getText().toString())) {
            ToastUtil.showShort("请选择住院记录");
            return false;
        }

        return true;
    }

    private void initCertificateTypePickerView() {
        mCertificateTypePickerView = new OptionsPickerView<>(mContext);
        mCertificateTypePickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.blfy_main));
        mCertificateTypePickerView.setCancelable(false);
        mCertificateTypePickerView.setTitle("请选择证件类型");
        // Keeps the position and the label in step and re-evaluates the button. Only the first
        // option column is used.
        mCertificateTypePickerView.setOnOptionsSelectListener((option1, option2, options3) -> {
            mCurrentCertificateTypePosition = option1;
            mCertificateTypeTv.setText(mCertificateTypeList.get(option1));
            refreshNextBtn();
        });
    }

    /**
     * 查询住院记录
     */
    private void getZyjl(String inHosNum) {
        // Dismissing the loading dialog through its cancel action cancels the request in flight.
        showLoadingDialog("住院记录查询中...", () -> mNetworkTask.cancel());

        // Endpoint and service headers depend on isJkcsProject, while the parameters are the same
        // in both cases.
        mNetworkTask
                .setUrl(isJkcsProject() ? "*.jsonRequest"
                        : "api/auth/hospitalization/listHospitalizationRecordAppointMent");
        if (isJkcsProject()) {
            mNetworkTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "listHospitalizationRecordAppointMent");
        }
        mNetworkTask.addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("inHospitalRecordNumber", inHosNum)
                .addParameter("status", "0")
                .onSuccess((msg, data, extra) -> {
                    List<BlfyInHospRecordVo> zyjlList = JSON.parseArray(data, BlfyInHospRecordVo.class);
                    // A null or empty result counts as no record found, and no selection screen
                    // opens.
                    if (zyjlList == null || zyjlList.size() == 0) {
                        ToastUtil.showShort("未查询到住院记录");
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("key1", mPatientNameEdt.getText().toString());
                    // Patient name and candidate records go to the selection screen. Its choice
                    // comes back through onActivityResult.
                    bundle.putParcelableArrayList("key2", (ArrayList<? extends Parcelable>) zyjlList);
                    ActivityUtil.startActivityForResult(mContext, SelectZyjlActivity.class, ZYJL_REQUEST_CODE, bundle);
                })
                .onFail((code, msg) -> ToastUtil.showLong("未查询到住院记录，请检查住院号输入是否正确"))
                .onFinish(() -> dismissLoadingDialog())
                .post(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Any other result leaves the current record unchanged.
        if (resultCode == ZYJL_RESULT_CODE
                && requestCode == ZYJL_REQUEST_CODE) {
            // The chosen record is read from the extra named zyjl.
            mInHospRecordVo = data.getParcelableExtra("zyjl");
            if (mInHospRecordVo != null) {
                mZyjlTv.setText(mInHospRecordVo.departmentName);
                refreshNextBtn();
            }
        }
    }

    /**
     * 刷新下一步按钮状态
     */
    final void refreshNextBtn() {
        // Only the colour changes. The button stays tappable, and isAllInfoLegal blocks incomplete
        // input.
        mNextTv.setBackgroundColor(
                ContextCompat.getColor(
                        mContext,
                        isNextBtnClick() ? R.color.blfy_main : R.color.text_hint
                )
        );
    }

    /**
     * 判断必填项是否填完
     */
    private boolean isNextBtnClick() {
        // Runs the same checks as isAllInfoLegal, without toasts or keyboard changes, because it
        // runs on every keystroke.
        if (TextUtils.isEmpty(mPatientNameEdt.getText().toString())) {
            return false;
        }

        if (TextUtils.isEmpty(mCertificateTypeTv.getText().toString())) {
            return false;
        }

        if (TextUtils.isEmpty(mCertificateNumEdt.getText().toString())) {
            return false;
        }

        if (mCurrentCertificateTypePosition == 0 && !IdCardUtil.isIdCardValid(mCertificateNumEdt.getText().toString())) {
            return false;
        }

        if (TextUtils.isEmpty(mInHospNumEdt.getText().toString())) {
            return false;
        }

        if (TextUtils.isEmpty(mZyjlTv.getText().toString())) {
            return false;
        }

        return true;
    }

}
