/*
 * Collects an address for a hospitalization booking from region picks and a typed detail line,
 * then returns it to the calling screen. Intent extras pre-fill the province, city, district and
 * street, the two text lines and a type that picks the title and the required levels. Tapping the
 * region area opens MyAddressChooseActivity, and the chosen regions come back through a broadcast
 * that overwrites the region fields and the first line. Save checks the required levels and
 * returns the regions and the trimmed detail text as the activity result. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.address.MyAddressChooseActivity;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentAddressVo;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.List;

/**
 * 住院预约-填写地址
 */
public class HospitalizationAppointmentSelectAddressActivity extends BaseActivity {
    private TextView mSelectAddressTitle;//标题
    private RelativeLayout mSelectAddressContainer;//地址选择区域
    private ImageView mSelectAddressIcon;//图标
    private TextView mSelectAddressFirstAddress;//第一行地址
    private EditText mSelectAddressSecondAddress;//第二行地址
    private TextView mSelectAddressSaveBtn;//保存按钮

    /**
     * Read once from the "type" extra, defaulting to 0; it chooses the title, decides which levels
     * save requires and is forwarded to the chooser.
     */
    private int mTpye;
    public static final String FIRST_ADDRESS = "FIRST_ADDRESS";
    public static final String SECOND_ADDRESS = "SECOND_ADDRESS";

    /**
     * These four fields are filled by the pre-fill, the broadcast and the save check, and null
     * means that level is not chosen.
     */
    private BaseRegionVo province;
    private BaseRegionVo city;
    private BaseRegionVo district;
    private BaseRegionVo street;
    private List<StreetVo> streetVoList;
    private String detailAddress;

    /**
     * Taken from the "UserInfo" extra; the receiver writes the chosen street code and name into
     * it.
     */
    private UserInfoVo mUserInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_appointment_select_address);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        AppApplication.addHaActivity(this);
        // findView must run before showDefaultData and setClick, because both write to or attach
        // listeners on the views it looks up.
        findView();
        showDefaultData();
        setClick();

        // The receiver is registered only after the views exist, because onReceive writes to the
        // first-line text view.
        initBroadcastReceiver();
    }

    private void initBroadcastReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.address");
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * 初始化默认数据
     */
    private void showDefaultData() {
        // A missing "AddressVo" extra leaves all four regions null, so save refuses until a
        // chooser broadcast supplies at least province and city.
        mUserInfo = (UserInfoVo) getIntent().getSerializableExtra("UserInfo");
        HospitalizationAppointmentAddressVo addressVo = (HospitalizationAppointmentAddressVo) getIntent()
                .getSerializableExtra("AddressVo");
        if(addressVo != null){
            province = addressVo.province;
            city = addressVo.city;
            district = addressVo.district;
            street = addressVo.street;
        }
        String firstAddress = getIntent().getStringExtra(FIRST_ADDRESS);
        String secondAddress = getIntent().getStringExtra(SECOND_ADDRESS);

        // The type maps to a title: 0 is current residence (also the default), 1 native place, 2
        // birthplace, 3 household registration, and any other value a generic prompt.
        mTpye = getIntent().getIntExtra("type", 0);
        if(mTpye == 1){
            mSelectAddressTitle.setText("请选择籍贯地址");
        }else if(mTpye == 0){
            mSelectAddressTitle.setText("请选择现居住地址");
        }else if(mTpye == 2){
            mSelectAddressTitle.setText("请选择出生地址");
        }else if(mTpye == 3){
            mSelectAddressTitle.setText("请选择户口地址");
        }else{
            mSelectAddressTitle.setText("请选择地址");
        }
        // Null or empty strings are skipped, so the layout's own text stays in place.
        if( !TextUtils.isEmpty(firstAddress) ){
            mSelectAddressFirstAddress.setText(firstAddress);
        }
        if( !TextUtils.isEmpty(secondAddress) ){
            mSelectAddressSecondAddress.setText(secondAddress);
        }

        mSelectAddressSecondAddress.requestFocus();
        mSelectAddressSecondAddress.requestFocusFromTouch();
    }

    private void setClick() {
        //跳转到地址选择页面
        mSelectAddressContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden only when a focused view has a window token, which avoids
                // a null dereference when nothing holds focus.
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(HospitalizationAppointmentSelectAddressActivity.this.getCurrentFocus()
                                    .getWindowToken(),
                            0);
                }
                Intent intent = new Intent(baseContext, MyAddressChooseActivity.class);
                intent.putExtra("type",mTpye);
                // The activity is started without a request code, so the picked address comes back
                // through the broadcast, not onActivityResult.
                startActivity(intent);

            }
        });
        mSelectAddressSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查是否填写地址信息栏是否填写完整
                if(province == null){
                    ToastUtils.showMessage(HospitalizationAppointmentSelectAddressActivity.this, "请选择省");
                    return;
                }
                if(city == null){
                    ToastUtils.showMessage(HospitalizationAppointmentSelectAddressActivity.this, "请选择市");
                    return;
                }
                if(district == null && (mTpye != 1)){
                    ToastUtils.showMessage(HospitalizationAppointmentSelectAddressActivity.this, "请选择县");
                    return;
                }
                if(street == null && (mTpye != 1 && mTpye != 2)){
                    ToastUtils.showMessage(HospitalizationAppointmentSelectAddressActivity.this, "请选择街道");
                    return;
                }
                if(TextUtils.isEmpty(mSelectAddressSecondAddress.getText()) && (mTpye != 1 && mTpye != 2)){
                    ToastUtils.showMessage(HospitalizationAppointmentSelectAddressActivity.this, "请填写具体地址");
                    return;
                }

                detailAddress = mSelectAddressSecondAddress.getText().toString().trim();

                // District and street may be null here for types 1 and 2, and are still put under
                // their keys.
                Intent intent = new Intent();
                intent.putExtra("province",province);
                intent.putExtra("city",city);
                intent.putExtra("district",district);
                intent.putExtra("street",street);
                intent.putExtra("detailAddress",detailAddress);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public void findView() {

        findActionBar();
        // The action-bar back arrow calls the base class's back() with the shared back icon.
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
        mSelectAddressTitle = (TextView) findViewById(R.id.select_address_title);
        mSelectAddressContainer = (RelativeLayout) findViewById(R.id.select_address_container);
        mSelectAddressIcon = (ImageView) findViewById(R.id.select_address_icon);
        mSelectAddressFirstAddress = (TextView) findViewById(R.id.select_address_first_address);
        mSelectAddressSecondAddress = (EditText) findViewById(R.id.select_address_second_address);
        mSelectAddressSaveBtn = (TextView) findViewById(R.id.select_address_save_btn);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //广播中跳转过来的地址信息
            if ("com.dallavan.mhealthp.my.address".equals(intent.getAction())) {
                int taskType = intent.getIntExtra("type", 0);
                // Only broadcasts whose own "type" extra is 1 are applied; a missing extra reads
                // as 0 and is ignored, whatever this screen's type is.
                if (taskType == 1) {
                    StringBuilder sb = new StringBuilder();
                    // All four regions are replaced, and any level missing from the broadcast
                    // becomes null even if it was set before.
                    province = (BaseRegionVo) intent.getSerializableExtra("province");
                    city = (BaseRegionVo) intent.getSerializableExtra("city");
                    district = (BaseRegionVo) intent.getSerializableExtra("district");
                    street = (BaseRegionVo) intent.getSerializableExtra("street");
                    streetVoList= (List<StreetVo>) intent.getSerializableExtra("streetList");

                    // The street code and name are copied into mUserInfo only when a street was
                    // chosen.
                    if(street != null){
                        mUserInfo.street = street.regionCode;
                        mUserInfo.streetText = street.street;
                    }

                    // The names are joined with no separator, so province "A", city "B" and a null
                    // district and street give "AB".
                    if(province != null){
                        sb.append(province.province);
                    }
                    if(city != null){
                        sb.append(city.city);
                    }
                    if(district != null){
                        sb.append(district.district);
                    }
                    if(street!=null){
                        sb.append(street.street);
                    }
                    mSelectAddressFirstAddress.setText(sb);


                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared after unregistering, so the null check stops a second unregister
        // call on the same receiver.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;

        }
    }

    /**
     * Joins the same region names as the first line, then appends the detail text untrimmed; with
     * nothing chosen and an empty field it returns "".
     */
    public String getAddress(){
        StringBuilder sb = new StringBuilder();
        if(province != null){
            sb.append(province.province);
        }
        if(city != null){
            sb.append(city.city);
        }
        if(district != null){
            sb.append(district.district);
        }
        if(street != null){
            sb.append(street.street);
        }

        sb.append(mSelectAddressSecondAddress.getText().toString());
        return sb.toString();
    }
}
