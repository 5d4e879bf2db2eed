/*
 * Groups one sign application: the family member, two lists of service packages, a qrcode flag and
 * the signApply object. It is a plain holder with getters and setters, and each field stays null
 * or false until set.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import java.util.List;

public class SignApplyVo extends BaseVo {
    private FamilymenberVo familymenberVo;
    /**
     * pcnApplyPack and specialServiceListPack are separate lists of the same ServicePackageBean
     * type. Each is held as given.
     */
    private List<ServicePackageBean> pcnApplyPack;
    private List<ServicePackageBean> specialServiceListPack;
    /**
     * A primitive, so it reads false until it is set.
     */
    private boolean qrcode;
    private SignInfo signApply;

    public FamilymenberVo getFamilymenberVo() {
        return familymenberVo;
    }

    public void setFamilymenberVo(FamilymenberVo familymenberVo) {
        this.familymenberVo = familymenberVo;
    }

    public List<ServicePackageBean> getPcnApplyPack() {
        return pcnApplyPack;
    }

    public void setPcnApplyPack(List<ServicePackageBean> pcnApplyPack) {
        this.pcnApplyPack = pcnApplyPack;
    }

    public List<ServicePackageBean> getSpecialServiceListPack() {
        return specialServiceListPack;
    }

    public void setSpecialServiceListPack(List<ServicePackageBean> specialServiceListPack) {
        this.specialServiceListPack = specialServiceListPack;
    }

    public boolean isQrcode() {
        return qrcode;
    }

    public void setQrcode(boolean qrcode) {
        this.qrcode = qrcode;
    }

    public SignInfo getSignApply() {
        return signApply;
    }

    public void setSignApply(SignInfo signApply) {
        this.signApply = signApply;
    }
}
