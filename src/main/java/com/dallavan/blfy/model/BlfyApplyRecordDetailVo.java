/*
 * Parcelled by turning the whole object into fastjson text and back, not field by field, so a new
 * public field crosses between screens without touching the parcel code. The helper getters split
 * one record into a BlfyPatientVo and a BlfyInHospRecordVo.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * An application for record copies as submitted and listed back: patient, hospital stay,
 * applicant (applicantType 1 the patient, 2 someone on the patient's behalf, with the
 * applicant's certificate type 1 ID card, 3 birth certificate, 4 household register), photos,
 * uses, parts and number of copies, delivery address, fees, pay deadline (copyApplyPayTimeEnd,
 * seconds left at localCurrentTime, millis) and status (0 unpaid, 1 paid, 2 cancelled).
 */
public class BlfyApplyRecordDetailVo implements Parcelable {
    public String copyApplyRecordId;
    public String hospitalCode;
    public String hospitalName;
    public String patientName;
    public int patientIdentityCardType;
    public String patientIdentityCardNumber;
    public String patientTelephone;
    public String hospitalizationNumber;
    public String departmentName;
    public String inDate;
    public String outDate;
    public int applicantType;
    public int applicantIdentityCardType;
    public List<BlfyParamPicVo> copyApplyPictureInfoList;
    public List<BlfyParamUseVo> copyUseList;
    public List<BlfyPrintContentItemVo> copyContentList;
    public int copyNumber;
    public String remark;
    public String receiverName;
    public String receiverMobile;
    public String receiverAddress;
    public double totalFee;
    public double copyFee;
    public double distributionFee;
    public long copyApplyPayTimeEnd;
    public long localCurrentTime;
    public int status;

    /**
     * serialize = false stops fastjson from writing this getter as a selfApply property, which
     * would otherwise enter the parcelled JSON; applicantType 1 gives true, 2 gives false.
     */
    @JSONField(serialize = false)
    public boolean isSelfApply() {
        return applicantType == 1;
    }

    /**
     * Builds a fresh BlfyPatientVo on each call from the four patient fields, so changing the
     * returned object leaves this record as it was.
     */
    @JSONField(serialize = false)
    public BlfyPatientVo getPatientVo() {
        BlfyPatientVo vo = new BlfyPatientVo();
        vo.patientName = patientName;
        vo.patientIdentityCardType = patientIdentityCardType;
        vo.patientIdentityCardNumber = patientIdentityCardNumber;
        vo.patientTelephone = patientTelephone;
        return vo;
    }

    /**
     * A fresh object on each call; hospitalizationNumber becomes its inHospitalRecordNumber, and
     * like the other getters it stays out of the JSON.
     */
    @JSONField(serialize = false)
    public BlfyInHospRecordVo getInHospRecordVo() {
        BlfyInHospRecordVo vo = new BlfyInHospRecordVo();
        vo.inHospitalRecordNumber = hospitalizationNumber;
        vo.departmentName = departmentName;
        vo.inDate = inDate;
        vo.outDate = outDate;
        return vo;
    }

    /**
     * fastjson needs this public no-argument constructor to create the object in createFromParcel.
     */
    public BlfyApplyRecordDetailVo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one string, and createFromParcel reads exactly one back, so nothing else
        // may be written here without reading it there too.
        dest.writeString(JSON.toJSONString(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BlfyApplyRecordDetailVo> CREATOR = new Creator<BlfyApplyRecordDetailVo>() {
        @Override
        public BlfyApplyRecordDetailVo createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), BlfyApplyRecordDetailVo.class);
        }

        @Override
        public BlfyApplyRecordDetailVo[] newArray(int size) {
            return new BlfyApplyRecordDetailVo[size];
        }
    };
}
