/*
 * Initialises xUtils at process start, before any image or HTTP use, with debug output set from
 * GlobalSwitches.
 */
package com.galvano.kaolakids.android;

import android.app.Application;

import org.xutils.x;

public class KaolaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(GlobalSwitches.LOG_ENABLE);
    }
}
