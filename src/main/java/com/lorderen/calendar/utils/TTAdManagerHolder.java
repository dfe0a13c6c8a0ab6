/*
 * Initialises the TTAdSdk once from string resources and hands out its ad manager. init must run
 * before getAdManager, which otherwise throws. A static flag records that initialisation was
 * attempted.
 */
package com.lorderen.calendar.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorderen.calendar.R;

/**
 * Helper for obtaining the TTAdManager singleton.
 */
public class TTAdManagerHolder {

    private static boolean initialized;

    private static TTAdConfig buildConfig(Context context) {
        // 从strings.xml获取APP ID
        String appId = context.getString(R.string.csj_id);
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) // 使用TextureView控件播放视频
                .appName(context.getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(false)
                .allowShowPageWhenScreenLock(false)
                .debug(false)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }

    /**
     * Calls after the first do nothing, so a Context passed later is ignored.
     */
    private static void initSdk(Context context) {
        if (!initialized) {
            TTAdConfig config = buildConfig(context);
            if (config != null) {
                try {
                   TTAdSdk.init(context, config);
                }catch (Exception e){

                }

                // Set after the empty catch, so the flag becomes true even when TTAdSdk.init
                // threw, and getAdManager will no longer refuse after that.
                initialized = true;
            }
        }
    }

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initSdk(context);
    }
}
