package com.selverio.android.common.widget;

/** com.dalroro.android.common.widget.Dialog under this package's name, for the callers that import it from here. */
public class Dialog extends com.dalroro.android.common.widget.Dialog {
}
