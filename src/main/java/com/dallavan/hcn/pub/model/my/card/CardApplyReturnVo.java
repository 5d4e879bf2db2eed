/*
 * Declares no fields or methods; everything it has comes from BaseVo.
 */
package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

public class CardApplyReturnVo extends BaseVo {
}
