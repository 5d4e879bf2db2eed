package com.dallavan.hcn.pub.activity.home.msg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Event payload with an unread flag and the index of the tab it belongs to.
 */
public class MsgEventVo implements Parcelable {
    public boolean hasUnReadMsg;
    public int tabIndex;

    public MsgEventVo(boolean hasUnReadMsg, int tabIndex) {
        this.hasUnReadMsg = hasUnReadMsg;
        this.tabIndex = tabIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as byte 1 or 0. The constructor below must read the fields in
        // this same order.
        dest.writeByte(this.hasUnReadMsg ? (byte) 1 : (byte) 0);
        dest.writeInt(this.tabIndex);
    }

    /**
     * Leaves hasUnReadMsg false and tabIndex 0.
     */
    public MsgEventVo() {
    }

    protected MsgEventVo(Parcel in) {
        this.hasUnReadMsg = in.readByte() != 0;
        this.tabIndex = in.readInt();
    }

    public static final Parcelable.Creator<MsgEventVo> CREATOR = new Parcelable.Creator<MsgEventVo>() {
        @Override
        public MsgEventVo createFromParcel(Parcel source) {
            return new MsgEventVo(source);
        }

        @Override
        public MsgEventVo[] newArray(int size) {
            return new MsgEventVo[size];
        }
    };
}
