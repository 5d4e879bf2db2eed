/*
 * Groups an admission address as four BaseRegionVo levels plus a free-text detail; all five fields
 * are public and stay null until assigned.
 */
package com.dallavan.hcn.pub.hospitalization.domain;

import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.model.BaseVo;

public class HospitalizationAppointmentAddressVo extends BaseVo {
    public BaseRegionVo province;
    public BaseRegionVo city;
    public BaseRegionVo district;
    public BaseRegionVo street;
    public String detailAddress;
}
