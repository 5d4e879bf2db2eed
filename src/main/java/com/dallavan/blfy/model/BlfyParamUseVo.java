package com.dallavan.blfy.model;

import java.io.Serializable;

/** A use of the copies that an application names (the copyUseCode dictionary's IDX and TITLE). */
public class BlfyParamUseVo implements Serializable {
    public String copyUseCode;
    public String copyUseName;
}
