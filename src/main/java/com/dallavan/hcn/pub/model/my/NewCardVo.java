/*
 * The record is made of two nested holders. CardBean keeps the card's number, type and source
 * together with the text forms of type and source. MpiDemographicinfoBean keeps only the holder's
 * name. Every field is private with a plain getter and setter, and nothing is defaulted, so
 * getCard, getMpiDemographicinfo and every string read through them can return null.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

/** A card just added (hcn.person addCard), handed on in the "com.dallavan.mhealthp.my.card.add" broadcast: the card and its holder. */
public class NewCardVo extends BaseVo {
    /**
     * Null until setCard is called, so callers must check it before reading the card's fields.
     */
    private CardBean card;
    private MpiDemographicinfoBean mpiDemographicinfo;

    public CardBean getCard() {
        return card;
    }

    public void setCard(CardBean card) {
        this.card = card;
    }

    public MpiDemographicinfoBean getMpiDemographicinfo() {
        return mpiDemographicinfo;
    }

    public void setMpiDemographicinfo(MpiDemographicinfoBean mpiDemographicinfo) {
        this.mpiDemographicinfo = mpiDemographicinfo;
    }

    /**
     * cardType and source sit beside their display texts, and nothing here keeps each code in step
     * with its text.
     */
    public static class CardBean extends BaseVo {
        private String cardNo;
        private String cardType;
        private String cardTypeText;
        private String source;
        private String sourceText;

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getCardTypeText() {
            return cardTypeText;
        }

        public void setCardTypeText(String cardTypeText) {
            this.cardTypeText = cardTypeText;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSourceText() {
            return sourceText;
        }

        public void setSourceText(String sourceText) {
            this.sourceText = sourceText;
        }
    }

    public static class MpiDemographicinfoBean extends BaseVo {
        private String personName;

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }
    }
}
