package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/** A paid bill's detail: who paid, how much of the total ("dec") they paid themselves, how, and its fee groups. */
public class PayedDetailMianVo extends BaseVo {
    private String userName;
    private String avatar;
    private String invoiceNumber;
    public String insuranceType;
    public double payAmount;
    public double dec;
    public String payType;
    public String agtOrderNumber;
    public String refundTime;
    public String refundNumber;
    public List<RecordBean> record;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }
}
