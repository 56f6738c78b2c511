/*
 * Keeps a process-wide list of activities as weak references, in the order they were registered,
 * so the newest live one stands for the current screen. Activities appear only after onCreate
 * registers them. Entries that were collected, are finishing or are destroyed are pruned before
 * each read.
 */
package com.galvano.kaolakids.android.sd.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 存活 Activity 的栈，栈顶即当前界面
 */
public class SDActivityManager {

    private static SDActivityManager sInstance;
    /**
     * Weak references mean this list never keeps an activity alive.
     */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    public static SDActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new SDActivityManager();
        }
        return sInstance;
    }

    public void onCreate(Activity activity) {
        mActivities.add(new WeakReference<>(activity));
    }

    public Activity getLastActivity() {
        removeDead();
        // Returns null when no live activity is registered.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1).get();
    }

    public void finishAllActivityExcept(Class<?> clazz) {
        removeDead();
        for (WeakReference<Activity> ref : new ArrayList<>(mActivities)) {
            Activity activity = ref.get();
            // Only an exact class match is spared; a subclass of clazz is finished too.
            if (activity != null && activity.getClass() != clazz) {
                activity.finish();
            }
        }
        // finish() makes isFinishing true, so this second pass drops those entries right away.
        removeDead();
    }

    // 去掉已回收、正在结束或已销毁的
    private void removeDead() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i).get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                mActivities.remove(i);
            }
        }
    }
}
