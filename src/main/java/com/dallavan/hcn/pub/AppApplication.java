package com.dallavan.hcn.pub;

import com.facebook.drawee.backends.pipeline.Fresco;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.AppContext;
import com.app.tanklib.util.ActivityManager;
import com.basic.application.BaseApplication;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.ModuleVo;
import com.dallavan.hcn.pub.model.SettingMsgVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.my.card.CardApplyReturnVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.helper.BlfyHelper;
import com.dallavan.hcn.pub.util.helper.CheckAppointmentHelper;
import com.dallavan.hcn.pub.util.helper.DischargeMedicaitonHelper;
import com.ralvomex.AIJKMallconfig;

import java.util.ArrayList;
import java.util.Scanner;
import java.util.List;

/**
 * The application: holds the signed-in user's data for every screen (LocalDataUtil keeps the
 * stored copy) and the screen size.
 */
public class AppApplication extends BaseApplication {
    private static AppApplication instance;

    public static String accessToken;
    public static String phone;
    public static int isArea;
    public static UserInfoVo userInfoVo;
    public static LoginUserVo loginUserVo;
    public static PropertiesVo propertiesVo;
    public static SettingMsgVo settingMsgVo;
    public static List<ModuleVo> moduleVoList;
    public static List<CardVo> cardVoList;
    public static CardApplyReturnVo cardApplyReturnVo;
    /** The family member a module was opened for. */
    public static FamilyVo selectFamilyVo;

    /** The screens of one hospitalisation appointment, closed together when it is done. */
    private static final List<Activity> haActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.setContext(this);
        // The libraries' context-free toasts and resources, and the list of open screens that
        // flows close by class.
        ContextUtil.init(this);
        Fresco.initialize(this);
        ActivityManager.init(this);
        // The signed-in user of the last run, as LocalDataUtil stored it.
        LocalDataUtil.getInstance().getPersonInfo();
        // The app hosts the mall: its open id is the signed-in user (LocalDataUtil keeps it so), and a
        // purchase without one opens the sign-in.
        AIJKMallconfig.getInstance().setOpenId(loginUserVo == null ? "" : loginUserVo.id)
                .setOnRegisterListener(activity -> activity.startActivity(new Intent(activity, LoginActivity.class)));
        BlfyHelper.initBlfy(this);
        CheckAppointmentHelper.initCheckAppointment(this);
        DischargeMedicaitonHelper.initDischargeMedication(this);
        // The regions that the address pickers offer (res/raw/region.json).
        Scanner regions = new Scanner(getResources().openRawResource(R.raw.region), "UTF-8").useDelimiter("\\A");
        RegionCache.getInstance().load(JSON.parseArray(regions.next(), BaseRegionVo.class));
        regions.close();
    }

    /** Signs the user out on this device: forgets the user's data here and in the stored copy. */
    public void clearInfo() {
        LocalDataUtil.getInstance().clearPersonInfo();
    }

    public static Context getAppContext() {
        return instance;
    }

    public static int getWidthPixels() {
        return instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightPixels() {
        return instance.getResources().getDisplayMetrics().heightPixels;
    }

    /** Whether the user's own record (their mpiId) is there, i.e. their info has been completed. */
    public static boolean hasCompleteInfo() {
        return userInfoVo != null && userInfoVo.mpiId != null && !userInfoVo.mpiId.isEmpty();
    }

    public static void addHaActivity(Activity activity) {
        haActivities.add(activity);
    }

    public static void clearHaActivity() {
        for (Activity activity : haActivities) {
            activity.finish();
        }
        haActivities.clear();
    }
}
