/*
 * Holds one entry of a medicine order list: ids, totals, the Western and Chinese drug lists,
 * payment deadline data, pick-up method, payment way and order status. getPair combines
 * orderStatus with takeWay and payWay to choose both the status label and the Android color
 * resource id used to show it, so all three fields must be set before it is called. The other
 * members store and return values unchanged.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import android.util.Pair;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class MedicineOrderVo extends BaseVo {
    private String orderId; //订单id
    private String consultId; //接诊医生
    /**
     * status is a separate int flag from the string orderStatus; getPair reads only orderStatus.
     */
    private int status; //状态 0删除  1总共
    private double total; //总数量
    private double totalFee; //总费用
    private String orgId; //机构id
    private String createTime; //开单时间
    //支付截止时间
    private String payExpireTime;
    //支付剩余时间（单位：秒）
    private long payRemainingSeconds;
    private int takeWay; //取货方式（1-快递，2-自取）
    private String expressId; //快递服务id
    private String invoiceNumber; //发票号
    private String orderStatus; //状态
    private List<MedicineDrugVo> drugList; //西药列表
    private List<ChineseMedicineListBean> chineseMedicineList; //中药列表
    private String payWay; //支付方式
    private String tradeNo; //平台订单号
    private String sourceType; //来源

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public long getPayRemainingSeconds() {
        return payRemainingSeconds;
    }

    public void setPayRemainingSeconds(long payRemainingSeconds) {
        this.payRemainingSeconds = payRemainingSeconds;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public List<ChineseMedicineListBean> getChineseMedicineList() {
        return chineseMedicineList;
    }

    public void setChineseMedicineList(List<ChineseMedicineListBean> chineseMedicineList) {
        this.chineseMedicineList = chineseMedicineList;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayExpireTime() {
        return payExpireTime;
    }

    public void setPayExpireTime(String payExpireTime) {
        this.payExpireTime = payExpireTime;
    }

    public int getTakeWay() {
        return takeWay;
    }

    public void setTakeWay(int takeWay) {
        this.takeWay = takeWay;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<MedicineDrugVo> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<MedicineDrugVo> drugList) {
        this.drugList = drugList;
    }

    /**
     * Returns a label and a color resource id for the current status. Statuses "0" to "2" use
     * R.color.beginText, "5" to "7" use gray_text_6, and "3" and "4" both read 已关闭 (closed) in
     * gray_99. Any other code matches no case and the method returns null, so callers must handle
     * a null pair. orderStatus must be non-null, because switching on a null String throws
     * NullPointerException.
     */
    public Pair<String, Integer> getPair() {
        Pair<String, Integer> pair = null;
        switch (orderStatus) {
            case "0"://待付款
                // For a pick-up order (takeWay 2) awaiting payment, payWay "0" changes the label
                // to 到院付款 (pay at hospital); for example, status "0", takeWay 2 and payWay "0"
                // give that text. Any other payWay, or a courier order, shows 待付款 (awaiting
                // payment).
                if (takeWay == 2) {
                    if ("0".equals(payWay)) {
                        pair = new Pair<String, Integer>("到院付款", R.color.beginText);
                    } else {
                        pair = new Pair<String, Integer>("待付款", R.color.beginText);
                    }
                } else {
                    pair = new Pair<String, Integer>("待付款", R.color.beginText);
                }
                break;
            case "1"://待发货
                // A paid pick-up order with payWay "1" shows 待自取 (awaiting pick-up) instead of 待发货
                // (awaiting shipment). With any other payWay, or for a courier order, the label
                // stays 待发货, and the color is beginText either way.
                if (takeWay == 2) {
                    if ("1".equals(payWay)) {
                        pair = new Pair<String, Integer>("待自取", R.color.beginText);
                    } else {
                        pair = new Pair<String, Integer>("待发货", R.color.beginText);
                    }
                } else {
                    pair = new Pair<String, Integer>("待发货", R.color.beginText);
                }
                break;
            case "2"://待收货
                pair = new Pair<String, Integer>("待收货", R.color.beginText);
                break;
            case "5"://完成
                pair = new Pair<String, Integer>("已完成", R.color.gray_text_6);
                break;
            case "6"://退款
                pair = new Pair<String, Integer>("已退款", R.color.gray_text_6);
                break;
            // Status "7" shows the same 待自取 label as the pick-up branch above, but in gray_text_6
            // rather than beginText.
            case "7"://取药
                pair = new Pair<String, Integer>("待自取", R.color.gray_text_6);
                break;
            // Codes "3" and "4" give identical results; both are shown as closed.
            case "3"://关闭
                pair = new Pair<String, Integer>("已关闭", R.color.gray_99);
                break;
            case "4"://关闭
                pair = new Pair<String, Integer>("已关闭", R.color.gray_99);
                break;
        }
        return pair;
    }
}
