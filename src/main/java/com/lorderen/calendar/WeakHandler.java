/*
 * Main-thread Handler that holds its IHandler only weakly and forwards each message to it while it
 * is still reachable; after it is collected, messages are dropped. The caller must keep its own
 * strong reference to the IHandler, or it can be collected at once.
 */
package com.lorderen.calendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只弱引用消息的接收者，不让 Activity 因延时消息而泄漏
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void onMessage(Message msg);
    }

    private final WeakReference<IHandler> reference;

    public WeakHandler(IHandler handler) {
        super(Looper.getMainLooper());
        reference = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = reference.get();
        if (handler != null) {
            handler.onMessage(msg);
        }
    }
}
