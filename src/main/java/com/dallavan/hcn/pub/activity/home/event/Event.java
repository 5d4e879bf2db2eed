package com.dallavan.hcn.pub.activity.home.event;

/**
 * An app-wide EventBus message named by its action (e.g. "LoginOut").
 */
public class Event {
    public String action;

    public Event(String action) {
        this.action = action;
    }
}
