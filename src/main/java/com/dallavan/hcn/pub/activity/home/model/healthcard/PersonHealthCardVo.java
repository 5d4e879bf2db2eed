package com.dallavan.hcn.pub.activity.home.model.healthcard;

/** A card holder's details as hcn.ehcService getEhcInfo answers them: the health card's own fields. */
public class PersonHealthCardVo extends HealthCardInfoVo {
}
