/*
 * Shows one goods and lets the user buy it. onCreate wires the buttons and calls loadDetail. A
 * good reply goes to showShop, which stores mShopModel and fills the bound layout, the price
 * texts, the picture carousel and the description web view. The binding is held as the type
 * parameter T and filled through the BR.shop variable id. mShopModel stays null until the reply
 * arrives, and buy is reached only once it is set.
 */
package com.ralvomex.mall.view;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ralvomex.mall.BR;
import com.ralvomex.mall.R;
import com.ralvomex.mall.model.MediaModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.model.ShopSpecificationModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.work.IWork;
import com.ralvomex.xlibs.core.work.IWorkResult;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.widget.AdvertLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * A goods' detail (act_shop_detail): the goods whose id the long "Key1" extra names is fetched
 * and shown (pictures, name, price range, market price, sale count, freight, supplier, the
 * description page). Once it shows, OnPostResult gets task -100. Task 459 of mIWork shares the
 * goods. 立即购买 (buyNow) opens the order of one of them (OrderConfirmAct).
 */
public class MallDetailAct<T extends ViewDataBinding> extends MallBaseActivity implements View.OnClickListener, IWorkResult {

    protected T mBinding;
    protected ShopModel mShopModel;
    /**
     * Task 459 shares the goods as plain text, its name and price joined by a space, offered
     * through the system chooser. Other task types and a null goods are ignored.
     */
    protected IWork mIWork = new IWork() {
        @Override
        public void Execute(int taskType, IWorkResult result, Object... args) {
            if (taskType == 459 && args[0] != null) {
                ShopModel shop = (ShopModel) args[0];
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, shop.getGoodsName() + " " + shop.getGoodsPrice());
                startActivity(Intent.createChooser(send, "分享"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.act_shop_detail);
        $(R.id.shop_back, this);
        $(R.id.good_qr_code, this);
        $(R.id.buyNow, this);
        // Without the extra the id is 0, and the server's reply decides what is shown.
        loadDetail(getIntent().getLongExtra("Key1", 0));
    }

    private void loadDetail(long goodsId) {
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
                showShop((ShopModel) mResult.getResultData());
                // Called only after showShop, so mShopModel is already set when it runs; the
                // override here does nothing.
                OnPostResult(-100);
            }
        }).HttpMallGoodsDetail(goodsId);
    }

    private void showShop(ShopModel shop) {
        mShopModel = shop;
        // The layout's own bindings read the shop through BR.shop. They are applied now, before
        // the price texts below are set by hand.
        mBinding.setVariable(BR.shop, shop);
        mBinding.executePendingBindings();
        String range = shop.getPriceRange();
        // An empty range means a single price: range "" with price 99 shows 99. getPriceRange must
        // not return null, since isEmpty is called on it.
        setText(R.id.good_price, range.isEmpty() ? shop.getGoodsPrice() : range);
        String market = shop.getMarketPriceRange();
        setText(R.id.mall_detail_origin_price, market.isEmpty() ? shop.getGoodsMarketprice() : market);
        // The carousel takes the url of every picture in goodsImageList, in order.
        List<String> pictures = new ArrayList<>();
        if (shop.goodsImageList != null) {
            for (MediaModel media : shop.goodsImageList) pictures.add(media.url);
        }
        // When no pictures are listed, the main image alone fills the carousel; with neither, the
        // carousel gets an empty list. The description HTML below is loaded with no base URL, so
        // relative links in it do not resolve against any server.
        if (pictures.isEmpty() && shop.getGoodsImage() != null) pictures.add(shop.getGoodsImage());
        ((AdvertLayout) $(R.id.advertLayout)).setImages(pictures);
        ((WebView) $(R.id.webview)).loadDataWithBaseURL(null, shop.getMobileBody(), "text/html", "utf-8", null);
    }

    @Override
    public void OnPostResult(int taskType, Object... args) {
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. buyNow does nothing until the detail reply has set mShopModel.
        if (v.getId() == R.id.shop_back) finish();
        else if (v.getId() == R.id.buyNow && mShopModel != null) buy();
    }

    /** 立即购买: one of the goods at its first spec (the goods itself where it lists none), on the order to confirm. */
    private void buy() {
        // A goods that has specs uses its first spec as it is. Without specs, a spec is built from
        // the goods' own id, price and spec name, so HttpMallOrderCreate always finds
        // specModel.goodsId.
        ShopSpecificationModel spec = new ShopSpecificationModel();
        if (!Utils.isEmpty(mShopModel.goodsList)) {
            spec = mShopModel.goodsList.get(0);
        } else {
            spec.goodsId = mShopModel.goodsId;
            spec.goodsPrice = mShopModel.goodsPrice;
            spec.goodsSpecName = mShopModel.goodsSpecName;
        }
        mShopModel.specModel = spec;
        // The quantity is reset to 1 on every tap, overwriting any earlier count on the same
        // model.
        mShopModel.goodsNum = 1;
        // The whole goods, with its spec and count, is passed under "Key1".
        startActivity(new Intent(mContext, OrderConfirmAct.class).putExtra("Key1", mShopModel));
    }
}
