package com.dallavan.hcn.pub.model.consultation;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * One message of a consultation: its kind (contentType 01 text, 02 voice, 03 picture), who sent it
 * (operaterType 041 the patient, 031 the doctor; their name, picture and the time), the text
 * (URL-encoded), the voice or picture file's id, the question's pictures (pictureFileIdString,
 * comma-separated), the sending state (0 sent, 1 sending, 2 failed) and whether its voice is
 * playing.
 */
public class ConsultationListVo extends BaseVo {
    public String contentType;
    public String operaterType;
    public String content;
    public String voiceImageFile;
    public String pictureFileIdString;
    public String operateUserName;
    public String operateUserPicture;
    public String operateTime;
    public int state;
    public boolean isPlayingVoice;

    public String getContentType() {
        return contentType;
    }

    public String getOperaterType() {
        return operaterType;
    }

    public String getContent() {
        return content;
    }

    public String getVoiceImageFile() {
        return voiceImageFile;
    }

    public String getPictureFileIdString() {
        return pictureFileIdString;
    }

    public String getOperateUserName() {
        return operateUserName;
    }

    public String getOperateUserPicture() {
        return operateUserPicture;
    }

    public String getOperateTime() {
        return operateTime;
    }
}
