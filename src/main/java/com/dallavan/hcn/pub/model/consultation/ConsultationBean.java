/*
 * Holds one consultation record for display. It converts the birth date into an age and maps the
 * sex code to a display character. It also orders records by status code, so a sort puts "01"
 * first, then "02", then any other code, and "03" last.
 */
package com.dallavan.hcn.pub.model.consultation;

import com.app.tanklib.util.TimeUtil;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class ConsultationBean extends BaseVo implements Comparable {

    public long serviceRecordId;
    public String displayName;
    public boolean showTips;
    public String sex;
    public String avatarId;

    public String displayText;
    public String statusText;
    public String endUserName;
    public String status;
    public String dispayTime;
    public Long refRecordId;
    public String targetType;
    public String targetId;
    public String dob;
    public String endTime;

    /**
     * Both status fields must be non-null, or equals throws NullPointerException. Example: this
     * "02" against "05" returns -1, and "05" against "02" returns 1, so the order holds in both
     * directions.
     */
    @Override
    public int compareTo(Object o) {
        ConsultationBean sdto = (ConsultationBean) o;
        String mStatus = sdto.status;

        if (this.status.equals("01")) {

            if (mStatus.equals("01")) {
                return 0;
            } else {
                return -1;
            }

        } else if (this.status.equals("02")) {
            if (mStatus.equals("01"))
                return 1;
            else if (mStatus.equals("02"))
                return 0;
            else return -1;
        } else if (this.status.equals("03")) {
            if (mStatus.equals("03"))
                return 0;
            return 1;
        } else if (mStatus.equals("03"))
            return -1;
        else if (mStatus.equals("01") || mStatus.equals("02"))
            return 1;
        else
            return 0;
    }

    /**
     * Age is only the difference of calendar years, so month and day are ignored: a birth year Y
     * and a current year Y+30 give 30 on every day of that year.
     */
    public int getAge() {
        int age;
        long dobtime = DateUtil.getTimeByString(DateUtil.format3, dob);
        long nowtime = DateUtil.getTimeByString(DateUtil.format3, TimeUtil.getNowDay());

        Calendar dobcalendar = Calendar.getInstance();
        dobcalendar.setTime(new Date(dobtime));
        Calendar nowcalendar = Calendar.getInstance();
        nowcalendar.setTime(new Date(nowtime));

        age = nowcalendar.get(Calendar.YEAR) - dobcalendar.get(Calendar.YEAR);

        return age;
    }

    /**
     * Code "2" becomes the character for female and "1" the character for male; any other value,
     * including null, is returned unchanged.
     */
    public String getSex() {
        String tv = sex;
        if ("2".equals(sex)) tv = "女";
        else if ("1".equals(sex)) tv = "男";
        return tv;
    }

}
