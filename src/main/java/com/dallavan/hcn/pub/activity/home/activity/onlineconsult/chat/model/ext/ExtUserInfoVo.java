/*
 * Parcelable holder for a chat user's name, nickname and avatar URL string, carried between
 * components through a Parcel.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtUserInfoVo implements Parcelable {

    /**
     * {
     * "userName":"",
     * "nickName":"",
     * "headerUrl":""
     * }
     */

    public String userName;
    public String nickName;
    public String headerUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings go in as userName, nickName, headerUrl; the Parcel constructor reads
        // them back by position in that order, so a new field must be added at the same spot in
        // both methods.
        dest.writeString(this.userName);
        dest.writeString(this.nickName);
        dest.writeString(this.headerUrl);
    }

    public ExtUserInfoVo() {
    }

    protected ExtUserInfoVo(Parcel in) {
        this.userName = in.readString();
        this.nickName = in.readString();
        this.headerUrl = in.readString();
    }

    public static final Parcelable.Creator<ExtUserInfoVo> CREATOR = new Parcelable.Creator<ExtUserInfoVo>() {
        @Override
        public ExtUserInfoVo createFromParcel(Parcel source) {
            return new ExtUserInfoVo(source);
        }

        @Override
        public ExtUserInfoVo[] newArray(int size) {
            return new ExtUserInfoVo[size];
        }
    };
}
