/*
 * Carries the credentials and identities needed to start or join a video meeting between Android
 * components by writing every field into a Parcel and reading it back. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, because Parcel strings are
 * read by position, not by name. CREATOR lets the platform rebuild an instance through that
 * constructor.
 */
package com.dallavan.hcn.pub.video_base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingVo implements Parcelable {
    public String apiKey;
    public String apiSecret;
    public String meetingId;
    public String meetingNum;
    public String token;
    public String displayName;
    public String meetingPwd;
    public String docName;
    public String docHeaderUrl;
    public String uid;
    public String consultId;

    /**
     * Separate user id and token pairs for the starting side and the joining side; the Tencent
     * service picks one pair depending on whether it starts or joins.
     */
    public String startUserId;
    public String joinUserId;
    public String startToken;
    public String joinToken;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.apiKey);
        dest.writeString(this.apiSecret);
        dest.writeString(this.meetingId);
        dest.writeString(this.meetingNum);
        dest.writeString(this.token);
        dest.writeString(this.displayName);
        dest.writeString(this.meetingPwd);

        dest.writeString(this.docName);
        dest.writeString(this.docHeaderUrl);
        dest.writeString(this.uid);
        dest.writeString(this.consultId);

        dest.writeString(this.startUserId);
        dest.writeString(this.joinUserId);
        dest.writeString(this.startToken);
        dest.writeString(this.joinToken);
    }

    public MeetingVo() {
    }

    /**
     * Reads in exactly the order written above. A new field must go at the same position in both
     * methods, or every later field is read into the wrong slot.
     */
    protected MeetingVo(Parcel in) {
        this.apiKey = in.readString();
        this.apiSecret = in.readString();
        this.meetingId = in.readString();
        this.meetingNum = in.readString();
        this.token = in.readString();
        this.displayName = in.readString();
        this.meetingPwd = in.readString();

        this.docName = in.readString();
        this.docHeaderUrl = in.readString();
        this.uid = in.readString();
        this.consultId = in.readString();

        this.startUserId = in.readString();
        this.joinUserId = in.readString();
        this.startToken = in.readString();
        this.joinToken = in.readString();
    }

    public static final Creator<MeetingVo> CREATOR = new Creator<MeetingVo>() {
        @Override
        public MeetingVo createFromParcel(Parcel source) {
            return new MeetingVo(source);
        }

        @Override
        public MeetingVo[] newArray(int size) {
            return new MeetingVo[size];
        }
    };
}
