/*
 * Has no fields; posting an instance is itself the signal, sent after a reminder save succeeds.
 */
package com.dallavan.hcn.pub.activity.medicineservice;

public class MedicineRemindEvent {
}
