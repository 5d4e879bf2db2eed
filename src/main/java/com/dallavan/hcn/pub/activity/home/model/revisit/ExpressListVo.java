/*
 * Carries one shipment's logistics data: the carrier's code, name and phone, the tracking number,
 * the fee, a status code and a list of ExpressInfoVo tracking entries. Plain getters and setters
 * store values unchanged. getExportStatusText is the only computed member and translates
 * expressStatus into a display label, reading it at call time.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class ExpressListVo extends BaseVo {

    /**
     * {
     * "expressStatus" : "",//	物流状态
     * "expressInfoList": {},		//物流信息列表
     * "expressId": "",		//物流id
     * "expressCode": "",		//物流公司编码
     * "expressName": "",		//物流公司名称
     * "expressFee": 0,		//物流费用
     * "expressNumber": "",	//物流单号
     * "expressPhone": ""		//物流电话
     * }
     */
    private List<ExpressInfoVo> expressInfoList;
    private String expressId;		//物流id
    private String expressCode;		//物流公司编码
    private String expressName;		//物流公司名称
    private double expressFee;		//物流费用
    private String expressNumber;	//物流单号
    private String expressPhone;		//物流电话
    private String expressStatus;	//物流状态 1-在途中,2-派件中,3-已签收,4-派送失败

    /**
     * Returns the stored list itself, which is null when the tracking list was never set.
     */
    public List<ExpressInfoVo> getExpressInfoList() {
        return expressInfoList;
    }

    public void setExpressInfoList(List<ExpressInfoVo> expressInfoList) {
        this.expressInfoList = expressInfoList;
    }

    public String getExpressStatus() {
        return expressStatus;
    }

    public void setExpressStatus(String expressStatus) {
        this.expressStatus = expressStatus;
    }

    /**
     * Turns expressStatus into a label. An empty status and any code outside "1" to "4", such as
     * "5" or "01", both give 无 (none). The switch matches whole strings exactly, so "1" maps to
     * 在途中 (in transit) while " 1" does not.
     */
    public String getExportStatusText() {
        if (StringUtil.isEmpty(expressStatus)) {
            return "无";
        } else {
            // The switch always overwrites this initial 无, since its default branch assigns the
            // same value.
            String str = "无";
            switch (expressStatus) {
                case "1":
                    str = "在途中";
                    break;
                case "2":
                    str = "派件中";
                    break;
                case "3":
                    str = "已签收";
                    break;
                case "4":
                    str = "派送失败";
                    break;
                default:
                    str = "无";
                    break;
            }
            return str;
        }
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public double getExpressFee() {
        return expressFee;
    }

    public void setExpressFee(double expressFee) {
        this.expressFee = expressFee;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public void setExpressNumber(String expressNumber) {
        this.expressNumber = expressNumber;
    }

    public String getExpressPhone() {
        return expressPhone;
    }

    public void setExpressPhone(String expressPhone) {
        this.expressPhone = expressPhone;
    }
}
