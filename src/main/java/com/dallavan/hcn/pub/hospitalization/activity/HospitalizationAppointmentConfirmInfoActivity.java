/*
 * Shows the patient's profile for confirmation and collects the extra details a hospitalization
 * appointment needs before it moves on to the submit screen. showDefaultData reads the patient,
 * hospital, card info, image path and record id from the launching Intent and fills the views. The
 * four address rows open a picker for result; the shared currentType field tells onActivityResult
 * which field the returned regions belong to. Marital status, occupation and relation come back as
 * broadcasts caught by broadcastReceiver, and a family-member dialog can also set the contact. The
 * next button checks every required field, merges everything into mAppointmentUserInfo and a new
 * HospitalizationAppointmentSubmitInfo, and forwards both.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialogx;
import com.dallavan.hcn.pub.activity.my.info.MyInfoMarriageConditionActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoWorkActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.hospitalization.domain.ElectronicResidentCardInfo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentAddressVo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentSubmitInfo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentUserInfo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 住院申请-确认住院信息
 */
public class HospitalizationAppointmentConfirmInfoActivity extends BaseActivity {
    private TextView mTvName;
    private TextView mTvCertificate;
    private TextView mTvNation;
    private TextView mTvSex;
    private TextView mTvBirthday;
    private TextView mTvMobile;
    private TextView mTvAddress;
    private TextView mTvNativePlace;
    private TextView mTvBirthPlace;
    private TextView mTvHousehold;
    private TextView mTvMatrimony;
    private TextView mTvOccupation;
    /**
     * Work-unit input; it is an EditText, so its typed text is read directly when the next button
     * is pressed.
     */
    private EditText mTvCompany;
    private TextView mTvRelationship;
    private EditText et_liaison;
    private EditText mTvLiaisonMobile;
    private TextView mHospitalizationAppointmentConfirmInfoNextBtn;
    /**
     * Patient profile from the "UserInfo" extra; it is forwarded to each address picker and copied
     * field by field into mAppointmentUserInfo on submit.
     */
    private UserInfoVo mUserInfo;
    /**
     * Built up across the whole screen: region codes come from picker results, and marital and
     * profession codes come from broadcasts. It is then validated and sent as the
     * "AppointmentUserInfo" extra.
     */
    private HospitalizationAppointmentUserInfo mAppointmentUserInfo = new HospitalizationAppointmentUserInfo();
    /**
     * Image path taken from the "img" extra and passed through unchanged to the submit screen.
     */
    private String mImgPath;
    /**
     * Defaults to 0 when the launching Intent carries no "recordId".
     */
    private int recordId;
    private PMSelectHospitalVo mHospitalVo;
    /**
     * Supplies the department, doctor, proof code and date, appointment type and diagnosis copied
     * into the submit info.
     */
    private ElectronicResidentCardInfo mCardInfo;
    /**
     * Keeps the family bottom dialog so an item click can dismiss it.
     */
    Dialog dialog;
    /**
     * Current contact person; it is null on the first showDefaultData call, so the patient is used
     * as their own contact with relation "0". A family-dialog selection replaces it.
     */
    private FamilyVo mFamilyVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_confirm_info);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        AppApplication.addHaActivity(this);
        // findView must run before showDefaultData, which writes into the views it binds; click
        // listeners are set only once the views exist.
        findView();
        showDefaultData();
        setClick();
        initBroadcastReceiver();
        // Guarded by isRegistered so this instance is not registered twice with EventBus;
        // onDestroy undoes both registrations.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }


    /**
     * Five actions are registered, but onReceive branches only on the setting action and the
     * relation action; the other three arrive and have no effect.
     */
    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.info.setting.action");
        filter.addAction("com.dallavan.mhealthp.my.info.nationality");
        filter.addAction("com.dallavan.mhealthp.my.info.idcardtype");
        filter.addAction("com.dallavan.mhealthp.my.auth");
        filter.addAction("com.dallavan.mhealthp.my.info.relation");
        registerReceiver(broadcastReceiver, filter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hcn.pub.info.setting.action".equals(intent.getAction())) {
                String value = intent.getStringExtra("value");
                // The default of 0 matches no case, so a setting broadcast without an index is
                // ignored.
                int index = intent.getIntExtra("index", 0);
                switch (index) {
                    // Index 8 carries marital status. The value is "display,code": for "text,code"
                    // the label shows "text" and the code "code" is stored. The value needs a
                    // comma so that element 1 exists.
                    case 8:
                        if (!TextUtils.isEmpty(value)) {
                            mTvMatrimony.setText(value.split(",")[0]);
                            mAppointmentUserInfo.maritalStatus = value.split(",")[1];
                        }
                        break;
                    // Index 9 is occupation, using the same "display,code" layout as case 8, with
                    // the code going to profession.
                    case 9:
                        if (!TextUtils.isEmpty(value)) {
                            mTvOccupation.setText(value.split(",")[0]);
                            mAppointmentUserInfo.profession = value.split(",")[1];
                        }
                        break;

                }
            } else if ("com.dallavan.mhealthp.my.info.relation".equals(intent.getAction())) {
                // The relation choice from DicActivity is stored even when null, replacing the
                // earlier choice; only a non-null result updates the label.
                realtionTypeResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (realtionTypeResult != null) {
                    mTvRelationship.setText(realtionTypeResult.itemName);
                }
            }
        }
    };

    /**
     * Sent to the picker as the "type" extra and kept in currentType. All four rows use request
     * code 100, so currentType, not the request code, routes the result.
     */
    public static final int TYPE_ADDRESS = 0;
    public static final int TYPE_NATIVEPLACE = 1;
    public static final int TYPE_BIRTHPLACE = 2;
    public static final int TYPE_HOUSEHOLD = 3;
    /**
     * Set by each address click just before the picker opens, and read in onActivityResult; only
     * one picker can be pending at a time.
     */
    private int currentType = TYPE_ADDRESS;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AddressType {
    }

    /**
     * One holder per address row keeps the last picked region objects and detail text. Each is
     * passed back as the "AddressVo" extra when the same row is opened again.
     */
    HospitalizationAppointmentAddressVo mAddressVo = new HospitalizationAppointmentAddressVo();
    HospitalizationAppointmentAddressVo mNativePlaceVo = new HospitalizationAppointmentAddressVo();
    HospitalizationAppointmentAddressVo mBirthPlaceVo = new HospitalizationAppointmentAddressVo();
    HospitalizationAppointmentAddressVo mHouseHoldVo = new HospitalizationAppointmentAddressVo();


    private void setClick() {
        mTvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits the shown address into region text and detail by deleting the stored
                // detail string. For label "ProvCityDistStreet 12 Road" and address "12 Road",
                // FIRST_ADDRESS becomes "ProvCityDistStreet ". replace removes every occurrence.
                // With no stored detail, the whole label is the first part.
                currentType = TYPE_ADDRESS;
                Intent intent = new Intent();
                intent.setClass(baseContext, HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("UserInfo", mUserInfo);
                intent.putExtra("type", TYPE_ADDRESS);
                String fullAddress = mTvAddress.getText().toString().trim();
                String secondAddress = mAppointmentUserInfo.address;
                String firstAddress = TextUtils.isEmpty(secondAddress) ? fullAddress : fullAddress.replace(secondAddress, "");
                intent.putExtra("FIRST_ADDRESS", firstAddress);
                intent.putExtra("SECOND_ADDRESS", secondAddress);
                intent.putExtra("AddressVo", mAddressVo);
                startActivityForResult(intent, 100);
            }
        });
        mTvNativePlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Native place has no detail text, so the whole label goes as FIRST_ADDRESS and
                // SECOND_ADDRESS is empty; the birth place row below does the same.
                currentType = TYPE_NATIVEPLACE;
                Intent intent = new Intent();
                intent.setClass(baseContext, HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("UserInfo", mUserInfo);
                intent.putExtra("type", TYPE_NATIVEPLACE);
                String firstAddress = mTvNativePlace.getText().toString().trim();
                intent.putExtra("FIRST_ADDRESS", firstAddress);
                intent.putExtra("SECOND_ADDRESS", "");
                intent.putExtra("AddressVo", mNativePlaceVo);
                startActivityForResult(intent, 100);
            }
        });
        mTvBirthPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = TYPE_BIRTHPLACE;
                Intent intent = new Intent();
                intent.setClass(baseContext, HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("UserInfo", mUserInfo);
                intent.putExtra("type", TYPE_BIRTHPLACE);
                String firstAddress = mTvBirthPlace.getText().toString().trim();
                intent.putExtra("FIRST_ADDRESS", firstAddress);
                intent.putExtra("SECOND_ADDRESS", "");
                intent.putExtra("AddressVo", mBirthPlaceVo);
                startActivityForResult(intent, 100);
            }
        });
        mTvHousehold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the current-address row, FIRST_ADDRESS stays null here unless both the
                // label and the stored registeredAddress are non-empty.
                currentType = TYPE_HOUSEHOLD;
                Intent intent = new Intent();
                intent.setClass(baseContext, HospitalizationAppointmentSelectAddressActivity.class);
                intent.putExtra("UserInfo", mUserInfo);
                intent.putExtra("type", TYPE_HOUSEHOLD);
                String fullAddress = mTvHousehold.getText().toString().trim();
                String secondAddress = mAppointmentUserInfo.registeredAddress;
                String firstAddress = null;
                if (!TextUtils.isEmpty(fullAddress) && !TextUtils.isEmpty(secondAddress)) {
                    firstAddress = fullAddress.replace(secondAddress, "");
                }
                intent.putExtra("FIRST_ADDRESS", firstAddress);
                intent.putExtra("SECOND_ADDRESS", secondAddress);
                intent.putExtra("AddressVo", mHouseHoldVo);
                startActivityForResult(intent, 100);
            }
        });
        // Started without a result; the choice comes back through the setting broadcast with index
        // 8 (this row) or 9 (occupation).
        mTvMatrimony.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MyInfoMarriageConditionActivity.class);
                startActivity(intent);
            }
        });
        mTvOccupation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MyInfoWorkActivity.class);
                startActivity(intent);
            }
        });
        mTvRelationship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action extra equals the receiver's relation action, so DicActivity's choice
                // returns as that broadcast. The current realtionTypeResult is passed as the
                // preselected item.
                Intent intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "关系");
                intent.putExtra("data", ModelCache.getInstance().getRelationList());
                intent.putExtra("result", realtionTypeResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.info.relation");
                startActivity(intent);
            }
        });
        //下一步
        mHospitalizationAppointmentConfirmInfoNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and the first empty field shows its toast and stops. Native
                // place is checked by its city code and birth place by its district code; each
                // result clears those codes first. So picking only a province, for example, still
                // fails here.
                if (TextUtils.isEmpty(mAppointmentUserInfo.address)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "现居住地址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mAppointmentUserInfo.nativePlaceCity)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "籍贯不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mAppointmentUserInfo.birthDistrict)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "出生地不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mAppointmentUserInfo.registeredAddress)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "户口地址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mAppointmentUserInfo.maritalStatus)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "婚姻状况不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mAppointmentUserInfo.profession)) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "职业不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvCompany.getText().toString().trim())) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "工作单位不能为空");
                    return;
                }
                if (TextUtils.isEmpty(et_liaison.getText().toString().trim())) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "联系人不能为空");
                    return;
                }
                // Relationship is checked through its label text, not through realtionTypeResult,
                // whose index is what is actually sent.
                if (TextUtils.isEmpty(mTvRelationship.getText().toString().trim())) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "与住院人关系不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mTvLiaisonMobile.getText().toString().trim())) {
                    ToastUtils
                            .showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "联系电话不能为空");
                    return;
                }
                // The phone is checked for a mobile format only after the non-empty check above,
                // so each case gets its own message.
                String s = mTvLiaisonMobile.getText().toString().trim();
                boolean isMobil = StringUtil.isMobilPhoneNumber(s);
                if (!isMobil) {
                    ToastUtils.showMessage(HospitalizationAppointmentConfirmInfoActivity.this, "联系电话不正确");
                    return;
                }
                // Profile fields are copied on every tap. Any later edits to mUserInfo are picked
                // up again on the next tap.
                mAppointmentUserInfo.personName = mUserInfo.personName;
                mAppointmentUserInfo.mpiId = mUserInfo.mpiId;
                mAppointmentUserInfo.sex = mUserInfo.sex;
                mAppointmentUserInfo.dob = mUserInfo.dob;
                mAppointmentUserInfo.phoneNo = mUserInfo.phoneNo;
                mAppointmentUserInfo.avatar = mUserInfo.avatar;
                mAppointmentUserInfo.nation = mUserInfo.nation;
                mAppointmentUserInfo.nationText = mUserInfo.nationText;
                mAppointmentUserInfo.nationality = mUserInfo.nationality;
                mAppointmentUserInfo.education = mUserInfo.education;
                mAppointmentUserInfo.bloodType = mUserInfo.bloodType;
                mAppointmentUserInfo.rhBloodType = mUserInfo.rhBloodType;
                mAppointmentUserInfo.insuranceType = mUserInfo.insuranceType;
                mAppointmentUserInfo.houseHold = mUserInfo.houseHold;
                // Weight, height and income are copied only when non-empty; otherwise
                // mAppointmentUserInfo keeps whatever it already holds.
                if (!TextUtils.isEmpty(mUserInfo.weight))
                    mAppointmentUserInfo.weight = mUserInfo.weight;
                if (!TextUtils.isEmpty(mUserInfo.height))
                    mAppointmentUserInfo.height = mUserInfo.height;
                if (!TextUtils.isEmpty(mUserInfo.income))
                    mAppointmentUserInfo.income = mUserInfo.income;
                mAppointmentUserInfo.exerciseHabits = mUserInfo.exerciseHabits;
                mAppointmentUserInfo.drinkingHabits = mUserInfo.drinkingHabits;
                mAppointmentUserInfo.smokingHabits = mUserInfo.smokingHabits;
                mAppointmentUserInfo.dietHabits = mUserInfo.dietHabits;
                mAppointmentUserInfo.workaddress = mUserInfo.workaddress;
                mAppointmentUserInfo.healthCard = mUserInfo.healthCard;
                mAppointmentUserInfo.alterNo = mUserInfo.alterNo;
                mAppointmentUserInfo.certificate = mUserInfo.certificate;
                mAppointmentUserInfo.workPlace = mTvCompany.getText().toString().trim();
                // The relation code comes from the last choice made through showDefaultData, the
                // relation broadcast or the family dialog.
                mAppointmentUserInfo.relation = realtionTypeResult.index;
                mAppointmentUserInfo.contacts = et_liaison.getText().toString().trim();
                mAppointmentUserInfo.contactsPhone = mTvLiaisonMobile.getText().toString().trim();

                // A fresh submit object is built on each tap. The contacts, phone and relation are
                // written to it as well as to mAppointmentUserInfo, and age is derived from the
                // patient's birth date by DateUtil.getAge.
                HospitalizationAppointmentSubmitInfo submitInfo = new HospitalizationAppointmentSubmitInfo();
                submitInfo.setRecordId(recordId);
                submitInfo.setHospitalCode(mHospitalVo.orgId);
                submitInfo.setHospitalName(mHospitalVo.fullName);
                submitInfo.setCertificateNo(mUserInfo.certificate.certificateNo);
                submitInfo.setCertificateType(mUserInfo.certificate.certificateType);
                submitInfo.setDeptCode(mCardInfo.getDeptCode());
                submitInfo.setDeptName(mCardInfo.getDeptName());
                submitInfo.setPatientMobile(mUserInfo.phoneNo);
                submitInfo.setContacts(et_liaison.getText().toString().trim());
                submitInfo.setContactsPhone(mTvLiaisonMobile.getText().toString().trim());
                submitInfo.setRelation(realtionTypeResult.index);
                submitInfo.setHospitalProveCode(mCardInfo.getHospitalProveCode());
                submitInfo.setProveDate(mCardInfo.getProveDate());
                submitInfo.setDoctorName(mCardInfo.getDoctorName());
                submitInfo.setDoctorCode(mCardInfo.getDoctorCode());
                submitInfo.setAge(DateUtil.getAge(mUserInfo.dob));
                submitInfo.setAppointmentType(mCardInfo.getAppointmentType());
                submitInfo.setDiagnosis(mCardInfo.getDiagnosis());
                // This screen is not finished, so the user can come back and edit; the next tap
                // rebuilds both objects.
                Intent intent = new Intent();
                intent.setClass(HospitalizationAppointmentConfirmInfoActivity.this, HospitalizationAppointmentSubmitActivity.class);
                intent.putExtra("AppointmentUserInfo", mAppointmentUserInfo);
                intent.putExtra("SubmitInfo", submitInfo);
                intent.putExtra("img", mImgPath);
                startActivity(intent);
            }
        });
    }

    private void showDefaultData() {
        // Every field of the screen depends on these extras; mUserInfo and its certificate are
        // dereferenced right away.
        mUserInfo = (UserInfoVo) getIntent().getSerializableExtra("UserInfo");
        mImgPath = getIntent().getStringExtra("img");
        recordId = getIntent().getIntExtra("recordId", 0);
        mHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("PMSelectHospitalVo");
        mCardInfo = (ElectronicResidentCardInfo) getIntent().getSerializableExtra("ElectronicResidentCardInfo");

        mTvName.setText(mUserInfo.personName);
        mTvCertificate.setText(mUserInfo.certificate.certificateTypeText + "-" + mUserInfo.certificate.certificateNo);
        // If either the nation code or its text is missing, both are reset to code "01" with its
        // text. The default is written into mUserInfo, so it is also what gets submitted.
        if (TextUtils.isEmpty(mUserInfo.nationText) || TextUtils.isEmpty(mUserInfo.nation)) {
            mUserInfo.nation = "01";
            mUserInfo.nationText = "汉族";
        }
        mTvNation.setText(mUserInfo.nationText);
        mTvSex.setText(mUserInfo.getSexValue());
        // Shows only the date part: the stored value in "yyyy-MM-dd HH:mm:ss" is reformatted to
        // "yyyy-MM-dd".
        String date = DateUtil.formatDateStr(mUserInfo.dob, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        mTvBirthday.setText(date);
        mTvMobile.setText(mUserInfo.phoneNo);

        if (mFamilyVo == null) {
            mFamilyVo = new FamilyVo();
            mFamilyVo.personName = mUserInfo.personName;
            mFamilyVo.setRelation("0");
            mFamilyVo.phoneNo = mUserInfo.phoneNo;
        }
        et_liaison.setText(mFamilyVo.personName);
        // The label is looked up from the cached relation list by code.
        String relationText = ModelCache.getInstance().getRelationName(mFamilyVo.getRelation());
        mTvRelationship.setText(relationText);
        // The submitted choice, by contrast, is a fixed ChoiceItem with index "0", matching the
        // relation set on the default contact above.
        realtionTypeResult = new ChoiceItem("0", "本人");
        mTvLiaisonMobile.setText(mFamilyVo.phoneNo);
    }


    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("确认住院人信息");
        // The back arrow calls back() rather than finishing directly.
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

        // The casts must match the widget types in the layout; company, contact name and contact
        // phone are EditTexts.
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCertificate = (TextView) findViewById(R.id.tv_certificate);
        mTvNation = (TextView) findViewById(R.id.tv_nation);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvNativePlace = (TextView) findViewById(R.id.tv_native_place);
        mTvBirthPlace = (TextView) findViewById(R.id.tv_birth_place);
        mTvHousehold = (TextView) findViewById(R.id.tv_household);
        mTvMatrimony = (TextView) findViewById(R.id.tv_matrimony);
        mTvOccupation = (TextView) findViewById(R.id.tv_occupation);
        mTvCompany = (EditText) findViewById(R.id.tv_company);
        et_liaison = (EditText) findViewById(R.id.et_liaison);
        mTvRelationship = (TextView) findViewById(R.id.tv_relationship);
        mTvLiaisonMobile = (EditText) findViewById(R.id.tv_liaison_mobile);
        mHospitalizationAppointmentConfirmInfoNextBtn = (TextView) findViewById(R.id.hospitalization_appointment_confirm_info_next_btn);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Only RESULT_OK is handled, and requestCode is not checked; a cancelled picker leaves
        // every field as it was.
        if (resultCode == RESULT_OK) {
            BaseRegionVo province = (BaseRegionVo) data.getExtras().getSerializable("province");
            BaseRegionVo city = (BaseRegionVo) data.getExtras().getSerializable("city");
            BaseRegionVo district = (BaseRegionVo) data.getExtras().getSerializable("district");
            BaseRegionVo street = (BaseRegionVo) data.getExtras().getSerializable("street");
            String detailAddress = data.getExtras().getString("detailAddress");
            String text = "";
            // Each branch resets its lower region levels to null before refilling them. For
            // example, re-picking only province P and city C after an earlier full selection
            // leaves district and street null instead of keeping the old codes.
            switch (currentType) {
                case TYPE_ADDRESS:
                    // Builds the label by concatenating the names of the levels present and then
                    // the detail. With province P, city C and detail D, the text is "PCD".
                    StringBuilder builder_address = new StringBuilder();
                    if (province != null) {
                        mAppointmentUserInfo.province = province.regionCode;
                        mAppointmentUserInfo.provinceText = province.province;
                        builder_address.append(province.province);
                    }
                    mAppointmentUserInfo.city = null;
                    mAppointmentUserInfo.cityText = null;
                    mAppointmentUserInfo.district = null;
                    mAppointmentUserInfo.districtText = null;
                    mAppointmentUserInfo.street = null;
                    mAppointmentUserInfo.streetText = null;
                    if (city != null) {
                        mAppointmentUserInfo.city = city.regionCode;
                        mAppointmentUserInfo.cityText = city.city;
                        builder_address.append(city.city);
                    }
                    if (district != null) {
                        mAppointmentUserInfo.district = district.regionCode;
                        mAppointmentUserInfo.districtText = district.district;
                        builder_address.append(district.district);
                    }
                    if (street != null) {
                        mAppointmentUserInfo.street = street.regionCode;
                        mAppointmentUserInfo.streetText = street.street;
                        builder_address.append(street.street);
                    }
                    // The detail string stored here is later stripped from the label by the
                    // address click to recover the region part.
                    mAppointmentUserInfo.address = detailAddress;
                    builder_address.append(detailAddress);
                    text = builder_address.toString();
                    mTvAddress.setText(text);
                    // The raw region objects, nulls included, are kept for the next picker launch.
                    mAddressVo.province = province;
                    mAddressVo.city = city;
                    mAddressVo.district = district;
                    mAddressVo.street = street;
                    mAddressVo.detailAddress = detailAddress;
                    break;
                // Native place keeps only province and city codes and text, though the holder
                // still records all levels.
                case TYPE_NATIVEPLACE:
                    StringBuilder builder_nativeplace = new StringBuilder();
                    if (province != null) {
                        mAppointmentUserInfo.nativePlaceProvince = province.regionCode;
                        builder_nativeplace.append(province.province);
                    }
                    mAppointmentUserInfo.nativePlaceCity = null;
                    if (city != null) {
                        mAppointmentUserInfo.nativePlaceCity = city.regionCode;
                        builder_nativeplace.append(city.city);
                    }
                    text = builder_nativeplace.toString();
                    mTvNativePlace.setText(text);
                    mNativePlaceVo.province = province;
                    mNativePlaceVo.city = city;
                    mNativePlaceVo.district = district;
                    mNativePlaceVo.street = street;
                    mNativePlaceVo.detailAddress = detailAddress;
                    break;
                // Birth place keeps province, city and district codes; street and detail reach
                // only the holder.
                case TYPE_BIRTHPLACE:
                    StringBuilder builder_birthplace = new StringBuilder();
                    if (province != null) {
                        mAppointmentUserInfo.birthProvince = province.regionCode;
                        builder_birthplace.append(province.province);
                    }
                    mAppointmentUserInfo.birthCity = null;
                    mAppointmentUserInfo.birthDistrict = null;
                    if (city != null) {
                        mAppointmentUserInfo.birthCity = city.regionCode;
                        builder_birthplace.append(city.city);
                    }
                    if (district != null) {
                        mAppointmentUserInfo.birthDistrict = district.regionCode;
                        builder_birthplace.append(district.district);
                    }
                    text = builder_birthplace.toString();
                    mTvBirthPlace.setText(text);
                    mBirthPlaceVo.province = province;
                    mBirthPlaceVo.city = city;
                    mBirthPlaceVo.district = district;
                    mBirthPlaceVo.street = street;
                    mBirthPlaceVo.detailAddress = detailAddress;
                    break;
                // Mirrors the current-address branch but writes the registered* fields. The detail
                // goes to registeredAddress, which the household click strips from the label.
                case TYPE_HOUSEHOLD:
                    StringBuilder builder_household = new StringBuilder();
                    if (province != null) {
                        mAppointmentUserInfo.registeredProvince = province.regionCode;
                        builder_household.append(province.province);
                    }
                    mAppointmentUserInfo.registeredCity = null;
                    mAppointmentUserInfo.registeredDistrict = null;
                    mAppointmentUserInfo.registeredStreet = null;
                    if (city != null) {
                        mAppointmentUserInfo.registeredCity = city.regionCode;
                        builder_household.append(city.city);
                    }
                    if (district != null) {
                        mAppointmentUserInfo.registeredDistrict = district.regionCode;
                        builder_household.append(district.district);
                    }
                    if (street != null) {
                        mAppointmentUserInfo.registeredStreet = street.regionCode;
                        builder_household.append(street.street);
                    }
                    mAppointmentUserInfo.registeredAddress = detailAddress;
                    builder_household.append(detailAddress);
                    text = builder_household.toString();
                    mTvHousehold.setText(text);
                    mHouseHoldVo.province = province;
                    mHouseHoldVo.city = city;
                    mHouseHoldVo.district = district;
                    mHouseHoldVo.street = street;
                    mHouseHoldVo.detailAddress = detailAddress;
                    break;
            }
        }

    }

    /**
     * Current relation choice, whose index is copied into both submitted objects.
     */
    ChoiceItem realtionTypeResult;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(FamilyVo familyVo) {
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver and EventBus registrations made in onCreate.
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Loads the user's family members off the main thread, with a loading dialog shown around the
     * request.
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> paramList = new ArrayList<Object>();
            paramList.add(true);
            // Calls the getFamilyMemberList method of hcn.person with a single argument, true, and
            // parses the reply as a list of FamilyVo.
            return HttpApi2.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", paramList);
        }

        @Override
        protected void onPostExecute(final ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result shows a load-failure toast. A statue other than 1 shows the server
            // message. Success with an empty list does nothing, and only a non-empty list opens
            // the picker dialog.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        dialog = ShowFamilyBottomDialogx.showBottomDialog(HospitalizationAppointmentConfirmInfoActivity.this, result.list, new MultiItemTypeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(ViewGroup viewGroup, View view, ViewHolder viewHolder, final List datas, int i) {

                            }

                            @Override
                            public boolean onItemLongClick(ViewGroup viewGroup, View view, ViewHolder viewHolder, final List datas, int i) {
                                // Returning false leaves long clicks unconsumed.
                                return false;
                            }

                            @Override
                            public void onItemViewClick(View v, ViewHolder holder, Object obj, int position, int arg) {
                                // Only item-view clicks act: the dialog closes, the chosen member
                                // becomes mFamilyVo, and the name, relation label and phone fields
                                // are refilled.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                mFamilyVo = (FamilyVo) obj;
                                et_liaison.setText(mFamilyVo.personName);
                                String relationText = ModelCache.getInstance().getRelationName(mFamilyVo.getRelation());
                                mTvRelationship.setText(relationText);
                                // Rebuilds the relation choice from the member's code and cached
                                // label, so the submitted index matches what is shown.
                                realtionTypeResult = new ChoiceItem(mFamilyVo.getRelation(), relationText);
                                mTvLiaisonMobile.setText(mFamilyVo.phoneNo);
                            }

                        });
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
