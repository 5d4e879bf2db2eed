package com.app.tanklib.model;

import java.io.Serializable;

/** The result type of platform calls whose answer carries nothing the caller reads. */
public class NullModel implements Serializable {
}
