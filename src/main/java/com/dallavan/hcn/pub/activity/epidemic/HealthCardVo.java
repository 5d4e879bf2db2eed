/*
 * Holds a response's biz_content as an untyped Object, so its shape is left to the code that reads
 * it.
 */
package com.dallavan.hcn.pub.activity.epidemic;

import com.dallavan.hcn.pub.model.BaseVo;

public class HealthCardVo extends BaseVo {
    private Object biz_content;

    public Object getBiz_content() {
        return biz_content;
    }

    public void setBiz_content(Object biz_content) {
        this.biz_content = biz_content;
    }
}
