/*
 * Holds the full detail of one medicine order: totals and fees, the Western and Chinese drug
 * lists, decoction charges, prescription ids, payment and timing data, the pick-up or delivery
 * choice, and the recipient's contact and address, split into codes and display texts. Values
 * arrive through plain setters and are returned unchanged. The exceptions are the text helpers,
 * which turn the codes for take-away method, freight mode, payment type and order status into
 * Chinese labels and join the address parts into one line. isCancel and getStateText both read
 * orderStatus, so it must be set before either is called.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class MedicineOrderDetailVo extends BaseVo {
    private String orderId; //订单id
    private String consultMpiId; //接诊医生
    /**
     * total is an int here, whereas totalFee, drugTotalFee and boilAmount are doubles. Unset
     * numeric fields read as 0 rather than null.
     */
    private int total; //总数量
    private double totalFee; //总费用
    private String orgName; //机构名称
    private double boilAmount; //煎煮费用
    private int boilQuentity; //煎煮包数
    private String createTime; //订单创建时间
    private double drugTotalFee; //中药费用
    /**
     * Stored as an int code; getFreightWayText reads 0 as prepaid and 1 as collect on delivery.
     */
    private int freightCollect; //运费方式
    private String invoiceNumber; //发票号
    private List<MedicineDrugVo> drugList; //西药列表
    private String orderStatus; //订单状态
    private String payTime; //支付时间
    private String payType; //支付方式
    private String reciverCity; //市code
    private String reciverCityText; //市
    private String reciverDistrict; //区code
    private String reciverDistrictText; //区
    private String reciverName; //收货人姓名
    private String reciverPhone; //收货人电话
    private String reciverProvince; //省code
    private String reciverProvinceText; //省
    private String reciverStreet; //街道code
    private String address; //地址
    private int status; //状态0删除，1正常
    /**
     * An int code read by getTakeWayText: 1 is courier delivery and 2 is pick-up at the hospital.
     * The default 0 maps to no label.
     */
    private int takeWay; //取货方式
    private String tradeNo; //流水号
    private String deliverTime; //发货时间
    private String receiptTime; //收货时间
    private List<String> prescribeIdList; //处方id
    private List<ChineseMedicineListBean> chineseMedicineList; //中药列表
    //支付截止时间
    private String payExpireTime;
    //支付剩余时间（单位：秒）
    private long payRemainingSeconds;
    private String payWay;
    /**
     * Like payRemainingSeconds above, this is a long kept apart from its string counterpart.
     * Nothing in this class converts between seconds and the time strings.
     */
    private long receiptTimeSeconds; //收获时间(秒)

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public long getReceiptTimeSeconds() {
        return receiptTimeSeconds;
    }

    public void setReceiptTimeSeconds(long receiptTimeSeconds) {
        this.receiptTimeSeconds = receiptTimeSeconds;
    }

    public String getConsultMpiId() {
        return consultMpiId;
    }

    public void setConsultMpiId(String consultMpiId) {
        this.consultMpiId = consultMpiId;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public String getDeliverTime() {
        return deliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        this.deliverTime = deliverTime;
    }

    public String getReceiptTime() {
        return receiptTime;
    }

    public void setReceiptTime(String receiptTime) {
        this.receiptTime = receiptTime;
    }

    public long getPayRemainingSeconds() {
        return payRemainingSeconds;
    }

    public void setPayRemainingSeconds(long payRemainingSeconds) {
        this.payRemainingSeconds = payRemainingSeconds;
    }

    public void setPayExpireTime(String payExpireTime) {
        this.payExpireTime = payExpireTime;
    }

    public String getReciverDistrictText() {
        return reciverDistrictText;
    }

    public void setReciverDistrictText(String reciverDistrictText) {
        this.reciverDistrictText = reciverDistrictText;
    }

    public String getReciverCityText() {
        return reciverCityText;
    }

    public void setReciverCityText(String reciverCityText) {
        this.reciverCityText = reciverCityText;
    }

    public String getReciverProvinceText() {
        return reciverProvinceText;
    }

    public void setReciverProvinceText(String reciverProvinceText) {
        this.reciverProvinceText = reciverProvinceText;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public List<MedicineDrugVo> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<MedicineDrugVo> drugList) {
        this.drugList = drugList;
    }

    public List<ChineseMedicineListBean> getChineseMedicineList() {
        return chineseMedicineList;
    }

    public void setChineseMedicineList(List<ChineseMedicineListBean> chineseMedicineList) {
        this.chineseMedicineList = chineseMedicineList;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getBoilAmount() {
        return boilAmount;
    }

    public void setBoilAmount(double boilAmount) {
        this.boilAmount = boilAmount;
    }

    public int getBoilQuentity() {
        return boilQuentity;
    }

    public void setBoilQuentity(int boilQuentity) {
        this.boilQuentity = boilQuentity;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getDrugTotalFee() {
        return drugTotalFee;
    }

    public void setDrugTotalFee(double drugTotalFee) {
        this.drugTotalFee = drugTotalFee;
    }

    public int getFreightCollect() {
        return freightCollect;
    }

    public void setFreightCollect(int freightCollect) {
        this.freightCollect = freightCollect;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getReciverCity() {
        return reciverCity;
    }

    public void setReciverCity(String reciverCity) {
        this.reciverCity = reciverCity;
    }

    public String getReciverDistrict() {
        return reciverDistrict;
    }

    public void setReciverDistrict(String reciverDistrict) {
        this.reciverDistrict = reciverDistrict;
    }

    public String getReciverName() {
        return reciverName;
    }

    public void setReciverName(String reciverName) {
        this.reciverName = reciverName;
    }

    public String getReciverPhone() {
        return reciverPhone;
    }

    public void setReciverPhone(String reciverPhone) {
        this.reciverPhone = reciverPhone;
    }

    public String getReciverProvince() {
        return reciverProvince;
    }

    public void setReciverProvince(String reciverProvince) {
        this.reciverProvince = reciverProvince;
    }

    public String getReciverStreet() {
        return reciverStreet;
    }

    public void setReciverStreet(String reciverStreet) {
        this.reciverStreet = reciverStreet;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTakeWay() {
        return takeWay;
    }

    public void setTakeWay(int takeWay) {
        this.takeWay = takeWay;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public List<String> getPrescribeIdList() {
        return prescribeIdList;
    }

    public void setPrescribeIdList(List<String> prescribeIdList) {
        this.prescribeIdList = prescribeIdList;
    }

    /**
     * Converts takeWay to a string and compares it. takeWay 1 gives 物流配送 (logistics delivery), 2
     * gives 到院自取 (pick up at hospital), and any other value, including the default 0, gives the
     * empty string.
     */
    public String getTakeWayText() {
        String str = "";
        if ("1".equals(takeWay + "")) {
            str = "物流配送";
        } else if ("2".equals(takeWay + "")) {
            str = "到院自取";
        }
        return str;
    }

    /**
     * freightCollect 0 gives 运费预付 (freight prepaid) and 1 gives 运费到付 (freight collect); other
     * values such as 2 or -1 give the empty string. An unset field is 0 and so reads as prepaid.
     */
    public String getFreightWayText() {
        String str = "";
        if ("0".equals(freightCollect + "")) {
            str = "运费预付";
        } else if ("1".equals(freightCollect + "")) {
            str = "运费到付";
        }
        return str;
    }

    /**
     * Only the exact string "0" yields 到院支付 (pay at hospital). Everything else, including null,
     * "1" or an unknown code, yields 在线支付 (online payment), because "0".equals(null) is false.
     */
    public String getPayTypeText() {
        String str = "";
        if ("0".equals(payType)) {
            str = "到院支付";
        } else {
            str = "在线支付";
        }
        return str;
    }

    /**
     * Maps orderStatus "0" to 待付款 (awaiting payment), "1" to 待发货 (awaiting shipment), "2" to 待收货
     * (awaiting receipt) and "5" to 已完成 (completed). Every other value, including "3", "4", null
     * and unknown codes, becomes 已关闭 (closed). Calling equals on the literal keeps a null
     * orderStatus from throwing.
     */
    public String getStateText() {
        String str = "";
        if ("0".equals(orderStatus)) {
            str = "待付款";
        } else if ("1".equals(orderStatus)) {
            str = "待发货";
        } else if ("2".equals(orderStatus)) {
            str = "待收货";
        } else if ("5".equals(orderStatus)) {
            str = "已完成";
        } else {
            str = "已关闭";
        }
        return str;
    }

    /**
     * Concatenates the province, city and district display texts and then the street address, in
     * that order, with no separators. Each null part is skipped, while an empty string is appended
     * as is. With every part null the result is the empty string.
     */
    public String getAddressText() {
        StringBuffer sb = new StringBuffer();
        if (reciverProvinceText != null)
            sb.append(reciverProvinceText);
        if (reciverCityText != null)
            sb.append(reciverCityText);
        if (reciverDistrictText != null)
            sb.append(reciverDistrictText);
        if (address != null)
            sb.append(address);
        return sb.toString();
    }

    /**
     * True only for orderStatus "3" or "4", two of the codes getStateText shows as closed. Null or
     * any other code returns false, so an unknown status reads as closed but not as cancelled.
     */
    public boolean isCancel() {
        return "3".equals(orderStatus) || "4".equals(orderStatus);
    }
}
