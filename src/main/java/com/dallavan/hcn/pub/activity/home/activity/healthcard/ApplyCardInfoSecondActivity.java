/*
 * Shows a family member's health-card details for confirmation and submits them to the
 * "hcn.ehcService" backend, either as a new card application or as a change to an existing card.
 * The "type" intent extra picks the mode, and the next button then runs SaveApplyHealthCardTask or
 * ModifyTask. Each task builds a one-element list holding a parameter map and sends it with
 * HttpApi2.parserData. All of them read from and write to the shared FamilyVo taken from the
 * intent. Phone edits happen in MyInfoSettingActivity and come back through a broadcast receiver
 * that updates both the label and family.phoneNo.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.healthcard.ModfifModelVo;
import com.dallavan.hcn.pub.activity.home.model.healthcard.RegisterHealthCardVo;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSettingActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认申领信息界面
 */
public class ApplyCardInfoSecondActivity extends XBaseActivity {
    private TextView tv_name;// 姓名
    private RelativeLayout rl_1;
    private TextView tv_idcard;// 身份证
    private RelativeLayout rl_2;
    private TextView tv_nation;// 民族
    private RelativeLayout rl_3;
    private TextView tv_sex;// 性别
    private RelativeLayout rl_4;
    private TextView tv_birth_date;// 出生日期
    private RelativeLayout rl_5;
    private TextView tv_phone;// 手机号码
    private RelativeLayout rl_8;
    private EditText tv_address;// 居住地址
    private ImageView iv_6;
    private RelativeLayout rl_6;
    private EditText tv_work_address;
    private ImageView iv_7;
    private RelativeLayout rl_7;
    private TextView tv_next;// 下一步
    /**
     * Member record from the "family" intent extra; every task and the phone receiver dereference
     * it, so the screen depends on the caller supplying it.
     */
    private FamilyVo family;
    private ModifyTask mModifyTask;
    private SaveApplyHealthCardTask mSaveApplyHealthCardTask;
    /**
     * Default nationality; tv_nation always shows its itemName, and SaveApplyHealthCardTask sends
     * its index, so the nation is never taken from the record in apply mode.
     */
    ChoiceItem nationalityResult = new ChoiceItem("01", "汉族");
    /**
     * Read from the "authType" extra (0 when absent) but not used by any code shown here.
     */
    private int authType;

    /**
     * initView must run before initData, because initData writes into the views and into the
     * actionBar that findActionBar sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_apply_info_second);
        initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initData();
        setOnClick();

        // Listens for results from MyInfoSettingActivity; the receiver is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.info.setting.action");
        // From Android 13 (TIRAMISU) the export flag can be passed, and RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    private void setOnClick() {
        rl_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MyInfoSettingActivity.class);
                // Index 5 marks the phone field; the receiver below only acts on a broadcast
                // carrying the same index, so the two values must stay in step.
                intent.putExtra("index", 5);
                // The current number is passed only when it is non-empty, so the settings screen
                // opens blank otherwise.
                if (!StringUtil.isEmpty(family.phoneNo)) {
                    intent.putExtra("value", family.phoneNo);
                }
                startActivity(intent);
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Addresses are required only in modify mode; in apply mode the form is submitted
                // without any field checks.
                if (type) {
                    // The text is trimmed, so input made only of spaces counts as empty.
                    if(TextUtils.isEmpty(tv_address.getText().toString().trim())){
                        showToast("请填写居住地址");
                        return;
                    }

                    if(TextUtils.isEmpty(tv_work_address.getText().toString().trim())){
                        showToast("请填写工作单位地址");
                        return;
                    }

                    mModifyTask = new ModifyTask();
                    mModifyTask.execute();
                } else {
                    // A new task object is created on each tap because an AsyncTask instance can
                    // execute only once.
                    mSaveApplyHealthCardTask = new SaveApplyHealthCardTask();
                    mSaveApplyHealthCardTask.execute();
                }
            }
        });
    }


    /**
     * Fills the views from the intent extras; if "family" is missing it returns early, so the
     * views keep their layout defaults and the button text and title are never set.
     */
    private void initData() {
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        authType = getIntent().getIntExtra("authType", 0);
        // Sets the mode flag before the button text and title are chosen below, which both depend
        // on it.
        type = getIntent().getBooleanExtra("type", false);

        if(family==null){
            return;
        }
        tv_name.setText(family.personName);
        // Shows the certificate type name from DictionariesUtil, a hyphen, and the number after
        // CommonUtil.getCardStrToHide.
        tv_idcard.setText(DictionariesUtil.getIdtype(family.certificate.certificateType) + "-" + CommonUtil.getCardStrToHide(family.certificate.certificateNo));
        tv_nation.setText(nationalityResult.itemName);
        // Turns the stored eight-digit yyyyMMdd value into yyyy-MM-dd with a trailing space. The
        // tasks trim the text and parse it back to yyyyMMdd, so the space does not reach the
        // request.
        tv_birth_date.setText(!StringUtil.isEmpty(family.dob) ? DateUtil.formatDateStr(family.dob, "yyyyMMdd", "yyyy-MM-dd ") : "");
        tv_sex.setText(family.getSexValue());
        tv_phone.setText(CommonUtil.getPhoneStr(family.phoneNo));
        tv_address.setText(family.address);
        tv_work_address.setText(family.workaddress);
        tv_next.setText(type ? "保存" : "下一步");
        actionBar.setTitle(type ? "修改卡信息" : "确认申领信息");
    }

    @Override
    public void findView() {

    }

    /**
     * Binds every widget by id and installs a back action that only finishes this screen.
     */
    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        tv_nation = (TextView) findViewById(R.id.tv_nation);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
        tv_birth_date = (TextView) findViewById(R.id.tv_birth_date);
        rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl_8 = (RelativeLayout) findViewById(R.id.rl_8);
        tv_address = (EditText) findViewById(R.id.tv_address);
        iv_6 = (ImageView) findViewById(R.id.iv_6);
        rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
        tv_work_address = (EditText) findViewById(R.id.tv_work_address);
        iv_7 = (ImageView) findViewById(R.id.iv_7);
        rl_7 = (RelativeLayout) findViewById(R.id.rl_7);
        tv_next = (TextView) findViewById(R.id.tv_next);
        findActionBar();
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }


    /**
     * Sets the receiver to null after unregistering it, so the null check skips a second
     * unregister, which would throw.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(broadcastReceiver != null){
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    // true 为修改卡信息，false 为确认申领
    boolean type;

    /**
     * Apply-mode submission: it calls "addEhcInfo" with values taken partly from the screen and
     * partly from family.
     */
    private class SaveApplyHealthCardTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... voids) {
            // Copies the edited addresses into family before the request, so the record posted on
            // success carries them even though apply mode never validated them.
            family.address = tv_address.getText().toString().trim();
            family.workaddress = tv_work_address.getText().toString().trim();

            // Timestamp pattern of year to seconds on a 24-hour clock; a time of 14:05:09 gives a
            // string ending in "140509".
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            String dateName = df.format(calendar.getTime());//动态获取系统当前时间

            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // registerNo is sent empty, and applyType is fixed at "1".
            map.put("registerNo", "");
            map.put("patientId", family.mpiId);
            map.put("registerTime", dateName);
            map.put("applyType", "1");
            map.put("idType", family.certificate.certificateType);
            map.put("idNo", family.certificate.certificateNo);
            map.put("name", tv_name.getText().toString().trim());
            // Gender is derived from the displayed label: exactly "男" maps to "1", and any other
            // text, including an empty label, maps to "2".
            map.put("gender", tv_sex.getText().toString().trim().equals("男") ? "1" : "2");
            map.put("nation", nationalityResult.index);
            // Reverses the display format; a label of "yyyy-MM-dd " is trimmed and sent as
            // yyyyMMdd.
            map.put("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(), "yyyy-MM-dd", "yyyyMMdd"));
            map.put("cellphone", family.phoneNo);
            map.put("address", tv_address.getText().toString().trim());
            map.put("unit", tv_work_address.getText().toString().trim());
            list.add(map);
            // The list holds the single map as the request argument; a null result is handled in
            // onPostExecute as a failed submission.
            return HttpApi2.parserData(NullModel.class, "*.jsonRequest", "hcn.ehcService", "addEhcInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            // statue 1 means success; any other value shows the message carried by the result, and
            // a null result shows a generic retry toast.
            if(resultModel != null){
                if (resultModel.statue == 1) {
                    showToast("保存成功");
                    // Posts the updated family on EventBus for subscribers, then opens
                    // HealthCardMainActivity with the same record without finishing this screen.
                    EventBus.getDefault().post(family);
                    Intent intent = new Intent(baseContext, HealthCardMainActivity.class);
                    intent.putExtra("family", family);
                    startActivity(intent);
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                showToast("提交失败，请稍后重试");
            }
        }
    }

    /**
     * Registers a card through the "register" method using only values from family, with
     * snake_case keys, and nothing in this class starts it.
     */
    private class RegisterCardTask extends AsyncTask<Void, Void, ResultModel<RegisterHealthCardVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<RegisterHealthCardVo> doInBackground(Void... voids) {
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            String dateName = df.format(calendar.getTime());//动态获取系统当前时间

            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("register_no", "");
            map.put("register_time", dateName);
            map.put("apply_type", "1");
            map.put("id_type", family.certificate.certificateType);
            map.put("id_no", family.certificate.certificateNo);
            map.put("name", family.personName);
            map.put("gender", family.sex);
            // Falls back to "01" when family.nation is empty; ModifyTask applies the same rule.
            if (!StringUtils.isEmpty(family.nation)) {
                map.put("nation", family.nation);
            } else {
                map.put("nation", "01");
            }
            list.add(map);
            return HttpApi2.parserData(RegisterHealthCardVo.class, "*.jsonRequest", "hcn.ehcService", "register", list);
        }

        @Override
        protected void onPostExecute(ResultModel<RegisterHealthCardVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    // Success with no data is still treated as a problem and shows the result's
                    // message; success with data does nothing further.
                    if (resultModel.data == null) {
                        resultModel.showToast(baseContext);
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                showToast("提交失败，请稍后重试");
            }

        }
    }

    /**
     * Modify-mode submission: it calls "modify" with the card id from family.healthCard and the
     * edited addresses read from the screen.
     */
    private class ModifyTask extends AsyncTask<Void, Void, ResultModel<ModfifModelVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ModfifModelVo> doInBackground(Void... voids) {
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            String dateName = df.format(calendar.getTime());//动态获取系统当前时间

            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("eHealthCardId", family.healthCard);
            map.put("name", family.personName);
            map.put("gender", family.sex);
            if (!StringUtils.isEmpty(family.nation)) {
                map.put("nation", family.nation);
            } else {
                map.put("nation", "01");
            }
            // Birthday comes from the displayed label rather than family.dob, so it goes through
            // the same trim-and-reparse step as in apply mode.
            map.put("birthday", DateUtil.formatDateStr(tv_birth_date.getText().toString().trim(), "yyyy-MM-dd", "yyyyMMdd"));
            map.put("cellphone", family.phoneNo);
            map.put("address", tv_address.getText().toString().trim());
            map.put("unit", tv_work_address.getText().toString().trim());
            map.put("alterNo", "445566");//修改申请号
            map.put("alterTime", dateName);
            list.add(map);
            return HttpApi2.parserData(ModfifModelVo.class, "*.jsonRequest", "hcn.ehcService", "modify", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ModfifModelVo> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if(resultModel != null){
                // Both statue 1 and non-null data are needed before the change counts as saved;
                // otherwise the result's own message is shown.
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        showToast("修改成功");
                        // family is changed only after the server confirms, so a failed request
                        // leaves the record as it was.
                        family.address = tv_address.getText().toString().trim();
                        family.workaddress = tv_work_address.getText().toString().trim();
                        // Subscribers receive the edited record before this screen closes.
                        EventBus.getDefault().post(family);
                        finish();
                    } else {
                        resultModel.showToast(baseContext);
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                showToast("提交失败，请稍后重试");
            }
        }
    }

    /**
     * Handles results from the settings screen opened by rl_8; other actions and indices are
     * ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hcn.pub.info.setting.action".equals(intent.getAction())) {
                String value = intent.getStringExtra("value");
                // A missing index defaults to 0, which matches no case.
                int position = intent.getIntExtra("index", 0);
                switch (position) {
                    case 5:
                        // An empty value shows the "请填写" prompt and stores "" in family.phoneNo,
                        // never null, so later requests send an empty cellphone.
                        if(StringUtil.isEmpty(value)){
                            value = "";
                            tv_phone.setText("请填写");
                        }else {
                            tv_phone.setText(CommonUtil.getPhoneStr(value));
                        }
                        family.phoneNo = value;
                        break;
                }
            }
        }
    };
}
