/*
 * Holds one unpaid prescription as a mutable bean and adds two checks derived from its own fields:
 * isXYF from prescriptionType and isCFJ from consultId. The public isCheck flag has no accessor
 * and is read and written directly, so the selection state is kept on the same instance the list
 * shows.
 */
package com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/** An unpaid cloud pharmacy prescription: its consultation, department, drugs, prices and the time left to pay (milliseconds); prescriptionType 1 is western medicine, else herbal doses; isCheck marks it chosen for payment. */
public class CloudWaitPayMianVo extends BaseVo {
    private String prescriptionInfoId;
    private String consultId;
    private String deptName;
    private String prescriptionType;
    private String orderStatus;
    private List<CloudDrugListBean> medicineList;
    /**
     * medicinePrice and totalPrice are kept separately; they are never summed or compared here,
     * and neither is derived from medicineList.
     */
    private double medicinePrice;
    private double totalPrice;
    /**
     * Text, not a number, so it can't be summed without parsing.
     */
    private String totalQuantity;
    /**
     * Stored and returned unchanged; nothing here counts it down or converts its units.
     */
    private long remainingSeconds;
    public boolean isCheck;

    public boolean isXYF() {
        // Compares the literal "1" against the field, so null or any other value, such as "2" or "
        // 1", gives false; calling equals on the literal means a null type can't throw.
        return "1".equals(prescriptionType);
    }

    /** Whether the prescription slip can be looked at (it belongs to a consultation). */
    public boolean isCFJ() {
        // Null and "" both give false, but a blank such as " " is not empty and gives true.
        return consultId != null && !consultId.isEmpty();
    }

    public String getPrescriptionInfoId() {
        return prescriptionInfoId;
    }

    public void setPrescriptionInfoId(String prescriptionInfoId) {
        this.prescriptionInfoId = prescriptionInfoId;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getPrescriptionType() {
        return prescriptionType;
    }

    public void setPrescriptionType(String prescriptionType) {
        this.prescriptionType = prescriptionType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public List<CloudDrugListBean> getMedicineList() {
        return medicineList;
    }

    public void setMedicineList(List<CloudDrugListBean> medicineList) {
        this.medicineList = medicineList;
    }

    public double getMedicinePrice() {
        return medicinePrice;
    }

    public void setMedicinePrice(double medicinePrice) {
        this.medicinePrice = medicinePrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public long getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setRemainingSeconds(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }
}
