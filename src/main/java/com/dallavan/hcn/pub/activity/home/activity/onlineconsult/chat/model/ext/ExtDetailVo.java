/*
 * Parcelable wrapper around one content string, which is the only value written to and read from
 * its Parcel.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtDetailVo implements Parcelable {
    //{"content":""}
    public String content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
    }

    public ExtDetailVo() {
    }

    protected ExtDetailVo(Parcel in) {
        this.content = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when rebuilding the object; createFromParcel
     * defers to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ExtDetailVo> CREATOR = new Parcelable.Creator<ExtDetailVo>() {
        @Override
        public ExtDetailVo createFromParcel(Parcel source) {
            return new ExtDetailVo(source);
        }

        @Override
        public ExtDetailVo[] newArray(int size) {
            return new ExtDetailVo[size];
        }
    };
}
