/* Stand-in for the FlycoTabLayout library's CustomTabEntity (see CommonTabLayout): one tab. */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
