package com.selverio.healthy.utils;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

// 各项数据指标的计算通过这一个工具类来处理
public class StandardValueUtils {
    //清除所有设置的值
    public static void clearAllStandardValue(Context context){
        // Every key is set to an empty string, so each getter below fails to parse it and falls
        // back to its default; the "jkjc_is_add_fasting" flag is not reset by this method.
        SPUtils.setStandardValue(context, "jkjc_diastolic_upper","");
        SPUtils.setStandardValue(context,"jkjc_diastolic_lower","");
        SPUtils.setStandardValue(context,"jkjc_systolic_upper","");
        SPUtils.setStandardValue(context,"jkjc_systolic_lower","");
        SPUtils.setStandardValue(context,"jkjc_rate_upper","");
        SPUtils.setStandardValue(context,"jkjc_rate_lower","");

        SPUtils.setStandardValue(context,"jkjc_step_target","");
        SPUtils.setStandardValue(context,"jkjc_fasting_blood_upper","");
        SPUtils.setStandardValue(context,"jkjc_fasting_blood_lower","");
        SPUtils.setStandardValue(context,"jkjc_postprandial_blood_upper","");
        SPUtils.setStandardValue(context,"jkjc_postprandial_blood_lower","");
        SPUtils.setStandardValue(context,"jkjc_bmi_upper","");

        SPUtils.setStandardValue(context,"jkjc_bmi_lower","");
        SPUtils.setStandardValue(context,"jkjc_oxy_lower","");
        SPUtils.setStandardValue(context,"jkjc_temperature_upper","");
        SPUtils.setStandardValue(context,"jkjc_temperature_lower","");

        SPUtils.setStandardValue(context,"jkjc_height","");
        SPUtils.setStandardValue(context,"jkjc_today_step","");

        //清除步数存储记录
        SPUtils.clearAllStepDate(context);
    }

    /**
     * 设置舒张压
     * @param context
     * @param diastolicUpper    舒张压上限
     * @param diastolicLower    舒张压下限
     */
    public static void setStandardDiastolic(Context context, String diastolicUpper, String diastolicLower){
        // Both bounds are stored exactly as given, with no parsing. A value that doesn't parse
        // makes the matching getter return its default instead of failing.
        SPUtils.setStandardValue(context, "jkjc_diastolic_upper", diastolicUpper);
        SPUtils.setStandardValue(context, "jkjc_diastolic_lower",diastolicLower);
    }

    /**
     * 获取舒张压上限
     * @param context
     * @return  舒张压标准值上限
     */
    public static int getStandardDiastolicUpper(Context context){
        try {
            // A missing, empty or non-numeric stored value falls back to 90. The same pattern
            // applies to every getter in this class.
            return Integer.parseInt(SPUtils.getStandardValue(context, "jkjc_diastolic_upper")) ;
        }catch (Exception e){
            return  90;
        }

    }

    /**
     * 获取舒张压下限
     * @param context
     * @return 舒张压标准值下限
     */
    public static int getStandardDiastolicLower(Context context){
        try {
            return Integer.parseInt(SPUtils.getStandardValue(context, "jkjc_diastolic_lower"));
        }catch (Exception e){
            return 60 ;
        }
    }

    /**
     *  检查你的舒张压为正常状态还是异常状态
     * @param context
     * @param yourValue 你的舒张压值
     * @return  返回处理后的值 normal ： 正常， high:  偏高   low: 偏低
     */
    public static String getDiastolicStatus(Context context,String yourValue) {
        try {
            // Input that isn't an integer, including null, empty or decimal text, is reported as
            // "normal" rather than raising an error.
            return getDiastolicStatus(context,Integer.parseInt(yourValue));
        }catch (Exception e){
            return "normal";
        }
    }

    /**
     * 检查你的舒张压是否在正常范围内
     * @param context
     * @param yourValue     你的舒张压值
     * @return      返回处理后的值 normal ： 正常， high:  偏高   low: 偏低
     */
    public static String getDiastolicStatus(Context context,int yourValue) {
        int diastolicUpper = getStandardDiastolicUpper(context);
        int diastolicLower = getStandardDiastolicLower(context);
         // The comparisons are strict, so a value equal to either bound is "normal". The bounds
         // are read again on every call, so a changed setting takes effect at once.
         if (yourValue > diastolicUpper){
            return "high";
        }else if ( yourValue < diastolicLower ){
            return "low";
        }
        return "normal";
    }

    /**
     * 设置收缩压
     * @param context
     * @param systolicUpper     收缩压上限
     * @param systolicLower     收缩压下限
     */
    public static void setStandardSystolic(Context context, String systolicUpper,String systolicLower){
        SPUtils.setStandardValue(context,"jkjc_systolic_upper",systolicUpper);
        SPUtils.setStandardValue(context,"jkjc_systolic_lower",systolicLower);
    }

    /**
     * 获取收缩压上限
     * @param context
     * @return  收缩压标准值上限
     */
    public static int getStandardSystolicUpper(Context context) {
        try {
            return Integer.parseInt(SPUtils.getStandardValue(context, "jkjc_systolic_upper")) ;
        }catch (Exception e){
            return  140;
        }
    }

    /**
     * 获取收缩压下限
     * @param context
     * @return 收缩压标准值下限
     */
    public static int getStandardSystolicLower(Context context){
        try {
            return Integer.parseInt(SPUtils.getStandardValue(context, "jkjc_systolic_lower"));
        }catch (Exception e){
            return 90 ;
        }
    }

    /**
     *  检查你的收缩压为正常状态还是异常状态
     * @param context
     * @param yourValue 你的收缩压值
     * @return  返回处理后的值 normal ： 正常， high:  偏高   low: 偏低
     */
    public static String getSystolicStatus(Context context,String yourValue) {
        try {
            return getSystolicStatus(context,Integer.parseInt(yourValue));
        }catch (Exception e){
            return "normal";
        }
    }

    /**
     * 检查你的收缩压是否在正常范围内
     * @param context
     * @param yourValue     你的收缩压值
     * @return      返回处理后的值 normal ： 正常， high:  偏高   low: 偏低
     */
    public static String getSystolicStatus(Context context,int yourValue) {
        int systolicUpper = getStandardSystolicUpper(context);
        int systolicLower = getStandardSystolicLower(context);

        if (yourValue > systolicUpper){
            return "high";
        }else if ( yourValue < systolicLower ){
            return "low";
        }
        return "normal";
    }

    /**
     * 设置心率
     * @param context
     * @param rateUpper     心率上限
     * @param rateLower     心率下限
     */
    public static void setStandardRate(Context context, String rateUpper, String rateLower) {
        SPUtils.setStandardValue(context, "jkjc_rate_upper", rateUpper);
        SPUtils.setStandardValue(context, "jkjc_rate_lower", rateLower);
    }

    /**
     * 获取用户设置心率上限
     * @param context
     * @return 用户设置心率上限
     */
    public static int getStandardRateUpper(Context context){
        try {
            return Integer.parseInt(SPUtils.getStandardValue(context, "jkjc_rate_upper")) ;
        }catch (Exception e){
            return  100;
        }
    }

    /**
     *  获取用户设置心率下限
     * @param context
     * @return 用户设置心率下限
     */
    public static int getStandardRateLower(Context context){
        try {
            return Integer.parseInt(SPUtils.getStandardValue(context, "jkjc_rate_lower"));
        }catch (Exception e){
            return 50 ;
        }
    }

    /**
     *  检查你的心率为正常状态还是异常状态
     * @param context
     * @param yourValue 你的心率值
     * @return  返回处理后的值  normal ： 正常， high:  偏高   low: 偏低
     */
    public static String getRateStatus(Context context,int yourValue) {
        int rateUpper = getStandardRateUpper(context);
        int rateLower = getStandardRateLower(context);
        if (yourValue > rateUpper) {
            return "high";
        } else if (yourValue < rateLower) {
            return "low";
        }
        return "normal";
    }

    /**
     * 设置用户的计步自定义目标
     * @param context
     * @param stepTarget 步数目标
     */
    public static void setStandardStepTarget(Context context,String stepTarget){
        // The target is stored as text. If it doesn't parse as an int, getStandardStepTarget
        // returns 10000.
        SPUtils.setStandardValue(context, "jkjc_step_target", stepTarget);
    }

    /**
     * 获取用户的计步自定义目标
     * @param context
     */
    public static int getStandardStepTarget(Context context){
        try {
            return Integer.parseInt(SPUtils.getStandardValue(context, "jkjc_step_target"));
        }catch (Exception e){
            return  10000;
        }
    }

    /**
     * 返回用户步数与目标的大小关系
     * @param context
     * @return high: 超过目标   low: 未超过目标
     */
    public static String getStepTargetStatus(Context context, int yourValue){
        int target = getStandardStepTarget(context);
        // Reaching the target exactly still counts as "low"; only steps strictly above the target
        // give "high".
        if (yourValue > target) {
            return "high";
        } else {
            return "low";
        }
    }

    /**
     * 存储今日步数
     * @param context
     * @param yourValue
     */
    public static void setTodayStep(Context context,int yourValue){
        // The count is stored as decimal text, so it can be read back as an int; after
        // clearAllStandardValue it is an empty string.
        SPUtils.setStandardValue(context,"jkjc_today_step",yourValue + "");
    }

    /**
     * 获取今日步数
     * @param context
     * @return String类型步数 ，要转化为int型请调用时自己转
     */
    public static String getTodayStep(Context context){
        // The stored text is returned without parsing. It can be empty after clearing, so callers
        // that convert it must handle a parse failure.
        return SPUtils.getStandardValue(context,"jkjc_today_step");
    }

    /**
     * 设置空腹血糖
     * @param context
     * @param fastingBloodUpper     空腹血糖上限
     * @param fastingBloodLower     空腹血糖下限
     */
    public static void setStandardFastingBlood(Context context, String fastingBloodUpper,String fastingBloodLower){
        SPUtils.setStandardValue(context,"jkjc_fasting_blood_upper",fastingBloodUpper);
        SPUtils.setStandardValue(context,"jkjc_fasting_blood_lower",fastingBloodLower);
    }

    /**
     * 获取空腹血糖上限
     * @param context
     * @return  空腹血糖上限
     */
    public static float getStandardFastingBloodUpper(Context context){
        try {
            return Float.parseFloat(SPUtils.getStandardValue(context, "jkjc_fasting_blood_upper"));
        }catch (Exception e){
            return 6.1F;
        }
    }

    /**
     * 获取空腹血糖下限
     * @param context
     * @return  空腹血糖下限
     */
    public static float getStandardFastingBloodLower(Context context){
        try {
            return  Float.parseFloat(SPUtils.getStandardValue(context, "jkjc_fasting_blood_lower"));
        }catch (Exception e){
            return 3.89F;
        }
    }

    /**
     *  检查你的空腹血糖为正常状态还是异常状态
     * @param context
     * @param yourValue 你的空腹血糖值
     * @return  返回处理后的值 normal ： 正常， high:  偏高   low: 偏低
     */
    public static String getFastingBloodStatus(Context context,String yourValue) {
        // The text is parsed as a float here instead of being passed to the int overload, because
        // Integer.parseInt would throw on "5.6" and every decimal reading would fall to "normal".
        try {
            // 血糖值带小数，按浮点数比较
            float value = Float.parseFloat(yourValue);
            if (value > getStandardFastingBloodUpper(context)){
                return "high";
            }else if ( value < getStandardFastingBloodLower(context) ){
                return "low";
            }
            return "normal";
        }catch (Exception e){
            return "normal";
        }
    }

    /**
     * 检查你的空腹血糖是否在正常范围内
     * @param context
     * @param yourValue     你的空腹血糖值
     * @return      返回处理后的值 normal ： 正常， high:  偏高   low: 偏低
     */
    public static String getFastingBloodStatus(Context context,int yourValue) {
        float fastingBloodUpper = getStandardFastingBloodUpper(context);
        float fastingBloodLower = getStandardFastingBloodLower(context);

        // An int reading is compared against float bounds. With the defaults, 6 is "normal"
        // against 6.1, and 7 is "high".
        if (yourValue > fastingBloodUpper){
            return "high";
        }else if ( yourValue < fastingBloodLower ){
            return "low";
        }
        return "normal";
    }

    /**
     * 设置餐后血糖
     * @param context
     * @param postprandialBloodUpper    餐后血糖上限
     * @param postprandialBloodLower    餐后血糖下限
     */
    public static void setStandardPostprandialBlood(Context context, String postprandialBloodUpper,String postprandialBloodLower){
        SPUtils.setStandardValue(context,"jkjc_postprandial_blood_upper",postprandialBloodUpper);
        SPUtils.setStandardValue(context,"jkjc_postprandial_blood_lower",postprandialBloodLower);
    }

    /**
     * 获取餐后血糖上限
     * @param context
     * @return  餐后血糖值上限
     */
    public static float getStandardPostprandialBloodUpper(Context context){
        try {
            return Float.parseFloat(SPUtils.getStandardValue(context, "jkjc_postprandial_blood_upper"));
        }catch (Exception e ){
            return  9.4F;
        }
    }

    /**
     * 获取餐后血糖下限
     * @param context
     * @return  餐后血糖下限
     */
    public static float getStandardPostprandialBloodLower(Context context){
        try {
            return Float.parseFloat(SPUtils.getStandardValue(context, "jkjc_postprandial_blood_lower"));
        }catch (Exception e){
            return  6.7F;
        }
    }

    /**
     *  检查你的餐后血糖为正常状态还是异常状态
     * @param context
     * @param yourValue 你的餐后血糖值
     * @return  返回处理后的值 normal ： 正常， high:  偏高   low: 偏低
     */
    public static String getPostprandialBloodStatus(Context context,String yourValue) {
        try {
            // 血糖值带小数，按浮点数比较
            float value = Float.parseFloat(yourValue);
            if (value > getStandardPostprandialBloodUpper(context)){
                return "high";
            }else if ( value < getStandardPostprandialBloodLower(context) ){
                return "low";
            }
            return "normal";
        }catch (Exception e){
            return "normal";
        }
    }

    /**
     * 检查你的餐后血糖是否在正常范围内
     * @param context
     * @param yourValue     你的餐后血糖值
     * @return      返回处理后的值 normal ： 正常， high:  偏高   low: 偏低
     */
    public static String getPostprandialBloodStatus(Context context,int yourValue) {

        float postprandialBloodUpper = getStandardPostprandialBloodUpper(context);
        float postprandialBloodLower = getStandardPostprandialBloodLower(context);

        if (yourValue > postprandialBloodUpper){
            return "high";
        }else if ( yourValue < postprandialBloodLower ){
            return "low";
        }
        return "normal";
    }

    /**
     * 设置BMI
     * @param context
     * @param BMIUpper      BMI上限
     * @param BMILower      BMI下限
     */
    public static void setStandardBMI(Context context,String BMIUpper,String BMILower){
        SPUtils.setStandardValue(context,"jkjc_bmi_upper",BMIUpper);
        SPUtils.setStandardValue(context,"jkjc_bmi_lower",BMILower);
    }

    /**
     * 获取BMI上限
     * @param context
     * @return  BMI上限
     */
    public static float getStandardBMIUpper(Context context){
        try {
            return Float.parseFloat(SPUtils.getStandardValue(context, "jkjc_bmi_upper"));
        }catch (Exception e ){
            return  23.9F;
        }
    }

    /**
     * 获取BMI下限
     * @param context
     * @return  BMI下限
     */
    public static float getStandardBMILower(Context context){
        try {
            return Float.parseFloat(SPUtils.getStandardValue(context, "jkjc_bmi_lower"));
        }catch (Exception e){
            return  18.5F;
        }
    }

    /**
     *  检查你的BMI为正常状态还是异常状态
     * @param context
     * @param yourValue 你的BMI值
     * @return  返回处理后的值 normal ： 正常， high:  偏高   low: 偏低
     */
    public static String getBMIStatus(Context context,String yourValue) {
        try {
            return getBMIStatus(context,Float.parseFloat(yourValue));
        }catch (Exception e){
            return "normal";
        }
    }

    /**
     * 检查你的BMI是否在正常范围内
     * @param context
     * @param yourValue     你的BMI
     * @return      返回处理后的值 normal ： 正常， high:  偏高   low: 偏低
     */
    public static String getBMIStatus(Context context,float yourValue) {

        float BMIUpper = getStandardBMIUpper(context);
        float BMILower = getStandardBMILower(context);

        if (yourValue > BMIUpper){
            return "high";
        }else if ( yourValue < BMILower ){
            return "low";
        }
        return "normal";
    }

    /**
     * 设置血氧
     * @param context
     * @param oxyLower  血氧下限
     */
    public static void setStandardOxygen(Context context,String oxyLower) {
        SPUtils.setStandardValue(context,"jkjc_oxy_lower",oxyLower);
    }

    /**
     * 获取血氧下限
     * @param context
     * @return  血氧下限
     */
    public static float getStandardOxygenLower(Context context) {
        try {
            return Float.parseFloat(SPUtils.getStandardValue(context, "jkjc_oxy_lower"));
        }catch (Exception e){
            // The lower bound is kept as a fraction, and getOxygenStatus scales it to a
            // percentage.
            return 0.94F;
        }
    }

    /**
     *  检查你的血氧为正常状态还是异常状态
     * @param context
     * @param yourValue 你的血氧值
     * @return  返回处理后的值 normal ： 正常，   low: 偏低 (暂不计算偏高)
     */
    public static String getOxygenStatus(Context context,String yourValue) {
        try {
            return getOxygenStatus(context,Float.parseFloat(yourValue));
        }catch (Exception e){
            return "normal";
        }
    }

    /**
     * 检查你的血氧是否在正常范围内     如果不在正常范围则返回  low ，在正常范围则返回 normal
     * @param context
     * @param yourValue     你的血氧值
     * @return      返回处理后的值  low(偏低) ，在正常范围则返回 normal
     */
    public static String getOxygenStatus(Context context,float yourValue) {
        // The stored fraction is scaled to match a reading in percent: 0.94 becomes 94, so a
        // reading of 93 is "low". There is no upper bound, so this method never returns "high".
        float oxyLower = getStandardOxygenLower(context) * 100;
        if (yourValue < oxyLower ){
            return "low";
        }
        return "normal";
    }

    /**
     * 设置体温
     * @param context
     * @param temperatureUpper 体温上限
     * @param temperatureLower 体温下限
     */
    public static void setStandardTemperature(Context context,String temperatureUpper,String temperatureLower) {
        SPUtils.setStandardValue(context,"jkjc_temperature_upper",temperatureUpper);
        SPUtils.setStandardValue(context,"jkjc_temperature_lower",temperatureLower);
    }

    /**
     * 获取体温上限
     * @param context
     * @return  体温上限
     */
    public static float getStandardTemperatureUpper(Context context){
        try {
            return Float.parseFloat(SPUtils.getStandardValue(context, "jkjc_temperature_upper"));
        }catch (Exception e){
            return  37F;
        }
    }

    /**
     * 获取体温下限
     * @param context
     * @return  体温下限
     */
    public static float getStandardTemperatureLower(Context context){
        try {
            return Float.parseFloat(SPUtils.getStandardValue(context, "jkjc_temperature_lower"));
        }catch (Exception e){
            return  36.1F;
        }
    }

    /**
     *  检查你的体温为正常状态还是异常状态
     * @param context
     * @param yourValue 你的体温值
     * @return  返回处理后的值 normal ： 正常， high:  偏高   low: 偏低
     */
    public static String getTemperatureStatus(Context context,String yourValue) {
        try {
            return getTemperatureStatus(context,Float.parseFloat(yourValue));
        }catch (Exception e){
            return "normal";
        }
    }

    /**
     * 检查你的体温是否在正常范围内
     * @param context
     * @param yourValue     你的体温
     * @return      返回处理后的值 normal ： 正常， high:  偏高   low: 偏低
     */
    public static String getTemperatureStatus(Context context,float yourValue) {

        float temperatureUpper = getStandardTemperatureUpper(context);
        float temperatureLower = getStandardTemperatureLower(context);

        if (yourValue > temperatureUpper){
            return "high";
        }else if ( yourValue < temperatureLower ){
            return "low";
        }
        return "normal";
    }


    /****************************    体重相关      *************************************/
    public static float getStandardWeightUpper(Context context) {
        // The weight bound is derived from the BMI upper bound and the stored height in cm. With
        // no height set, height is 0 and the bound is 0.
        float BMI = getStandardBMIUpper(context);
        float height = getHeight(context);
        // Height is in cm, so dividing by 10000 converts cm² to m². For BMI 23.9 and 170 cm: 23.9
        // * 170 * 170 / 10000 = 69.071 kg.
        float kg = BMI * height * height /10000;
        // This rounds to two decimals through an int: 69.071 becomes 6907, which returns 69.07.
        int result = Math.round(100*kg);
        return (float) result / 100;
    }

    public static float getStandardWeightLower(Context context) {
        float BMI = getStandardBMILower(context);
        float height = getHeight(context);
        // For BMI 18.5 and 170 cm: 18.5 * 28900 / 10000 = 53.465, which rounds to 5347 and returns
        // 53.47.
        float kg = BMI * height * height /10000;
        int result = Math.round(100*kg);
        return (float) result / 100;
    }

    /**
     *  检查你的体重为正常状态还是异常状态
     * @param context
     * @param yourWeightValue 你的体重值
     * @return  返回处理后的值 normal ： 正常， high:  偏高   low: 偏低
     */
    public static String getWeightStatus(Context context,String yourWeightValue){
        try {
            return getWeightStatus(context,Float.parseFloat(yourWeightValue));
        }catch (Exception e){
            return "normal";
        }
    }

    public static String getWeightStatus(Context context,float yourWeightValue){
        float height = getHeight(context);
        // Without a stored height the BMI can't be computed. The float division would give
        // Infinity or NaN rather than throw, so it returns "normal" instead.
        if (height == 0){
            return "normal";
        }
        //体重转化为BMI
        float BMI = 10000 * yourWeightValue / height/ height;
        // 获取标准BMI
        float BMIUpper = getStandardBMIUpper(context);
        float BMILower = getStandardBMILower(context);
        if (BMI > BMIUpper){
            return "high";
        }else if (BMI < BMILower){
            return "low";
        }
        return "normal";
    }

    /**
     * 身高体重计算BMI
     * @param height    身高 单位cm
     * @param weight    体重 单位kg
     * @return  BMI，保留两位小数
     */
    public static float getBMI(float height,float weight){
        try {
            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            // Formatting to "#0.00" and parsing back keeps two decimals. For 170 cm and 65 kg:
            // 650000 / 28900 = 22.491…, which becomes 22.49.
            return Float.parseFloat(df.format(10000 * weight / height/ height));
        }catch (Exception e){
            // Any failure while formatting or parsing the result returns 25.
            return  25F;
        }
    }

    /**
     * 身高，体重 计算BMI
     * @param height    身高 单位cm
     * @param weight    体重 单位kg
     * @return  BMI，体重无法解析时返回0
     */
    public static float getBMI(float height,String weight){
        try {
            return getBMI(height,Float.parseFloat(weight));
        }catch (Exception e){
            // Weight text that can't be parsed, including null or empty text, gives 0. This
            // differs from the 25 returned by the float overload.
            return 0F;
        }
    }

    // 身高设置，步数与体重相关的换算需要用到身高
    public static void setHeight(Context context,String value){
        // The height is stored as given. Weight bounds and weight status read it back in cm, so it
        // should hold a number in centimetres.
        SPUtils.setStandardValue(context,"jkjc_height",value);
    }

    public static float getHeight(Context context){
        String value = SPUtils.getStandardValue(context, "jkjc_height");
        try {
            return Float.parseFloat(value);
        }catch (Exception e){
            // A missing or non-numeric height reads as 0. The weight methods rely on this:
            // getWeightStatus checks for 0, and the weight bounds come out as 0.
            return 0;
        }
    }
    /******************************身高体重结束*******************************/

    // 是否添加空腹
    public static void setIsAddFasting(Context context,boolean isFasting){
        SPUtils.setBooleanValue(context,"jkjc_is_add_fasting",isFasting);
    }

    public static boolean getIsAddFasting(Context context){
        return SPUtils.getBooleanValue(context,"jkjc_is_add_fasting");
    }
}
