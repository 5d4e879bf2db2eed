package com.dallavan.hcn.pub.activity.home.model.hospitalmain;

import com.dallavan.hcn.pub.model.BaseVo;

/** A clinic guide category's content: the uploaded guide picture. */
public class ClinicGuideDetailVo extends BaseVo {
    private String guideFileId;

    public String getGuideFileId() {
        return guideFileId;
    }

    public void setGuideFileId(String guideFileId) {
        this.guideFileId = guideFileId;
    }
}
