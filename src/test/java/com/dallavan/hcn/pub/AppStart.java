package com.dallavan.hcn.pub;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.dallavan.hcn.platform.PlatformServer;
import com.dallavan.hcn.pub.activity.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start command (build/start.sh): starts the manifest's launcher in Robolectric and
 * prints what the screen shows. Surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The platform stand-in on the README's example data (or -Dplatform.data=<file>).
        PlatformServer.startFile(System.getProperty("platform.data", "stubs/com/dallavan/hcn/platform/data.json"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = launch.getComponent().getClassName();
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher " + name + " is not built yet (README, \"Not built\").");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        if (!activity.isFinishing()) show(activity);
        // Each run starts as a first run: the launcher hands over to the guide, whose pages a new
        // user swipes through and leaves by "go in" for the home tabs.
        for (int step = 0; step < 3 && activity.isFinishing(); step++) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            show(activity);
            if (activity instanceof GuideActivity) {
                ViewPager pages = activity.findViewById(R.id.pager);
                for (int page = 1; page < pages.getAdapter().getCount(); page++) {
                    pages.setCurrentItem(page, false);
                    idle(100);
                }
                activity.findViewById(R.id.goIn).performClick();
            }
        }
    }

    /** Lets the screen's requests to the stand-in come back, then prints what it shows. */
    private static void show(Activity activity) throws InterruptedException {
        idle(3000);
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
