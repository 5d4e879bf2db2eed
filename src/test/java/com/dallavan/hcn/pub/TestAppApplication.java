package com.dallavan.hcn.pub;

import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app's application under Robolectric (which picks a Test-prefixed class by itself): the
 * emulated package has no native library folder, which Fresco's loader reads, so it gets one.
 * FileProvider keeps each authority's folders in a static map that outlives a test, while each
 * test's app has folders of its own, so the map is emptied.
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        File libs = new File(System.getProperty("java.io.tmpdir"), "robolectric-native-libs");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        try {
            Field folders = FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            ((Map<?, ?>) folders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
