/*
 * One picture of a goods. MallDetailAct feeds each url into its picture carousel.
 */
package com.ralvomex.mall.model;

import java.io.Serializable;

/**
 * 商品图片
 */
public class MediaModel implements Serializable {
    public String url;
}
