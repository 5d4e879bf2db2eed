// Stand-in for the hyphenate chat SDK's client. There is no chat server to check accounts: any
// non-empty user name and password signs in; callbacks run on the calling thread. Each user's
// conversations are kept in memory for the life of the process.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final Map<String, EMChatManager> managers = new HashMap<>();
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public void login(String userName, String password, EMCallBack callback) {
        int error = 0;
        synchronized (this) {
            if (TextUtils.isEmpty(userName)) {
                error = EMError.INVALID_USER_NAME;
            } else if (TextUtils.isEmpty(password)) {
                error = EMError.INVALID_PASSWORD;
            } else if (currentUser != null) {
                error = EMError.USER_ALREADY_LOGIN;
            } else {
                currentUser = userName;
            }
        }
        if (callback == null) {
            return;
        }
        if (error == 0) {
            callback.onSuccess();
        } else {
            callback.onError(error, error == EMError.USER_ALREADY_LOGIN ? "already logged in" : "invalid user name or password");
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The chat manager of the signed-in user (a shared one before sign-in). */
    public synchronized EMChatManager chatManager() {
        String key = currentUser == null ? "" : currentUser;
        EMChatManager manager = managers.get(key);
        if (manager == null) {
            manager = new EMChatManager(this);
            managers.put(key, manager);
        }
        return manager;
    }
}
