/*
 * Edits one saved delivery address passed in as the "item" argument. setDefaultData fills the form
 * and the province, city, district and street objects from it. A region chosen in
 * MyAddressChooseActivity comes back through an app-internal broadcast and replaces those objects
 * and the label. On save, validate and a phone-format check run first. SaveTask then sends an
 * update request, posts an AddressEvent and finishes the activity when the result is 1. The
 * receiver is registered in initView and released in onDestroy.
 */
package com.dallavan.hcn.pub.activity.my.address.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.address.AddAndEditAddressActivity;
import com.dallavan.hcn.pub.activity.my.address.MyAddressChooseActivity;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.activity.my.address.model.AddressEvent;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.newbase.XBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑地址
 */
public class EditAddressFragment extends XBaseFragment {

    private EditText editName;
    private EditText editPhone;
    private TextView tvAddress;
    private EditText etDetail;
    private ImageView ivCheck;
    private RelativeLayout layout3;
    private TextView tvSave;
    /**
     * Starts as true, but setDefaultData overwrites it from item. The toggle flips it, and
     * SaveTask sends it as defaultAddress.
     */
    private boolean isOpenDefaultAddress = true;
    private SaveTask saveTask;
    /**
     * The address being edited. SaveTask calls item.getRecipientId() without a null check, so a
     * save needs the "item" argument to have been supplied.
     */
    private AddressAdminVo item;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_new_add_address;
    }

    @Override
    protected void initView(View mainView) {
        if (getArguments() != null) {
            item = (AddressAdminVo) getArguments().getSerializable("item");
        }
        editName = mainView.findViewById(R.id.editName);
        editPhone = mainView.findViewById(R.id.editPhone);
        tvAddress = mainView.findViewById(R.id.tvAddress);
        etDetail = mainView.findViewById(R.id.etDetail);
        ivCheck = mainView.findViewById(R.id.ivCheck);
        tvSave = mainView.findViewById(R.id.tvSave);
        layout3 = mainView.findViewById(R.id.layout3);
        setDefaultData();
        setListener();
        // The action string must match the one the chooser broadcasts, and onReceive checks it
        // again.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.address");
        // From API 33 the receiver must declare its export state. RECEIVER_NOT_EXPORTED keeps out
        // broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broadcastReceiver, filter);
        }
    }

    private void setDefaultData() {
        if (item != null) {
            editName.setText(StringUtil.notNull(item.getConsigneeName()));
            editPhone.setText(StringUtil.notNull(item.getConsigneeTelephone()));
            // Province, city and district are joined with single spaces, but the street is
            // appended to the district directly, e.g. "P C DS". The broadcast path uses no spaces
            // at all.
            tvAddress.setText(StringUtil.notNull(item.getProvince()) + " " + StringUtil.notNull(item.getCity()) + " " + StringUtil.notNull(item.getDistrict()) + StringUtil.notNull(item.getStreet()));
            etDetail.setText(StringUtil.notNull(item.getConsigneeDetailedAddress()));
            isOpenDefaultAddress = item.isDefaultAddress();
            ivCheck.setImageResource(isOpenDefaultAddress
                    ? R.drawable.btn_on : R.drawable.btn_off);
            // These fields are prefilled, codes included, so a save works without reopening the
            // region chooser.
            province = new BaseRegionVo();
            city = new BaseRegionVo();
            district = new BaseRegionVo();
            street = new BaseRegionVo();
            province.province = StringUtil.notNull(item.getProvince());
            province.regionCode = item.getProvinceCode();
            city.regionCode = item.getCityCode();
            district.regionCode = item.getDistrictCode();
            city.city = StringUtil.notNull(item.getCity());
            district.district = StringUtil.notNull(item.getDistrict());
            // Street gets a name but no regionCode, and SaveTask sends only its name.
            street.street = StringUtil.notNull(item.getStreet());
        }
    }


    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    private void setListener() {
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the icon change together, so the icon always shows the value that
                // will be sent.
                if (isOpenDefaultAddress) {
                    isOpenDefaultAddress = false;
                    ivCheck.setImageResource(R.drawable.btn_off);
                } else {
                    isOpenDefaultAddress = true;
                    ivCheck.setImageResource(R.drawable.btn_on);
                }
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is requested here; the chosen region arrives later through
                // broadcastReceiver.
                Intent intent = new Intent(baseContext, MyAddressChooseActivity.class);
                startActivity(intent);
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone format is checked only after validate has confirmed that every field
                // is non-empty.
                if (validate()) {
                    if (!StringUtil.isMobilPhoneNumber(editPhone.getText().toString())) {
                        Toast.makeText(baseContext, "手机号不合法", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    saveTask = new SaveTask();
                    saveTask.execute();
                }
            }
        });
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.address".equals(intent.getAction())) {
                // A missing extra reads as 0. Only type 1 is handled as a region selection, and
                // other values are ignored.
                int type = intent.getIntExtra("type", 0);
                if (type == 1) {
                    StringBuilder sb = new StringBuilder();
                    // Each level is replaced, even when the extra is absent, so a missing extra
                    // sets that field to null. SaveTask tolerates null district and street but
                    // reads province and city directly.
                    province = (BaseRegionVo) intent.getSerializableExtra("province");
                    city = (BaseRegionVo) intent.getSerializableExtra("city");
                    district = (BaseRegionVo) intent.getSerializableExtra("district");
                    street = (BaseRegionVo) intent.getSerializableExtra("street");
                    streetVoList = (List<StreetVo>) intent.getSerializableExtra("streetList");
                    // Names are concatenated with no separator and null levels are skipped. For
                    // example, province "P", city "C", district "D" and no street give "PCD".
                    if (province != null) {
                        sb.append(province.province);
                    }
                    if (city != null) {
                        sb.append(city.city);
                    }
                    if (district != null) {
                        sb.append(district.district);
                    }
                    if (street != null) {
                        sb.append(street.street);
                        tvAddress.setText(sb.toString());
                    } else {
                        tvAddress.setText(sb.toString());
                    }
                }
            }
        }
    };

    /**
     * Checks run in form order, and the first empty field shows its toast and stops. Trimming
     * makes whitespace-only input count as empty. The region check looks at the label text, not at
     * the region objects.
     */
    private boolean validate() {
        if (TextUtils.isEmpty((editName.getText().toString().trim()))) {
            Toast.makeText(getActivity(), "请输入收货人", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty((editPhone.getText().toString().trim()))) {
            Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty((tvAddress.getText().toString().trim()))) {
            Toast.makeText(getActivity(), "请先选择所在地区", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty((etDetail.getText().toString().trim()))) {
            Toast.makeText(getActivity(), "请输入详细收货地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * These are written on the main thread by setDefaultData or the receiver, and read later by
     * SaveTask when the request is built.
     */
    BaseRegionVo province;
    BaseRegionVo city;
    BaseRegionVo district;
    BaseRegionVo street;
    List<StreetVo> streetVoList = new ArrayList<>();

    /**
     * Runs one save: it shows the host's loading dialog, builds and sends the request off the main
     * thread, then closes the dialog and reports the outcome.
     */
    private class SaveTask extends AsyncTask<String, Void, ResultModel<String>> {

        /**
         * The cast requires the fragment to be hosted by AddAndEditAddressActivity.
         */
        @Override
        protected void onPreExecute() {
            ((AddAndEditAddressActivity) getActivity()).showLoadingDialog();
            super.onPreExecute();
        }

        /**
         * The EditText contents are read here on the worker thread, and the annotation suppresses
         * lint's thread check for that.
         */
        @SuppressLint("WrongThread")
        @Override
        protected ResultModel<String> doInBackground(String... params) {
            // The single parameter map goes into a one-element list. Its keys are the request
            // fields for updateRecipientAddress, and district, city and province codes come from
            // the region objects.
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("recipientName", editName.getText().toString());
            map.put("phoneNum", editPhone.getText().toString());
            map.put("provinceCode", province.regionCode);
            map.put("cityCode", city.regionCode);
            map.put("districtCode", district != null ? district.regionCode : null);
            map.put("province", province.province);
            map.put("city", city.city);
            map.put("district", district != null ? district.district : null);
            map.put("street", street != null ? street.street : null);
            map.put("detailed", etDetail.getText().toString());
            map.put("defaultAddress", isOpenDefaultAddress);
            map.put("recipientId", item.getRecipientId());
            list.add(map);
            // The service id, method name and parameter list go to HttpApi2.parserData.
            // onPostExecute judges the returned ResultModel only by its statue field.
            return HttpApi2.parserData(String.class
                    , "*.jsonRequest", "hcn.applyCopyService", "updateRecipientAddress", list);

        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            // The request can outlive the screen. Returning here avoids casting and finishing a
            // detached fragment's null activity.
            if (getActivity() == null) {
                return;
            }
            ((AddAndEditAddressActivity) getActivity()).closeLoadingDialog();
            // Only statue 1 counts as success. Any other value keeps the screen open so the user
            // can retry.
            if (result.statue == 1) {
                showToast("保存成功");
                // The event is posted on the default EventBus before the activity finishes, for
                // any subscriber tracking address changes.
                EventBus.getDefault().post(new AddressEvent());
                getActivity().finish();
            } else {
                showToast("保存失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after unregistering means a repeated onDestroy does not
        // unregister twice.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }
}
