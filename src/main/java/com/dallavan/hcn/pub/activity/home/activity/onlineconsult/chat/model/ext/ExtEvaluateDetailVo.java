/*
 * Parcelable holder for an evaluation's id and its two average values, which stay at 0.0 when not
 * set.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtEvaluateDetailVo implements Parcelable {

    /**
     * averageScore : 0
     * averageLevel : 0
     * detailsId : 2
     */

    public double averageScore;
    public double averageLevel;
    public String detailsId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is detailsId, then averageScore, then averageLevel, not the declaration
        // order; the Parcel constructor reads in this same order, and swapping the two doubles on
        // one side only would silently exchange their values.
        dest.writeString(this.detailsId);
        dest.writeDouble(averageScore);
        dest.writeDouble(averageLevel);
    }

    public ExtEvaluateDetailVo() {
    }

    protected ExtEvaluateDetailVo(Parcel in) {
        this.detailsId = in.readString();
        this.averageScore = in.readDouble();
        this.averageLevel = in.readDouble();
    }

    public static final Creator<ExtEvaluateDetailVo> CREATOR = new Creator<ExtEvaluateDetailVo>() {
        @Override
        public ExtEvaluateDetailVo createFromParcel(Parcel source) {
            return new ExtEvaluateDetailVo(source);
        }

        @Override
        public ExtEvaluateDetailVo[] newArray(int size) {
            return new ExtEvaluateDetailVo[size];
        }
    };
}
