/*
 * Parcelable consultation order: ids, doctor, status, evaluation id and two flags, passed between
 * screens. The constructor from a Parcel and writeToParcel must keep the same field order.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfoVo implements Parcelable {
    public String consultId;
    public String consultType;
    public String orgId;
    public String doctorId;
    public String doctorCode;
    public String doctorName;
    public String status;
    /**
     * An int, so "no evaluation" can only be a number such as the default 0.
     */
    public int evaluateId;
    public boolean isCloud;
    public boolean isFzpy;

    public OrderInfoVo() {
    }

    /**
     * Fields are read in exactly the written order: seven strings, one int, then two bytes; a new
     * field must take the same position on both sides.
     */
    protected OrderInfoVo(Parcel in) {
        consultId = in.readString();
        consultType = in.readString();
        orgId = in.readString();
        doctorId = in.readString();
        doctorCode = in.readString();
        doctorName = in.readString();
        status = in.readString();
        evaluateId = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads as
        // true.
        isCloud = in.readByte() != 0;
        isFzpy = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(consultId);
        dest.writeString(consultType);
        dest.writeString(orgId);
        dest.writeString(doctorId);
        dest.writeString(doctorCode);
        dest.writeString(doctorName);
        dest.writeString(status);
        dest.writeInt(evaluateId);
        dest.writeByte((byte) (isCloud ? 1 : 0));
        dest.writeByte((byte) (isFzpy ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderInfoVo> CREATOR = new Creator<OrderInfoVo>() {
        @Override
        public OrderInfoVo createFromParcel(Parcel in) {
            return new OrderInfoVo(in);
        }

        @Override
        public OrderInfoVo[] newArray(int size) {
            return new OrderInfoVo[size];
        }
    };
}
