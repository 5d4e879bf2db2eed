/*
 * A card's type and number. UpdateUserInfoVo embeds one as healthCard.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

public class CardVo extends BaseVo {
    public String cardType;
    public String cardNo;
}
