package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/** One fee group of a paid bill's detail: its type, total and lines; isCheck opens it on the screen. */
public class RecordBean extends BaseVo {
    private String feeTypeCode;
    private String feeTypeName;
    private double totalFee;
    private List<PayedChildDetailsBeanVo> details;
    public boolean isCheck;

    /** The mark of the group's kind (medicine, herbal medicine, other items). */
    public int getDrawable() {
        String code = feeTypeCode == null ? "" : feeTypeCode;
        if (code.equals(String.valueOf(DetailsItemsBeanVo.CODE_XY)) || code.equals(String.valueOf(DetailsItemsBeanVo.CODE_ZCY))) {
            return R.drawable.icon_fee_xy;
        }
        return code.equals(String.valueOf(DetailsItemsBeanVo.CODE_ZY)) ? R.drawable.icon_fee_zy : R.drawable.icon_fee_jy;
    }

    public String getFeeTypeCode() {
        return feeTypeCode;
    }

    public void setFeeTypeCode(String feeTypeCode) {
        this.feeTypeCode = feeTypeCode;
    }

    public String getFeeTypeName() {
        return feeTypeName;
    }

    public void setFeeTypeName(String feeTypeName) {
        this.feeTypeName = feeTypeName;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public List<PayedChildDetailsBeanVo> getDetails() {
        return details;
    }

    public void setDetails(List<PayedChildDetailsBeanVo> details) {
        this.details = details;
    }
}
