/*
 * Holds one identity card number and type pair, which the fragments send in the surgery query, and
 * makes it Parcelable.
 */
package com.dallavan.operationsearch.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PatientIdentityCardVo implements Parcelable {
    public String patientIdentityCardNumber;
    public String patientIdentityCardType;

    public PatientIdentityCardVo() {
    }

    /**
     * Fields are read in the order writeToParcel writes them, number then type; swapping either
     * side would swap the values.
     */
    protected PatientIdentityCardVo(Parcel in) {
        patientIdentityCardNumber = in.readString();
        patientIdentityCardType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patientIdentityCardNumber);
        dest.writeString(patientIdentityCardType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PatientIdentityCardVo> CREATOR = new Creator<PatientIdentityCardVo>() {
        @Override
        public PatientIdentityCardVo createFromParcel(Parcel in) {
            return new PatientIdentityCardVo(in);
        }

        @Override
        public PatientIdentityCardVo[] newArray(int size) {
            return new PatientIdentityCardVo[size];
        }
    };
}
