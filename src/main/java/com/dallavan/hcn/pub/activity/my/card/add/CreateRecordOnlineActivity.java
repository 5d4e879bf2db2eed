/*
 * Shows an online record-creation screen for a patient passed in through the Intent, lets the user
 * attach a guardian, and submits both to a card-management service. onCreate reads the extras and
 * fills the patient rows, then GetConfigTask loads a notice text in the background. For a patient
 * aged 6 or under, the logged-in user is filled in as guardian; the guardian rows can also be
 * added, removed or replaced through ChoosePatientPersonActivity, whose pick comes back as a
 * PatientEvent on the EventBus. The confirm button checks the guardian and then runs
 * GetCardListTask, which on success sends local broadcasts and closes this screen.
 */
package com.dallavan.hcn.pub.activity.my.card.add;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 线上开通建档界面
 *
 */
public class CreateRecordOnlineActivity extends BaseActivity {

    /**
     * Action of the local broadcast sent after every successful creation, whatever the value of
     * type.
     */
    public static final String CREATE_RECORD_SUCCESSS = "create_record_successs";
    private TextView mTvBack;
    private TextView tv_content;
    private TextView mConfirmBtn;
    private TextView mTvName;
    private TextView mTvCardNo;
    private TextView mTvBirthday;
    private TextView mTvSex;
    private TextView mTvMobile;

    private GetConfigTask mGetConfigTask;
    private LinearLayout mAddGuardianContainer;
    private LinearLayout mLlGuardianContainer;
    private TextView mTvGuardianName;
    private TextView mTvGuardianCardType;
    private TextView mTvGuardianCardNo;
    private TextView mTvGuardianPhone;
    private LinearLayout mReduceGuardianContainer;
    private RelativeLayout mRlGuardianNameContainer;

    private TextView mFillInfo;

    /**
     * Guardian to submit; null means no guardian fields are sent. It is set by showDefaultData, by
     * onChangePatient, and cleared by the remove button.
     */
    private PatientVo mGuardianPatientVo;
    PatientVo mPatientVo;
    /**
     * Read from the "type" extra, defaulting to -1; only the values 0 and 1 trigger the extra
     * broadcast and the closing of PubAddCardActivity after success.
     */
    private int type;
    /**
     * Hospital id from the "orgId" extra, passed on to the config request, the guardian picker and
     * the creation request.
     */
    String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_record_online);
        // The guard keeps a second register call from throwing if the same instance is registered
        // already; the subscription feeds onChangePatient.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findView();
        // Must run after findView, because it writes into the views that findView looks up.
        showDefaultData();
        setClick();
        // The config text loads in parallel with user input; its result only touches tv_content.
        mGetConfigTask = new GetConfigTask();
        mGetConfigTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching a destroyed activity and its views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * 显示默认数据
     */
    private void showDefaultData() {
        // With no "PatientVo" extra, every patient row stays empty and no guardian is prefilled.
        orgId = getIntent().getStringExtra("orgId");
        mPatientVo = (PatientVo) getIntent().getSerializableExtra("PatientVo");
        type = getIntent().getIntExtra("type",-1);
        if (mPatientVo!=null) {
            mTvName.setText(mPatientVo.getPersonName());
            String cardNo;
            StringBuilder builder = new StringBuilder();
            if (mPatientVo.getCertificate() != null) {
                builder.append(mPatientVo.getCertificate().certificateTypeText);
            }
            // The dash is appended even when there is no certificate, so the row then reads just
            // "-".
            builder.append("-");
            if (mPatientVo.getCertificate() != null) {
                cardNo = CommonUtil.getCardStrToHide(mPatientVo.getCertificate().certificateNo);
                builder.append(cardNo);
            }
            mTvCardNo.setText(builder.toString());

            // The server date keeps only its day part, e.g. "2010-05-03 00:00:00" becomes
            // "2010-05-03".
            String birthday = DateUtil.formatDateStr(mPatientVo.getDob(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            mTvBirthday.setText(birthday);

            String sex;
            // Any sex code other than "1" or "2", including null, is shown with the same text as
            // "1".
            if ("1".equals(mPatientVo.getSex())) {
                sex = "男";
            } else if ("2".equals(mPatientVo.getSex())) {
                sex = "女";
            } else {
                sex = "男";
            }
            mTvSex.setText(sex);

            mTvMobile.setText(CommonUtil.getPhoneStr(mPatientVo.getPhoneNo()));

            // The pattern must match the server dob format; on a ParseException date stays null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = mPatientVo.getDob() == null ? null : sdf.parse(mPatientVo.getDob());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A missing or unparsable dob counts as age 20, so no guardian is prefilled.
            int age = 20;
            if (null != date) {
                age = getAgeByBirth(date);
            }
            // Patients aged 6 or under get a guardian right away, with the remove button hidden so
            // it cannot be cleared.
            if (age <= 6) {
                mLlGuardianContainer.setVisibility(View.VISIBLE);
                mAddGuardianContainer.setVisibility(View.GONE);
                mReduceGuardianContainer.setVisibility(View.GONE);

                // The default guardian is a copy of the logged-in user's fields, so the confirm
                // checks later compare against that user's mpiId and dob.
                mGuardianPatientVo = new PatientVo();
                UserInfoVo userInfoVo = AppApplication.userInfoVo;
                mGuardianPatientVo.setPersonName(userInfoVo.personName);
                mGuardianPatientVo.setPhoneNo(userInfoVo.phoneNo);
                mGuardianPatientVo.setCertificate(userInfoVo.certificate);
                mGuardianPatientVo.setMpiId(userInfoVo.mpiId);
                mGuardianPatientVo.setDob(userInfoVo.dob);

                mTvGuardianName.setText(mGuardianPatientVo.getPersonName());
                mTvGuardianPhone.setText(CommonUtil.getPhoneStr(mGuardianPatientVo.getPhoneNo()));
                mTvGuardianCardType.setText(mGuardianPatientVo.getCertificate().certificateTypeText);
                cardNo = CommonUtil.getCardStrToHide(mGuardianPatientVo.getCertificate().certificateNo);
                mTvGuardianCardNo.setText(cardNo);
            } else {
                // Older patients start with no guardian; only the add button is shown.
                mLlGuardianContainer.setVisibility(View.GONE);
                mAddGuardianContainer.setVisibility(View.VISIBLE);
                mReduceGuardianContainer.setVisibility(View.GONE);
            }

        }
    }


    /**
     * 设置监听
     */
    private void setClick() {
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //完善信息
        mFillInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FamilyVo vo = new FamilyVo();
                // Only the patient's mpiId is passed on to NewMyInfoActivity, wrapped in a
                // FamilyVo.
                vo.mpiId = mPatientVo.getMpiId();
                Intent intent = new Intent(baseContext, NewMyInfoActivity.class);

                intent.putExtra("vo", vo);
                startActivity(intent);
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks apply only when a guardian is set; without one the request goes
                // straight out with no guarder fields.
                if (mGuardianPatientVo!=null){
                    //监护人不能是患者本人
                    if (mPatientVo.getMpiId().equals(mGuardianPatientVo.getMpiId())){
                        ToastUtil.showShort("监护人不能是本人");
                        return;
                    }
                    // The guardian dob is parsed the same way as the patient's, and an unknown dob
                    // again counts as 20, which passes.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = null;
                    try {
                        date = mGuardianPatientVo.getDob() == null ? null : sdf.parse(mGuardianPatientVo.getDob());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    int age = 20;
                    if (null != date) {
                        age = getAgeByBirth(date);
                    }
                    // Ages of 18 and over are accepted; e.g. a guardian born 17 years ago stops
                    // here and no request is sent.
                    if (age <18){
                        // The reselect button opens the same picker as tapping the guardian name;
                        // the new pick arrives later through onChangePatient.
                        showDialog("提示", "监护人须>18周岁，请重新选择",
                                "重选监护人", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                                //先选择医院界面最上边显示医院名称。
                                PMSelectHospitalVo mHospitalVo = new PMSelectHospitalVo();
                                mHospitalVo.orgId = orgId;
                                intent.putExtra("pmSelectHospitalVo", mHospitalVo);
                                intent.putExtra("serviceCode", "0101");
                                //表示由建档里来此界面
                                intent.putExtra("support", true);
                                startActivity(intent);
                            }
                        }, null);
                        return;
                    }

                }
                // A new task is created on each tap, since an AsyncTask can only be executed once.
                GetCardListTask mGetCardListTask = new GetCardListTask();
                mGetCardListTask.execute();
            }
        });

        //添加监护人
        mAddGuardianContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding only shows the rows; mGuardianPatientVo stays as it was until the user
                // picks someone via the name row.
                mAddGuardianContainer.setVisibility(View.GONE);
                mLlGuardianContainer.setVisibility(View.VISIBLE);
                mReduceGuardianContainer.setVisibility(View.VISIBLE);
            }
        });
        //去掉监护人
        mReduceGuardianContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field, not just hiding the rows, is what keeps guarder fields out
                // of the request.
                mGuardianPatientVo = null;
                mAddGuardianContainer.setVisibility(View.VISIBLE);
                mLlGuardianContainer.setVisibility(View.GONE);
                mReduceGuardianContainer.setVisibility(View.GONE);
            }
        });
        //点击监护人名称，选择监护人
        mRlGuardianNameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is given the hospital, a fixed service code and the "support" flag so
                // it knows it was opened from record creation; it replies by posting a
                // PatientEvent.
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                //先选择医院界面最上边显示医院名称。
                PMSelectHospitalVo mHospitalVo = new PMSelectHospitalVo();
                mHospitalVo.orgId = orgId;
                intent.putExtra("pmSelectHospitalVo", mHospitalVo);
                intent.putExtra("serviceCode", "0101");
                //表示由建档里来此界面
                intent.putExtra("support", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void findView() {
        mTvBack = (TextView) findViewById(R.id.tv_back);
        tv_content = (TextView) findViewById(R.id.tv_content);
        mConfirmBtn = (TextView) findViewById(R.id.confirm_btn);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCardNo = (TextView) findViewById(R.id.tv_card_no);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);

        mAddGuardianContainer = (LinearLayout) findViewById(R.id.add_guardian_container);
        mLlGuardianContainer = (LinearLayout) findViewById(R.id.ll_guardian_container);
        mTvGuardianName = (TextView) findViewById(R.id.tv_guardian_name);
        mTvGuardianCardType = (TextView) findViewById(R.id.tv_guardian_card_type);
        mTvGuardianCardNo = (TextView) findViewById(R.id.tv_guardian_card_no);
        mTvGuardianPhone = (TextView) findViewById(R.id.tv_guardian_phone);
        mReduceGuardianContainer = (LinearLayout) findViewById(R.id.reduce_guardian_container);
        mRlGuardianNameContainer = (RelativeLayout) findViewById(R.id.rl_guardian_name_container);

        mFillInfo = (TextView) findViewById(R.id.fill_info);
    }

    /**
     * 根据出生日期获取年龄
     */
    private static int getAgeByBirth(Date birthday) {
        // Counts whole years: the year difference, minus one when today's day of the year comes
        // before the birth day of the year.
        int age = 0;
        try {
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());// 当前时间

            Calendar birth = Calendar.getInstance();
            birth.setTime(birthday);

            // A birth date in the future gives 0 rather than a negative age.
            if (birth.after(now)) {//如果传入的时间，在当前时间的后面，返回0岁
                age = 0;
            } else {
                age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
                // E.g. birth on day 200 of its year and today day 100, seven years later: 7 - 1 =
                // 6, since the birthday has not come yet.
                if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                    age -= 1;
                }
            }
            return age;
        } catch (Exception e) {//兼容性更强,异常后返回数据
            // Any exception while working out the age also yields 0.
            return 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        // Runs on the main thread, so the views can be updated directly; it replaces whatever
        // guardian was set before.
        mGuardianPatientVo = event.getPatientVo();
        event.getCardsInfoVo();
        mTvGuardianName.setText(mGuardianPatientVo.getPersonName());
        mTvGuardianPhone.setText(CommonUtil.getPhoneStr(mGuardianPatientVo.getPhoneNo()));
        mTvGuardianCardType.setText(mGuardianPatientVo.getCertificate().certificateTypeText);
        String cardNo = CommonUtil.getCardStrToHide(mGuardianPatientVo.getCertificate().certificateNo);
        mTvGuardianCardNo.setText(cardNo);
    }


    /**
     * 获取配置文本
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... strings) {
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // A null orgId is sent as an empty string so the map always carries the key.
            if (orgId != null) {
                map.put("orgId", orgId);
            } else {
                map.put("orgId", "");
            }
            // The tenant and configuration ids are fixed values that select which text the service
            // returns.
            map.put("tenantId", "hcn.hlbe");
            map.put("configurationId", "0119-03");
            list.add(map);
            // The single map is wrapped in a list because the request takes its arguments as a
            // positional list.
            return HttpApi2.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // Only statue 1 with data counts as success; any other result leaves tv_content as it
            // was.
            if (result != null && result.statue == 1 && result.data != null) {
                ConfigContentVo mConfigContentVo = result.data;
                // The content is rendered as HTML; empty content clears the text.
                if (!StringUtil.isEmpty(mConfigContentVo.getContent())) {
                    tv_content.setText(Html.fromHtml(mConfigContentVo.getContent()));
                } else {
                    tv_content.setText("");
                }
            }
        }
    }

    /**
     * 获取建档列表
     */
    private class GetCardListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PhoneCardItemVo>>> {

        @Override
        protected ResultModel doInBackground(Void... params) {
            List<Object> parmas = new ArrayList<>();
            Map<String, Object> param = new HashMap<>();
            // orgId is put even when null; patient fields are added only when a patient was passed
            // in.
            param.put("orgId", orgId);

            if (mPatientVo != null) {
                param.put("identityType", mPatientVo.getCertificate().certificateType);
                param.put("identityNo", mPatientVo.getCertificate().certificateNo);
                param.put("name", mPatientVo.getPersonName());
                param.put("sex", mPatientVo.getSex());
                param.put("birthday", mPatientVo.getDob());
                param.put("phone", mPatientVo.getPhoneNo());
                param.put("mpiId", mPatientVo.getMpiId());
                param.put("address", "");
            }

            // Guarder fields come from the current mGuardianPatientVo at the moment the task runs
            // in the background.
            if (mGuardianPatientVo != null) {
                param.put("guarderName", mGuardianPatientVo.getPersonName());
                param.put("guarderCardType", mGuardianPatientVo.getCertificate().certificateType);
                param.put("guarderCardNo", mGuardianPatientVo.getCertificate().certificateNo);
                param.put("guarderPhone", mGuardianPatientVo.getPhoneNo());
            }

            // Every request here carries operation type "2".
            param.put("operationType", "2");

            parmas.add(param);
            // The reply is parsed as a list of PhoneCardItemVo; a non-empty list is what counts as
            // success below.
            return HttpApi2.parserArray(PhoneCardItemVo.class, "*.jsonRequest", "hcn.cardManageService", "getCardManageList", parmas);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog shown here is closed first thing in onPostExecute.
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PhoneCardItemVo>> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // statue 1 with an empty or null list is reported as a failure; any other statue shows
            // the server message.
            if (resultModel.statue == 1) {
                if (resultModel.list != null && resultModel.list.size() > 0) {
                    Toast.makeText(baseContext, "建档成功", Toast.LENGTH_SHORT).show();
                    //通知创建之前的就诊人
                    Intent intent = new Intent(CREATE_RECORD_SUCCESSS);
                    // Sent before the type check, so listeners of CREATE_RECORD_SUCCESSS hear of
                    // every success.
                    LocalBroadcastManager.getInstance(CreateRecordOnlineActivity.this).sendBroadcast(intent);
                    // Types 0 and 1 do the same thing: notify listeners of the card-add action and
                    // close PubAddCardActivity through ActivityManager.
                    if (type == 0) {
                        Intent intent2 = new Intent("com.dallavan.mhealthp.my.card.add");
                        LocalBroadcastManager.getInstance(CreateRecordOnlineActivity.this).sendBroadcast(intent2);
                        ActivityManager.getInstance().finish(PubAddCardActivity.class);
                    } else if (type == 1) {
                        Intent intent2 = new Intent("com.dallavan.mhealthp.my.card.add");
                        LocalBroadcastManager.getInstance(CreateRecordOnlineActivity.this).sendBroadcast(intent2);
                        ActivityManager.getInstance().finish(PubAddCardActivity.class);
                    }
                    // This screen closes on every success, whatever the type.
                    finish();
                } else {
                    Toast.makeText(baseContext, "建档失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, resultModel.message, Toast.LENGTH_SHORT).show();
            }

        }
    }
}
