/*
 * Collects a new receiving address into one GoodsAddressModel that the layout binds to, and posts
 * it with HttpMall once every field is filled. The area cannot be typed. Tapping it opens the
 * region chooser, and the chosen region comes back as a broadcast that mRegionReceiver turns into
 * the area text; the receiver stays registered for the screen's whole lifetime. Name, mobile,
 * detail and the default switch are read from their views only at save time.
 */
package com.ralvomex.mall.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dallavan.hcn.pub.activity.my.address.MyAddressChooseActivity;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActAddNewGoodsAddressBinding;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;

import okhttp3.Call;

/**
 * 新增收货地址 (act_add_new_goods_address): name, mobile, area (picked down to the district on the
 * app's region chooser, MyAddressChooseActivity), detail and the default switch. 保存 adds it and
 * hands the kept address back (RESULT_OK, "Key1").
 */
public class AddNewGoodsAddressAct extends MallBaseActivity implements View.OnClickListener {
    /** What MyAddressChooseActivity broadcasts once a region is picked. */
    private static final String ACTION_REGION = "com.dallavan.mhealthp.my.address";

    private ActAddNewGoodsAddressBinding mBinding;
    private final GoodsAddressModel mBean = new GoodsAddressModel();

    /**
     * Joins the province, city and district names with no separator. For example, 浙江省, 杭州市 and 西湖区
     * give 浙江省杭州市西湖区. A level missing from the broadcast is skipped, and each broadcast replaces
     * the whole area.
     */
    private final BroadcastReceiver mRegionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StringBuilder area = new StringBuilder();
            for (String level : new String[]{"province", "city", "district"}) {
                // Each level's extra holds a whole BaseRegionVo, and only the field that matches
                // that level is read from it.
                BaseRegionVo region = (BaseRegionVo) intent.getSerializableExtra(level);
                if (region != null) area.append("province".equals(level) ? region.province
                        : "city".equals(level) ? region.city : region.district);
            }
            // Setting the observable field also updates the bound area view. This is the value
            // save checks for emptiness.
            mBean.area.set(area.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.act_add_new_goods_address);
        addActionBar("新增收货地址");
        mBinding.setBean(mBean);
        mBinding.setClick(this);
        $(R.id.goods_address_save, this);
        // The receiver is registered here and removed in onDestroy, so a pick made while the
        // chooser is on top still reaches this screen.
        registerReceiver(mRegionReceiver, new IntentFilter(ACTION_REGION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mRegionReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The area view is matched by identity against the binding, while the save button is
        // matched by id and must also pass isClick.
        if (v == mBinding.addGoodsAddressArea) {
            // type 2: the choice ends at the district
            startActivity(new Intent(mContext, MyAddressChooseActivity.class).putExtra("type", 2));
        } else if (v.getId() == R.id.goods_address_save && isClick(v)) {
            save();
        }
    }

    private void save() {
        // Fields are trimmed when read, so a field holding only spaces fails the check below.
        mBean.name.set(mBinding.addGoodsAddressName.getText().toString().trim());
        mBean.mobile.set(mBinding.addGoodsAddressMobile.getText().toString().trim());
        mBean.address = mBinding.addGoodsAddressDetail.getText().toString().trim();
        // The switch becomes 1 or 0, the form HttpMallAddressAdd sends.
        mBean.isDefault.set(mBinding.defaultAddress.isChecked() ? 1 : 0);
        // area does not come from a view but from the last region broadcast. Without a pick it
        // stays null, and the save is refused.
        if (TextUtils.isEmpty(mBean.name.get()) || TextUtils.isEmpty(mBean.mobile.get())
                || TextUtils.isEmpty(mBean.area.get()) || TextUtils.isEmpty(mBean.address)) {
            showToast("请填写完整的收货地址");
            return;
        }
        showProgressDialog("");
        new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                dismissProgressDialog();
                // If the code is not OK or the reply carries no address, the server's message is
                // shown and the screen stays open for another try.
                if (code != BaseOkHttp.OK || mResult.getResultData() == null) {
                    showToast(msg);
                    return;
                }
                // The decoded address is returned instead of mBean because it carries the server's
                // addressId, which lets the caller pick it by id.
                setResult(RESULT_OK, new Intent().putExtra("Key1", (GoodsAddressModel) mResult.getResultData()));
                finish();
            }
        }).HttpMallAddressAdd(mBean);
    }
}
