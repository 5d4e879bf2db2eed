package com.dallavan.dischargemedication.callback.organization;

import com.dallavan.dischargemedication.model.OrganizationInfoVo;

/**
 * The module's own receiver of a picked hospital: the pick arrives as onSingleOrganizationReceiver.
 */
public interface GetOrganizationCallback extends SelectOrganizationCallback {
    void onSingleOrganizationReceiver(OrganizationInfoVo organizationInfoVo);

    @Override
    default void onSelectOrganizationReceiver(OrganizationInfoVo organizationInfoVo) {
        onSingleOrganizationReceiver(organizationInfoVo);
    }
}
