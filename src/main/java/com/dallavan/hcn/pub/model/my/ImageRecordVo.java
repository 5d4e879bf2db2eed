/*
 * Holds one uploaded image's file id, name, content type and upload time.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

public class ImageRecordVo extends BaseVo {
    public String uploadTime;
    public int fileId;
    public String fileName;
    public String contentType;
}
