package com.dallavan.blfy.model;

import java.io.Serializable;

/** One part of the record that can be copied (e.g. the discharge summary); isSelected while ticked. */
public class BlfyPrintContentItemVo implements Serializable {
    public String contentCode;
    public String contentName;
    public boolean isSelected;
}
