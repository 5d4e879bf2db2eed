package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/** The feedback question-type dictionary (hcn.base.dictionary.HCN_feedbackClassify.dic): its items. */
public class QuestionTypeVo extends BaseVo {
    public List<QuestionTypeItemsVo> items;
}
