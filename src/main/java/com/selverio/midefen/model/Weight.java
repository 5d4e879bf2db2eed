/*
 * Carries one body-fat scale reading as ten strings with plain getters and setters. Nothing is
 * parsed, checked or converted, so each value keeps whatever text and units its setter received.
 */
package com.selverio.midefen.model;

/**
 * A body-fat scale reading, each value as the scale's frame gives it.
 */
public class Weight {
    /**
     * Every field starts null and stays null until its setter runs, so readers must allow for
     * null.
     */
    private String height;
    private String weight;
    private String fat;
    private String boneMass;
    private String muscle;
    private String visceralFat;
    private String bodyImpedance;
    private String bmi;
    private String moisture;
    private String kcal;

    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getWeight() { return weight; }
    public void setWeight(String weight) { this.weight = weight; }
    public String getFat() { return fat; }
    public void setFat(String fat) { this.fat = fat; }
    public String getBoneMass() { return boneMass; }
    public void setBoneMass(String boneMass) { this.boneMass = boneMass; }
    public String getMuscle() { return muscle; }
    public void setMuscle(String muscle) { this.muscle = muscle; }
    public String getVisceralFat() { return visceralFat; }
    public void setVisceralFat(String visceralFat) { this.visceralFat = visceralFat; }
    public String getBodyImpedance() { return bodyImpedance; }
    public void setBodyImpedance(String bodyImpedance) { this.bodyImpedance = bodyImpedance; }
    public String getBmi() { return bmi; }
    public void setBmi(String bmi) { this.bmi = bmi; }
    public String getMoisture() { return moisture; }
    public void setMoisture(String moisture) { this.moisture = moisture; }
    public String getKcal() { return kcal; }
    public void setKcal(String kcal) { this.kcal = kcal; }
}
