/*
 * Holds one delivery tracking entry, its date and content, both as strings stored and returned
 * unchanged by plain accessors.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

public class ExpressInfoVo extends BaseVo {
    private String expressDate;
    private String content;

    public String getExpressDate() {
        return expressDate;
    }

    public void setExpressDate(String expressDate) {
        this.expressDate = expressDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
