/*
 * An image path with a selection flag that defaults to false.
 */
package com.dallavan.hcn.pub.model.photo;

import com.dallavan.hcn.pub.model.BaseVo;

public class PhotoBean extends BaseVo {
    public String imagePath;
    public boolean isSelected;
}
