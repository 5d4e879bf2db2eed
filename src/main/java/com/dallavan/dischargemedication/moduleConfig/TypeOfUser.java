package com.dallavan.dischargemedication.moduleConfig;

/**
 * Which app hosts the module: HWLYY calls the module's own service paths, JKCS the platform's
 * gateway (*.jsonRequest).
 */
public enum TypeOfUser {
    HWLYY, JKCS
}
