// Stand-in for the healthpay payment SDK's channel model (id and name of an open channel).
package com.healthpay.payment.hpaysdk.model;

public class PayChannel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
