package com.dallavan.blfy.model;

import java.io.Serializable;

/** One use of the copies: dictionary code IDX, TITLE and MEMO; isSelected while it is ticked. */
public class BlytItemVo implements Serializable {
    public String IDX;
    public String TITLE;
    public String MEMO;
    public boolean isSelected;
}
