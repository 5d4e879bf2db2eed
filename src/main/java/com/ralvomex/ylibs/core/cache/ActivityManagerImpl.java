package com.ralvomex.ylibs.core.cache;

/**
 * The activity stack that {@link ActivityManager} keeps.
 */
public interface ActivityManagerImpl extends com.ralvomex.xlibs.core.cache.ActivityManagerImpl {
}
