package com.dalroro.android.common.utils;

/** com.ralvomex.xlibs.utils.Md5Utils under this package's name, for the callers that import it from here. */
public class Md5Utils extends com.ralvomex.xlibs.utils.Md5Utils {
}
