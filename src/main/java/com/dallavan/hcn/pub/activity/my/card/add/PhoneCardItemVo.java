/*
 * Empty value type that carries no fields beyond those BaseVo gives.
 */
package com.dallavan.hcn.pub.activity.my.card.add;

import com.dallavan.hcn.pub.model.BaseVo;

public class PhoneCardItemVo extends BaseVo {
}
