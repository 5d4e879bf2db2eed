/*
 * Parcelable pair of a chat group id and the doctor's IM user name, for passing between screens.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatGroupVo implements Parcelable {
    public String groupId;
    public String doctorImUserName;

    public ChatGroupVo() {
    }

    /**
     * Reads in the order writeToParcel writes: groupId, then doctorImUserName; changing one order
     * without the other swaps the values.
     */
    protected ChatGroupVo(Parcel in) {
        groupId = in.readString();
        doctorImUserName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(doctorImUserName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatGroupVo> CREATOR = new Creator<ChatGroupVo>() {
        @Override
        public ChatGroupVo createFromParcel(Parcel in) {
            return new ChatGroupVo(in);
        }

        @Override
        public ChatGroupVo[] newArray(int size) {
            return new ChatGroupVo[size];
        }
    };
}
