/*
 * An empty BaseVo subtype: it adds no fields, so it carries nothing of its own.
 */
package com.dallavan.hcn.pub.model;

public class BannerVo extends BaseVo {
}
