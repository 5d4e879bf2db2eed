package com.dallavan.dischargemedication.callback.organization;

import com.dallavan.dischargemedication.model.OrganizationInfoVo;

/**
 * The host app's hospitals: the one to start with, and a picker that reports the choice. With a single hospital, that one is the hospital to start with.
 */
public interface OnMultiOrganizationListener {
    OrganizationInfoVo onMultiOrganizationDefaultTransmit();

    void onMultiOrganizationSelect(SelectOrganizationCallback selectOrganizationCallback);

    default OrganizationInfoVo onSignleOrganizationTransmit() {
        return onMultiOrganizationDefaultTransmit();
    }
}
