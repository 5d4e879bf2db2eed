/*
 * Collects what an order needs before it is placed: the goods passed in, an address, a pay channel
 * and the invoice choice. It then creates the order on the server and moves on to payment.
 * onCreate binds the goods, selects ALIPAY and asks for the address list, whose default address
 * shows unless the user has already picked one on GoodsAddressAct; that pick arrives through
 * onActivityResult. mAddress and mPaymentCode are the state placeOrder sends, and buying is
 * refused until mAddress is set.
 */
package com.ralvomex.mall.view;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActivityOrderConfirmBinding;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.model.OrderCreateModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;

import java.util.List;

import okhttp3.Call;

/**
 * 确认订单 (activity_order_confirm): the goods of the Serializable "Key1" extra (a ShopModel with its
 * chosen specModel and goodsNum), the receiving address (the default one at first; 选择地址 picks on
 * GoodsAddressAct), the note, the invoice header, the pay channel and the total. 立即购买 places the
 * order and hands it to PaymentChooseAct ("Key1" the placed order, "Key2" the channel).
 */
public class OrderConfirmAct extends MallBaseActivity implements View.OnClickListener {
    /**
     * Pay channel codes sent with the order; PaymentChooseAct compares against the same constants.
     */
    public static final String ALIPAY = "ALIPAY";
    public static final String WXPAY = "WXPAY";
    /**
     * Request code that lets onActivityResult know the answer came from the address picker.
     */
    private static final int CHOOSE_ADDRESS = 1;

    private ActivityOrderConfirmBinding mBinding;
    private ShopModel mShop;
    private GoodsAddressModel mAddress;
    /**
     * Set only through choosePay, so it is ALIPAY or WXPAY; sent with the order and handed on to
     * the payment screen.
     */
    private String mPaymentCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_order_confirm);
        addActionBar("确认订单");
        mShop = (ShopModel) getIntent().getSerializableExtra("Key1");
        mBinding.setShop(mShop);
        mBinding.setClick(this);
        mBinding.orderImg.load(mShop.getGoodsImage());
        // The switch writes straight into the goods model, so the needInvoice flag travels inside
        // mShop into the order request.
        mBinding.mallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mShop.needInvoice.set(isChecked);
            }
        });
        // Selecting a channel first means mPaymentCode is never null when placeOrder runs.
        choosePay(ALIPAY);
        loadDefaultAddress();
    }

    private void loadDefaultAddress() {
        new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                showToast(msg);
            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                // A non-null mAddress means the user picked an address while the list was loading,
                // and that choice wins: pick address 7 before the list returns with default 3, and
                // 7 stays.
                if (code != BaseOkHttp.OK || mResult.getResultData() == null || mAddress != null) return;
                // The loop breaks at the first address whose isDefault is 1; with no default the
                // select prompt stays visible.
                for (GoodsAddressModel address : (List<GoodsAddressModel>) mResult.getResultData()) {
                    if (address.isDefault.get() == 1) {
                        showAddress(address);
                        break;
                    }
                }
            }
        }).HttpMallAddressList();
    }

    /**
     * The only place mAddress is set; swaps the select prompt for the filled address card.
     */
    private void showAddress(GoodsAddressModel address) {
        mAddress = address;
        GONE(mBinding.selectAddress);
        VISIBLE(mBinding.receiveAddress);
        mBinding.addressUserName.setText("收货人：" + address.name.get());
        mBinding.addressMobile.setText(address.mobile.get());
        mBinding.addressDetail.setText(address.getDetail());
    }

    private void choosePay(String paymentCode) {
        mPaymentCode = paymentCode;
        // Exactly one of the two options is marked selected, and the layout draws its look from
        // that state.
        mBinding.mallPayAlipay.setSelected(ALIPAY.equals(paymentCode));
        mBinding.mallPayWechat.setSelected(WXPAY.equals(paymentCode));
    }

    @Override
    public void onClick(View v) {
        if (v == mBinding.selectAddress || v == mBinding.receiveAddress) {
            // The current address id, or 0 when none is chosen, lets the picker mark it.
            startActivityForResult(new Intent(mContext, GoodsAddressAct.class)
                    .putExtra("Key1", mAddress == null ? 0 : mAddress.addressId), CHOOSE_ADDRESS);
        } else if (v == mBinding.mallPayAlipay) {
            choosePay(ALIPAY);
        } else if (v == mBinding.mallPayWechat) {
            choosePay(WXPAY);
        } else if (v == mBinding.buyNow && isClick(v)) {
            // placeOrder reads mAddress.addressId, so it must not run without an address.
            if (mAddress == null) {
                showToast("请选择收货地址");
                return;
            }
            placeOrder();
        }
    }

    private void placeOrder() {
        // The dialog stays up until the answer arrives; both callbacks dismiss it.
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
                if (code != BaseOkHttp.OK || mResult.getResultData() == null) {
                    showToast(msg);
                    return;
                }
                // The new order and the same channel go on to payment; finishing this screen means
                // going back cannot place the order a second time.
                startActivity(new Intent(mContext, PaymentChooseAct.class)
                        .putExtra("Key1", (OrderCreateModel) mResult.getResultData()).putExtra("Key2", mPaymentCode));
                finish();
            }
        }).HttpMallOrderCreate(mShop, mAddress.addressId, mPaymentCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current address shown.
        if (requestCode == CHOOSE_ADDRESS && resultCode == RESULT_OK) {
            showAddress((GoodsAddressModel) data.getSerializableExtra("Key1"));
        }
    }
}
