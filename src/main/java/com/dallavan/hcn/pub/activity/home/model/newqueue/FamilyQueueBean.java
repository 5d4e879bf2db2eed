/*
 * One entry of MyQueueMainVo.familyQueue: department, doctor, location and three numbers, all kept
 * as text and returned unchanged.
 */
package com.dallavan.hcn.pub.activity.home.model.newqueue;

import com.dallavan.hcn.pub.model.BaseVo;

public class FamilyQueueBean extends BaseVo {
    private String departmentName;
    private String doctorName;
    private String departmentLocation;
    /**
     * serialNumber, currentNumber and frontNumber are Strings, not ints, so arithmetic needs
     * parsing first, and comparing the raw text orders them by character, for example "10" before
     * "9".
     */
    private String serialNumber;
    private String currentNumber;
    private String frontNumber;

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDepartmentLocation() {
        return departmentLocation;
    }

    public void setDepartmentLocation(String departmentLocation) {
        this.departmentLocation = departmentLocation;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(String currentNumber) {
        this.currentNumber = currentNumber;
    }

    public String getFrontNumber() {
        return frontNumber;
    }

    public void setFrontNumber(String frontNumber) {
        this.frontNumber = frontNumber;
    }

}
