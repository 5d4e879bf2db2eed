package com.ralvomex.xlibs.utils;

/** com.dalroro.android.common.utils.DateFormatUtils under this package's name, for the callers that import it from here. */
public class DateFormatUtils extends com.dalroro.android.common.utils.DateFormatUtils {
}
