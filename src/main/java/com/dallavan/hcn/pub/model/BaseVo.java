package com.dallavan.hcn.pub.model;

import java.io.Serializable;

/** The base of the platform's data objects; they travel in intents and bundles. */
public class BaseVo implements Serializable {
}
