/*
 * Holds the FragmentManager given to its constructor; no other behavior is defined here.
 */
package com.galvano.kaolakids.android.sd.manager;

import android.support.v4.app.FragmentManager;

public class SDFragmentManager {

    private FragmentManager mFragmentManager;

    public SDFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }
}
