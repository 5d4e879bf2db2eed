/*
 * Has no fields; its type alone is the message.
 */
package com.dallavan.hcn.pub.activity.home.event;

public class NullEvent {
}
