package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An application for record copies as the payment screens need it: its id, the fees, the
 * in-hospital number and the pay deadline (copyApplyPayTimeEnd, seconds left as the server counted
 * them at localCurrentTime, millis).
 */
public class BlfyApplyRecordVo implements Parcelable {
    public String copyApplyRecordId;
    public String hospitalizationNumber;
    public double totalFee;
    public double copyFee;
    public double distributionFee;
    public long copyApplyPayTimeEnd;
    public long localCurrentTime;

    public BlfyApplyRecordVo() {
    }

    protected BlfyApplyRecordVo(Parcel in) {
        copyApplyRecordId = in.readString();
        hospitalizationNumber = in.readString();
        totalFee = in.readDouble();
        copyFee = in.readDouble();
        distributionFee = in.readDouble();
        copyApplyPayTimeEnd = in.readLong();
        localCurrentTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(copyApplyRecordId);
        dest.writeString(hospitalizationNumber);
        dest.writeDouble(totalFee);
        dest.writeDouble(copyFee);
        dest.writeDouble(distributionFee);
        dest.writeLong(copyApplyPayTimeEnd);
        dest.writeLong(localCurrentTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BlfyApplyRecordVo> CREATOR = new Creator<BlfyApplyRecordVo>() {
        @Override
        public BlfyApplyRecordVo createFromParcel(Parcel in) {
            return new BlfyApplyRecordVo(in);
        }

        @Override
        public BlfyApplyRecordVo[] newArray(int size) {
            return new BlfyApplyRecordVo[size];
        }
    };
}
