/*
 * Carries one medication reminder's fields and can make copies of it and compare them. clone
 * round-trips the object through Java serialization to get a fully separate copy.
 * cloneMedicineRemindListVo fills this object from a MedicineRemindListVo. The equals overload
 * compares every field except avatar, so two copies can be checked for differences.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import android.text.TextUtils;

import com.dallavan.hcn.pub.model.BaseVo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AddMedicineRemindVo extends BaseVo {
//   remindId	有	Integer	闹钟ID
//   useId	有	Integer	用药主表ID
//   drugCode	有	String	药品编码
//   drugName	有	String	药品名称
//   remindCount	有	String	用多少服
//   repeatInterval	有	String	重复间隔 1表示间隔多天没有是每天
//   days	有	String	间隔几天+
//   remindTime	有	String	提醒时间
//   startDate	有	String	开始时间 yyyy-MM-dd HH:mm
//   endDate	有	String	结束时间 yyyy-MM-dd HH:mm
//   mpiId	有	String	就诊者ID
//   personName	有	String	就诊者姓名-冗余
//   userId	有	String
//   createTime	有	String	创建时间
//   frequencyType	有	String	频率编码
//   avatar
//   remind	String	是否开启
//   status	String	状态
    public int remindId;
    public int useId;
    public String drugCode;
    public String drugName;
    public String remindCount;
    public String repeatInterval;
    public String days;
    public String remindTime;
    public String startDate;
    public String endDate;
    public String mpiId;
    public String personName;
    public String userId;
    public String createTime;
    public String frequencyType;
    /**
     * avatar is copied by cloneMedicineRemindListVo but left out of equals, so two reminders that
     * differ only here compare equal.
     */
    public int  avatar;
    public String remind;
    public String status;

    //深克隆，不能引用，只能深克隆，否则会出现问题
    @Override
    public AddMedicineRemindVo clone() {
        AddMedicineRemindVo o = null;
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            bis = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bis);
            o = (AddMedicineRemindVo) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }finally {
            // Each stream is closed only if it was created; a failure while closing is printed and
            // the copy already read is still returned.
            try {
                if(bos!=null)
                    bos.close();
                if(oos!=null)
                    oos.close();
                if(bis!=null)
                    bis.close();
                if(ois!=null)
                    ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return o;
    }

    /**
     * Overloads equals(Object) rather than overriding it, so only calls whose argument has the
     * static type AddMedicineRemindVo reach this method; hash-based collections and Object-typed
     * calls use the inherited equals. It compares 17 fields: ints by value and strings with
     * TextUtils.equals, where two nulls count as equal.
     */
    public boolean equals(AddMedicineRemindVo vo){
        if(vo==null) return false;
        if(!(vo instanceof AddMedicineRemindVo))return false;
        if(vo.remindId !=remindId) return false;
        if(vo.useId !=useId) return false;
        if(!TextUtils.equals(vo.drugCode,drugCode)) return false;
        if(!TextUtils.equals(vo.repeatInterval,repeatInterval)) return false;
        if(!TextUtils.equals(vo.remindCount,remindCount)) return false;
        if(!TextUtils.equals(vo.days,days)) return false;
        if(!TextUtils.equals(vo.remindTime,remindTime)) return false;
        if(!TextUtils.equals(vo.startDate,startDate)) return false;
        if(!TextUtils.equals(vo.endDate,endDate)) return false;
        if(!TextUtils.equals(vo.mpiId,mpiId)) return false;
        if(!TextUtils.equals(vo.drugName,drugName)) return false;
        if(!TextUtils.equals(vo.personName,personName)) return false;
        if(!TextUtils.equals(vo.userId,userId)) return false;
        if(!TextUtils.equals(vo.frequencyType,frequencyType)) return false;
        if(!TextUtils.equals(vo.createTime,createTime)) return false;
        if(!TextUtils.equals(vo.remind,remind)) return false;
        if(!TextUtils.equals(vo.status,status)) return false;
        return true;
    }

    /**
     * Copies all 18 fields from the list item and overwrites every current value; strings are
     * shared by reference. A null vo throws NullPointerException on the first read.
     */
    public void cloneMedicineRemindListVo(MedicineRemindListVo vo) {
        this.remindId=vo.remindId;
        this.useId=vo.useId;
        this.drugCode=vo.drugCode;
        this.drugName=vo.drugName;
        this.repeatInterval=vo.repeatInterval;
        this.remindCount=vo.remindCount;
        this.days=vo.days;
        this.remindTime=vo.remindTime;
        this.startDate=vo.startDate;
        this.endDate=vo.endDate;
        this.mpiId=vo.mpiId;
        this.personName=vo.personName;
        this.userId=vo.userId;
        this.createTime=vo.createTime;
        this.remind=vo.remind;
        this.status=vo.status;
        this.frequencyType=vo.frequencyType;
        this.avatar=vo.avatar;
    }
}
