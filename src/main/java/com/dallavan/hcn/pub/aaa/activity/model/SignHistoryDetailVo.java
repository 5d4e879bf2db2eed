/*
 * Holds the detail of one sign record as a BaseVo bean. auditCode and endDate are public fields
 * read and written directly, while the other five fields go through getter and setter pairs that
 * store and return the reference as given, with no checks or copies.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class SignHistoryDetailVo extends BaseVo {
    /**
     * A primitive int, so it reads 0 when never set, and a caller cannot tell that from a real 0.
     */
    public int auditCode;
    public String endDate;
    /**
     * Both lists hold ServicePackageBean and stay null until set; the getter returns the stored
     * list itself, so a caller's edits change this object.
     */
    private List<com.dallavan.hcn.pub.model.ServicePackageBean> applyPackageInfo;
    private List<com.dallavan.hcn.pub.model.ServicePackageBean> applyServiceInfo;
    private SignHistoryDetail applySignInfo;
    private com.dallavan.hcn.pub.aaa.activity.model.newsign.PcnSignCancelCheckVoBean pcnSignCancelCheckVo;
    private String servicePackageNum;

    public List<com.dallavan.hcn.pub.model.ServicePackageBean> getApplyPackageInfo() {
        return applyPackageInfo;
    }

    public void setApplyPackageInfo(List<com.dallavan.hcn.pub.model.ServicePackageBean> applyPackageInfo) {
        this.applyPackageInfo = applyPackageInfo;
    }

    public List<com.dallavan.hcn.pub.model.ServicePackageBean> getApplyServiceInfo() {
        return applyServiceInfo;
    }

    public void setApplyServiceInfo(List<com.dallavan.hcn.pub.model.ServicePackageBean> applyServiceInfo) {
        this.applyServiceInfo = applyServiceInfo;
    }

    public SignHistoryDetail getApplySignInfo() {
        return applySignInfo;
    }

    public void setApplySignInfo(SignHistoryDetail applySignInfo) {
        this.applySignInfo = applySignInfo;
    }

    public com.dallavan.hcn.pub.aaa.activity.model.newsign.PcnSignCancelCheckVoBean getPcnSignCancelCheckVo() {
        return pcnSignCancelCheckVo;
    }

    public void setPcnSignCancelCheckVo(com.dallavan.hcn.pub.aaa.activity.model.newsign.PcnSignCancelCheckVoBean pcnSignCancelCheckVo) {
        this.pcnSignCancelCheckVo = pcnSignCancelCheckVo;
    }

    public String getServicePackageNum() {
        return servicePackageNum;
    }

    public void setServicePackageNum(String servicePackageNum) {
        this.servicePackageNum = servicePackageNum;
    }
}
