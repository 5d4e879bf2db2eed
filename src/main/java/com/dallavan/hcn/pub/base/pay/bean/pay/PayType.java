/*
 * Public fields describing one pay option: type, developer id, pay URL and arguments.
 */
package com.dallavan.hcn.pub.base.pay.bean.pay;

import com.dallavan.hcn.pub.model.BaseVo;

public class PayType extends BaseVo {
    public String payType;
    public String developerId;
    public String appPayUrl;
    public String apiArgs;
}
