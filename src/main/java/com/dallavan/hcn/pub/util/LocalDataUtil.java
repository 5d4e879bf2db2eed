/*
 * Saves app state in the TPreferences key-value store, using fastjson to turn model objects and
 * lists into JSON strings and back. Most setters also copy the value into a static field of
 * AppApplication. All access goes through the one instance from getInstance. Typed setters call
 * saveDatatoLocal and typed getters call getDataFromLocal or getListFromLocal under a fixed key,
 * so a getter must read the key its setter writes, and with the same shape (single object or
 * list). The histories of departments, doctors, cities, visited hospitals and search words share
 * one pattern: read the stored list, move a matching entry or insert a new one at the head, trim
 * to a cap, and write the list back. clearPersonInfo blanks the per-user keys, and getPersonInfo
 * reloads the cached values into AppApplication.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.TPreferences;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.activity.app.queue.QueueOfHosActivity;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatGroupVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatUserVo;
import com.dallavan.hcn.pub.model.BannerVo;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.ModuleVo;
import com.dallavan.hcn.pub.model.SettingMsgVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.my.card.CardApplyReturnVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.ralvomex.AIJKMallconfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class LocalDataUtil {

    /**
     * Caps for the recently-used histories. Cities use CITY_MAX_COUNT. Departments, doctors,
     * visited hospitals and search types 0 to 7 use APPOINT_MAX_COUNT. Search types 8 to 14 use
     * MEDICINE_SERVICE_MAX_COUNT.
     */
    public static final int CITY_MAX_COUNT = 5; // 常用城市最大保存数
    public static final int APPOINT_MAX_COUNT = 3; // 一般历史记录最大保存数
    public static final int MEDICINE_SERVICE_MAX_COUNT = 10;// 医药服务等搜索历史最大保存数
    /**
     * Search-history type codes 0 to 14. getKeyByType maps each code to its own preference key,
     * and addToKeyHistory picks the cap from the code, so a new code needs a case in getKeyByType
     * and removeAllKeys.
     */
    public static final int APPOINT_SEARCH = 0;// 挂号搜索
    public static final int QUQUE_SEARCH = 1;// 排队取号
    public static final int CYCLO_SEARCH = 2;// 就诊周期
    public static final int CYCLO_DRUG_SEARCH = 3;// 就诊周期药品
    public static final int CYCLO_DISEASE_SEARCH = 4;// 就诊周期疾病
    public static final int CYCLO_EXAMINE_SEARCH = 5;// 就诊周期检查
    public static final int CYCLO_INSPECTION_SEARCH = 6;// 就诊周期检验
    public static final int CYCLO_CLINICALPATHS_SEARCH = 7;// 就诊周期临床路径
    public static final int MEDICINE_SEARCH = 8;// 医药服务e购物
    public static final int MEDICINE_JTYX_SEARCH = 9;// 医药服务家庭影像
    public static final int MEDICINE_YYTX_SEARCH = 10;// 医药服务用药提醒
    public static final int MEDICINE_YPK_SEARCH = 11;// 医药服务药品库
    public static final int HOME_SEARCH = 12;// 首页查询
    public static final int SIGN_DOC_SEARCH = 13;// 健康签约
    public static final int HOS_DEPART_SEARCH = 14;// 医院科室
    /**
     * The shared instance, created on the first getInstance call.
     */
    private static LocalDataUtil localDataUtil = null;

    private LocalDataUtil() {
    }

    /**
     * Creates the instance on first use and returns that same object on every later call; it holds
     * no fields of its own, so every caller works on the same preference store.
     */
    public static LocalDataUtil getInstance() {
        if (localDataUtil == null) {
            localDataUtil = new LocalDataUtil();
        }
        return localDataUtil;
    }

    /**
     * 保存数据到手机本地
     *
     * @param key
     * @param data
     */
    public void saveDatatoLocal(String key, Object data) {
        // A null object is stored as the empty string, which getDataFromLocal and getListFromLocal
        // read back as null, so saving null clears the key.
        if (data != null)
            TPreferences.getInstance().setStringData(key, JSON.toJSONString(data));
        else
            TPreferences.getInstance().setStringData(key, "");
    }

    /**
     * 获取手机本地数据
     *
     * @param key
     * @param Clazz
     * @return 本地对象
     */
    public <T> T getDataFromLocal(String key, Class<T> Clazz) {
        // Any failure while reading or parsing, such as a value that was saved as a list or
        // malformed JSON, is printed and turned into null, so callers cannot tell a bad value from
        // a missing one.
        try {
            String json = TPreferences.getInstance().getStringData(key);
            if (json == null || json.equals("")) {
                return null;
            } else {
                return JSON.parseObject(json, Clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stored string must be a JSON array. A missing or empty value, or one fastjson cannot
     * parse as an array of Clazz, yields null rather than an empty list, so callers must check for
     * null.
     */
    public <T> List<T> getListFromLocal(String key, Class<T> Clazz) {
        try {
            String json = TPreferences.getInstance().getStringData(key);
            if (json == null || json.equals("")) {
                return null;
            } else {
                return JSON.parseArray(json, Clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存访问令牌
     */
    public static void setAccessToken(String access_token) {
        // Writes both the in-memory copy and the stored value so they stay in step. Being static,
        // it can be called without getInstance.
        AppApplication.accessToken = access_token;
        TPreferences.getInstance().setStringData("accessToken",
                access_token);
    }

    public String getAccessToken() {
        String access_token = TPreferences.getInstance().getStringData(
                "accessToken");
        // A missing token comes back as an empty string instead of null, the same value
        // clearPersonInfo writes.
        if (access_token == null) {
            return "";
        }
        return access_token;
    }

    /**
     * 保存用户信息
     */
    public void setUserInfo(UserInfoVo userInfo) {
        // Keeps AppApplication.userInfoVo and the stored copy in step; passing null clears both,
        // as clearPersonInfo does.
        AppApplication.userInfoVo = userInfo;
        saveDatatoLocal("userInfoVo", userInfo);
    }

    public UserInfoVo getUserInfoVo() {
        // Reads only the stored copy; getPersonInfo is what copies it into
        // AppApplication.userInfoVo.
        return getDataFromLocal("userInfoVo", UserInfoVo.class);
    }

    /**
     * 保存/获取 最近选择的patient
     */
    public void setLatestPatient(PatientVo pat) {
        // The chosen patient is only stored, not copied into AppApplication, so readers must call
        // getLatestPatient.
        saveDatatoLocal("mPatientVoItem", pat);
    }

    public PatientVo getLatestPatient() {
        return getDataFromLocal("mPatientVoItem", PatientVo.class);
    }

    /**
     * 保存当前发起聊天的远程聊天用户对象
     */
    public void setChatUserVo(ChatUserVo userInfo) {
        // Only one chat user is kept under mChatUserVo; each call replaces the previous one.
        saveDatatoLocal("mChatUserVo", userInfo);
    }

    public ChatUserVo getChatUserVo() {
        return getDataFromLocal("mChatUserVo", ChatUserVo.class);
    }

    /**
     * 保存当前发起聊天的群组对象
     */
    public void setChatGroupVo(ChatGroupVo chatGroupVo) {
        // Only one chat group is kept under mChatGroupVo; each call replaces the previous one.
        saveDatatoLocal("mChatGroupVo", chatGroupVo);
    }

    public ChatGroupVo getChatGroupVo() {
        return getDataFromLocal("mChatGroupVo", ChatGroupVo.class);
    }

    /**
     * 保存用户配置信息
     */
    public void setProperties(PropertiesVo propertiesVo) {
        // Keeps AppApplication.propertiesVo and the stored copy in step.
        AppApplication.propertiesVo = propertiesVo;
        saveDatatoLocal("propertiesVo", propertiesVo);
    }

    public PropertiesVo getProperties() {
        return getDataFromLocal("propertiesVo", PropertiesVo.class);
    }

    /**
     * 获取电话
     */
    public String getPhone() {
        // Returns the stored string as is. No empty-string default is applied here, unlike
        // getAccessToken.
        return TPreferences.getInstance().getStringData("phone");
    }

    /**
     * 保存电话
     */
    public void setPhone(String phoneStr) {
        AppApplication.phone = phoneStr;
        TPreferences.getInstance().setStringData("phone", phoneStr);
    }

    /**
     * 判断用户是否登录
     */
    public boolean isLogin() {
        // Reads the boolean LOGIN flag; no method in this class writes it.
        return TPreferences.getInstance().getBooleanData("LOGIN");
    }

    /**
     * 判断当前区域
     */
    public int getIsArea() {
        // Stored as a long and cast back to int. setIsArea only writes int values, so values saved
        // through it come back unchanged.
        return (int) TPreferences.getInstance().getLongData("isArea");
    }

    public void setIsArea(int isArea) {
        AppApplication.isArea = isArea;
        TPreferences.getInstance().setLongData("isArea", isArea);
    }

    /**
     * 获取用户登录信息
     */
    public LoginUserVo getLoginUserVo() {
        return getDataFromLocal("loginUserVo", LoginUserVo.class);
    }

    public void setLoginUserVo(LoginUserVo loginUserVo) {
        AppApplication.loginUserVo = loginUserVo;
        // A null login user sets the mall open id to an empty string, which clearPersonInfo relies
        // on when it passes null; otherwise the user's id is used.
        AIJKMallconfig.getInstance().setOpenId(loginUserVo == null ? "" : loginUserVo.id);
        saveDatatoLocal("loginUserVo", loginUserVo);
    }

    /**
     * 保存用户消息提醒
     */
    public void setSettingMsg(SettingMsgVo settingMsgVo) {
        AppApplication.settingMsgVo = settingMsgVo;
        saveDatatoLocal("settingMsgVo", settingMsgVo);
    }

    public SettingMsgVo getSettingMsg() {
        return getDataFromLocal("settingMsgVo", SettingMsgVo.class);
    }

    /**
     * 获取功能模块
     */
    public List<ModuleVo> getModuleVoList() {
        return getListFromLocal("moduleVoList", ModuleVo.class);
    }

    public void setModuleVoList(List<ModuleVo> moduleVoList) {
        // Keeps AppApplication.moduleVoList and the stored list in step.
        AppApplication.moduleVoList = moduleVoList;
        saveDatatoLocal("moduleVoList", moduleVoList);
    }

    /**
     * 保存/获取所在分类广告
     */
    public void setBannerList(String type, List<BannerVo> bannerVos) {
        // Banners are stored per type under banner_ plus the type, and a null or empty type is
        // ignored. setBannerList and setBanner write the same key, so reads must use getBannerList
        // after a list was written and getBanner after a single banner, or parsing fails and null
        // comes back.
        if (type != null && !type.equals(""))
            saveDatatoLocal("banner_" + type, bannerVos);
    }

    public void setBanner(String type, BannerVo bannerVos) {
        if (type != null && !type.equals(""))
            saveDatatoLocal("banner_" + type, bannerVos);
    }

    public List<BannerVo> getBannerList(String type) {
        if (type != null && !type.equals(""))
            return getListFromLocal("banner_" + type, BannerVo.class);
        return null;
    }

    public BannerVo getBanner(String type) {
        if (type != null && !type.equals(""))
            return getDataFromLocal("banner_" + type, BannerVo.class);
        return null;
    }

    /**
     * 保存/获取 默认使用的院区
     */
    public void setDefaultHospital(String stype, PMSelectHospitalVo defaultHospital) {
        // The type string itself is the key, with no prefix, so it must not clash with any other
        // key in the store; null or empty is ignored.
        if (stype != null && !stype.equals(""))
            saveDatatoLocal(stype, defaultHospital);
    }

    public PMSelectHospitalVo getDefaultHospital(String stype) {
        if (stype != null && !stype.equals(""))
            return getDataFromLocal(stype, PMSelectHospitalVo.class);

        return null;
    }

    /**
     * 保存已选择的所在医院
     */
    public void saveVisitHos(PMSelectHospitalVo vo, String type) {
        // Moves the hospital to the head of the visited list for this type. Example with a cap of
        // 3: stored [A,B,C] plus a new D gives [D,A,B]; stored [A,B,C] plus B again gives [B,A,C].
        List<PMSelectHospitalVo> listHospital = getHasVisitHospital(type);
        if (listHospital != null) {
            boolean hasUpdata = false;// 是否更新
            int updataPosition = 0;
            for (int i = 0; i < listHospital.size(); i++) {
                // Matching is by orgId, so every stored entry must have a non-null orgId.
                if (listHospital.get(i).orgId.equals(vo.orgId)) {
                    updataPosition = i;
                    hasUpdata = true;
                    break;
                }
            }
            if (hasUpdata) { // 历史内存在，将原始数据删除，并写入队头
                listHospital.remove(updataPosition);
            } else {// 历史内不存在，超出最大数量时删除最后一条
                if (listHospital.size() >= APPOINT_MAX_COUNT) {
                    listHospital.remove(APPOINT_MAX_COUNT - 1);
                }
            }
            listHospital.add(0, vo);
        } else {
            // No list was stored yet, or the type is empty, so the history starts with just this
            // hospital. With an empty type, setHasVisitHospital then ignores the write.
            listHospital = new ArrayList<PMSelectHospitalVo>();
            listHospital.add(vo);
        }
        setHasVisitHospital(listHospital, type);
    }

    public void setHasVisitHospital(List<PMSelectHospitalVo> listHospital, String type) {
        // type is used directly as the preference key; null or empty is ignored.
        if (type != null && !type.equals(""))
            saveDatatoLocal(type, listHospital);
    }

    public List<PMSelectHospitalVo> getHasVisitHospital(String type) {
        if (type != null && !type.equals(""))
            return getListFromLocal(type, PMSelectHospitalVo.class);

        return null;
    }

    /**
     * 我的就诊卡列表
     */
    public List<CardVo> getCardVoList() {
        return getListFromLocal("cardVoList", CardVo.class);
    }

    public void setCardVoList(List<CardVo> cardVoList) {
        // Keeps AppApplication.cardVoList and the stored list in step.
        AppApplication.cardVoList = cardVoList;
        saveDatatoLocal("cardVoList", cardVoList);
    }

    /**
     * 保存申请开卡成功时的信息
     */
    public void setCardApplyReturn(CardApplyReturnVo cardVoList) {
        AppApplication.cardApplyReturnVo = cardVoList;
        // Stored under carApplyReturnVo, the key getCardApplyReturn reads, so both must change
        // together.
        saveDatatoLocal("carApplyReturnVo", cardVoList);
    }

    public CardApplyReturnVo getCardApplyReturn() {
        return getDataFromLocal("carApplyReturnVo", CardApplyReturnVo.class);
    }


    /**
     * 退出登录时清空Vo类
     */
    public void clearPersonInfo() {
        // Each setter gets a blank value, so the AppApplication fields and the stored keys are
        // both emptied. setLoginUserVo(null) also resets the mall open id.
        setAccessToken("");// accessToken
        setUserInfo(null);// 用户信息
        setLoginUserVo(null);// 用户登录信息
        setCardApplyReturn(null);// 申请就诊卡成功返回信息
        setCardVoList(null);// 就诊卡信息
        setIsArea(0);

        // History keys are set to empty strings, which every history reader turns into an empty
        // list.
        TPreferences.getInstance().setStringData("cityhistory","");//常用城市

        TPreferences.getInstance().setStringData("depthistory", "");// 搜索科室历史
        TPreferences.getInstance().setStringData("dochistory", "");// 搜索医师

        TPreferences.getInstance().setStringData("appoint_search_his", "");// 预约挂号搜索
        TPreferences.getInstance().setStringData("appoint_patientVo", "");// 用户病人信息

        TPreferences.getInstance().setStringData("queue_search_his", "");// 排队取号搜索

        // Two of these keys come from static fields of the queue and sign-in screens, so changing
        // those values changes which keys get cleared here.
        setDefaultHospital("defaultPayHos", null);// 首页默认一键缴费院区
        setDefaultHospital(QueueOfHosActivity.defaultHos, null);// 首页默认排队取号院区
        setDefaultHospital(SignTakeNumberActivity.sType, null);// 首页默认预约签到院区

        // Clears the visited-hospital lists saved by saveVisitHos under these three type keys. A
        // list saved under any other type key stays in place.
        setHasVisitHospital(null, "0108");
        setHasVisitHospital(null, "0102");
        setHasVisitHospital(null, "0107");
    }

    /**
     * 从sharepres获取所有的常用list
     */
    public void getPersonInfo() {
        // Returns nothing despite its name. It loads each cached value into the matching
        // AppApplication static field, the reverse of the copying done by the setters. Missing
        // objects and lists come back as null.
        AppApplication.phone = LocalDataUtil.getInstance().getPhone();
        AppApplication.accessToken = LocalDataUtil.getInstance()
                .getAccessToken();
        AppApplication.userInfoVo = LocalDataUtil.getInstance()
                .getUserInfoVo();
        AppApplication.loginUserVo = LocalDataUtil.getInstance()
                .getLoginUserVo();// 获取用户登录信息
        AppApplication.isArea = LocalDataUtil.getInstance().getIsArea();
        AppApplication.moduleVoList = LocalDataUtil.getInstance()
                .getModuleVoList();
        AppApplication.cardApplyReturnVo = LocalDataUtil
                .getInstance().getCardApplyReturn();
        AppApplication.propertiesVo = LocalDataUtil.getInstance()
                .getProperties();

        AppApplication.cardVoList = LocalDataUtil.getInstance()
                .getCardVoList();
    }

    public List<DeptModelVo> getHistiryDepts(Context context) {

        // Never returns null: a missing or empty value, or one that fails to parse, gives a new
        // empty list, which the add methods then extend and write back.
        List<DeptModelVo> list = null;
        String jsonArray = TPreferences.getInstance().getStringData(
                "depthistory");
        if (TextUtils.isEmpty(jsonArray)) {
            return new ArrayList<DeptModelVo>();
        } else {
            try {
                list = JSON.parseArray(jsonArray, DeptModelVo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list == null) {
                list = new ArrayList<DeptModelVo>();
            }
        }
        return list;
    }

    public List<DeptModelVo> getHistiryDeptsByOrgId(Context context, String hospitalid) {

        List<DeptModelVo> list = null;
        // The hospital id itself is the preference key, so each hospital keeps its own department
        // history apart from depthistory.
        String jsonArray = TPreferences.getInstance().getStringData(hospitalid);
        if (TextUtils.isEmpty(jsonArray)) {
            return new ArrayList<DeptModelVo>();
        } else {
            try {
                list = JSON.parseArray(jsonArray, DeptModelVo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list == null) {
                list = new ArrayList<DeptModelVo>();
            }
        }
        return list;
    }

    public void addToDeptHistory(DeptModelVo historyBean, Context context) {

        // An entry that carries a doctor also updates the doctor history, and that happens before
        // the department list is changed.
        if (historyBean.doctor != null)
            addToDocHistory(historyBean, context);

        List<DeptModelVo> list = getHistiryDepts(context);
        boolean hasUpdata = false;// 是否更新
        int updataPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            // A stored entry matches when either the department id or the name is equal, so the
            // same id under a new name, or the same name under a new id, replaces the old entry.
            // Stored ids and names must be non-null.
            if (list.get(i).regDeptId.equals(historyBean.regDeptId) || list.get(i).regDeptName.equals(historyBean.regDeptName)) {
                updataPosition = i;
                hasUpdata = true;
                break;
            }
        }
        System.out.println("是否更新=" + hasUpdata);
        // With the cap of 3, stored [X,Y,Z] plus a new W drops Z and gives [W,X,Y]; a match on Y
        // gives [Y,X,Z].
        if (hasUpdata) {
            list.remove(updataPosition);
            list.add(0, historyBean);
        } else {
            if (list.size() >= APPOINT_MAX_COUNT) {
                list.remove(APPOINT_MAX_COUNT - 1);
            }
            list.add(0, historyBean);
        }

        // Written back through org.json using each entry's toJson, but read by fastjson in
        // getHistiryDepts, so toJson must produce field names that fastjson maps back onto
        // DeptModelVo.
        JSONArray jsonArray = new JSONArray();
        for (DeptModelVo city : list) {
            putObjectTOJsonArray(jsonArray, city.toJson());
        }
        System.out.println("JsonArray=" + jsonArray.toString());
        TPreferences.getInstance().setStringData("depthistory",
                jsonArray.toString());

    }

    public void addToDeptHistoryByOrgId(DeptModelVo historyBean, Context context, String hospitalid) {

        // Same flow as addToDeptHistory, but the list is read from and written to the hospital's
        // own key. The doctor history stays shared across hospitals.
        if (historyBean.doctor != null)
            addToDocHistory(historyBean, context);

        List<DeptModelVo> list = getHistiryDeptsByOrgId(context, hospitalid);
        boolean hasUpdata = false;// 是否更新
        int updataPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).regDeptId.equals(historyBean.regDeptId) || list.get(i).regDeptName.equals(historyBean.regDeptName)) {
                updataPosition = i;
                hasUpdata = true;
                break;
            }
        }
        System.out.println("是否更新=" + hasUpdata);
        if (hasUpdata) {
            list.remove(updataPosition);
            list.add(0, historyBean);
        } else {
            if (list.size() >= APPOINT_MAX_COUNT) {
                list.remove(APPOINT_MAX_COUNT - 1);
            }
            list.add(0, historyBean);
        }

        JSONArray jsonArray = new JSONArray();
        for (DeptModelVo city : list) {
            putObjectTOJsonArray(jsonArray, city.toJson());
        }
        System.out.println("JsonArray=" + jsonArray.toString());
        // Written under hospitalid, the key getHistiryDeptsByOrgId reads.
        TPreferences.getInstance().setStringData(hospitalid,
                jsonArray.toString());

    }

    /**
     * 获取医生搜索历史列表
     *
     * @param context
     * @return
     */
    public List<DeptModelVo> getHistiryDocs(Context context) {

        // Same empty-list fallback as getHistiryDepts, for the doctor history key.
        List<DeptModelVo> list = null;
        String jsonArray = TPreferences.getInstance().getStringData(
                "dochistory");
        if (TextUtils.isEmpty(jsonArray)) {
            return new ArrayList<DeptModelVo>();
        } else {
            try {
                list = JSON.parseArray(jsonArray, DeptModelVo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list == null) {
                list = new ArrayList<DeptModelVo>();
            }
        }
        return list;
    }

    public void addToDocHistory(DeptModelVo historyBean, Context context) {
        // Entries match on doctor id only, so historyBean.doctor and the doctor of every stored
        // entry must be non-null. The department methods check the new entry's doctor before
        // calling here.
        List<DeptModelVo> list = getHistiryDocs(context);
        boolean hasUpdata = false;// 是否更新
        int updataPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).doctor.doctorId.equals(historyBean.doctor.doctorId)) {
                updataPosition = i;
                hasUpdata = true;
                break;
            }
        }
        System.out.println("是否更新=" + hasUpdata);
        if (hasUpdata) {
            list.remove(updataPosition);
            list.add(0, historyBean);
        } else {
            // Same cap as the department history: with three doctors stored, a new one drops the
            // third.
            if (list.size() >= APPOINT_MAX_COUNT) {
                list.remove(APPOINT_MAX_COUNT - 1);
            }
            list.add(0, historyBean);
        }

        JSONArray jsonArray = new JSONArray();
        for (DeptModelVo city : list) {
            putObjectTOJsonArray(jsonArray, city.toJson());
        }
        System.out.println("JsonArray=" + jsonArray.toString());
        TPreferences.getInstance().setStringData("dochistory",
                jsonArray.toString());
    }

    /**
     * 根据搜索直根据type获取相应key
     *
     * @param type
     * @return
     */
    public String getKeyByType(int type) {
        // An unknown type code leaves the key empty. removeAllKeys, getSearchKeysList and
        // addToKeyHistory all stop, or return an empty list, when the key is empty.
        String key = "";
        switch (type) {
            case LocalDataUtil.APPOINT_SEARCH:// 挂号搜索
                key = "appoint_search_his";
                break;
            case LocalDataUtil.QUQUE_SEARCH:// 排队取号
                key = "queue_search_his";
                break;
            case LocalDataUtil.CYCLO_SEARCH:// 就诊周期
                key = "cyclo_search_his";
                break;
            case LocalDataUtil.CYCLO_DRUG_SEARCH:// 就诊周期药品
                key = "cyclo_drug_search_his";
                break;
            case LocalDataUtil.CYCLO_DISEASE_SEARCH:// 就诊周期疾病
                key = "cyclo_disease_search_his";
                break;
            case LocalDataUtil.CYCLO_INSPECTION_SEARCH:// 就诊周期检验
                key = "cyclo_inspection_search_his";
                break;
            case LocalDataUtil.CYCLO_EXAMINE_SEARCH:// 就诊周期检查
                key = "cyclo_examine_search_his";
                break;
            case LocalDataUtil.CYCLO_CLINICALPATHS_SEARCH:// 就诊周期临床路径
                key = "cyclo_clinicalpaths_search_his";
                break;
            case LocalDataUtil.MEDICINE_SEARCH:// 医药服务e购物
                key = "medicine_search_his";
                break;
            case LocalDataUtil.MEDICINE_JTYX_SEARCH:// 医药服务家庭影像
                key = "medicine_jtyx_search_his";
                break;
            case LocalDataUtil.MEDICINE_YYTX_SEARCH:// 医药服务用药提醒
                key = "medicine_yytx_search_his";
                break;
            case LocalDataUtil.MEDICINE_YPK_SEARCH:// 医药服务药品库
                key = "medicine_ypk_search_his";
                break;
            case LocalDataUtil.HOME_SEARCH:// 首页查询
                key = "home_search_his";
                break;
            case LocalDataUtil.SIGN_DOC_SEARCH:// 签约
                key = "sign_doc_search_his";
                break;
            case LocalDataUtil.HOS_DEPART_SEARCH:
                key = "hos_depart_search";
                break;
        }
        return key;
    }

    public void removeAllKeys(int type) {
        String key = getKeyByType(type);
        if (StringUtil.isEmpty(key)) {
            return;
        }
        // Every mapped type ends in the same write, so any type that has a key has its stored
        // history set to the empty string, which getSearchKeysList reads as an empty list.
        if (type == APPOINT_SEARCH) {
            TPreferences.getInstance()
                    .setStringData(key, "");
        } else if (type == QUQUE_SEARCH) {
            TPreferences.getInstance()
                    .setStringData(key, "");
        } else if (type == CYCLO_SEARCH) {
            TPreferences.getInstance()
                    .setStringData(key, "");
        } else if (type == CYCLO_INSPECTION_SEARCH) {
            TPreferences.getInstance()
                    .setStringData(key, "");
        } else if (type == CYCLO_DRUG_SEARCH) {
            TPreferences.getInstance()
                    .setStringData(key, "");
        } else if (type == CYCLO_DISEASE_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == CYCLO_EXAMINE_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == CYCLO_CLINICALPATHS_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == MEDICINE_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == MEDICINE_JTYX_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == MEDICINE_YYTX_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == MEDICINE_YPK_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == HOME_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == SIGN_DOC_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        } else if (type == HOS_DEPART_SEARCH) {
            TPreferences.getInstance().setStringData(key, "");
        }
    }

    /**
     * 获取对应搜索历史列表
     *
     * @param context
     * @param type
     * @return
     */
    public List<String> getSearchKeysList(Context context, int type) {
        String key = getKeyByType(type);
        List<String> list = new ArrayList<String>();
        // An unknown type returns an empty list without reading the store.
        if (StringUtil.isEmpty(key)) {
            return list;
        }
        String keys = TPreferences.getInstance().getStringData(key);
        if (TextUtils.isEmpty(keys)) {
            return new ArrayList<String>();
        } else {
            try {
                // Search words are stored as one string with each word followed by a dash.
                // Example: [flu, cold] is written as flu-cold-, and splitting on dashes drops the
                // trailing empty piece and gives back [flu, cold].
                list.addAll(Arrays.asList(keys.split("-")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list == null) {
                list = new ArrayList<String>();
            }
        }
        return list;
    }

    public void addToKeyHistory(String keyValue, Context context, int type) {
        String key = getKeyByType(type);
        if (StringUtil.isEmpty(key)) {
            return;
        }
        List<String> list = getSearchKeysList(context, type);
        boolean hasUpdata = false;// 是否更新
        int updataPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            // Exact, case-sensitive match: a repeated word moves to the head instead of appearing
            // twice.
            if (list.get(i).equals(keyValue)) {
                updataPosition = i;
                hasUpdata = true;
                break;
            }
        }
        System.out.println("是否更新=" + hasUpdata);
        if (hasUpdata) {
            list.remove(updataPosition);
            list.add(0, keyValue);
        } else {
            // Search types 8 to 14 keep up to ten words and all others up to three. Example: a
            // medicine search list of ten words plus a new word drops the tenth and puts the new
            // word first, so the list stays at ten.
            if (type == MEDICINE_SEARCH || type == MEDICINE_JTYX_SEARCH || type == MEDICINE_YYTX_SEARCH
                    || type == MEDICINE_YPK_SEARCH || type == HOME_SEARCH || type == SIGN_DOC_SEARCH || type == HOS_DEPART_SEARCH) {
                if (list.size() >= MEDICINE_SERVICE_MAX_COUNT) {
                    list.remove(MEDICINE_SERVICE_MAX_COUNT - 1);
                }
            } else {
                if (list.size() >= APPOINT_MAX_COUNT) {
                    list.remove(APPOINT_MAX_COUNT - 1);
                }
            }

            list.add(0, keyValue);
        }
        // Builds the dash-terminated string that getSearchKeysList splits. The head of the list is
        // written first, so the newest word comes first.
        StringBuilder builder = new StringBuilder();
        for (String s : list) {
            builder.append(s + "-");
        }
        TPreferences.getInstance().setStringData(key, builder.toString());
    }

    /**
     * 获取历史记录
     *
     * @param context
     * @return
     */
    public List<BaseRegionVo> getHistiryList(Context context) {

        // Never returns null; same fallback as the other history readers, for the cityhistory key.
        List<BaseRegionVo> list = null;
        String jsonArray = TPreferences.getInstance().getStringData(
                "cityhistory");
        if (TextUtils.isEmpty(jsonArray)) {
            return new ArrayList<BaseRegionVo>();
        } else {
            try {
                list = JSON.parseArray(jsonArray, BaseRegionVo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list == null) {
                list = new ArrayList<BaseRegionVo>();
            }
        }
        return list;
    }

    /**
     * 添加到历史记录
     *
     * @param historyBean
     * @param context
     */
    public void addToHistory(BaseRegionVo historyBean, Context context) {

        List<BaseRegionVo> list = getHistiryList(context);
        boolean hasUpdata = false;// 是否更新
        int updataPosition = 0;
        for (int i = 0; i < list.size(); i++) {
            // Cities match on the city field, which must be non-null on stored entries. With five
            // cities stored, a new one drops the fifth.
            if (list.get(i).city.equals(historyBean.city)) {
                updataPosition = i;
                hasUpdata = true;
                break;
            }
        }
        System.out.println("是否更新=" + hasUpdata);
        if (hasUpdata) {
            list.remove(updataPosition);
            list.add(0, historyBean);
        } else {
            if (list.size() >= CITY_MAX_COUNT) {
                list.remove(CITY_MAX_COUNT - 1);
            }
            list.add(0, historyBean);
        }

        // Uses toJSON here, not toJson as the department writers do, and fastjson reads the result
        // back in getHistiryList.
        JSONArray jsonArray = new JSONArray();
        for (BaseRegionVo city : list) {
            putObjectTOJsonArray(jsonArray, city.toJSON());
        }
        TPreferences.getInstance().setStringData("cityhistory",
                jsonArray.toString());

    }

    /**
     * 添加数据至jsonArray对象
     *
     * @param jarr
     * @param obj
     * @return
     */
    public boolean putObjectTOJsonArray(JSONArray jarr, Object obj) {
        // Returns false when either argument is null or put throws, and true once the object is
        // added. The history writers ignore the result, so an entry that fails to add is left out
        // of the saved list.
        boolean flag = false;
        if (obj == null || jarr == null) {
            return flag;
        }
        try {
            jarr.put(obj);
            flag = true;
        } catch (Exception e) {

        }
        return flag;
    }
}
