/*
 * Builds each mall request as a form post using the base class's body, post and doRequst, and tags
 * it with one of the int constants. The same tag comes back to the caller's callback and to
 * parserData, which uses it to choose how the response data is decoded. The screens shown create
 * one HttpMall with their own callback for each request, call one request method, and read the
 * decoded object from NetResult.getResultData. Paged requests send page and PAGE_SIZE. Any tag
 * that parserData does not handle is left to the base class's parsing.
 */
package com.ralvomex.mall.net;

import android.content.Context;
import android.text.TextUtils;

import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.model.OrderCreateModel;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.JSONOpUtils;

import org.json.JSONObject;

import okhttp3.FormBody;

/**
 * The mall's requests: form posts below the mall server (BaseOkHttp signs them). A list's data is
 * {"list":[...],"hasnext":...}; a goods' or order's detail is the goods or order itself; the hotline is its number.
 */
public class HttpMall extends BaseOkHttp {
    /**
     * Sent as pageSize by every paged request here: search, reviews and the order list.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Request tags. Each one is passed to post and handed back to the callback and to parserData,
     * which switches on it, so no two tags may share a value.
     */
    public static final int HttpMallHotLine = 401;
    public static final int HttpMallGoodsDetail = 402;
    public static final int HttpMallSearch = 403;
    public static final int HttpMallEvaluatList = 404;
    public static final int HttpMallOrderList = 410;
    public static final int HttpMallOrderCancel = 411;
    public static final int HttpMallOrderDelete = 412;
    public static final int HttpMallOrderReceive = 413;
    public static final int HttpMallOrderDetail = 414;
    public static final int HttpMallOrderCreate = 415;
    public static final int HttpMallOrderPay = 416;
    public static final int HttpMallAddressList = 420;
    public static final int HttpMallAddressAdd = 421;
    public static final int HttpMallAddressDelete = 422;

    public HttpMall(Context mContext, OnRequestCallback onRequestCallback) {
        super(mContext, onRequestCallback);
    }

    /** The customer-service number (type 1: the goods' supplier). */
    public void HttpMallHotLine(int type) {
        // Numbers are added to the form as text by joining them with "", so a type of 1 is sent as
        // "1".
        doRequst(post("service/hotline", body().add("type", "" + type).build(), HttpMallHotLine));
    }

    public void HttpMallGoodsDetail(long goodsId) {
        doRequst(post("goods/detail", body().add("goodsId", "" + goodsId).build(), HttpMallGoodsDetail));
    }

    /** The goods whose names hold the keyword, a page at a time. */
    public void HttpMallSearch(String keyword, int page) {
        // The page number is sent exactly as the caller counts it; this class keeps no page state
        // of its own.
        doRequst(post("goods/search", body().add("keyword", keyword).add("page", "" + page)
                .add("pageSize", "" + PAGE_SIZE).build(), HttpMallSearch));
    }

    public void HttpMallEvaluatList(long goodsCommonid, int page) {
        doRequst(post("goods/evaluation/list", body().add("goodsCommonid", "" + goodsCommonid).add("page", "" + page)
                .add("pageSize", "" + PAGE_SIZE).build(), HttpMallEvaluatList));
    }

    /** The user's orders in the state (-1: all), a page at a time. */
    public void HttpMallOrderList(int orderState, int page) {
        doRequst(post("order/list", body().add("orderState", "" + orderState).add("page", "" + page)
                .add("pageSize", "" + PAGE_SIZE).build(), HttpMallOrderList));
    }

    public void HttpMallOrderDetail(long orderId) {
        doRequst(post("order/detail", body().add("orderId", "" + orderId).build(), HttpMallOrderDetail));
    }

    public void HttpMallOrderCancel(long orderId) {
        doRequst(post("order/cancel", body().add("orderId", "" + orderId).build(), HttpMallOrderCancel));
    }

    public void HttpMallOrderDelete(long orderId) {
        doRequst(post("order/delete", body().add("orderId", "" + orderId).build(), HttpMallOrderDelete));
    }

    public void HttpMallOrderReceive(long orderId) {
        doRequst(post("order/receive", body().add("orderId", "" + orderId).build(), HttpMallOrderReceive));
    }

    /** Places the order of the goods' spec (specModel) to the address; data: the order's numbers, goods and sum. */
    public void HttpMallOrderCreate(ShopModel shop, long addressId, String paymentCode) {
        // goodsId is taken from the chosen spec rather than from the goods, so specModel must be
        // set before this call; MallDetailAct.buy does that. goodsNum is the count held on the
        // goods. A null note is sent as an empty message.
        FormBody.Builder body = body().add("goodsId", "" + shop.specModel.goodsId).add("goodsNum", "" + shop.goodsNum)
                .add("addressId", "" + addressId).add("paymentCode", paymentCode)
                .add("orderMessage", shop.note.get() == null ? "" : shop.note.get());
        // invoiceInfo is added only when an invoice is asked for. In that case a null title is
        // sent as an empty one.
        if (shop.needInvoice.get()) body.add("invoiceInfo", shop.invoiceHead.get() == null ? "" : shop.invoiceHead.get());
        doRequst(post("order/create", body.build(), HttpMallOrderCreate));
    }

    /** The payment of the placed orders by the channel (ALIPAY, WXPAY); data: what that channel's SDK is handed. */
    public void HttpMallOrderPay(String orderSns, String paymentCode) {
        doRequst(post("order/pay", body().add("orderSns", orderSns).add("paymentCode", paymentCode).build(), HttpMallOrderPay));
    }

    /** The user's receiving addresses; data: {"list":[...]}. */
    public void HttpMallAddressList() {
        doRequst(post("address/list", body().build(), HttpMallAddressList));
    }

    /** Adds the address (isDefault 1: it becomes the default); data: the address kept, with its addressId. */
    public void HttpMallAddressAdd(GoodsAddressModel address) {
        // Name, mobile and area are read from the observed fields as they were last set. isDefault
        // is sent as the number text the add screen chose, "1" or "0".
        doRequst(post("address/add", body().add("name", address.name.get()).add("mobile", address.mobile.get())
                .add("area", address.area.get()).add("address", address.address)
                .add("isDefault", "" + address.isDefault.get()).build(), HttpMallAddressAdd));
    }

    public void HttpMallAddressDelete(long addressId) {
        doRequst(post("address/delete", body().add("addressId", "" + addressId).build(), HttpMallAddressDelete));
    }

    @Override
    protected void parserData(int tag, String dataJSON, NetResult mNetResult) throws Exception {
        if (TextUtils.isEmpty(dataJSON)) return; // a refused request carries no data
        // Detail and create replies are single objects, while the search, review, order and
        // address replies are lists taken from the data's "list" key.
        switch (tag) {
            case HttpMallGoodsDetail:
                mNetResult.setResultData(JSONOpUtils.jsonToBean(new JSONObject(dataJSON), ShopModel.class));
                break;
            case HttpMallOrderDetail:
                mNetResult.setResultData(JSONOpUtils.jsonToBean(new JSONObject(dataJSON), OrderModel.class));
                break;
            case HttpMallSearch:
                mNetResult.setResultData(decodeDataToList(dataJSON, "list", ShopModel.class));
                break;
            case HttpMallEvaluatList:
                mNetResult.setResultData(decodeDataToList(dataJSON, "list", EvaluatModel.class));
                break;
            case HttpMallOrderList:
                mNetResult.setResultData(decodeDataToList(dataJSON, "list", OrderModel.class));
                break;
            case HttpMallOrderCreate:
                mNetResult.setResultData(JSONOpUtils.jsonToBean(new JSONObject(dataJSON), OrderCreateModel.class));
                break;
            case HttpMallAddressList:
                mNetResult.setResultData(decodeDataToList(dataJSON, "list", GoodsAddressModel.class));
                break;
            // The kept address is decoded here so that the add screen can return it together with
            // the addressId the server gave it.
            case HttpMallAddressAdd:
                mNetResult.setResultData(JSONOpUtils.jsonToBean(new JSONObject(dataJSON), GoodsAddressModel.class));
                break;
            default:
                // The six tags not handled above fall through to BaseOkHttp's own parsing:
                // hotline, cancel, delete, receive, pay and address delete.
                super.parserData(tag, dataJSON, mNetResult);
        }
    }
}
