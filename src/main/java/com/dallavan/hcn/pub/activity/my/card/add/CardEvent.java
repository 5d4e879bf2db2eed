package com.dallavan.hcn.pub.activity.my.card.add;

/** Posted (EventBus) when cards were bound to a patient, so screens that show cards read them again. */
public class CardEvent {
}
