/*
 * A hospital stay copied out of BlfyApplyRecordDetailVo.getInHospRecordVo, parcelled field by
 * field so it fits in an Intent or Bundle.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A hospital stay found by its in-hospital number: the department and the days in and out. */
public class BlfyInHospRecordVo implements Parcelable {
    public String inHospitalRecordNumber;
    public String departmentName;
    public String inDate;
    public String outDate;

    public BlfyInHospRecordVo() {
    }

    /**
     * Reads the four strings in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field must change both, or values land in the wrong fields.
     */
    protected BlfyInHospRecordVo(Parcel in) {
        inHospitalRecordNumber = in.readString();
        departmentName = in.readString();
        inDate = in.readString();
        outDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inHospitalRecordNumber);
        dest.writeString(departmentName);
        dest.writeString(inDate);
        dest.writeString(outDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BlfyInHospRecordVo> CREATOR = new Creator<BlfyInHospRecordVo>() {
        @Override
        public BlfyInHospRecordVo createFromParcel(Parcel in) {
            return new BlfyInHospRecordVo(in);
        }

        @Override
        public BlfyInHospRecordVo[] newArray(int size) {
            return new BlfyInHospRecordVo[size];
        }
    };
}
