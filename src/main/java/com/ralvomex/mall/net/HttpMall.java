package com.ralvomex.mall.net;

import android.content.Context;
import android.text.TextUtils;

import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.JSONOpUtils;

import org.json.JSONObject;

/**
 * The mall's requests: form posts below the mall server (BaseOkHttp signs them). A list's data is
 * {"list":[...],"hasnext":...}; a goods' or order's detail is the goods or order itself; the hotline is its number.
 */
public class HttpMall extends BaseOkHttp {
    public static final int PAGE_SIZE = 10;

    public static final int HttpMallHotLine = 401;
    public static final int HttpMallGoodsDetail = 402;
    public static final int HttpMallSearch = 403;
    public static final int HttpMallEvaluatList = 404;
    public static final int HttpMallOrderList = 410;
    public static final int HttpMallOrderCancel = 411;
    public static final int HttpMallOrderDelete = 412;
    public static final int HttpMallOrderReceive = 413;
    public static final int HttpMallOrderDetail = 414;

    public HttpMall(Context mContext, OnRequestCallback onRequestCallback) {
        super(mContext, onRequestCallback);
    }

    /** The customer-service number (type 1: the goods' supplier). */
    public void HttpMallHotLine(int type) {
        doRequst(post("service/hotline", body().add("type", "" + type).build(), HttpMallHotLine));
    }

    public void HttpMallGoodsDetail(long goodsId) {
        doRequst(post("goods/detail", body().add("goodsId", "" + goodsId).build(), HttpMallGoodsDetail));
    }

    /** The goods whose names hold the keyword, a page at a time. */
    public void HttpMallSearch(String keyword, int page) {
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

    @Override
    protected void parserData(int tag, String dataJSON, NetResult mNetResult) throws Exception {
        if (TextUtils.isEmpty(dataJSON)) return; // a refused request carries no data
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
            default:
                super.parserData(tag, dataJSON, mNetResult);
        }
    }
}
