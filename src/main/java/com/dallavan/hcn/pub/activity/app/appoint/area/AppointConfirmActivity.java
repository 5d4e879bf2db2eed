/*
 * Drives the screen where a user confirms a booked appointment slot and submits it. Hospital,
 * department, schedule, slot and fee data arrive as intent extras, and the last chosen patient is
 * restored from preferences; setView then shows them. Submitting settles the string field payType,
 * either directly for same-day slots or through GetPayTypeTask and its chooser dialog.
 * submitTaskOnlinePay then either submits at once or first checks for an existing record through
 * QueryCardListTask, and a local "create_record_successs" broadcast resumes it after a record is
 * created. SubmitTask registers the slot, then hands off to GetPaymentBudgetTask and the pay
 * screen when payType is "1", or to the success screen otherwise.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointGuideActivity;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointPayActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.my.card.add.CreateRecordOnlineActivity;
import com.dallavan.hcn.pub.activity.my.card.add.PhoneCardItemVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointNum;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;
import com.dallavan.hcn.pub.model.app.appoint.AppointSuccessVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.appiont.AppiontSubmitResult;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.appiont.PayType;
import com.dallavan.hcn.pub.model.appiont.PaymentBudgetVo;
import com.dallavan.hcn.pub.model.appiont.Schedule;
import com.dallavan.hcn.pub.model.appiont.ScheduleDetailBean;
import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.dallavan.hcn.pub.view.common.CustomButtomDialog;
import com.dallavan.hcn.pub.view.common.DialogVo;
import com.dallavan.hcn.pub.view.wheelview.SureOrCancel;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预约确认
 */
public class AppointConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Display strings for the slot, set in onCreate from currentNumList or by initNumData. dateStr
     * has the form yyyy-MM-dd and submitInformation also compares it with today's date to choose
     * the pay-type path.
     */
    String area, dutyStr, weekStr, dateStr;
    RelativeLayout rl_familyLay;
    RelativeLayout rl_paytype;
    LinearLayout ll_diagnose;
    TextView tv_orgname, tv_deptname, tv_docname, tv_appointtime, tv_timebucket, tv_fee,
            tv_area, tv_realname, tv_paytype;
    TextView tv_left, tv_right;
    RoundImageView header;

    /**
     * Slot data from the "appointNum" extra; initNumData scans its regplans.
     */
    AppointNum appointNum;
    AppointNumList currentNumList;
    AppointHistoryVo historyVo;
    DeptModelVo deptVo;
    /**
     * Built lazily by SubmitTask.onPreExecute and set back to null after dismissal, so each
     * submission gets a fresh dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Fee label text, either "￥ " plus the charge or "￥ 0"; the summary objects later read it back
     * from tv_fee.
     */
    String payStr;

    /**
     * Kept in fields so onDestroy can cancel them; each new run overwrites the reference, so only
     * the latest one is cancelled.
     */
    GetNumDataTask numDataTask;
    SubmitTask task;

    TextView submit;

    /**
     * Toggled between "1" and "2" by taps on ll_diagnose, and drives the styling of the two
     * segments.
     */
    public String reviewFlag = "1";

    private PMSelectHospitalVo mHospitalVo;//预约医院
    private GetPayTypeTask getPayTypeTask;

    /**
     * Patient the booking is made for. It is restored from the "appoint_patientVo" preference in
     * onCreate and replaced by each PatientEvent; while it is null, submitInformation stops with a
     * toast.
     */
    PatientVo mPatientVo;

    /**
     * Resumes submission once a record has been created: on the local "create_record_successs"
     * action it reruns submitTaskOnlinePay with whatever payType is current. It is registered in
     * initBroadcastReceiver and unregistered and nulled in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("create_record_successs".equals(intent.getAction())) {//创建建档成功
                submitTaskOnlinePay();
            }
        }
    };

    /**
     * 1=在线支付  2=到院支付
     */
    private String payType = "0";
    /**
     * Schedule extra; SubmitTask sends its address, workDate and planTime, and both summary
     * objects copy its address.
     */
    Schedule mSchedule;
    /**
     * Chosen time slot; it supplies the begin and end times shown in tv_timebucket, plus the
     * workId, regFee and serialNumber sent by SubmitTask.
     */
    ScheduleDetailBean mScheduleDetailBean;
    UserInfoVo mUserInfoVo;
    ProgressDialog progressDialogD;
    /**
     * Two options in fixed order: index 0 has id "2" (到院支付) and index 1 has id "1" (在线支付). The
     * dialog's sure callback maps a position back to one of these ids.
     */
    private List<DialogVo> payTypeList;
    private CustomButtomDialog payTypeDialog;
    /**
     * Stored by SubmitTask before it starts GetPaymentBudgetTask, because that task's
     * onPostExecute reads hisOrderNumber, invoiceNumber and registrationId from it.
     */
    private AppiontSubmitResult mAppiontSubmitResult;
    private ImageView iv_pay_type_right;

    /**
     * Order matters here: the saved patient and the extras must be in place before setView, which
     * reads the views from findView, the slot strings and mPatientVo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_confirm);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        urlMap = new IndexUrlCache(1);
        mHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("PMSelectHospitalVo");
        appointNum = (AppointNum) getIntent().getSerializableExtra("appointNum");
        mUserInfoVo = AppApplication.userInfoVo;
        //上一次选取的就诊人
        String appointPatientVoJson = TPreferences.getInstance().getStringData("appoint_patientVo");
        // The JSON is only parsed when the stored string is non-empty; submitInformation writes
        // it, so before the first submission mPatientVo stays null and the label reads 请选择.
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(appointPatientVoJson)) {
            mPatientVo = gson.fromJson(appointPatientVoJson, PatientVo.class);
        }
        findView();
        deptVo = (DeptModelVo) getIntent().getSerializableExtra("deptVo");
        mSchedule = (Schedule) getIntent().getSerializableExtra("schedule");
        mScheduleDetailBean = (ScheduleDetailBean) getIntent().getSerializableExtra("scheduleDetailBean");
        currentNumList = (AppointNumList) getIntent().getSerializableExtra("currentNumList");
        // A charge of "12.5" gives "￥ 12.5", and an empty charge gives "￥ 0".
        if (currentNumList.charge != null && !currentNumList.charge.equals("")) {
            payStr = "￥ " + currentNumList.charge;
        } else {
            payStr = "￥ 0";
        }
        if (currentNumList != null) {
            // A planTime of "1" shows 上午, and any other value shows 下午. workDate is parsed as
            // "yyyy-MM-dd HH:mm:ss" and reformatted to "E" for the weekday name and to
            // "yyyy-MM-dd" for dateStr.
            dutyStr = "1".equals(currentNumList.planTime) ? "上午" : "下午";
            weekStr = DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "E");
            dateStr = DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            // area is stored but not shown; setView fills tv_area from mSchedule.address.
            area = currentNumList.address;
        }
        // Must run after findView and after the slot strings above are set, since it writes all of
        // them into the views.
        setView();
        initBroadcastReceiver();
    }


    /**
     * Uses LocalBroadcastManager, so only broadcasts sent through the same in-process manager with
     * this exact action string reach the receiver.
     */
    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("create_record_successs");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Wires the action bar and looks up every view that setView and the tasks later write to. The
     * 预约规则 action reads deptVo.orgId only when tapped, after onCreate has already set deptVo.
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预约确认");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.setRefreshTextView("预约规则", new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, AppointGuideActivity.class);
                intent.putExtra("orgId", deptVo.orgId);
                startActivity(intent);
            }
        });
        tv_orgname = (TextView) findViewById(R.id.tv_orgname);
        tv_deptname = (TextView) findViewById(R.id.tv_deptname);
        tv_docname = (TextView) findViewById(R.id.tv_docname);
        tv_appointtime = (TextView) findViewById(R.id.tv_appointtime);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_realname = (TextView) findViewById(R.id.tv_realname);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        header = (RoundImageView) findViewById(R.id.header);
        tv_timebucket = (TextView) findViewById(R.id.tv_timebucket);
        rl_familyLay = (RelativeLayout) findViewById(R.id.rl_familyLay);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        // A disabled view does not call its click listener, so taps on this row do not open
        // payTypeDialog even after setView attaches onClick. The pay type is set during submission
        // instead.
        rl_paytype.setEnabled(false);
        ll_diagnose = (LinearLayout) findViewById(R.id.ll_diagnose);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        submit = (TextView) findViewById(R.id.submit);
        iv_pay_type_right = (ImageView) findViewById(R.id.iv_pay_type_right);
    }

    /**
     * Takes the first regplan whose list is non-empty, copies its charge, duty, week and date into
     * the display strings, and stops there. If no plan has entries, the strings keep their
     * previous values. It then redraws through setView.
     */
    void initNumData() {
        for (AppointNumList vo : appointNum.regplans) {
            if (vo.list == null || vo.list.size() <= 0)
                continue;
            payStr = vo.charge;
            dutyStr = vo.duty;
            weekStr = vo.week;
            dateStr = vo.date;
            break;
        }
        setView();
    }

    /**
     * Writes every label from the current fields. When deptVo is null, the department, hospital
     * and doctor labels keep their previous text.
     */
    void setView() {
        if (deptVo != null) {
            tv_deptname.setText(deptVo.regDeptName);
            tv_orgname.setText(deptVo.orgFullName);
            tv_docname.setText(deptVo.name);
        }
        // Three spaces separate the parts, giving text such as dateStr, then the weekday name,
        // then 上午.
        tv_appointtime.setText(dateStr + "   " + weekStr + "   " + dutyStr);
        tv_fee.setText(payStr);
        tv_area.setText(mSchedule != null ? mSchedule.address : "");
        // Rebuilds payTypeList and payTypeDialog on every call, so a previous selection in the
        // dialog is not kept.
        setPayTypeDialog();
        // Only the time of day is kept: a beginTime ending in 08:30:00 and an endTime ending in
        // 09:00:00 show as "08:30 - 09:00".
        String startDt = DateUtil.formatDateStr(mScheduleDetailBean.beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        String endDt = DateUtil.formatDateStr(mScheduleDetailBean.endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        tv_timebucket.setText(startDt + " - " + endDt);
        // Click handling starts only here, so nothing on the screen responds until setView has run
        // once.
        rl_familyLay.setOnClickListener(this);
        rl_paytype.setOnClickListener(this);
        submit.setOnClickListener(this);
        ll_diagnose.setOnClickListener(this);

        setInfo();

    }

    /**
     * Redraws the patient label from mPatientVo; onChangePatient and onActivityResult call it
     * after the patient may have changed.
     */
    public void setInfo() {
        setCardInfo(mPatientVo);
    }


    /**
     * Used when the server reports that both pay types are allowed. Each option sets payType and
     * the label, dismisses the dialog and goes straight to submitTaskOnlinePay, so picking an
     * option also submits. The close icon only dismisses, leaving payType as the server's "3" and
     * submitting nothing.
     */
    private void showPayTypeDialog() {
        final Dialog dialog = new Dialog(baseContext, R.style.dialog_fullscreen);
        dialog.show();
        final View viewDialog = LayoutInflater.from(baseContext).inflate(
                R.layout.dialog_select_paytype, null);

        viewDialog.findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );

        //到院支付
        viewDialog.findViewById(R.id.iv_dyzf).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Arrival payment uses "2"; SubmitTask sends it, and on success any value
                        // other than "1" leads to the success screen instead of payment.
                        payType = "2";
                        tv_paytype.setText("到院支付");
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        submitTaskOnlinePay();
                    }
                }
        );
        //在线支付
        viewDialog.findViewById(R.id.iv_zxzf).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        payType = "1";
                        tv_paytype.setText("在线支付");
                        submitTaskOnlinePay();

                    }
                }
        );
        // The 300 dp width is converted to pixels for the device density, and the height wraps the
        // content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(baseContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(viewDialog, lp);
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                }
        );

    }


    /**
     * 设置支付方式
     */
    private void setPayTypeDialog() {
        // Selecting in this dialog only records the choice and does not submit. For example,
        // sure(1) sets tv_paytype to 在线支付 and payType to "1"; cancel leaves both unchanged. The
        // constructor's 0 is the starting index.
        payTypeList = new ArrayList<>();
        payTypeList.add(new DialogVo(true, "2", "到院支付"));
        payTypeList.add(new DialogVo(true, "1", "在线支付"));

        payTypeDialog = new CustomButtomDialog(baseContext, payTypeList, 0);
        payTypeDialog.setSureOrCancel(new SureOrCancel() {
            @Override
            public void sure(int selectPostion) {
                tv_paytype.setText(payTypeList.get(selectPostion).getName());
                payType = payTypeList.get(selectPostion).getId();
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Builds the label as the name followed by a masked number in parentheses. The first card's
     * number is preferred, and the certificate number is used only when the card list is null or
     * empty. If the first card entry is null, no number is shown and the certificate is not tried.
     * With no number at all, only the name is shown, and a null patient shows 请选择.
     */
    private void setCardInfo(PatientVo patientVo) {
        if (patientVo != null) {
            String cardNo = "";
            List<CardsInfoVo> cards = patientVo.getCards();
            if (cards != null && cards.size() > 0) {
                CardsInfoVo cardsInfoVo = cards.get(0);
                if (cardsInfoVo != null)
                    cardNo = CommonUtil.getCardStrToHide(cardsInfoVo.getCardNo());
            } else if (patientVo.getCertificate() != null) {
                cardNo = CommonUtil.getCardStrToHide(patientVo.getCertificate().certificateNo);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(patientVo.getPersonName());
            if (!TextUtils.isEmpty(cardNo)) {
                sb.append("(");
                sb.append(cardNo);
                sb.append(")");
            }
            tv_realname.setText(sb.toString());
        } else {
            tv_realname.setText("请选择");
        }
    }


    /**
     * Only request code 100 with RESULT_OK is handled, and it just redraws the label from the
     * current mPatientVo. Cancelled results and other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    setInfo();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_familyLay://就诊人
                // Started with startActivity and not for a result; the chosen patient comes back
                // as a PatientEvent through EventBus, handled by onChangePatient.
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("pmSelectHospitalVo", mHospitalVo);
                intent.putExtra("serviceCode", "0101");
                // support starts as true and becomes false when code 011211 or code 011214 carries
                // the data "2". For example, properties holding 011214 with "2" send false. With
                // no hospital or no properties, true is sent.
                boolean support = true;
                if (mHospitalVo != null && mHospitalVo.servicePropertys != null && mHospitalVo.servicePropertys.size() > 0) {
                    for (PMServicePropertysVo vo : mHospitalVo.servicePropertys) {
                        if (vo.exPropertyCode.equals("011211")) {
                            if (!StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {//是否支持添加就诊人
                                support = false;
                                break;
                            }
                        }
                    }
                    // Runs even when the first loop has already cleared support; it can only clear
                    // it, never set it back.
                    for (PMServicePropertysVo vo : mHospitalVo.servicePropertys) {
                        if (vo.exPropertyCode.equals("011214")) {
                            if (!StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {//是否支持档案建档
                                support = false;
                                break;
                            }
                        }
                    }
                }
                intent.putExtra("support", support);
                startActivity(intent);
                break;
            case R.id.rl_paytype://选择支付方式
                // payTypeDialog is built in setView, so it is only null before setView has run.
                if (payTypeDialog != null) {
                    payTypeDialog.showDialog();
                }
                break;
            case R.id.submit://提交预约
                submitInformation();
                break;
            // Tapping swaps which segment is highlighted: with "1" the right segment gets the
            // pressed background and white text and the left one is dimmed, and with "2" the
            // reverse. Any other value changes nothing.
            case R.id.ll_diagnose://主诊医生
                if (reviewFlag.equals("1")) {
                    reviewFlag = "2";
                    tv_left.setBackgroundResource(R.drawable.btn_left_n);
                    tv_left.setTextColor(getResources().getColor(R.color.actionbar_bg));
                    tv_right.setBackgroundResource(R.drawable.btn_right_p);
                    tv_right.setTextColor(getResources().getColor(R.color.white));
                } else if (reviewFlag.equals("2")) {
                    reviewFlag = "1";
                    tv_left.setBackgroundResource(R.drawable.btn_left_p);
                    tv_left.setTextColor(getResources().getColor(R.color.white));
                    tv_right.setBackgroundResource(R.drawable.btn_right_n);
                    tv_right.setTextColor(getResources().getColor(R.color.actionbar_bg));
                }
                break;
        }
    }

    /**
     * Delivered on the main thread, so the views can be updated directly. The event's patient
     * replaces mPatientVo unconditionally before any card is applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent eventVo) {
        mPatientVo = eventVo.getPatientVo();
        CardsInfoVo cardsInfoVo = eventVo.getCardsInfoVo();
        // A card is applied only when it has both a type and a number. It then replaces the
        // patient's card list in place when that list exists, so the masked number shown and the
        // card sent in addPersonInfo are this one.
        if (cardsInfoVo != null) {
            if (!TextUtils.isEmpty(cardsInfoVo.getCardType()) && !TextUtils.isEmpty(cardsInfoVo.getCardNo())) {
                List<CardsInfoVo> cards = mPatientVo.getCards();
                if (cards != null) {
                    cards.clear();
                    cards.add(cardsInfoVo);
                }
            }
        }
        setInfo();
    }

    /**
     * Starts the submit chain: it needs a patient and saves that patient as JSON first, so the
     * choice is restored in the next onCreate even if the request later fails.
     */
    private void submitInformation() {
        if (mPatientVo == null) {
            ToastUtils.showMessage(this, "请选择就诊人");
            return;
        }
        //保存选择的就诊人
        Gson gson = new Gson();
        String json = gson.toJson(mPatientVo);
        TPreferences.getInstance().setStringData("appoint_patientVo", json);

        //当天预约且支持当日在线挂号时直接在线支付，否则先获取支付方式
        String nowDate = DateUtil.dateFormate(new Date(), "yyyy-MM-dd");
        // A plain string comparison of two yyyy-MM-dd dates. Only a same-day slot whose hospital
        // has code 011213 with data "1" sets payType to "1" and submits at once. Other days,
        // missing properties, or an absent or different code value all ask the server through
        // GetPayTypeTask.
        if (nowDate.equals(dateStr)) {
            boolean support = false;
            if (mHospitalVo != null && mHospitalVo.servicePropertys != null && mHospitalVo.servicePropertys.size() > 0) {
                for (PMServicePropertysVo vo : mHospitalVo.servicePropertys) {
                    if (vo.exPropertyCode.equals("011213")) {
                        if (!StringUtil.isEmpty(vo.exPropertyData) && "1".equals(vo.exPropertyData)) {//当日预约在线申请挂号  1:是 2:否
                            support = true;
                            break;
                        }
                    }
                }
                if (support) {
                    payType = "1";
                    submitTaskOnlinePay();
                } else {
                    // A new task is created for every submission, because an AsyncTask can be
                    // executed only once.
                    getPayTypeTask = new GetPayTypeTask();
                    getPayTypeTask.execute();
                }
            } else {
                getPayTypeTask = new GetPayTypeTask();
                getPayTypeTask.execute();
            }
        } else {
            getPayTypeTask = new GetPayTypeTask();
            getPayTypeTask.execute();
        }

    }

    /**
     * 在线支付
     */
    private void submitTaskOnlinePay() {
        boolean support = false;
        if (mHospitalVo != null && mHospitalVo.servicePropertys != null)
        for (PMServicePropertysVo vo : mHospitalVo.servicePropertys) {
            if (vo.exPropertyCode.equals("011214")) {
                if (!StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("1")) {//是否支持档案建档
                    support = true;
                    break;
                }
            }
        }
        if (support) {
            task = new SubmitTask();
            task.execute(new Void[0]);
        } else {//先查询档案，没档案先建档
            // The local variable named task hides the field, so the field keeps only SubmitTask
            // references for onDestroy.
            QueryCardListTask task = new QueryCardListTask();
            task.execute(new Void[0]);
        }
    }

    /**
     * Analytics page timing; it is paired with onPageEnd and onPause in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AppointConfirmActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppointConfirmActivity");
        MobclickAgent.onPause(baseContext);
    }

    /**
     * Cancels the tasks held in fields and unregisters from EventBus and the local broadcast
     * manager. The receiver is nulled after unregistering so the null check skips any later
     * attempt.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(numDataTask);
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getPayTypeTask);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * 查询是否有档案
     */
    private class QueryCardListTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<PhoneCardItemVo>>> {
        /**
         * Sends one parameter map to getCardManageList with orgId, operationType "1" and, when a
         * patient is set, the name, sex, mpiId and any certificate type and number. The response
         * is parsed as a list of PhoneCardItemVo.
         */
        @Override
        protected ResultModel<ArrayList<PhoneCardItemVo>> doInBackground(
                Void... params) {

            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("orgId", deptVo.orgId);
            // Identity fields are sent only when a patient is set, the certificate ones only when
            // it has a certificate. submitInformation already returns early without a patient.
            if (mPatientVo != null) {
                if (mPatientVo.getCertificate() != null) {
                    map.put("identityType", mPatientVo.getCertificate().certificateType);
                    map.put("identityNo", mPatientVo.getCertificate().certificateNo);
                }
                map.put("name", mPatientVo.getPersonName());
                map.put("sex", mPatientVo.getSex());
                map.put("mpiId",mPatientVo.getMpiId());
            }
            map.put("operationType", "1");
            list.add(map);
            return HttpApi2.parserArray(PhoneCardItemVo.class, "*.jsonRequest", "hcn.cardManageService", "getCardManageList", list);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * A status of 1 with at least one record submits the slot. A status of 1 with an empty or
         * null list offers online record creation, and another status shows the server message as
         * a toast.
         */
        @Override
        protected void onPostExecute(ResultModel<ArrayList<PhoneCardItemVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {//查询到档案，走提交申请
                    task = new SubmitTask();
                    task.execute(new Void[0]);
                } else {
                    // The confirm button opens CreateRecordOnlineActivity with the orgId and
                    // patient; once a record exists, the local broadcast handled by
                    // broadcastReceiver restarts submission. Passing null for cancel leaves its
                    // behaviour to showDialog.
                    showDialog("在线建档", "未查询到档案，是否在线建档", "去建档", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(AppointConfirmActivity.this, CreateRecordOnlineActivity.class);
                            intent.putExtra("orgId", deptVo.orgId);
                            intent.putExtra("PatientVo", mPatientVo);
                            startActivity(intent);
                        }
                    }, null);
                }
            } else {
                Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 获取支付方式
     */
    private class GetPayTypeTask extends AsyncTask<Void, Void, ResultModel<PayType>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * The request is a positional list of orgId then regDeptId, in that order, for
         * getRegistrationPayType.
         */
        @Override
        protected ResultModel<PayType> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(deptVo.orgId);
            list.add(deptVo.regDeptId);

            return HttpApi2.parserData(PayType.class,
                    "*.jsonRequest", "hcr.registration",
                    "getRegistrationPayType", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PayType> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result, a status other than 1 or null data only closes the loading dialog;
            // nothing is shown and payType stays unchanged.
            if (result != null && result.statue == 1 && result.data != null) {
                // The server value is written straight into payType. With "1" or "2" the slot is
                // submitted using that value. With "3" the chooser dialog replaces it with "1" or
                // "2" before submitting, and any other value shows a toast.
                payType = result.data.payType;
                // "1" --- 在线支付
                // "2" --- 到院支付
                // "3" --- 两个都支持
                if ("1".equals(payType)) {
                    submitTaskOnlinePay();
                } else if ("2".equals(payType)) {
                    submitTaskOnlinePay();
                } else if ("3".equals(payType)) {
                    showPayTypeDialog();
                } else {
                    ToastUtils.showMessage(baseContext, "没有获取到支付方式");
                }
            }
        }
    }

    private class GetNumDataTask extends
            AsyncTask<Void, Void, ResultModel<AppointNum>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
            // Built lazily and set back to null after dismissal in onPostExecute, so every run
            // builds a new one.
            if (progressDialogD == null)
                progressDialogD = new ProgressDialog(baseContext).build(
                        false, getDialogWidth()).message("数据加载中...");
            progressDialogD.show();
        }

        @Override
        protected ResultModel<AppointNum> doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(ResultModel<AppointNum> result) {
            super.onPostExecute(result);
            if (progressDialogD != null) {
                progressDialogD.dismiss();
                progressDialogD = null;
            }
            if (result != null) {
                if (result.statue == 1) {
                    // A missing AppointNum or an empty appointdata list shows 该医生已无号源, and its
                    // button dismisses the dialog and closes the screen. Otherwise the data is
                    // stored and initNumData redraws.
                    if (result.data == null
                            || result.data.appointdata == null
                            || result.data.appointdata.size() <= 0)
                        showDialog("", "该医生已无号源", "", "",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }, null);
                    else {
                        appointNum = result.data;
                        initNumData();
                    }
                } else
                    result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Ends the title spinner started in onPreExecute after every outcome.
            actionBar.endTitleRefresh();
        }
    }


    /**
     * 在线支付，根据his编号获取预约预算信息
     */
    private class GetPaymentBudgetTask extends
            AsyncTask<String, Void, ResultModel<PaymentBudgetVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * params[0] is the hisOrderNumber passed in by SubmitTask, and the hospitalCode sent is
         * the orgId.
         */
        @Override
        protected ResultModel<PaymentBudgetVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> hasMap = new HashMap<>();
            hasMap.put("hisOrderNumber", params[0]);
            hasMap.put("hospitalCode", deptVo.orgId);
            list.add(hasMap);
            return HttpApi2.parserData(PaymentBudgetVo.class,
                    "*.jsonRequest", "hcr.registration",
                    "paymentBudgetSettlement", list);
        }

        /**
         * On success with data, opens NewAppointPayActivity with the budget, the order number and
         * a summary, then closes this screen. A status of 1 with null data does nothing, another
         * status shows a long toast, and a null result does nothing.
         */
        @Override
        protected void onPostExecute(ResultModel<PaymentBudgetVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        Intent intent = new Intent(baseContext, NewAppointPayActivity.class);//跳到支付
                        intent.putExtra("hospitalId", deptVo.orgId);
                        intent.putExtra("patientId", mPatientVo.getMpiId());
                        intent.putExtra("hisOrderNumber", mAppiontSubmitResult.hisOrderNumber);
                        intent.putExtra("mPaymentBudgetVo", result.data);

                        AppointSuccessVo vo = new AppointSuccessVo();
                        if (deptVo != null) {
                            vo.hospital = deptVo.orgFullName;
                            vo.dept = deptVo.regDeptName;
                            vo.doctor = deptVo.name;
                        }
                        // Price, name and pay type are read back from the labels, so they carry
                        // the shown text, such as "￥ 12.5". amount below is the raw charge without
                        // the prefix.
                        vo.price = tv_fee.getText().toString();
                        vo.time = dateStr + " " + weekStr + " " + tv_timebucket.getText().toString();
                        vo.name = tv_realname.getText().toString();
                        vo.payType = tv_paytype.getText().toString();
                        vo.address = mSchedule.address;
                        vo.startDt = mScheduleDetailBean.beginTime;
                        vo.endDt = mScheduleDetailBean.endTime;
                        vo.cardType = mPatientVo.getCertificate().certificateType;
                        vo.cardNum = mPatientVo.getCertificate().certificateNo;
                        vo.invoiceNumber = mAppiontSubmitResult.invoiceNumber;
                        vo.serialNumber = mScheduleDetailBean.serialNumber;
                        vo.id = mAppiontSubmitResult.registrationId;
                        vo.amount = currentNumList.charge;
                        intent.putExtra("vo", vo);
                        // The patient's certificate number is also passed on its own as the "card"
                        // extra.
                        intent.putExtra("card", mPatientVo.getCertificate().certificateNo);
                        startActivity(intent);
                        // Finishing keeps the user from returning to this already submitted form
                        // from the pay screen.
                        finish();
                    }
                } else {
                    ToastUtil.showLong(result.message);
                }
            }
        }
    }


    private class SubmitTask extends
            AsyncTask<Void, Void, ResultModel<AppiontSubmitResult>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses any existing dialog; onPostExecute sets it back to null after dismissing it.
            if (progressDialog == null)
                progressDialog = new ProgressDialog(baseContext).build(
                        false, getDialogWidth()).message("提交中...");
            progressDialog.show();
        }

        /**
         * Builds the single parameter map for doRegistration from deptVo, mSchedule,
         * mScheduleDetailBean, the patient and payType.
         */
        @Override
        protected ResultModel<AppiontSubmitResult> doInBackground(Void... params) {

            List<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("orgId", deptVo.orgId);
            if (mPatientVo != null) {
                addPersonInfo(map, mPatientVo);
            }
            // An absent schedule address is sent as an empty string rather than left out.
            if (mSchedule.address != null)
                map.put("visitAddress", mSchedule.address);
            else
                map.put("visitAddress", "");
            // seqId and workId both carry the slot's workId.
            map.put("seqId", mScheduleDetailBean.workId);
            map.put("regDeptId", deptVo.regDeptId);
            map.put("localDoctorId", deptVo.localDoctorId);
            map.put("workDate", mSchedule.workDate);
            map.put("planTime", mSchedule.planTime);
            map.put("startDt", mScheduleDetailBean.beginTime);
            map.put("endDt", mScheduleDetailBean.endTime);
            map.put("regDeptName", deptVo.regDeptName);
            map.put("doctorname", deptVo.name);
            map.put("workId", mScheduleDetailBean.workId);
            // Sent as the constant "3"; the reviewFlag field toggled by ll_diagnose is not read
            // here.
            map.put("reviewFlag", "3");
            // Concatenation with "" sends the fee as a string, so a fee of 12 is sent as "12".
            map.put("regFee", mScheduleDetailBean.regFee + "");//挂号费
            map.put("payType", payType);//支付方式
            map.put("serialNumber", mScheduleDetailBean.serialNumber);
            map.put("source", "1");
            list.add(map);

            return HttpApi2.parserData(AppiontSubmitResult.class,
                    "*.jsonRequest", "hcr.registration",
                    "doRegistration", list);

        }

        /**
         * Certificate fields are added only when the patient has a certificate, and card fields
         * come only from the first card. That first card is the one onChangePatient put in place
         * when a card was picked. The login user's certificate type and number are also added from
         * mUserInfoVo.
         */
        private void addPersonInfo(HashMap<String, Object> map, PatientVo vo) {
            map.put("mpiId", vo.getMpiId());
            CertificateVo certificate = vo.getCertificate();
            if (certificate != null) {
                map.put("nationality", certificate.source);
                map.put("identityType", certificate.certificateType);
                map.put("identityNo", certificate.certificateNo);
            }
            List<CardsInfoVo> cards = vo.getCards();
            if (cards != null && cards.size() > 0) {
                CardsInfoVo cardVo = cards.get(0);
                if (cardVo != null) {
                    map.put("cardType", cardVo.getCardType());
                    map.put("cardNo", cardVo.getCardNo());
                    map.put("domain", cardVo.getSource());
                }
            }
            map.put("regName", vo.getPersonName());
            map.put("regSex", vo.getSex());
            map.put("regWay", "98");
            map.put("regUser", loginUserVo.userId);
            // Reads the phone number from mPatientVo rather than vo; the only caller passes
            // mPatientVo, so both are the same object.
            map.put("regPhoneNo", mPatientVo.getPhoneNo());
            map.put("loginUserCardType",mUserInfoVo.certificate.certificateType);
            map.put("loginUserCardId",mUserInfoVo.certificate.certificateNo);
        }

        /**
         * On status 1, sends three app-wide broadcasts, adds the department to the local history
         * for its orgId, and then branches on payType once data is present. On failure it shows
         * the server message in a dialog, and a null result shows a 请求失败 toast.
         */
        @Override
        protected void onPostExecute(ResultModel<AppiontSubmitResult> result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result != null) {
                if (result.statue == 1) {
                    // These use the Context's global sendBroadcast, unlike the local manager used
                    // for the record-created receiver.
                    sendBroadcast(new Intent(
                            "com.dallavan.mhealthp.pubappoint.confirm"));
                    sendBroadcast(new Intent(
                            "com.dallavan.hcn.pub.fragment.gettodayappointtask.success"));
                    sendBroadcast(new Intent(
                            "ACTION_HALF_APPOINTMENT_OK"));
                    LocalDataUtil.getInstance().addToDeptHistoryByOrgId(deptVo, baseContext, deptVo.orgId);
                    if (result.data != null) {
                        mAppiontSubmitResult = result.data;
                        // Only "1" leads to payment, and any other value goes to the success
                        // screen. mAppiontSubmitResult is set just before because the budget task
                        // reads it when it finishes.
                        if (payType.equals("1")) {//在线支付，需要等his编号，获取预约预算信息

                            GetPaymentBudgetTask mGetPaymentBudgetTask = new GetPaymentBudgetTask();
                            mGetPaymentBudgetTask.execute(result.data.hisOrderNumber);


                        } else {//到院支付，展示支付成功页面

                            // Arrival payment: fills the same summary as the payment path, opens
                            // AppointSuccessActivity and closes this screen.
                            Intent intent = new Intent(baseContext,
                                    AppointSuccessActivity.class);
                            AppointSuccessVo vo = new AppointSuccessVo();
                            if (deptVo != null) {
                                vo.hospital = deptVo.orgFullName;
                                vo.dept = deptVo.regDeptName;
                                vo.doctor = deptVo.name;
                            }
                            vo.price = tv_fee.getText().toString();
                            vo.time = dateStr + " " + weekStr + " " + tv_timebucket.getText().toString();
                            vo.name = tv_realname.getText().toString();
                            vo.payType = tv_paytype.getText().toString();
                            vo.address = mSchedule.address;
                            vo.startDt = mScheduleDetailBean.beginTime;
                            vo.endDt = mScheduleDetailBean.endTime;
                            vo.cardType = mPatientVo.getCertificate().certificateType;
                            vo.cardNum = mPatientVo.getCertificate().certificateNo;
                            vo.invoiceNumber = result.data.invoiceNumber;
                            vo.amount = currentNumList.charge;
                            vo.serialNumber = mScheduleDetailBean.serialNumber;
                            vo.id = result.data.registrationId;
                            intent.putExtra("vo", vo);
                            intent.putExtra("card", mPatientVo.getCertificate().certificateNo);
                            startActivity(intent);
                            finish();
                        }

                    }
                } else {
                    if (result.message != null) {
                        // A message with three or more slash-separated parts is split into a title
                        // and a body. For example, "A/B/C" gives the title "A" and the body "B", a
                        // newline, then "C". "A/B" has only two parts, so the whole text becomes
                        // the body with an empty title, and a null message shows nothing.
                        String[] str = result.message.split("/");
                        String title = str.length > 2 ? str[0] : "";
                        String body = str.length > 2 ? str[1] + "\n" + str[2] : result.message;
                        showDialog(title, body,
                                "", "", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                }, null);
                    }
                }
            } else
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
        }
    }
}
