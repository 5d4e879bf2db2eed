package com.selsalor.excalibur.model;

import java.io.Serializable;

/** The base of the SDK's data objects. */
public class LSeaBaseVo implements Serializable {
}
