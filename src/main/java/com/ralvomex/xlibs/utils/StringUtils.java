package com.ralvomex.xlibs.utils;

/** com.dalroro.android.common.utils.StringUtils under this package's name, for the callers that import it from here. */
public class StringUtils extends com.dalroro.android.common.utils.StringUtils {
}
