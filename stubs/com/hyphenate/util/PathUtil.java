// Stand-in for the hyphenate chat SDK's file-path helper: voice files go in a "hyphenate/voice"
// folder under the temporary-files folder (the app's cache on a device).
package com.hyphenate.util;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** The folder for voice messages; its parent exists, the folder itself is made by the caller. */
    public File getVoicePath() {
        File base = new File(System.getProperty("java.io.tmpdir"), "hyphenate");
        base.mkdirs();
        return new File(base, "voice");
    }
}
