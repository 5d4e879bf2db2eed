package com.dallavan.blfy.model;

import java.io.Serializable;

/** An uploaded certificate photo of an application: its kind and address. */
public class BlfyParamPicVo implements Serializable {
    public String pictureClassify;
    public String identityCardPictureAddress;
}
