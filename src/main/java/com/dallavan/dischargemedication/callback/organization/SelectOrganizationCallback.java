package com.dallavan.dischargemedication.callback.organization;

import com.dallavan.dischargemedication.model.OrganizationInfoVo;

/**
 * Receives the hospital the user picked.
 */
public interface SelectOrganizationCallback {
    void onSelectOrganizationReceiver(OrganizationInfoVo organizationInfoVo);
}
