/*
 * Holds the patient's index id, name, identity card type and number, and patientCodeList as plain
 * strings behind getters and setters, and makes them Parcelable. The fragments read the card type
 * and number from the instance OpSearchConfig returns to build their query.
 */
package com.dallavan.operationsearch.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PatientInfoVo implements Parcelable {
    private String mpiId;//主索引
    private String patientName;//患者姓名
    private String patientIdCardType;//证件类型Code
    private String patientIdCardNumber;//证件号码
    private String patientCodeList;
    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public PatientInfoVo() {

    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientIdCardType() {
        return patientIdCardType;
    }

    public void setPatientIdCardType(String patientIdCardType) {
        this.patientIdCardType = patientIdCardType;
    }

    public String getPatientIdCardNumber() {
        return patientIdCardNumber;
    }

    public void setPatientIdCardNumber(String patientIdCardNumber) {
        this.patientIdCardNumber = patientIdCardNumber;
    }

    public String getPatientCodeList() {
        return patientCodeList;
    }

    public void setPatientCodeList(String patientCodeList) {
        this.patientCodeList = patientCodeList;
    }

    /**
     * Reads the five strings in the order writeToParcel writes them: mpiId, name, card type, card
     * number, code list. Adding or reordering a field on one side only would shift every later
     * value into the wrong field.
     */
    protected PatientInfoVo(Parcel in) {
        mpiId = in.readString();
        patientName = in.readString();
        patientIdCardType = in.readString();
        patientIdCardNumber = in.readString();
        patientCodeList = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mpiId);
        dest.writeString(patientName);
        dest.writeString(patientIdCardType);
        dest.writeString(patientIdCardNumber);
        dest.writeString(patientCodeList);
    }

    /**
     * Zero reports that the parcel carries no file descriptors; only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PatientInfoVo> CREATOR = new Creator<PatientInfoVo>() {
        @Override
        public PatientInfoVo createFromParcel(Parcel in) {
            return new PatientInfoVo(in);
        }

        @Override
        public PatientInfoVo[] newArray(int size) {
            return new PatientInfoVo[size];
        }
    };
}
