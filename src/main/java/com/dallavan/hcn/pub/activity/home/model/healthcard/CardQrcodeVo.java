package com.dallavan.hcn.pub.activity.home.model.healthcard;

import com.dallavan.hcn.pub.model.BaseVo;

/** The answer of hcn.ehcService apply: the health card's QR code (a Base64 picture) in its response. */
public class CardQrcodeVo extends BaseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean extends BaseVo {
        private String ehealth_code;

        public String getEhealth_code() {
            return ehealth_code;
        }

        public void setEhealth_code(String ehealth_code) {
            this.ehealth_code = ehealth_code;
        }
    }
}
