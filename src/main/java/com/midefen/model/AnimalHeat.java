package com.midefen.model;

/**
 * A thermometer reading: body temperature and the ambient temperature, as the device prints them.
 */
public class AnimalHeat {
    private String thermometer;
    private String environmentTemperature;

    public String getThermometer() {
        return thermometer;
    }

    public void setThermometer(String thermometer) {
        this.thermometer = thermometer;
    }

    public String getEnvironmentTemperature() {
        return environmentTemperature;
    }

    public void setEnvironmentTemperature(String environmentTemperature) {
        this.environmentTemperature = environmentTemperature;
    }
}
