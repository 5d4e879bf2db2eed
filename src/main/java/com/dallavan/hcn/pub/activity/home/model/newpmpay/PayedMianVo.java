/*
 * Pairs a patient code with a list of PayedInvoiceListBeanVo entries; the setter keeps the
 * caller's list itself, so later changes to that list show through getInvoiceList.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class PayedMianVo extends BaseVo {
    private String patientCode;
    private List<PayedInvoiceListBeanVo> invoiceList;

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }

    public List<PayedInvoiceListBeanVo> getInvoiceList() {
        return invoiceList;
    }

    public void setInvoiceList(List<PayedInvoiceListBeanVo> invoiceList) {
        this.invoiceList = invoiceList;
    }
}
