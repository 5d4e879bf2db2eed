package com.selverio.android.common.netv2;

/** com.dalroro.android.common.netv2.ALDResult under this package's name, for the callers that import it from here. */
public class ALDResult extends com.dalroro.android.common.netv2.ALDResult {
}
