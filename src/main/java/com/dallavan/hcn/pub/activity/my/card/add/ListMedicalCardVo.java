package com.dallavan.hcn.pub.activity.my.card.add;

import com.dallavan.hcn.pub.model.BaseVo;

/** A hospital card a patient holds and may bind: its number, type and patient nature, and whether it is chosen. */
public class ListMedicalCardVo extends BaseVo {
    private String cardNo;
    private String cardType;
    private String patientNature;
    private boolean check;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPatientNature() {
        return patientNature;
    }

    public void setPatientNature(String patientNature) {
        this.patientNature = patientNature;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
