// Stand-in for FlycoTabLayout's CustomTabEntity (the library is not served): one tab's title and
// icons, as CommonTabLayout.setTabData takes them.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
