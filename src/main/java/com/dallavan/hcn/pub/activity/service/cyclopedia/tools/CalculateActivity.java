package com.dallavan.hcn.pub.activity.service.cyclopedia.tools;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The health calculators of the service page, by the "type" extra: 2 due date (from the first
 * day of the last period), 3 BMI (height and weight), 4 fertile and safe days (last period and
 * cycle length), 5 baby's weight against the usual estimate for its age in months.
 */
public class CalculateActivity extends BaseActivity {
    private int type;
    private EditText etFirst, etSecond;
    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate);
        type = getIntent().getIntExtra("type", 3);
        etFirst = (EditText) findViewById(R.id.et_first);
        etSecond = (EditText) findViewById(R.id.et_second);
        tvResult = (TextView) findViewById(R.id.tv_result);
        String title;
        switch (type) {
            case 2:
                title = "准妈妈测试";
                etFirst.setHint("末次月经第一天（如 2020-01-31）");
                etSecond.setVisibility(View.GONE);
                break;
            case 4:
                title = "安心期计算";
                etFirst.setHint("末次月经第一天（如 2020-01-31）");
                etSecond.setHint("月经周期（天）");
                etSecond.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 5:
                title = "宝宝体重检测";
                etFirst.setHint("月龄（月）");
                etFirst.setInputType(InputType.TYPE_CLASS_NUMBER);
                etSecond.setHint("体重（kg）");
                etSecond.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            default:
                type = 3;
                title = "BMI值";
                etFirst.setHint("身高（cm）");
                etFirst.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                etSecond.setHint("体重（kg）");
                etSecond.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        addActionBar(title);
        findViewById(R.id.tv_calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = calculate(type, etFirst.getText().toString().trim(), etSecond.getText().toString().trim(), new Date());
                tvResult.setText(result == null ? "请输入正确的数值" : result);
            }
        });
    }

    /** The result text for the inputs, or null when they can't be read. */
    static String calculate(int type, String first, String second, Date today) {
        try {
            switch (type) {
                case 2:
                    return dueDate(first, today);
                case 4:
                    return fertileDays(first, Integer.parseInt(second));
                case 5:
                    return babyWeight(Integer.parseInt(first), Double.parseDouble(second));
                default:
                    return bmi(Double.parseDouble(first), Double.parseDouble(second));
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** BMI by the Chinese adult bands: under 18.5 thin, under 24 normal, under 28 overweight, else obese. */
    static String bmi(double heightCm, double weightKg) {
        if (heightCm <= 0 || weightKg <= 0) return null;
        double bmi = weightKg / Math.pow(heightCm / 100, 2);
        String band = bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "超重" : "肥胖";
        return String.format(Locale.CHINA, "BMI %.1f，%s", bmi, band);
    }

    private static Calendar day(String date) {
        long t = DateUtil.getTimeByString(date);
        if (t == 0) return null;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c;
    }

    /** Due date 280 days after the last period began, and the weeks and days gone by today. */
    static String dueDate(String lastPeriod, Date today) {
        Calendar start = day(lastPeriod);
        if (start == null || start.getTime().after(today)) return null;
        long days = (today.getTime() - start.getTimeInMillis()) / (24L * 3600 * 1000);
        start.add(Calendar.DATE, 280);
        return "预产期 " + DateUtil.format3.format(start.getTime()) + "，已孕 " + days / 7 + " 周 " + days % 7 + " 天";
    }

    /** Ovulation 14 days before the next period; fertile from 5 days before to 4 days after it. */
    static String fertileDays(String lastPeriod, int cycle) {
        Calendar c = day(lastPeriod);
        if (c == null || cycle < 21 || cycle > 45) return null;
        c.add(Calendar.DATE, cycle - 14);
        String ovulation = DateUtil.format3.format(c.getTime());
        c.add(Calendar.DATE, -5);
        String from = DateUtil.format3.format(c.getTime());
        c.add(Calendar.DATE, 9);
        String to = DateUtil.format3.format(c.getTime());
        return "排卵日 " + ovulation + "，易孕期 " + from + " 至 " + to + "，其余为安全期";
    }

    /**
     * The usual weight for the age: 3 kg + 0.7 kg a month to 6 months, 6 kg + 0.25 kg a month to
     * 12 months, then 2 kg a year + 8 kg; within 10% of it is normal.
     */
    static String babyWeight(int months, double weightKg) {
        if (months < 0 || months > 120 || weightKg <= 0) return null;
        double usual = months <= 6 ? 3 + 0.7 * months : months <= 12 ? 6 + 0.25 * months : months / 12.0 * 2 + 8;
        String band = weightKg < usual * 0.9 ? "偏轻" : weightKg > usual * 1.1 ? "偏重" : "正常";
        return String.format(Locale.CHINA, "参考体重 %.1f kg，%s", usual, band);
    }
}
