/*
 * Robolectric test of ActivityManager: once initialised with the application, finish(Class) must
 * finish each open activity of that class and leave activities of other classes running.
 */
package com.app.tanklib.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A finished flow closes the screens it opened before, by their class. */
@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {
    /**
     * Two empty activity classes, so finish has one class to match and one to pass over.
     */
    public static class PayScreen extends Activity {
    }

    public static class ResultScreen extends Activity {
    }

    @Test
    public void finishClosesEveryOpenScreenOfThatClassOnly() {
        // Called before either activity is built; the test relies on the manager knowing both.
        ActivityManager.init((Application) RuntimeEnvironment.getApplication());
        Activity pay = Robolectric.buildActivity(PayScreen.class).setup().get();
        Activity result = Robolectric.buildActivity(ResultScreen.class).setup().get();

        ActivityManager.getInstance().finish(PayScreen.class);

        assertTrue(pay.isFinishing());
        assertFalse(result.isFinishing());
    }
}
