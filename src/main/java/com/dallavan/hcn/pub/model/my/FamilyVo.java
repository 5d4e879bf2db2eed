/*
 * Builds a family-member record on top of the UserInfoVo fields, either left at its defaults or
 * copied from a HealthCardInfoVo. Two records count as equal when their mpiId values match.
 */
package com.dallavan.hcn.pub.model.my;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.activity.home.model.healthcard.HealthCardInfoVo;

public class FamilyVo extends UserInfoVo {
    public FamilyVo() {
    }

    /**
     * Writes into the inherited certificate object, which UserInfoVo creates on construction, so
     * no new CertificateVo is made here.
     */
    public FamilyVo(HealthCardInfoVo item) {
        personName = item.getName();
        mpiId = item.getMpiId();
        certificate.certificateNo = item.getIdNo();
        certificate.certificateType = item.getIdType();
        this.nation = item.getNation();
        this.nationText = item.getNationText();
        this.dob = item.getBirthday();
        this.sex = item.getGender();
        this.phoneNo = item.getCellphone();
        this.address = item.getAddress();
        this.workaddress = item.getUnit();

        // An empty card id or alter number leaves the inherited default of empty text in place.
        if (!StringUtil.isEmpty(item.getEhealthCardId())) {
            this.healthCard = item.getEhealthCardId();
        }
        if (!StringUtil.isEmpty(item.getAlterNo())) {
            this.alterNo = item.getAlterNo();
        }

    }

    public boolean isSelected;

    public Boolean registered = false;

    /**
     * Only mpiId is compared, so records that differ in every other field still count as equal.
     */
    @Override
    public boolean equals(Object o) {
        return mpiId.equals(((FamilyVo) o).mpiId);
    }
}
