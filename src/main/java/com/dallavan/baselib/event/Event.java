/*
 * Carries an action name and an optional payload; data stays null when only the action is given.
 */
package com.dallavan.baselib.event;

public class Event<T> {
    public String action;
    public T data;

    public Event(String action) {
        this.action = action;
    }

    public Event(String action, T data) {
        this.action = action;
        this.data = data;
    }
}
