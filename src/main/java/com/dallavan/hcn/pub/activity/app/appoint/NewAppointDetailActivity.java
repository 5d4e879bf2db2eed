/*
 * Shows one outpatient appointment, loaded by the id passed in the intent, and offers the actions
 * that fit its state. onCreate binds the views and starts GetDataTask; on success setView fills
 * the fields, then setAppointStatus chooses the status text, the icon and what the tv_top and
 * tv_bottom buttons do. Those buttons lead to cancelAppoint, againGotoAppoint, the evaluation
 * screens or the payment path. appointDetailVO is the shared state that every later click and
 * background task reads, so none of them can act before the load succeeds. Unpaid bookings run a
 * CountDownTimer whose remaining seconds are kept in countTime for goPay.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.appoint.AppointDetailVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.AppiontSubmitResult;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.appiont.PaymentBudgetVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门诊预约详情
 */
public class NewAppointDetailActivity extends BaseActivity {

    /**
     * Status strings for odsRegprepare.status; setAppointStatus compares PAYDE ("3") against the
     * loaded status.
     */
    public static final String SUCCESS = "1";
    public static final String NUPAY = "2";
    /**
     * 预约失败
     */
    public static final String PAYDE = "3";
    /**
     * Detail returned by GetDataTask. It stays null until a load succeeds and is replaced on each
     * reload; the click handlers and tasks below read it when they run.
     */
    private AppointDetailVo appointDetailVO;
    /**
     * tv_top has more than one role: cancelAppoint makes it the red cancel button, and
     * againGotoAppoint restyles it as the green re-book button.
     */
    private TextView
            tv_hospital_name,//医院名称
            tv_dept, tv_doctor_name,//科室查询
            tv_area,//就诊位置
            tv_charge,         //自费金额
            tv_statue_des,         //状态描述
            tv_date,         //就诊时间
            tv_appoint_man,         //就诊人
            tv_appoint_card,         //就诊人卡号
            tv_pay_type,         //支付类型
            tv_top,         //取消预约
            tv_bottom,//再次预约、评价、查看评价

    tv_expalin, tv_pay;
    private LinearLayout ll_main, ll_regSeqNo;
    /**
     * Task references are kept so a new run can cancel the previous one through AsyncTaskUtil, and
     * so onDestroy can stop them.
     */
    private CancelTask cancelTask;
    private GetDataTask getDataTask;
    private ProgressDialog progressDialog;
    private LinearLayout ll_area;
    /**
     * Runs only for status 7 with a nonzero time. onFinish and onDestroy cancel it and set it to
     * null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remaining seconds from the last onTick, passed to the pay screen as the time. It stays 0 if
     * the timer never ticked.
     */
    private long countTime;
    private TextView tv_regSeqNo;
    private ImageView iv_barcodes;
    private ImageView iv_status;
    private TextView tv_diagnosis_type;
    private TextView tv_des;
    /**
     * Appointment id from the launching intent. GetDataTask and CancelTask both send it to the
     * server.
     */
    private String id;
    private GetServicePropertyDataTask mGetServicePropertyDataTask;
    /**
     * Request code for the add-evaluation screen; onActivityResult reloads the detail when it
     * comes back.
     */
    private int ADD_EVALUATE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the views must exist before initID looks them up, and initID must run
        // before initData, because the load's onPostExecute writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_detail_new);
        findView();
        initID();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        // Adds a back action and a "预约规则" text action. The rules action does nothing until the
        // detail is loaded, because it needs the hospital orgId.
        actionBar.setBackGround(getResources().getColor(R.color.bg));
        actionBar.setTitle("门诊预约");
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
                // A tap before GetDataTask has delivered data is ignored instead of opening the
                // guide without an orgId.
                if (appointDetailVO == null || appointDetailVO.odsRegprepare == null) {
                    return;
                }
                Intent intent = new Intent(baseContext, AppointGuideActivity.class);
                intent.putExtra("orgId", appointDetailVO.odsRegprepare.orgId);
                startActivity(intent);
            }
        });
    }

    private void initID() {
        ll_regSeqNo = (LinearLayout) findViewById(R.id.ll_regSeqNo);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        //预约详情内容
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_expalin = (TextView) findViewById(R.id.tv_expalin);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_charge = (TextView) findViewById(R.id.tv_charge);
        tv_charge.getPaint().setFakeBoldText(true);
        tv_statue_des = (TextView) findViewById(R.id.tv_statue_des);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_appoint_man = (TextView) findViewById(R.id.tv_appoint_man);
        tv_appoint_card = (TextView) findViewById(R.id.tv_appoint_card);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_regSeqNo = (TextView) findViewById(R.id.tv_regSeqNo);
        tv_diagnosis_type = (TextView) findViewById(R.id.tv_diagnosis_type);
        iv_barcodes = (ImageView) findViewById(R.id.iv_barcodes);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        tv_des = (TextView) findViewById(R.id.tv_des);
    }

    private void initData() {
        // The id extra goes straight to the detail request; the server response decides what is
        // shown.
        id = getIntent().getStringExtra("id");
        getDataTask = new GetDataTask();
        getDataTask.execute(id);
    }

    private void setView() {
        // Runs only after a successful load. It fills the static fields first and then hands over
        // to setAppointStatus for the state-dependent parts.
        if (appointDetailVO == null || appointDetailVO.odsRegprepare == null) {
            return;
        }
        tv_hospital_name.setText(appointDetailVO.orgName);
        // String.valueOf turns a null regFee into the text "null", so a missing fee and an empty
        // fee both display ￥0.
        if (TextUtils.isEmpty(String.valueOf(appointDetailVO.odsRegprepare.regFee))
                || "null".equals(String.valueOf(appointDetailVO.odsRegprepare.regFee))) {
            tv_charge.setText("￥0");
        } else {
            tv_charge.setText("￥" + appointDetailVO.odsRegprepare.regFee);
        }
        // A payType of exactly "1" means online payment. A null payType, or any other value, is
        // shown as pay at the hospital.
        if (appointDetailVO.odsRegprepare.payType != null && appointDetailVO.odsRegprepare.payType.equals("1")) {
            tv_pay_type.setText("在线支付");
        } else {
            tv_pay_type.setText("到院支付");
        }
        if (!StringUtils.isEmpty(appointDetailVO.odsRegprepare.visitAddress)) {
            tv_area.setText(appointDetailVO.odsRegprepare.visitAddress);
        }
        if (!StringUtils.isEmpty(appointDetailVO.doctorName)) {
            tv_doctor_name.setText(appointDetailVO.doctorName);
        }
        if (appointDetailVO.odsRegprepare == null) {
            ToastSingle.showToast(this, "网络加载错误");
            return;
        }
        tv_dept.setText(appointDetailVO.odsRegprepare.regDeptName);
        // startDt and endDt are parsed as yyyy-MM-dd HH:mm:ss. The result reads as the start date
        // followed by a start-end range in HH:mm, with only the times taken from endDt.
        String date = DateUtil.formatDateStr(
                appointDetailVO.odsRegprepare.startDt, "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd");
        String startDt = DateUtil.formatDateStr(
                appointDetailVO.odsRegprepare.startDt, "yyyy-MM-dd HH:mm:ss",
                "HH:mm");
        String endDt = DateUtil.formatDateStr(
                appointDetailVO.odsRegprepare.endDt, "yyyy-MM-dd HH:mm:ss",
                "HH:mm");
        tv_date.setText(date + " " + startDt + "-" + endDt);
        tv_appoint_man.setText(appointDetailVO.odsRegprepare.regName);
        // The identity document label is written first. If both cardNo and cardType are set, the
        // card label replaces it, so a card wins over an identity number. The identity number goes
        // through getCardStrToHide, while the card number uses getCardStr.
        String regName = "";
        if (!StringUtil.isEmpty(appointDetailVO.odsRegprepare.identityType)) {
            regName = ModelCache.getInstance().getMyCardTypeStr1(appointDetailVO.odsRegprepare.identityType)
                    + "-"
                    + CommonUtil.getCardStrToHide(appointDetailVO.odsRegprepare.identityNo);
        }//身份证号
        if (!StringUtil.isEmpty(appointDetailVO.odsRegprepare.cardNo)
                && !StringUtil.isEmpty(appointDetailVO.odsRegprepare.cardType)) {
            regName = ModelCache.getInstance().getCardTypeStr(appointDetailVO.odsRegprepare.cardType)
                    + "-"
                    + CommonUtil.getCardStr(appointDetailVO.odsRegprepare.cardNo);
        }
        tv_appoint_card.setText(regName);
        // The sequence-number block is shown only for status 2 (booked) or 8 (paid); every other
        // status hides it.
        if (appointDetailVO.odsRegprepare.status.equals("2") || appointDetailVO.odsRegprepare.status.equals("8")) {
            ll_regSeqNo.setVisibility(View.VISIBLE);
            if (appointDetailVO.odsRegprepare.payType != null && appointDetailVO.odsRegprepare.payType.equals("1")) {
                if (!StringUtil.isEmpty(appointDetailVO.odsRegprepare.serialNumber)) {
                    // The barcode is built inside post() so it runs after the view has been laid
                    // out. By then getWidth and getHeight report real sizes, not 0.
                    iv_barcodes.post(new Runnable() {

                        @Override
                        public void run() {
                            iv_barcodes.setImageBitmap(
                                    GenerateBarcodes.creatBarcode(baseContext,
                                            appointDetailVO.odsRegprepare.serialNumber,
                                            iv_barcodes.getWidth(),
                                            iv_barcodes.getHeight(),
                                            false));
                        }
                    });
                }
                // Online-paid bookings label the number as a visit order number; pay-at-hospital
                // bookings label it as an appointment number.
                tv_regSeqNo.setText("就诊顺序号 " + appointDetailVO.odsRegprepare.serialNumber);
            } else {
                if (!StringUtil.isEmpty(appointDetailVO.odsRegprepare.serialNumber)) {
                    iv_barcodes.post(new Runnable() {

                        @Override
                        public void run() {
                            iv_barcodes.setImageBitmap(
                                    GenerateBarcodes.creatBarcode(baseContext,
                                            appointDetailVO.odsRegprepare.serialNumber,
                                            iv_barcodes.getWidth(),
                                            iv_barcodes.getHeight(),
                                            false));
                        }
                    });
                }
                tv_regSeqNo.setText("预约号 " + appointDetailVO.odsRegprepare.serialNumber);
            }
            tv_regSeqNo.getPaint().setFakeBoldText(true);
        } else {
            ll_regSeqNo.setVisibility(View.GONE);
        }
        setAppointStatus();
    }


    private void setAppointStatus() {
        // Checks run in a fixed order: clinicFlag (visit done), then failFlag (missed), then the
        // status code. A finished or missed visit therefore overrides whatever the status says.
        // Most branches end with againGotoAppoint, and ll_main is shown at the end.
        if (appointDetailVO == null || appointDetailVO.odsRegprepare == null) {
            return;
        }
        String status = appointDetailVO.odsRegprepare.status;
        if ("1".equals(appointDetailVO.odsRegprepare.clinicFlag)) {
            tv_bottom.setVisibility(View.VISIBLE);
            tv_statue_des.setText("您已完成就诊,祝您早日康复");
            againGotoAppoint();
            // After a visit, the evaluation state sets up tv_bottom. If an evaluation exists and
            // addFlag is set, it opens the evaluation for viewing; if it exists without addFlag,
            // it opens the add-evaluation screen; if there is none, it starts a first evaluation.
            if (appointDetailVO.evaluationFlag) {
                tv_expalin.setText("已评价");
                iv_status.setBackgroundResource(R.drawable.icon_yyjl_ypj);
                // Built once here and captured by both click listeners, so it reflects the detail
                // as it was when this status was applied.
                final EvaluateListVo evaluateListVo = new EvaluateListVo();
                evaluateListVo.businessId = appointDetailVO.odsRegprepare.id;
                evaluateListVo.doctName = appointDetailVO.doctorName;
                evaluateListVo.id = appointDetailVO.evaluationId;
                evaluateListVo.regDt = appointDetailVO.odsRegprepare.startDt;
                evaluateListVo.orgName = appointDetailVO.orgName;
                if (appointDetailVO.addFlag) {
                    tv_bottom.setText("查看评价");
                    tv_bottom.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Viewing or adding an evaluation requires complete identity
                            // information; otherwise the dialog offers a route to the profile
                            // screen.
                            if (!AppApplication.hasCompleteInfo()) {
                                showPerfectInfoDialog();
                                ll_main.setVisibility(View.VISIBLE);
                                return;
                            }
                            Intent intentLook = new Intent(NewAppointDetailActivity.this, EvaluateInfoDetailActivity.class);
                            intentLook.putExtra("vo", evaluateListVo);
                            startActivity(intentLook);
                        }
                    });
                } else {
                    tv_bottom.setText("追加评价");
                    tv_bottom.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!AppApplication.hasCompleteInfo()) {
                                showPerfectInfoDialog();
                                ll_main.setVisibility(View.VISIBLE);
                                return;
                            }
                            Intent intentAdd = new Intent(NewAppointDetailActivity.this, EvaluateInfoActivity.class);
                            intentAdd.putExtra("vo", evaluateListVo);
                            // Started for a result so that onActivityResult reloads the detail
                            // when the user returns, which refreshes the evaluation state and
                            // addFlag.
                            startActivityForResult(intentAdd, ADD_EVALUATE);
                        }
                    });
                }
            } else {
                tv_expalin.setText("已就诊");
                iv_status.setBackgroundResource(R.drawable.icon_yyjl_yjz);//预约详情状态图标
                tv_bottom.setText("评  价");
                tv_bottom.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The first evaluation gets an AppointHistoryVo carrying ids, names and
                        // the start time from the detail. The screen then closes through back(),
                        // so it is not left showing a stale unevaluated state.
                        Intent itent = new Intent(NewAppointDetailActivity.this, EvaluateInfoActivity.class);
                        AppointHistoryVo appointHistoryVo = new AppointHistoryVo();
                        itent.putExtra("appoint", appointHistoryVo);
                        appointHistoryVo.id = appointDetailVO.odsRegprepare.id;
                        appointHistoryVo.orgId = appointDetailVO.odsRegprepare.orgId;
                        appointHistoryVo.doctorName = appointDetailVO.doctorName;
                        appointHistoryVo.doctorId = appointDetailVO.doctorId;
                        appointHistoryVo.deptRegName = appointDetailVO.odsRegprepare.regDeptName;
                        appointHistoryVo.organizationName = appointDetailVO.orgName;
                        appointHistoryVo.startDt = appointDetailVO.odsRegprepare.startDt;
                        startActivity(itent);
                        back();
                    }
                });
            }
        } else if ("1".equals(appointDetailVO.odsRegprepare.failFlag)) {
            tv_expalin.setText("预约未就诊");
            tv_statue_des.setText("未及时就诊，为了保障您的利益，下次请及时就诊");
            iv_status.setBackgroundResource(R.drawable.icon_yyjl_yqx);
            againGotoAppoint();
        } else if (PAYDE.equals(status)) {//3
            tv_expalin.setText("预约失败");
            tv_expalin.setTextColor(getResources().getColor(R.color.red_text));
            tv_statue_des.setText("抱歉,您的预约失败了,请重新预约");
            iv_status.setBackgroundResource(R.drawable.icon_yyjl_yysb);
            againGotoAppoint();
        } else if ("5".equals(status)) {
            tv_expalin.setText("已取消");
            tv_statue_des.setText("已取消预约，如您已支付，支付金额将原路退还");
            iv_status.setBackgroundResource(R.drawable.icon_yyjl_yqx);
            againGotoAppoint();
        } else if ("11".equals(status)) {
            tv_expalin.setText("已停诊");
            tv_statue_des.setText("抱歉，当前医生停诊，请预约别的医生");
            tv_top.setVisibility(View.GONE);
            iv_status.setBackgroundResource(R.drawable.icon_yyjl_yqx);
            againGotoAppoint();
        } else if ("10".equals(status)) {
            tv_expalin.setText("挂号异常");
            tv_statue_des.setText("请到医院线下处理");
            iv_status.setBackgroundResource(R.drawable.icon_yyjl_ghyc);
            againGotoAppoint();

        } else if ("2".equals(status)) {
            // Status 2 (booked) and status 8 (paid) both depend on expire. When expire is true,
            // the booking is shown as expired and offers re-booking instead.
            if (!appointDetailVO.expire) {
                tv_expalin.setText("预约成功");
                // Type "1" asks GetConfigTask for the booked-state text, which replaces
                // tv_statue_des when the reply arrives.
                getConfig("1"); //预约完成文案
                iv_status.setBackgroundResource(R.drawable.icon_yyjl_yycg);
                // The start time is passed to DateUtil.check together with the current time
                // formatted as yyyy-MM-dd HH:mm. If check returns false, the cancel button is
                // hidden; if it returns true, cancelAppoint offers cancelling.
                if (!DateUtil.check(appointDetailVO.odsRegprepare.startDt, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))) {
                    tv_top.setVisibility(View.GONE);

                    ll_main.setVisibility(View.VISIBLE);

                } else {
                    cancelAppoint();
                }
            } else {
                tv_expalin.setText("已过期");
                tv_statue_des.setText("当前预约已过期,请重新预约");
                iv_status.setBackgroundResource(R.drawable.icon_yyjl_yqx);
                againGotoAppoint();
            }
        } else if ("8".equals(status)) {   //已支付
            if (!appointDetailVO.expire) {
                tv_expalin.setText("已支付");
                getConfig("3");//已支付文案
                // The paid state fills two text views: the fixed waiting hint in tv_des, and the
                // configurable text (type "3") that arrives later in tv_statue_des.
                tv_des.setText("温馨提示:请于预约时间段开始时间点前30分钟,在医生诊室外候诊,无需取号报到");
                iv_status.setBackgroundResource(R.drawable.icon_yyjl_yzf);
                // Unlike the booked branch, this compares against endDt, and the early return
                // skips the trailing ll_main call because ll_main is already made visible here.
                if (!DateUtil.check(appointDetailVO.odsRegprepare.endDt, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))) {
                    tv_top.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    return;
                } else {
                    cancelAppoint();
                }
            } else {
                tv_expalin.setText("已过期");
                tv_statue_des.setText("当前预约已过期,请重新预约");
                iv_status.setBackgroundResource(R.drawable.icon_yyjl_yqx);
                againGotoAppoint();
            }
        } else if ("7".equals(status)) {
            if (!appointDetailVO.expire) {
                // For status 7 (unpaid), time is the number of seconds left to pay. When it is 0,
                // the booking is shown as timed out without starting a timer.
                if (appointDetailVO.time == 0) {
                    tv_expalin.setText("缴费超时");
                    tv_statue_des.setText("缴费超时，已自动释放号源");
                    iv_status.setBackgroundResource(R.drawable.icon_yyjl_zfcs);
                    againGotoAppoint();
                } else {
                    long lastDate = Long.valueOf(appointDetailVO.time);
                    iv_status.setBackgroundResource(R.drawable.icon_yyjl_wzf);
                    getConfig("2");
                    tv_expalin.setText("未支付");
                    tv_pay.setVisibility(View.VISIBLE);
                    // An unpaid booking still offers cancelling, and it also shows the pay button.
                    cancelAppoint();
                    tv_pay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Payment routing is by hospital id. One fixed orgId goes straight to
                            // goPay with the stored settlement data. Every orgId except a second
                            // fixed one first fetches a settlement through GetPaymentBudgetTask.
                            // That second orgId gets no action.
                            if (appointDetailVO.odsRegprepare.orgId.equals("e342865d-e93c-42a4-9e6a-782a9d91a936"))
                            {
                                goPay();
                            } else if (!appointDetailVO.odsRegprepare.orgId.equals("d97b8aaf-4df3-43b9-8632-9301f3560914"))
                            {//获取预约结算单
                                GetPaymentBudgetTask mGetPaymentBudgetTask = new GetPaymentBudgetTask();
                                mGetPaymentBudgetTask
                                        .execute(appointDetailVO.odsRegprepare.hisOrderNumber);
                            }
                        }
                    });
                    // time is in seconds and CountDownTimer counts in milliseconds, so 900 becomes
                    // 900000 ms, a 15-minute countdown, with the shortest allowed tick interval.
                    countDownTimer = new CountDownTimer(lastDate * 1000, 1) {

                        @Override
                        public void onTick(long time) {
                            // Adding 15 ms before the division lets a tick that arrives just under
                            // a whole second keep that second. For example, 59990 ms gives 60005 /
                            // 1000 = 60, shown as 1 minute 0 seconds; a plain division would give
                            // 59. A tick at 125990 ms shows 2 minutes 6 seconds.
                            long lTime = (time + 15) / 1000;
                            // Each tick overwrites tv_statue_des. Any configuration text from
                            // getConfig("2") is therefore replaced by the countdown within a tick.
                            tv_statue_des.setText(Html.fromHtml("支付剩余<font color='#35b46f'>"
                                    + lTime / 60
                                    + "</font>分<font color='#35b46f'>"
                                    + lTime % 60
                                    + "</font>秒,逾期请重新申请"));
                            countTime = lTime;
                        }

                        @Override
                        public void onFinish() {
                            // The timer is cancelled and cleared before the UI switches to the
                            // timeout state, so onDestroy later finds nothing to cancel.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            // On expiry, tv_top becomes re-book, the pay button is hidden, and the
                            // timeout text replaces the countdown.
                            againGotoAppoint();
                            tv_statue_des.setText("缴费超时，已自动释放号源");
                            tv_expalin.setText("缴费超时");
                            tv_pay.setVisibility(View.GONE);

                        }
                    };
                    countDownTimer.start();
                }
            } else {
                tv_expalin.setText("已过期");
                tv_statue_des.setText("当前预约已过期,请重新预约");
                iv_status.setBackgroundResource(R.drawable.icon_yyjl_yqx);
                againGotoAppoint();
            }
        } else if ("12".equals(status)) {
            tv_expalin.setText("缴费超时");
            tv_statue_des.setText("缴费超时，已自动释放号源");
            iv_status.setBackgroundResource(R.drawable.icon_yyjl_zfcs);
            againGotoAppoint();
        } else if ("13".equals(status)) {
            tv_expalin.setText("医院挂号处理中");
            tv_statue_des.setText("您的申请医院正在加急处理处理中");
            iv_status.setBackgroundResource(R.drawable.icon_yyjl_ghyc);
            againGotoAppoint();

        }
        // Shows the detail panel after any status branch, including a status value that no branch
        // matches.
        ll_main.setVisibility(View.VISIBLE);
    }




    /*显示请完善证件信息*/
    public void showPerfectInfoDialog() {
        // The first listener only dismisses the dialog. The second dismisses it and opens
        // NewMyInfoActivity so the user can complete the identity information.
        showDialog("提示", "请先完善证件信息", "取消", "完善信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(baseContext, NewMyInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Turns tv_top into a green re-book button. Its click first fetches the hospital's service
     * setup in GetServicePropertyDataTask, so the doctor screen is opened only with that data.
     */
    private void againGotoAppoint() {
        tv_top.setBackgroundResource(R.drawable.green_select_bg);
        tv_top.setTextColor(getResources().getColor(R.color.white));
        tv_top.setText("再次预约");
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGetServicePropertyDataTask = new GetServicePropertyDataTask();//根据orgId获取
                mGetServicePropertyDataTask.execute();
            }
        });
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    private String getCurrentDate() {
        // 获取当前日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        // Produces today's date in yyyy-MM-dd so it can be compared with the date part of endDt in
        // cancelAppoint.
        return formatter.format(curDate);
    }

    public void cancelAppoint() {
        // Cancelling is hidden on the visit's own day: when endDt formats to the same yyyy-MM-dd
        // as today, tv_top is gone. Otherwise it is shown as a red cancel button.
        if (getCurrentDate().equals(DateUtil.formatDateStr(appointDetailVO.odsRegprepare.endDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))) {
            tv_top.setVisibility(View.GONE);
        } else {
            tv_top.setVisibility(View.VISIBLE);
        }

        tv_top.setText("取消预约");
        tv_top.setTextColor(getResources().getColor(R.color.red_text));
        tv_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cancel request only runs after the user confirms in the dialog. The dialog's
                // second button gets a null listener.
                showDialog("取消提醒", "取消预约后无法就诊，是否继续？", "确定", "取消",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Records a regCancel analytics event through MobclickAgent. Any
                                // earlier CancelTask is cancelled before a new one starts, so
                                // repeated confirms do not stack.
                                MobclickAgent.onEvent(baseContext,
                                        "regCancel");
                                AsyncTaskUtil.cancelTask(cancelTask);
                                cancelTask = new CancelTask();
                                cancelTask.execute();
                                dialog.dismiss();
                            }
                        }, null);
            }
        });
    }

    private void goPay() {
        // Opens the pay screen with settlement data already stored on the appointment, instead of
        // requesting a new settlement as GetPaymentBudgetTask does.
        Intent intent = new Intent(baseContext, NewAppointPayActivity.class);
        intent.putExtra("hospitalId", appointDetailVO.odsRegprepare.orgId);
        intent.putExtra("patientId", appointDetailVO.odsRegprepare.mpiId);
        AppiontSubmitResult result = new AppiontSubmitResult();
        result.invoiceNumber = appointDetailVO.odsRegprepare.invoiceNumber;//对应his那边的发票号
        result.payAmount = String.valueOf(appointDetailVO.odsRegprepare.regFee);//支付金额
        result.hisOrderNumber = appointDetailVO.odsRegprepare.hisOrderNumber;
        result.paymentBudgetNumber = appointDetailVO.odsRegprepare.paymentBudgetNumber;//his预结算单号
        // The appointment id must be a decimal integer string, because Integer.valueOf throws
        // NumberFormatException on anything else.
        result.registrationId = Integer.valueOf(appointDetailVO.odsRegprepare.id);//预约记录id
        // countTime carries the seconds left from the last countdown tick, so the pay screen can
        // continue the same deadline.
        result.time = String.valueOf(countTime);
        intent.putExtra("AppiontSubmitResult", result);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any return from the add-evaluation screen reloads the
        // detail. The running load is cancelled before a fresh GetDataTask starts.
        if (requestCode == ADD_EVALUATE) {
            AsyncTaskUtil.cancelTask(getDataTask);
            getDataTask = new GetDataTask();
            getDataTask.execute(id);
        }

    }

    /**
     * 查询提示文本 type : 预约状态（待支付 ，已支付，预约完成）
     */
    private void getConfig(String type) {
        // type selects the configuration text: "1" for booked, "2" for unpaid, and anything else,
        // including "3" for paid, falls back to the paid text inside GetConfigTask.
        GetConfigTask mGetConfigTask = new GetConfigTask(type);
        mGetConfigTask.execute();
    }

    class GetDataTask extends AsyncTask<String, Void, ResultModel<AppointDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute, which closes it even when the
            // result is null.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<AppointDetailVo> doInBackground(String... params) {
            // The server method takes the appointment id as its single positional argument.
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(params[0]);
            return HttpApi2.parserData(AppointDetailVo.class,
                    "*.jsonRequest", "hcr.registration",
                    "getRegprepareDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<AppointDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result leaves the screen empty and silent. A non-1 statue shows the server
            // message. Only statue 1 with data replaces appointDetailVO and redraws the view.
            if (result == null) {
                return;
            }
            if (result.statue == 1) {
                if (result.data != null) {
                    appointDetailVO = result.data;
                    setView();
                }
            } else {
                ToastSingle.showToast(NewAppointDetailActivity.this, result.message);
            }
        }
    }

    private class CancelTask extends
            AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在取消预约...");
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            // Cancels using the id from the intent, not the id inside the loaded detail.
            list.add(id);
            Class<NullModel> c = NullModel.class;
            String servie_id = "hcr.registration";
            String service_methods = "cancelRegistration";
            return HttpApi2.parserData(c, "*.jsonRequest", servie_id,
                    service_methods, list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // On success two broadcasts let other screens reload their appointment lists,
                    // and then this screen closes. On failure it shows the server's message, or a
                    // generic request-failed toast when there was no result at all.
                    sendBroadcast(new Intent("com.dallavan.hcn.pub.fragment.gettodayappointtask.cancel"));
                    sendBroadcast(new Intent("reloadData"));
                    ToastSingle.showToast(NewAppointDetailActivity.this, "取消预约成功");
                    back();
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 获取his预结算单
     */
    private class GetPaymentBudgetTask extends AsyncTask<String, Void, ResultModel<PaymentBudgetVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PaymentBudgetVo> doInBackground(String... params) {
            // The settlement request sends one map holding the backend order number, passed as the
            // task parameter, and the hospital orgId as hospitalCode.
            List<Object> list = new ArrayList<>();
            Map<String, Object> hasMap = new HashMap<>();
            hasMap.put("hisOrderNumber", params[0]);//后台生成的预约单号
            hasMap.put("hospitalCode", appointDetailVO.odsRegprepare.orgId);
            list.add(hasMap);
            Class<PaymentBudgetVo> c = PaymentBudgetVo.class;
            String servie_id = "hcr.registration";
            String service_methods = "paymentBudgetSettlement";
            return HttpApi2.parserData(c, "*.jsonRequest", servie_id,
                    service_methods, list);
        }

        @Override
        protected void onPostExecute(ResultModel<PaymentBudgetVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // A successful settlement opens NewAppointPayActivity with the returned
                    // PaymentBudgetVo instead of the stored AppiontSubmitResult that goPay builds.
                    // A successful response with null data does nothing.
                    if (result.data != null) {
                        //请求成功，跳转到支付界面
                        Intent intent = new Intent(baseContext, NewAppointPayActivity.class);
                        intent.putExtra("hospitalId", appointDetailVO.odsRegprepare.orgId);
                        intent.putExtra("patientId", appointDetailVO.odsRegprepare.mpiId);
                        intent.putExtra("hisOrderNumber", appointDetailVO.odsRegprepare.hisOrderNumber);//后台生成的预约单号
                        intent.putExtra("mPaymentBudgetVo", result.data);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showLong(result.message);
                }
            }
        }
    }

    /**
     * 获取预约状态提示文本
     */
    private class GetConfigTask extends
            AsyncTask<String, Void, ResultModel<ConfigContentVo>> {

        /**
         * The requested text type ("1", "2" or anything else), fixed when the task is created.
         */
        String mType; //预约状态

        public GetConfigTask(String type) {
            this.mType = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            Map<String, String> map = new HashMap<>();
            // A null orgId is sent as an empty string, so the map always contains the orgId key.
            if (appointDetailVO.odsRegprepare.orgId != null) {
                map.put("orgId", appointDetailVO.odsRegprepare.orgId);
            } else {
                map.put("orgId", "");
            }
            map.put("tenantId", "hcn.hlbe");
            // The type is mapped to a configuration id: "1" gives 0101-04, "2" gives 0101-02, and
            // any other value gives 0101-03.
            if (mType.equals("1")) {
                map.put("configurationId", "0101-04");
            } else if (mType.equals("2")) {
                map.put("configurationId", "0101-02");
            } else {
                map.put("configurationId", "0101-03");
            }
            list.add(map);
            return HttpApi2.parserData(
                    ConfigContentVo.class,
                    "*.jsonRequest", "hcn.baseLevelConfigService",
                    "getCopywriterByCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        ConfigContentVo mConfigContentVo = result.data;
                        // The returned content is rendered as HTML. Empty content clears
                        // tv_statue_des, while a failed or null result leaves the current text in
                        // place.
                        if (!StringUtil.isEmpty(mConfigContentVo.getContent())) {
                            tv_statue_des
                                    .setText(Html.fromHtml(mConfigContentVo
                                            .getContent()));
                        } else {
                            tv_statue_des
                                    .setText("");
                        }
                    }
                }
            }
        }
    }

    private class GetServicePropertyDataTask extends AsyncTask<Void, Void, ResultModel<PMSelectHospitalVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PMSelectHospitalVo> doInBackground(Void... params) {
            // Positional arguments: tenant id, service code 0101, and the appointment's hospital
            // orgId.
            List<Object> list = new ArrayList<>();
            list.add("hcn.hlbe");
            list.add("0101");
            list.add(appointDetailVO.odsRegprepare.orgId);
            return HttpApi2.parserData(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "getOrgByOrgId", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PMSelectHospitalVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // Re-booking starts from the same hospital, department and doctor, both local
                    // and platform ids, through DoctorActivity1. A successful response without
                    // data shows the server message instead.
                    if (result.data != null) {
                        Intent intent = new Intent(NewAppointDetailActivity.this, DoctorActivity1.class);
                        DeptModelVo deptModelVo = new DeptModelVo();
                        deptModelVo.orgId = appointDetailVO.odsRegprepare.orgId;
                        deptModelVo.regDeptId = appointDetailVO.odsRegprepare.regDeptId;
                        deptModelVo.doctorId = appointDetailVO.doctorId;
                        deptModelVo.localDoctorId = appointDetailVO.localDoctorId;
                        intent.putExtra("data", deptModelVo);
                        intent.putExtra("PMSelectHospitalVo", result.data);
                        startActivity(intent);
                    } else {
                        ToastUtil.showShort(result.message);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the detail load, the cancel task and the countdown are stopped here. Clearing the
        // timer keeps its ticks from writing to views after the activity has gone.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(cancelTask);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
