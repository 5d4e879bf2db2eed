/*
 * Parcelable holder for prescription message details, read from a chat message's details JSON and
 * passed between Android components through a Parcel. The write and read methods form a pair:
 * writeToParcel emits the eight strings and then the id list in a fixed order, and the Parcel
 * constructor reads them back in that same order, so the two must always change together.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExtChufangVo implements Parcelable {

    public String queryType;
    public String type;

    /**
     * Prescription ids, written last in the parcel; ChuFangChatRowPresenter hands them to its
     * detail task.
     */
    public List<String> prescribeIdList;

    public String consultId;
    public String patientMpiId;
    public String orderStatus;
    public String personName;
    public String expirationDate;
    public String createDate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.consultId);
        dest.writeString(this.createDate);
        dest.writeString(this.expirationDate);
        dest.writeString(this.orderStatus);
        dest.writeString(this.patientMpiId);
        dest.writeString(this.personName);
        dest.writeString(this.queryType);
        dest.writeString(this.type);
        dest.writeList(this.prescribeIdList);
    }

    public ExtChufangVo() {
    }

    protected ExtChufangVo(Parcel in) {
        this.consultId = in.readString();
        this.createDate = in.readString();
        this.expirationDate = in.readString();
        this.orderStatus = in.readString();
        this.patientMpiId = in.readString();
        this.personName = in.readString();
        this.queryType = in.readString();
        this.type = in.readString();
        // readList fills an existing list rather than returning one, so a fresh ArrayList is
        // created first; the list is read last because it was written last.
        this.prescribeIdList = new ArrayList<>();
        in.readList(this.prescribeIdList, String.class.getClassLoader());
    }

    public static final Parcelable.Creator<ExtChufangVo> CREATOR = new Parcelable.Creator<ExtChufangVo>() {
        @Override
        public ExtChufangVo createFromParcel(Parcel source) {
            return new ExtChufangVo(source);
        }

        @Override
        public ExtChufangVo[] newArray(int size) {
            return new ExtChufangVo[size];
        }
    };
}
