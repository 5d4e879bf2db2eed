package com.dallavan.checkappointment.callback.organization;

import com.dallavan.checkappointment.model.OrganizationInfoVo;

/**
 * Receives the hospital the user picked.
 */
public interface SelectOrganizationCallback {
    void onSelectOrganizationReceiver(OrganizationInfoVo organizationInfoVo);
}
