package com.selverio.healthy.bean;

/**
 * One day of the step chart: the day's target, its steps and its label ("MM-dd").
 */
public class LineModel {
    public int target;
    public int current;
    public String label;

    public static LineModel create(int target, int current, String label) {
        LineModel model = new LineModel();
        model.target = target;
        model.current = current;
        model.label = label;
        return model;
    }
}
