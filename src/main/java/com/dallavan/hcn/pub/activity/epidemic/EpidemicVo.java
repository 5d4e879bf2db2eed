/*
 * Holds the server's link-list response: a CODE string and a KEY list of entries. Each entry gives
 * a link name, its URL and an icon URL. EpidemicActivity matches outLinkName against fixed labels
 * to pick out the URLs it needs.
 */
package com.dallavan.hcn.pub.activity.epidemic;

import java.util.List;

public class EpidemicVo {
    private String CODE;
    private List<KEYBean> KEY;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public List<KEYBean> getKEY() {
        return KEY;
    }

    public void setKEY(List<KEYBean> KEY) {
        this.KEY = KEY;
    }

    /**
     * A plain getter/setter entry with no validation, so any of its three fields may be null.
     */
    public static class KEYBean {
        private String outLinkName;
        private String outLinkUrl;
        private String iconUrl;

        public String getOutLinkName() {
            return outLinkName;
        }

        public void setOutLinkName(String outLinkName) {
            this.outLinkName = outLinkName;
        }

        public String getOutLinkUrl() {
            return outLinkUrl;
        }

        public void setOutLinkUrl(String outLinkUrl) {
            this.outLinkUrl = outLinkUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }
}
