/*
 * Base Handler that always runs on the main thread. It forwards each message, together with its
 * holder object, to a subclass, but only while that holder is still reachable.
 */
package com.galvano.kaolakids.android.bridge.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class HandlerHelper extends Handler {

    private final WeakReference<Object> mReference;

    public HandlerHelper(Object reference) {
        // Binds to the main looper whatever thread constructs this handler, so subclasses may
        // touch UI.
        super(Looper.getMainLooper());
        // Held weakly, so pending messages do not keep the holder alive.
        mReference = new WeakReference<Object>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        Object reference = mReference.get();
        // 持有者已回收则丢弃消息
        if (reference != null) {
            handleMessage(reference, msg);
        }
    }

    protected abstract void handleMessage(Object reference, Message msg);
}
