package com.selverio.android.common.utils;

/** com.dalroro.android.common.utils.JSONOpUtils under this package's name, for the callers that import it from here. */
public class JSONOpUtils extends com.dalroro.android.common.utils.JSONOpUtils {
}
