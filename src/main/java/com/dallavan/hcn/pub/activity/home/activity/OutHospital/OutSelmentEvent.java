package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

/** Tells the discharge settlement screens to load the settlement again. */
public class OutSelmentEvent {
}
