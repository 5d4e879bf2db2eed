package com.dallavan.checkappointment.event;

/**
 * Posted on EventBus when a list of appointments must be shown again (after a change to one).
 */
public enum GoToAppointmentEvent {
    OUTPATIENT
}
