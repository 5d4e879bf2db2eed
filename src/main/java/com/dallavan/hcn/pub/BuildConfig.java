package com.dallavan.hcn.pub;

/** What a Gradle build would generate for the app; this build makes the release variant. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dallavan.hcn.pub";
}
