/*
 * Looks up one person's health card record and shows the matching card layout inside a single
 * container. That person is the logged-in user unless another person was already chosen. onCreate
 * and onNewIntent each bind views and listeners, seed that person from AppApplication.userInfoVo
 * when none is set, start the card query and register with EventBus. setView switches on the
 * returned verify state, swaps in a layout and may replace the person with the server's copy. When
 * the record holds a card id, a second request fetches a Base64 image, and setBitmap draws it into
 * the card layout. A FamilyVo posted on the bus changes the person and reruns the query, and
 * onDestroy cancels the requests started through the task fields and unregisters.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomAuthDialogx;
import com.dallavan.hcn.pub.activity.home.model.healthcard.CardQrcodeVo;
import com.dallavan.hcn.pub.activity.home.model.healthcard.HealthCardInfoVo;
import com.dallavan.hcn.pub.activity.home.model.healthcard.PersonHealthCardVo;
import com.dallavan.hcn.pub.activity.home.model.healthcard.RegisterHealthCardVo;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The family field is the state shared by every part of this screen: each request reads its
 * certificate or id from it, and each screen launched from here receives it as an extra.
 */
public class HealthCardMainActivity extends XBaseActivity {

    /**
     * These four codes are matched as string cases against HealthCardInfoVo.getVerifyState() in
     * setView; any other non-empty value falls to the default branch.
     */
    public static final String APPUNATH = "0";
    public static final String APPLYPASS = "1";
    public static final String APPLYING = "2";
    public static final String APPLYUNPASS = "3";

    private ImageView iv_back;
    private TextView tv_family_number;
    private LinearLayout container;

    private TextView tv_organ;
    private TextView tv_card_manager;
    private TextView tv_changeinfo;

    private ImageView iv_code;

    /**
     * Non-null once initData has run. It can be replaced by onChangeFamily or by setView
     * rebuilding it from the server record.
     */
    private FamilyVo family;
    private RegisterHealthCardVo mRegisterHealthCardVo;
    private GetPersonDetailTask getPersonDetailTask;
    private GetFamilyDataTask mGetFamilyDataTask;
    private GetQrcodeTask mGetQrcodeTask;
    /**
     * Set by setView to 1 only for verify state "1" and to 0 otherwise. It is read when the apply
     * button is clicked, not when the view is built. So for state "1" with an empty card id, the
     * apply view appears with authType 1 and the click opens ApplyCardInfoSecondActivity.
     */
    int authType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_card);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initView();
        initData();
        setOnClick();
        // The running query is kept in the task field so that onChangeFamily and onDestroy can
        // cancel it.
        task = new getHealthCardData();
        task.execute();
        // EventBus raises an error if an object that is already subscribed registers again, so
        // registration is guarded here and again in onNewIntent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        initView();
        initData();
        setOnClick();
        task = new getHealthCardData();
        task.execute();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Precondition: AppApplication.userInfoVo and its certificate must be set. The copy happens
     * once, and later calls only refresh the name label.
     */
    private void initData() {
        if (family == null) {
            family = new FamilyVo();
            family.personName = AppApplication.userInfoVo.personName;
            family.mpiId = AppApplication.userInfoVo.mpiId;
            family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
            family.nation = AppApplication.userInfoVo.nation;
            family.nationality = AppApplication.userInfoVo.nationality;
            family.dob = AppApplication.userInfoVo.dob;
            family.sex = AppApplication.userInfoVo.sex;
            family.phoneNo = AppApplication.userInfoVo.phoneNo;
        }
        //文本最多显示3个字
        tv_family_number.setText(StringUtil.getTextLimit(family.personName, 3));
    }

    /**
     * Left empty: views are looked up in initView, which onNewIntent can call again.
     */
    @Override
    public void findView() {

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_family_number = (TextView) findViewById(R.id.tv_family_number);
        container = (LinearLayout) findViewById(R.id.container);
        tv_organ = (TextView) findViewById(R.id.tv_organ);
        tv_card_manager = (TextView) findViewById(R.id.tv_card_manager);
        tv_changeinfo = (TextView) findViewById(R.id.tv_changeinfo);
    }

    private void setOnClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EffectUtil.addClickEffect(tv_organ);
        tv_organ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择院区
                Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                intent.putExtra("type", "0109");
                startActivity(intent);
            }
        });
        EffectUtil.addClickEffect(tv_card_manager);
        tv_card_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //管理用卡
                Intent intentSel = new Intent(baseContext, MyCardsActivity.class);
                // The current family is passed, so card management works on the person whose card
                // is on screen.
                intentSel.putExtra("familyVo", family);
                startActivity(intentSel);
            }
        });
        EffectUtil.addClickEffect(tv_changeinfo);
        tv_changeinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改信息
                Intent intent = new Intent(baseContext, ApplyCardInfoSecondActivity.class);
                intent.putExtra("family", family);
                intent.putExtra("type", true);
                startActivity(intent);
            }
        });
        EffectUtil.addClickEffect(tv_family_number);
        tv_family_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap starts a new family-list request and overwrites the field, so onDestroy
                // cancels only the latest one.
                mGetFamilyDataTask = new GetFamilyDataTask();
                mGetFamilyDataTask.execute();

            }
        });
    }
    
    /**
     * Clears the container first so that only one card layout is ever shown, then picks the layout
     * from the verify state. Example: state "1" with a card id adds the card view, shows the
     * edit-info button and starts a QR request. State "1" without an id, state "3", or an unknown
     * state adds the apply view. State "2" adds the applying view. A null or empty state adds the
     * apply view and leaves family unchanged.
     */
    private void setView( HealthCardInfoVo data)
    {
        container.removeAllViews();

        if (!StringUtil.isEmpty(data.getVerifyState())) {
            switch (data.getVerifyState()) {
                case APPUNATH:
                    authType = 0;
                    container.addView(createNoHealthCardView());
                    tv_changeinfo.setVisibility(View.GONE);
                    break;
                case APPLYPASS:
                    authType = 1;
                    if(data.getIdNo()!=null) {
                        // Replacing family with the server's record means later screens and the
                        // edit-info button get the server's details. This happens only when the
                        // record carries an id number.
                        family = data.buildFamilyVo();
                    }
                    if (!StringUtil.isEmpty(data.getEhealthCardId())) {
                        // The card view must be added before the QR task runs.
                        // createHealthCardView is what points iv_code at this layout's image, and
                        // setBitmap draws into iv_code.
                        container.addView(createHealthCardView(data));
                        tv_changeinfo.setVisibility(View.VISIBLE);
                        mGetQrcodeTask = new GetQrcodeTask(data.getEhealthCardId());
                        mGetQrcodeTask.execute();
                    } else {
                        container.addView(createNoHealthCardView());
                        tv_changeinfo.setVisibility(View.GONE);
                    }
                    break;
                case APPLYING:
                    authType = 0;
                    container.addView(createApplyingHealthCardView());
                    tv_changeinfo.setVisibility(View.GONE);
                    break;
                case APPLYUNPASS:
                    authType = 0;
                    if(data.getIdNo()!=null) {
                        family = data.buildFamilyVo();
                    }
                    container.addView(createNoHealthCardView());
                    tv_changeinfo.setVisibility(View.GONE);
                    break;
                default:
                    authType = 0;
                    if(data.getIdNo()!=null) {
                        family = data.buildFamilyVo();
                    }
                    container.addView(createNoHealthCardView());
                    tv_changeinfo.setVisibility(View.GONE);
            }
        } else {
            authType = 0;
            container.addView(createNoHealthCardView());
            tv_changeinfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the card query, the family list request and the QR code request. Unregistering
        // keeps the bus from delivering FamilyVo events to a destroyed activity.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(mGetFamilyDataTask);
        AsyncTaskUtil.cancelTask(mGetQrcodeTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(FamilyVo mFamilyVo) {
        family = mFamilyVo;
        tv_family_number.setText(StringUtil.getTextLimit(family.personName, 3));
        AsyncTaskUtil.cancelTask(task);
        task = new getHealthCardData();
        task.execute();
    }

    private getHealthCardData task;

    /**
     * Queries the card record for the current family and hands the result to setView. A loading
     * dialog stays open from onPreExecute until onPostExecute.
     */
    private class getHealthCardData extends AsyncTask<Void, Void, ResultModel<HealthCardInfoVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<HealthCardInfoVo> doInBackground(Void... voids) {
            // The request body is a one-element list holding a map built from family when the
            // background work runs. For that reason family must stay non-null while the task is
            // pending.
            List<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("idType", family.certificate.certificateType);
            map.put("idNo", family.certificate.certificateNo);
            map.put("patientId", family.mpiId);
            list.add(map);
            return HttpApi2.<HealthCardInfoVo>parserData(HealthCardInfoVo.class, "*.jsonRequest", "hcn.ehcService", "queryEhc", list);
        }

        @Override
        protected void onPostExecute(ResultModel<HealthCardInfoVo> result) {
            // The dialog is closed before any branch runs so that every outcome dismisses it.
            closeLoadingDialog();
            if (result != null) {
                // statue 1 means success. If data is null on success, nothing is redrawn and the
                // previous layout stays. Any other status shows the result's own message, and a
                // null result shows a generic load-failure toast.
                if (result.statue == 1) {
                    if (result.data != null) {

                        setView(result.data);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 申请中的状态：
     *
     * @return
     */
    private View createApplyingHealthCardView() {
        // The applying layout needs no data or listeners.
        return View.inflate(baseContext, R.layout.layout_health_card_check, null);
    }

    /**
     * 已申请：
     *
     * @param data
     * @return
     */
    private View createHealthCardView(HealthCardInfoVo data) {
        // Builds the card layout from the record's name, sex text and id number. It also repoints
        // the shared iv_code field at this layout's image view.
        View view = View.inflate(baseContext, R.layout.layout_haved_health_card, null);
        TextView view1 = (TextView) view.findViewById(R.id.tv_tittle);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        TextView tv_cardnumber = (TextView) view.findViewById(R.id.tv_cardnumber);
        iv_code = (ImageView) view.findViewById(R.id.iv_code);
        TextView tv_algin = (TextView) view.findViewById(R.id.tv_algin);

        tv_name.setText("姓  名： " + data.getName());
        tv_sex.setText("性  别： " + data.getSexValue());
        tv_cardnumber.setText(data.getIdNo());
        // Tapping here requests the QR image again with the same card id, reusing the record
        // captured when the view was built.
        tv_algin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGetQrcodeTask = new GetQrcodeTask(data.getEhealthCardId());
                mGetQrcodeTask.execute();
            }
        });
        return view;
    }

    /**
     * 去申请
     *
     * @return
     */
    private View createNoHealthCardView() {
        // Builds the apply layout. The checkbox controls both the button's look and whether a
        // click proceeds.
        View view = View.inflate(baseContext, R.layout.layout_no_health_card, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        TextView tv_apply = (TextView) view.findViewById(R.id.tv_apply);
        TextView seeProtecal = (TextView) view.findViewById(R.id.seeProtecal);
        // Only the background changes here. The click handler checks the checkbox state itself, so
        // a gray button still receives clicks.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_apply.setBackgroundResource(R.drawable.btn_green);
                } else {
                    tv_apply.setBackgroundResource(R.drawable.gray_corners_n);
                }
            }
        });
        // Opens the agreement in WebHealCardActivity, passing a fixed url and title.
        seeProtecal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, WebHealCardActivity.class);
                intent.putExtra("url", "https://portal-test.example/dist-sz/#//healthCard/protocol");
                intent.putExtra("title", "电子健康卡协议");

                startActivity(intent);
            }
        });
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the box is checked only show a toast and launch nothing.
                if (!checkBox.isChecked()) {
                    showToast("请先先勾选同意");
                    return;
                }

                // authType 0 goes to ApplyCardInfoFirstActivity and any other value to
                // ApplyCardInfoSecondActivity. Both get the current family and authType.
                if(authType == 0){
                    Intent intent = new Intent(baseContext,ApplyCardInfoFirstActivity.class);
                    intent.putExtra("family",family);
                    intent.putExtra("authType",authType);
                    startActivity(intent);
                }else
                {
                    Intent intent = new Intent(baseContext,ApplyCardInfoSecondActivity.class);
                    intent.putExtra("family",family);
                    intent.putExtra("authType",authType);
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    private class GetPersonDetailTask extends AsyncTask<Void, Void, ResultModel<PersonHealthCardVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PersonHealthCardVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(family.certificate.certificateType);
            list.add(family.certificate.certificateNo);
            return HttpApi2.<PersonHealthCardVo>parserData(PersonHealthCardVo.class, "*.jsonRequest", "hcn.ehcService", "getEhcInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PersonHealthCardVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    Intent intent = new Intent(baseContext, ApplyCardInfoFirstActivity.class);
                    if (result.data != null) {
                        family.personName = result.data.getName();
                        family.mpiId = AppApplication.userInfoVo.mpiId;
                        family.certificate.certificateNo = result.data.getIdNo();
                        family.certificate.certificateType = result.data.getIdType();
                        family.nation = result.data.getNation();
                        family.nationText = result.data.getNationText();
                        family.dob = result.data.getBirthday();
                        family.sex = result.data.getGender();
                        family.phoneNo = result.data.getCellphone();
                        family.address = result.data.getAddress();
                        family.workaddress = result.data.getUnit();
                    }
                    intent.putExtra("family", family);
                    intent.putExtra("authType", authType);
                    startActivity(intent);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                showToast("提交失败，请稍后重试");
            }
        }
    }

    private class RegisterCardTask extends AsyncTask<Void, Void, ResultModel<RegisterHealthCardVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<RegisterHealthCardVo> doInBackground(Void... params) {
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            String dateName = df.format(calendar.getTime());
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("registerNo", "");
            map.put("registerTime", dateName);
            map.put("applyType", "1");
            map.put("idType", family.certificate.certificateType);
            map.put("idNo", family.certificate.certificateNo);
            map.put("name", family.personName);
            map.put("gender", family.sex);
            if (!StringUtils.isEmpty(family.nation)) {
                map.put("nation", family.nation);
            } else {
                map.put("nation", "01");
            }

            list.add(map);
            return HttpApi2.<RegisterHealthCardVo>parserData(RegisterHealthCardVo.class, "*.jsonRequest", "hcn.ehcService", "register", list);
        }

        @Override
        protected void onPostExecute(ResultModel<RegisterHealthCardVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        mRegisterHealthCardVo = result.data;
                    } else {
                        result.showToast(baseContext);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                showToast("提交失败，请稍后重试");
            }
        }
    }

    /**
     * Fetches the QR image for one card. The id is fixed in the constructor, so a later setView
     * cannot change which card a pending request asks for.
     */
    private class GetQrcodeTask extends AsyncTask<Void, Void, ResultModel<CardQrcodeVo>> {

        String mEhealthCardId;

        public GetQrcodeTask(String ehealthCardId) {
            mEhealthCardId = ehealthCardId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CardQrcodeVo> doInBackground(Void... params) {
            // A new SimpleDateFormat is made for each call because that class is not thread-safe.
            // The pattern puts 14 digits per timestamp, so a request made at 15:04:05 ends in
            // "150405".
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance();
            String dateName = df.format(calendar.getTime());
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("eHealthCardId", mEhealthCardId);
            map.put("generateNo", "");
            map.put("generateTime", dateName);
            map.put("codeType", "0");
            list.add(map);
            return HttpApi2.<CardQrcodeVo>parserData(CardQrcodeVo.class, "*.jsonRequest", "hcn.ehcService", "apply", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CardQrcodeVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // Success needs data, a response object and a non-empty code. If any is
                    // missing, the result's message is shown and the previous image stays.
                    if (result.data != null && result.data.getResponse() != null && !StringUtils.isEmpty(result.data.getResponse().getEhealth_code())) {
                        setBitmap(result.data.getResponse().getEhealth_code());
                    } else {
                        result.showToast(baseContext);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                // A null result shows a toast asking the user to tap to retry. That tap is the
                // listener set in createHealthCardView.
                showToast("网络异常,请点击重试");
            }
        }
    }

    /**
     * Decodes the Base64 text with the DEFAULT flag and builds a bitmap from all the bytes.
     * Malformed Base64 makes Base64.decode throw IllegalArgumentException. Bytes that are not an
     * image make decodeByteArray return null, which clears the image view.
     */
    private void setBitmap(String str) {

        byte[] decodedString = Base64.decode(str, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        iv_code.setImageBitmap(decodedByte);
    }

    /**
     * Loads the family member list. A non-empty list opens the bottom dialog, while an empty list
     * on success shows nothing, not even a toast.
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // The request's only argument is the boolean true.
            list.add(true);
            return HttpApi2.<FamilyVo>parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // The activity itself is passed as the dialog's context, together with the
                        // loaded list.
                        ShowFamilyBottomAuthDialogx.showBottomDialogx(HealthCardMainActivity.this, result.list);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
