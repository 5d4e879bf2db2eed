/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.dallavan.hcn.pub.activity.my.address.model;

public class AddressEvent {
}
