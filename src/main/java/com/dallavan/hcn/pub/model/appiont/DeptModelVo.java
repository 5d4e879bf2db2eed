/*
 * One flat record reused for department, doctor and schedule-slot data: org, department and doctor
 * ids and names, doctor details, slot start, end and count, plus a nested organisation, doctor and
 * schedule list. toJson turns the record into an org.json JSONObject by writing it to a string
 * with fastjson and parsing that string back.
 */
package com.dallavan.hcn.pub.model.appiont;

import com.alibaba.fastjson.JSON;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.HosVo;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class DeptModelVo extends BaseVo {
    public String orgId;
    public String orgName;
    public String orgFullName;
    public String hospitalName;
    public String deptId;
    public String name;
    public String departmentId;
    public String departmentName;
    public String stardardDeptId;
    public String stardardDeptName;
    public String localDeptId;
    public String regDeptId;
    public String regDeptName;
    public String rmRegDeptId;
    public String queueFlag;
    public String doctorId;
    public String localDoctorId;
    public String doctSpeciality;
    public String level;
    public String sex;
    public String introduce;
    public String avatarFileId;
    public String startDt;
    public String endDt;
    public String count;
    /**
     * signSoure is an int and isSearch a boolean, so when unset they read 0 and false.
     */
    public int signSoure;
    public boolean isSearch;
    public HosVo organization;
    public DoctorVo doctor;
    public List<Schedule> schedules;

    /** The record as an org.json object under the names fastjson reads it back by. */
    public JSONObject toJson() {
        try {
            // fastjson writes the public fields, nested objects and the schedule list included;
            // with its default settings, null fields are left out of the string.
            return new JSONObject(JSON.toJSONString(this));
        } catch (JSONException e) {
            // A parse failure returns null instead of throwing, so callers must check for null
            // before using the result.
            return null;
        }
    }
}
