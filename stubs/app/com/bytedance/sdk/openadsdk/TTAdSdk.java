// Stand-in for the CSJ (bytedance openadsdk) ad SDK: TTAdSdk, init and the ad manager. No network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager adManager;

    public static synchronized void init(Context context, TTAdConfig config) {
        if (config == null || config.appId == null) {
            throw new IllegalArgumentException("TTAdConfig needs an appId");
        }
        adManager = new TTAdManager(context.getApplicationContext());
    }

    public static synchronized TTAdManager getAdManager() {
        if (adManager == null) {
            throw new IllegalStateException("TTAdSdk.init has not run");
        }
        return adManager;
    }
}
