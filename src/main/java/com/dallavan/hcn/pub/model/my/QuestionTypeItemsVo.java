package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

/** One question type of the feedback dictionary: its code and name. */
public class QuestionTypeItemsVo extends BaseVo {
    public String key;
    public String text;
}
