/*
 * A card's type, number and source behind getters and setters, plus a public isChildVisible flag
 * that no method here reads or sets. All three strings are null until set.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

public class CardsInfoVo extends BaseVo {
    private String cardType;
    private String cardNo;
    private String source;
    public boolean isChildVisible;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
