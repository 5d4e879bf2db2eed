package com.ralvomex.xlibs.utils;

/** com.dalroro.healthy.utils.ApiUtils under this package's name, for the callers that import it from here. */
public class ApiUtils extends com.dalroro.healthy.utils.ApiUtils {
}
