package com.dallavan.checkappointment.callback.location;

/**
 * Gives the distance in metres from the user to a place.
 */
public interface OnLocationDistanceListener {
    long onLocationDistance(double latitude, double longitude);
}
