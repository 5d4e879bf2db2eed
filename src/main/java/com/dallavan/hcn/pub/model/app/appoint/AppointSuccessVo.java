/*
 * What the success screen shows of a booked appointment: hospital, department, doctor, price,
 * time, patient, payment, address, card and invoice data.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

/** What the success screen shows of a booked appointment. */
public class AppointSuccessVo extends BaseVo {
    public String hospital;
    public String dept;
    public String doctor;
    public String price;
    public String time;
    public String name;
    public String payType;
    public String address;
    public String startDt;
    public String endDt;
    public String cardType;
    public String cardNum;
    public String invoiceNumber;
    /**
     * serialNumber and id are ints that read 0 when absent, while price and amount stay text.
     */
    public int serialNumber;
    public int id;
    public String amount;
}
