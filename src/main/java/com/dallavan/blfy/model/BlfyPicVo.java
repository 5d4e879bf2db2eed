package com.dallavan.blfy.model;

import java.io.Serializable;

/**
 * One certificate photo the application needs: its kind (pictureClassify), the hint under it,
 * the picture shown until one is chosen, and once uploaded its address and the local file.
 */
public class BlfyPicVo implements Serializable {
    public String pictureClassify;
    public String instruction;
    public int defaultPicRes;
    public String identityCardPictureAddress;
    public String localPicPath;

    public BlfyPicVo() {
    }

    public BlfyPicVo(String pictureClassify, String instruction, int defaultPicRes) {
        this.pictureClassify = pictureClassify;
        this.instruction = instruction;
        this.defaultPicRes = defaultPicRes;
    }
}
