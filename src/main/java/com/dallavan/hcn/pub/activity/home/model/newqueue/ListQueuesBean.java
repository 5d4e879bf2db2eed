/*
 * One queue row inside AllHosDataBeanVo.listQueues, with its name, a doctor type and three counts,
 * every value kept as text.
 */
package com.dallavan.hcn.pub.activity.home.model.newqueue;

import com.dallavan.hcn.pub.model.BaseVo;

public class ListQueuesBean extends BaseVo {
    private String queueName;
    /**
     * Text as received; no method here maps it to a label or an icon.
     */
    private String doctorType;
    /**
     * The three counts are Strings stored as received; parse them before doing math, since as text
     * "12" compares below "9".
     */
    private String remainingNumber;
    private String currentNumber;
    private String waitingNumber;

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(String doctorType) {
        this.doctorType = doctorType;
    }

    public String getRemainingNumber() {
        return remainingNumber;
    }

    public void setRemainingNumber(String remainingNumber) {
        this.remainingNumber = remainingNumber;
    }

    public String getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(String currentNumber) {
        this.currentNumber = currentNumber;
    }

    public String getWaitingNumber() {
        return waitingNumber;
    }

    public void setWaitingNumber(String waitingNumber) {
        this.waitingNumber = waitingNumber;
    }

}
