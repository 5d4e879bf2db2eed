/*
 * A form for adding a delivery address, taking a consignee name, phone number, region, detailed
 * address and a default-address toggle. The region is chosen in MyAddressChooseActivity, and the
 * result comes back through a broadcast receiver registered on the host activity, which stores the
 * region objects and shows their names in tvAddress. Saving checks the fields and the phone
 * format, then SaveTask submits them to addRecipientAddress. On success it posts an AddressEvent
 * and finishes the host. The host must be an AddAndEditAddressActivity, because SaveTask casts to
 * it to show and hide the loading dialog.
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
import com.dallavan.hcn.pub.activity.my.address.model.AddressEvent;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.newbase.XBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddAddressFragment extends XBaseFragment {

    private EditText editName, editPhone, etDetail;
    private TextView tvAddress, tvSave;
    private ImageView ivCheck;
    private RelativeLayout layout3;
    /**
     * Starts true, so a new address is saved as the default unless the user switches it off. The
     * click listener on ivCheck flips the flag and swaps the on/off image.
     */
    private boolean isOpenDefaultAddress = true;
    private SaveTask saveTask;
    /**
     * These are set only by the picker's broadcast; SaveTask reads province and city without a
     * null check.
     */
    BaseRegionVo province, city, district, street;
    /**
     * The receiver replaces this list with the streetList extra, which may be null.
     */
    List<StreetVo> streetVoList = new ArrayList<>();

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_new_add_address;
    }

    @Override
    protected void initView(View mainView) {
        editName = (EditText) mainView.findViewById(R.id.editName);
        editPhone = (EditText) mainView.findViewById(R.id.editPhone);
        tvAddress = (TextView) mainView.findViewById(R.id.tvAddress);
        etDetail = (EditText) mainView.findViewById(R.id.etDetail);
        ivCheck = (ImageView) mainView.findViewById(R.id.ivCheck);
        tvSave = (TextView) mainView.findViewById(R.id.tvSave);
        layout3 = (RelativeLayout) mainView.findViewById(R.id.layout3);
        setListener();
        // The receiver is registered on the activity, not the fragment, so it stays active until
        // onDestroy removes it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.address");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broadcastReceiver, filter);
        }
    }


    private void setListener() {
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The picker is opened without a "type" extra, so it reads 0 and carries the
                // choice on to the street level.
                Intent intent = new Intent(baseContext, MyAddressChooseActivity.class);
                startActivity(intent);
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty fields first, then the phone format, and only
                // then the save request.
                if (validate()) {
                    //校验手机号是否合法性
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

    private boolean validate() {
        if (TextUtils.isEmpty(editName.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入收货人", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The region check goes by the text of tvAddress, which only the broadcast receiver fills
        // in.
        if (TextUtils.isEmpty(tvAddress.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请先选择所在地区", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(etDetail.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请输入详细收货地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only type 1 broadcasts are handled, and the picker sends type 1 on both of its
            // finishing paths.
            if ("com.dallavan.mhealthp.my.address".equals(intent.getAction()) && intent.getIntExtra("type", 0) == 1) {
                StringBuilder sb = new StringBuilder();
                province = (BaseRegionVo) intent.getSerializableExtra("province");
                city = (BaseRegionVo) intent.getSerializableExtra("city");
                district = (BaseRegionVo) intent.getSerializableExtra("district");
                street = (BaseRegionVo) intent.getSerializableExtra("street");
                streetVoList = (List<StreetVo>) intent.getSerializableExtra("streetList");
                // Names are joined with no separator and null levels are skipped. For example, a
                // city without districts yields the province name followed directly by the city
                // name.
                if (province != null) sb.append(province.province);
                if (city != null) sb.append(city.city);
                if (AddAddressFragment.this.district != null)
                    sb.append(AddAddressFragment.this.district.district);
                if (street != null) {
                    sb.append(AddAddressFragment.this.street.street);
                    tvAddress.setText(sb.toString());
                } else {
                    tvAddress.setText(sb.toString());
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared after unregistering so that a second onDestroy does not unregister
        // the receiver again.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private class SaveTask extends AsyncTask<String, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            ((AddAndEditAddressActivity) getActivity()).showLoadingDialog();
            super.onPreExecute();
        }

        @SuppressLint("WrongThread")
        @Override
        protected ResultModel<String> doInBackground(String... params) {
            // The request takes a list holding a single map of address fields as its one argument.
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("consigneeName", editName.getText().toString());
            map.put("consigneeTelephone", editPhone.getText().toString());

            // Province and city must already have been set by the picker broadcast.
            map.put("provinceCode", province.regionCode);
            map.put("cityCode", city.regionCode);
            // a city without districts comes back with no district selected
            map.put("districtCode", AddAddressFragment.this.district != null ? AddAddressFragment.this.district.regionCode : null);

            map.put("province", province.province);
            map.put("city", city.city);
            map.put("district", AddAddressFragment.this.district != null ? AddAddressFragment.this.district.district : null);
            // The street is sent by name only, or null when none was chosen; streetVoList is not
            // sent.
            map.put("street", street != null ? street.street : null);

            map.put("consigneeDetailedAddress", etDetail.getText().toString());
            map.put("defaultAddress", isOpenDefaultAddress);
            list.add(map);
            // Calls the addRecipientAddress method of hcn.applyCopyService and parses the reply
            // with a String result type.
            return HttpApi2.parserData(String.class, "*.jsonRequest", "hcn.applyCopyService", "addRecipientAddress",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            // If the fragment is no longer attached, there is no activity to update, so the result
            // is dropped.
            if (getActivity() == null) {
                return;
            }
            ((AddAndEditAddressActivity) getActivity()).closeLoadingDialog();
            // A statue of 1 counts as success. The posted AddressEvent lets EventBus subscribers
            // react to the new address before the host screen closes.
            if (result.statue == 1) {
                showToast("保存成功");
                EventBus.getDefault().post(new AddressEvent());
                getActivity().finish();
            } else {
                showToast("保存失败");
            }
        }
    }

}
