// Stand-in for the JPush Android client, cn.jiguang.sdk:jpush (not served here): base of the app's JPush message receiver; receives nothing itself.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * Ignores every broadcast; real JPush dispatches them to the subclass callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
