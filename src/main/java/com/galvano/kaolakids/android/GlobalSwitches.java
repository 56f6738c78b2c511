/*
 * Holds the flag that KaolaApplication passes to xUtils as its debug setting.
 */
package com.galvano.kaolakids.android;

public class GlobalSwitches {

    // 日志开关
    public static final boolean LOG_ENABLE = true;
}
