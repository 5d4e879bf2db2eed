/*
 * Holds one picture in public mutable fields. id and drawableId start at -1, which the no-argument
 * constructor keeps and the three-argument constructor replaces.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

import java.io.File;

/**
 * 图片信息
 *
 */
public class PictureBeanVo extends BaseVo {
    public int id = -1;
    public String name;
    public String url;
    public int drawableId = -1;
    public File localFile;
    public int fileId;

    public PictureBeanVo(int id, int drawableId, File localFile) {
        this.id = id;
        this.drawableId = drawableId;
        this.localFile = localFile;
    }

    public PictureBeanVo() {
        super();
    }
}
