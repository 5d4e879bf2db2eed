// Stand-in for the zhumu SDK's initialisation callback (errorCode 0 is success).
package com.suirui.zhumu;

public interface ZHUMUSdkInitializeListener {
    void onZHUMUSdkInitializeResult(int errorCode, int internalErrorCode);
}
