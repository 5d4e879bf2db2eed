/*
 * Picture attachment data built on BaseVo; the one-argument constructor fills only pictureUrl and
 * leaves the file type, attachment id and consult id null.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import com.dallavan.hcn.pub.model.BaseVo;

public class ExtPicVo extends BaseVo {


    public String fileType;
    public String pictureUrl;
    public String attaId;
    public String consultId;

    public ExtPicVo() {
    }

    public ExtPicVo(String fileUrl) {
        this.pictureUrl = fileUrl;
    }

}
