/*
 * Holds a paid order's detail: the payer, the totals, the payment and refund records, and the
 * prescriptions, each a PrescriptionBean with its own drug list. Apart from PrescriptionBean's
 * type check and icon choice, every member is a field with a getter and setter.
 */
package com.dallavan.hcn.pub.activity.home.model.cloud;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.CloudDrugListBean;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/** A paid cloud pharmacy order's detail: who paid, the totals, how and when, any refund, and its prescriptions. */
public class CloudPayedDetailMianVo extends BaseVo {
    private String name;
    private String avatar;
    private String insuranceType;
    private String invoiceNumber;
    /**
     * Primitive doubles, so an unset price reads as 0.0 rather than null.
     */
    private double totalPrice;
    private double balancePrice;
    /**
     * Dates and numbers are kept as strings; nothing here parses them.
     */
    private String balanceDate;
    private String payType;
    private String payNumber;
    private String refundDate;
    private String refundNumber;
    /**
     * Null until set; callers that walk it must check first.
     */
    private List<PrescriptionBean> prescriptionList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getBalancePrice() {
        return balancePrice;
    }

    public void setBalancePrice(double balancePrice) {
        this.balancePrice = balancePrice;
    }

    public String getBalanceDate() {
        return balanceDate;
    }

    public void setBalanceDate(String balanceDate) {
        this.balanceDate = balanceDate;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayNumber() {
        return payNumber;
    }

    public void setPayNumber(String payNumber) {
        this.payNumber = payNumber;
    }

    public String getRefundDate() {
        return refundDate;
    }

    public void setRefundDate(String refundDate) {
        this.refundDate = refundDate;
    }

    public String getRefundNumber() {
        return refundNumber;
    }

    public void setRefundNumber(String refundNumber) {
        this.refundNumber = refundNumber;
    }

    public List<PrescriptionBean> getPrescriptionList() {
        return prescriptionList;
    }

    public void setPrescriptionList(List<PrescriptionBean> prescriptionList) {
        this.prescriptionList = prescriptionList;
    }

    /** One prescription of the order: its fee type and drugs; prescriptionType 1 is western medicine. */
    public static class PrescriptionBean extends BaseVo {
        private String feeTypeName;
        private String prescriptionType;
        /**
         * The drugs of this one prescription only.
         */
        private List<CloudDrugListBean> medicineList;
        /**
         * Public, with no accessors; false until something sets it.
         */
        public boolean isCheck;

        /**
         * Only the exact string "1" counts; null or any other value gives false.
         */
        public boolean isXYF() {
            return "1".equals(prescriptionType);
        }

        public int getDrawable() {
            // Chooses icon_fee_xy when isXYF is true, and icon_fee_zy for every other
            // prescriptionType, including null.
            return isXYF() ? R.drawable.icon_fee_xy : R.drawable.icon_fee_zy;
        }

        public String getFeeTypeName() {
            return feeTypeName;
        }

        public void setFeeTypeName(String feeTypeName) {
            this.feeTypeName = feeTypeName;
        }

        public String getPrescriptionType() {
            return prescriptionType;
        }

        public void setPrescriptionType(String prescriptionType) {
            this.prescriptionType = prescriptionType;
        }

        public List<CloudDrugListBean> getMedicineList() {
            return medicineList;
        }

        public void setMedicineList(List<CloudDrugListBean> medicineList) {
            this.medicineList = medicineList;
        }
    }
}
