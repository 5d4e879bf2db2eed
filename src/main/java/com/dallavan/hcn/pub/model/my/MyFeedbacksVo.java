package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * One feedback of the user's: what was suggested (URL-encoded content, its pictures' paths in
 * avatar, comma-separated) and when, and, once statusType is "1", the reply and its time.
 */
public class MyFeedbacksVo extends BaseVo {
    public String content;
    public String avatar;
    public String createDt;
    public String statusType;
    public String replyContent;
    public String replyDt;
}
