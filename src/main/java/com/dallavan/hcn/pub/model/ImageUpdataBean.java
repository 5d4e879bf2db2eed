/*
 * Pairs an int fileId with a long eId; both read zero when left unset.
 */
package com.dallavan.hcn.pub.model;

public class ImageUpdataBean extends BaseVo {
    public int fileId;
    public long eId;
}
