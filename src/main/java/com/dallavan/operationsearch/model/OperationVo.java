/*
 * Carries one operation between screens as a Parcelable. writeToParcel writes the eight fields,
 * and CREATOR calls the Parcel constructor to read them back when the intent extra is unpacked.
 */
package com.dallavan.operationsearch.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手术信息：一次手术的科室、名称、状态（11 为已完成）、手术间、时间与地点
 */
public class OperationVo implements Parcelable {
    public String operationId;
    public String departmentName;
    public String operationName;
    public int status;
    public String statusStr;
    public String operatingRoom;
    public String operativeTime;
    public String operativePlace;

    public OperationVo() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; a new field has to go at
     * the same place in both, or every later value shifts.
     */
    protected OperationVo(Parcel in) {
        operationId = in.readString();
        departmentName = in.readString();
        operationName = in.readString();
        status = in.readInt();
        statusStr = in.readString();
        operatingRoom = in.readString();
        operativeTime = in.readString();
        operativePlace = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(operationId);
        dest.writeString(departmentName);
        dest.writeString(operationName);
        dest.writeInt(status);
        dest.writeString(statusStr);
        dest.writeString(operatingRoom);
        dest.writeString(operativeTime);
        dest.writeString(operativePlace);
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so there is no special content to flag.
        return 0;
    }

    public static final Creator<OperationVo> CREATOR = new Creator<OperationVo>() {
        @Override
        public OperationVo createFromParcel(Parcel in) {
            return new OperationVo(in);
        }

        @Override
        public OperationVo[] newArray(int size) {
            return new OperationVo[size];
        }
    };
}
