/*
 * Public fields only; Serializable, so an address can travel in an Intent extra or a Bundle.
 */
package com.dallavan.blfy.model;

import java.io.Serializable;

/** A delivery address for the copies. */
public class BlfyAddressVo implements Serializable {
    public String name;
    public String mobile;
    public String province;
    public String city;
    public String district;
    public String street;
    public String detailAddress;
    public String address;
}
