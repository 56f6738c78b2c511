/*
 * Subclasses the JPush message receiver without overriding anything.
 */
package com.galvano.kaolakids.android.bridge.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

public class JMReceiver extends JPushMessageReceiver {
}
