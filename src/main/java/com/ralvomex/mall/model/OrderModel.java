/*
 * Wraps one order for data binding, turning raw fields into display text, colours and button
 * labels. Everything keys off orderState (0 cancelled, 10 awaiting payment, 20 awaiting shipment,
 * 30 awaiting receipt, 40 received) and, at state 40, evaluationState, where 0 means not yet
 * evaluated. getRightBtnColor, getBtnPressColor and getRightBtnBg match on the text of the
 * getRightBtn label, so renaming a label changes its styling. Extra timestamps are read through
 * getCommon, which never returns null.
 */
package com.ralvomex.mall.model;

import android.content.Context;
import android.databinding.BaseObservable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.model.BaseModel;
import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.ralvomex.xlibs.utils.UnsupportedTypeException;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.widget.md.MaterialBackgroundDetector;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

/**
 * 订单模块
 */
public class OrderModel extends BaseObservable implements Serializable {
    public List<ShopModel> goods;
    public OrderExtraModel common;
    public long surplusTime;
    public String addTime;
    public String paymentTime;
    public int orderState;
    public String shippingCode;
    public String paymentCode;
    public long orderId;
    public String paySn;
    public int evaluationState;
    public String orderAmount;
    public String orderSn;
    public boolean isDelete;
    public boolean cancel;
    public String finnshedTime;
    public String companyName;

    public void setSurplusTime(long surplusTime) {
        this.surplusTime = surplusTime;
    }

    public String getPaymentCode() {
        // Any code other than exactly "ALIPAY", including null, falls back to the 微信 label.
        return TextUtils.equals(paymentCode, "ALIPAY") ? "支付宝" : "微信";
    }

    public String getOrderDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append("订单编号：").append(orderSn);
        sb.append("\n").append("下单时间：").append(addTime);

        // State 0 adds only the cancel time, and state 10 adds nothing after the order time. Every
        // other state, including unknown values, adds the payment lines; states 30 and 40 also add
        // the shipping time, and state 40 adds the receipt time.
        if (orderState == 0) {
            sb.append("\n").append("取消时间：").append(getCommon().cancelTime);
        } else if (orderState != 10) {
            sb.append("\n").append("支付交易号：").append(paySn);
            sb.append("\n").append("支付时间：").append(paymentTime);
            sb.append("\n").append("支付方式：").append(getPaymentCode());

            if (orderState == 30 || orderState == 40) {
                sb.append("\n").append("发货时间：").append(getCommon().shippingTime);
                if (orderState == 40) {
                    sb.append("\n").append("成交时间：").append(getCommon().receiptTime);
                }
            }
        }

        return sb.toString();
    }

    public String getShippingCode() {
        return TextUtils.isEmpty(shippingCode) ? "单号：-" : "单号：" + shippingCode;
    }

    /**
     * When common is null, a fresh OrderExtraModel is returned but not stored, so callers can read
     * its fields without a null check, but anything written to it is lost.
     */
    public OrderExtraModel getCommon() {
        return common == null ? new OrderExtraModel() : common;
    }

    public boolean isCancel() {
        return orderState == 0;
    }

    /**
     * surplusTime is treated as milliseconds, and only states 10 and 30 produce text. For example,
     * 90061000 ms is 90061 s, which gives 1 day with 3661 s left, then 1 hour, 1 minute and 1
     * second, padded to "01".
     */
    public String getSurplusTime() {
        String result = "";

        if (orderState == 10 || orderState == 30) {

            long seconds = surplusTime / 1000;

            long days = seconds / (60 * 60 * 24);

            long remain = seconds % (60 * 60 * 24);

            long hours = remain / 3600;
            long mins = (remain % 3600) / 60;

            long lastSeconds = (remain % 3600) % 60;
            String secondedStr = "";

            if (lastSeconds < 10) {
                secondedStr = "0" + lastSeconds;
            } else {
                secondedStr = lastSeconds + "";
            }

            // State 10 always shows minutes and seconds, so the example reads "剩余1天1小时1:01自动关闭".
            // State 30 shows them only when no days or hours remain, giving "剩余1天1小时自动确认收货".
            if (orderState == 10) {

                result = "剩余" + (days > 0 ? days + "天" : "") + (hours > 0 ? hours + "小时" : "") + mins + ":" + secondedStr + "自动关闭";

            } else {

                result = "剩余" + (days > 0 ? days + "天" : "") + (hours > 0 ? hours + "小时" : "") + ((days > 0 || hours > 0) ? "" : mins + ":" + secondedStr) + "自动确认收货";
            }
        }

        return result;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getOrderAmount() {
        // OrderModel extends BaseObservable rather than BaseModel, so a throwaway BaseModel is
        // created only to call its getPrice.
        return "￥" + new BaseModel().getPrice(orderAmount);
    }

    /**
     * 显示物流相关选项
     */
    public boolean needExp() {
        return orderState == 30 || orderState == 40;
    }

    public String getOrderStateTxt() {
        String result = "";

        switch (orderState) {
            case 0:
                result = "已取消";
                break;
            case 10:
                result = "待付款";
                break;
            case 20:
                result = "待发货";
                break;
            case 30:
                result = "待收货";
                break;
            case 40:
                if (evaluationState == 0) {
                    result = "待评价";
                } else {
                    result = "交易完成";
                }
                break;
        }

        return result;
    }

    public int getOrderStateColor() {
        // Orange is the default, covering states 10 and 30, state 40 before evaluation and unknown
        // states. Evaluated state-40 orders and cancelled orders get the hint colour, and state 20
        // gets red.
        int color = R.color.mall_orange;

        if (evaluationState != 0 && orderState == 40) {
            color = R.color.mall_hint_txt;
        } else if (orderState == 0) {
            color = R.color.mall_hint_txt;
        } else if (orderState == 20) {
            color = R.color.mall_red;
        }
        return color;
    }

    public void setGoods(JSONArray jarr) {
        // A conversion failure prints the trace and sets goods to null, which replaces earlier
        // items.
        List<ShopModel> items = null;
        try {
            items = JSONOpUtils.jsonToList(jarr, ShopModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        this.goods = items;
    }

    public ShopModel getSingleShop() {
        // When Utils.isEmpty reports no goods, this returns a new empty ShopModel instead of null,
        // so bindings can read the first shop without a check.
        return Utils.isEmpty(goods) ? new ShopModel() : goods.get(0);
    }

    public String getLeftBtn() {
        String result = "";
        switch (orderState) {
            case 0:
                result = "";
                break;
            case 10:
                result = "取消订单";
                break;
            case 20:
                result = "";
                break;
            case 30:
                result = "联系客服";
                break;
            case 40:
                if (evaluationState == 0) {
                    result = "联系客服";
                } else {
                    result = "联系客服";
                }
                break;
        }

        return result;
    }

    public boolean getLeftBtnVisible() {
        // The left button is visible only for states 10, 30 and 40, the only states for which
        // getLeftBtn returns a non-empty label.
        return !TextUtils.isEmpty(getLeftBtn());
    }

    public String getRightBtn() {
        String result = "";
        switch (orderState) {
            case 0:
                result = "删除订单";
                break;
            case 10:
                result = "立即支付";
                break;
            case 20:
                result = "联系客服";
                break;
            case 30:
                result = "确认收货";
                break;
            case 40:
                if (evaluationState == 0) {
                    result = "评价";
                } else {
                    result = "删除订单";
                }
                break;
        }

        return result;
    }

    public int getRightBtnColor() {
        // Each branch calls getRightBtn again. The final else covers "立即支付" at state 10 and the
        // empty label of unknown states.
        if (TextUtils.equals(getRightBtn(), "删除订单") || TextUtils.equals(getRightBtn(), "联系客服")) {
            return R.color.mall_black_txt;
        } else if (TextUtils.equals(getRightBtn(), "评价")) {
            return R.color.mall_red;
        } else if (TextUtils.equals(getRightBtn(), "确认收货")) {
            return R.color.mall_orange;
        } else {
            return R.color.mall_theme_color;
        }
    }

    /**
     * Unlike getRightBtnColor, this resolves colour resources into colour ints through the given
     * Context, and uses MaterialBackgroundDetector.DEFAULT_COLOR for the delete and
     * customer-service labels.
     */
    public int getBtnPressColor(Context mContext) {
        if (TextUtils.equals(getRightBtn(), "删除订单") || TextUtils.equals(getRightBtn(), "联系客服")) {
            return MaterialBackgroundDetector.DEFAULT_COLOR;
        } else if (TextUtils.equals(getRightBtn(), "评价")) {
            return ContextCompat.getColor(mContext, R.color.mall_red);
        } else if (TextUtils.equals(getRightBtn(), "确认收货")) {
            return ContextCompat.getColor(mContext, R.color.mall_orange);
        } else {
            return ContextCompat.getColor(mContext, R.color.mall_theme_color);
        }
    }

    public int getRightBtnBg() {
        // The branches match getRightBtnColor and getBtnPressColor one for one. A new label in
        // getRightBtn needs a case in all three methods, or it falls to the theme styling.
        if (TextUtils.equals(getRightBtn(), "删除订单") || TextUtils.equals(getRightBtn(), "联系客服")) {
            return R.drawable.btn_stroke_black_bg;
        } else if (TextUtils.equals(getRightBtn(), "评价")) {
            return R.drawable.btn_stroke_red_rounded_bg;
        } else if (TextUtils.equals(getRightBtn(), "确认收货")) {
            return R.drawable.btn_stroke_orange_rounded_bg;
        } else {
            return R.drawable.btn_stroke_theme_rounded_bg;
        }
    }
}
