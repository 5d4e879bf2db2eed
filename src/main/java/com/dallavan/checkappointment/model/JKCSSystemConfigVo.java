/*
 * Holds one system configuration entry as four strings and lets Android pass it between components
 * through a Parcel.
 */
package com.dallavan.checkappointment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JKCSSystemConfigVo implements Parcelable {
    public String exPropertyCode;
    public String exPropertyCodeText;
    public String exPropertyData;
    public String exPropertyType;

    public JKCSSystemConfigVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.exPropertyCode);
        dest.writeString(this.exPropertyCodeText);
        dest.writeString(this.exPropertyData);
        dest.writeString(this.exPropertyType);
    }

    protected JKCSSystemConfigVo(Parcel in) {
        this.exPropertyCode = in.readString();
        this.exPropertyCodeText = in.readString();
        this.exPropertyData = in.readString();
        this.exPropertyType = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<JKCSSystemConfigVo> CREATOR =
        new Parcelable.Creator<JKCSSystemConfigVo>() {
            @Override
            public JKCSSystemConfigVo createFromParcel(Parcel source) {
                return new JKCSSystemConfigVo(source);
            }

            @Override
            public JKCSSystemConfigVo[] newArray(int size) {
                return new JKCSSystemConfigVo[size];
            }
        };
}
