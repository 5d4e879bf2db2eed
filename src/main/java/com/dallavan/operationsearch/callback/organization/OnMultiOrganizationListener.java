package com.dallavan.operationsearch.callback.organization;

import com.dallavan.operationsearch.model.OrganizationInfoVo;

/**
 * The host app's hospitals: the one to start with, and a picker that reports the choice.
 */
public interface OnMultiOrganizationListener {
    OrganizationInfoVo onMultiOrganizationDefaultTransmit();

    void onMultiOrganizationSelect(SelectOrganizationCallback selectOrganizationCallback);
}
