package com.dallavan.hcn.pub.activity.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.activity.my.MyPlatform;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.function.Function;


/**
 * The payment tests' start: the stand-in on the test's data with user 张三 (m1, ID card
 * 330102199001011234) signed in, no patient or hospital chosen before, the device at the
 * location stand-in's place with location and storage allowed.
 */
public final class PaymentPlatform {
    private PaymentPlatform() {
    }

    /** data: the data file's keys after "accounts". */
    public static PlatformServer start(String data) throws Exception {
        System.setProperty("baidu.location.latitude", "30.25");
        System.setProperty("baidu.location.longitude", "120.16");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PlatformServer server = MyPlatform.start(data);
        MyPlatform.signIn();
        LocalDataUtil.getInstance().setLatestPatient(null);
        TPreferences.getInstance().setStringData("com.dallavan.mhealthp.visit.hos.his_key", "");
        UserInfoVo me = new UserInfoVo();
        me.personName = "张三";
        me.mpiId = "m1";
        me.sex = "1";
        me.certificate.certificateNo = "330102199001011234";
        me.certificate.certificateType = "01";
        AppApplication.userInfoVo = me;
        return server;
    }

    /** Stops the stand-in once every task has answered (MyPlatform.stop), so none answers into the next test. */
    public static void stop(PlatformServer server) throws InterruptedException {
        MyPlatform.stop(server);
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The screen that {@code open} starts with location off, sent by the 确定 of its dialog (as
     * {@code dialogOf} finds it) to the location settings and back from them with location on.
     */
    public static <T extends Activity> T backFromLocationSettings(Callable<T> open, Function<T, Dialog> dialogOf) throws Exception {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        T screen = open.call();
        MyPlatform.tapWord(dialogOf.apply(screen).getWindow().getDecorView(), "确定");
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        return screen;
    }
}
