package com.dalroro.android.common.utils;

/** com.ralvomex.xlibs.utils.ViewHolder under this package's name, for the callers that import it from here. */
public class ViewHolder extends com.ralvomex.xlibs.utils.ViewHolder {
}
