/*
 * Checks the calculators both on screen, for BMI, and through their static methods. Those methods
 * return the result text, or null when there is nothing to show.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The service page's calculators: BMI bands, due date, fertile days and baby weight. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalculateActivityTest {

    @Test
    public void bmiIsWorkedOutOnTheScreen() {
        // Type 3 selects BMI, the same code passed to calculate below.
        CalculateActivity activity = Robolectric.buildActivity(CalculateActivity.class,
                new Intent().putExtra("type", 3)).setup().get();
        ((EditText) activity.findViewById(R.id.et_first)).setText("170");
        ((EditText) activity.findViewById(R.id.et_second)).setText("75");
        activity.findViewById(R.id.tv_calculate).performClick();
        // 75 kg at 1.70 m: 75 / 2.89 ≈ 25.95, shown to one decimal as 26.0, in the overweight
        // band.
        assertEquals("BMI 26.0，超重", ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void rulesOfTheCalculators() {
        // 53.2 / 2.89 ≈ 18.41 and 69 / 2.89 ≈ 23.88, which fall just inside the thin and normal
        // bands.
        assertEquals("BMI 18.4，偏瘦", CalculateActivity.bmi(170, 53.2));
        assertEquals("BMI 23.9，正常", CalculateActivity.bmi(170, 69));
        // The due date is 280 days after the period's start, and the 30 days up to the given date
        // read as 4 weeks 2 days. A start after the given date gives null.
        assertEquals("预产期 2030-10-08，已孕 4 周 2 天",
                CalculateActivity.dueDate("2030-01-01", new java.util.Date(DateUtil.getTimeByString("2030-01-31"))));
        assertNull(CalculateActivity.dueDate("2030-02-01", new java.util.Date(DateUtil.getTimeByString("2030-01-31"))));
        // With a 28-day cycle, ovulation falls 14 days after the start, and the fertile window
        // runs from five days before it to four days after.
        assertEquals("排卵日 2030-01-15，易孕期 2030-01-10 至 2030-01-19，其余为安全期", CalculateActivity.fertileDays("2030-01-01", 28));
        assertEquals("参考体重 7.2 kg，正常", CalculateActivity.babyWeight(6, 7));
        // 10 kg against a reference of 12.0 is light, while 7 kg against 7.2 is normal.
        assertEquals("参考体重 12.0 kg，偏轻", CalculateActivity.babyWeight(24, 10));
        // Text that is not a number gives null instead of throwing.
        assertNull(CalculateActivity.calculate(3, "abc", "70", new java.util.Date()));
    }
}
