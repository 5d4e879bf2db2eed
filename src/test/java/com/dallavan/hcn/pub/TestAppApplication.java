package com.dallavan.hcn.pub;

import java.io.File;

/**
 * The app's application under Robolectric (which picks a Test-prefixed class by itself): the
 * emulated package has no native library folder, which Fresco's loader reads, so it gets one.
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        File libs = new File(System.getProperty("java.io.tmpdir"), "robolectric-native-libs");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        super.onCreate();
    }
}
