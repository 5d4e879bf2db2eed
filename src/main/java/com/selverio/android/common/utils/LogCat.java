package com.selverio.android.common.utils;

/** com.dalroro.android.common.utils.LogCat under this package's name, for the callers that import it from here. */
public class LogCat extends com.dalroro.android.common.utils.LogCat {
}
