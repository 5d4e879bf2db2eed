/*
 * Holds three public string fields, KTZF, ZFFS and ZFSJXZ, each null until set.
 */
package com.dallavan.hcn.pub.model.app.sign;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class SignTypeIsOpenVo extends BaseVo {
    public String KTZF;
    public String ZFFS;
    public String ZFSJXZ;
}
