package com.dallavan.blfy.model;

import java.util.List;

/** The dictionary of the copies' uses (copyUseCode) with its items. */
public class BlytVo {
    public String dictionaryId;
    public List<BlytItemVo> child;
}
