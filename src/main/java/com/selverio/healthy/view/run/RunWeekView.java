/*
 * A screen implements these calls so that loading the report can drive it; showStepChart receives
 * one LineModel per day and whether to animate.
 */
package com.selverio.healthy.view.run;

import com.selverio.healthy.bean.LineModel;

import java.util.ArrayList;

/**
 * What the weekly exercise report shows.
 */
public interface RunWeekView {
    void showLoading();

    void hideLoading();

    void showToday(String today);

    void showStepCount(int count);

    void showKm(String km);

    void showCalory(int calory);

    void showStepChart(ArrayList<LineModel> lineModels, boolean anim);
}
