package com.midefen.model;

/**
 * A pulse oximeter reading; the drivers use it as the payload type of their state reports, which
 * carry no reading.
 */
public class Spo2 {
}
