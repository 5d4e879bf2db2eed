/*
 * Carries one AddressAdminVo from the address list to subscribers, such as the payment detail
 * screen's onAddressChosen.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event;

import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;

/** The recipient address picked on the address list. */
public class AddressChooseEvent {

    private AddressAdminVo addressAdminVo;

    public AddressChooseEvent(AddressAdminVo addressAdminVo) {
        this.addressAdminVo = addressAdminVo;
    }

    public AddressAdminVo getAddressAdminVo() {
        return addressAdminVo;
    }
}
