package cn.belvatix.android.thermometer.user.controller;

/**
 * Holds the thermometer app's signed-in user; 0 while nobody is signed in.
 */
public class UserBusinessManager {

    private static final UserBusinessManager INSTANCE = new UserBusinessManager();

    private long userId;

    public static UserBusinessManager getInstance() {
        return INSTANCE;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
