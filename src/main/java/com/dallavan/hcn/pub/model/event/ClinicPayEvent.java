/*
 * An empty marker class that carries no data, only its type.
 */
package com.dallavan.hcn.pub.model.event;

public class ClinicPayEvent {
}
