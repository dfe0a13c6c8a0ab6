/*
 * Reports an app's cache, data and code sizes through a callback, choosing the query by Android
 * version. getPackageSize is the entry point: on Android O and newer it asks StorageStatsManager
 * once per storage volume, and on older releases it reflectively calls PackageManager's
 * getPackageSizeInfo with an IPackageStatsObserver stub. The listener may fire once per volume
 * that answers, once, or never, and in the older path it is called from the stub's callback.
 * getUid supplies the uid the newer path needs.
 */
package com.lorderen.calendar.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class AppSizeUtils {

    /**
     * 使用单例
     */
    private static AppSizeUtils instance;

    private AppSizeUtils() {
    }

    /**
     * Lazily creates the single instance, rechecking inside the class lock so two threads that
     * both pass the first null check still build only one object.
     */
    public static AppSizeUtils getInstance() {
        if (null == instance) {
            synchronized (AppSizeUtils.class) {
                if (null == instance) {
                    instance = new AppSizeUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Results arrive only through listener; the method itself returns nothing.
     */
    public void getPackageSize(Context context, String packageName, OnSizeResultListener listener) {
        // 8.0以上的需要用到StorageStatsManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            queryStorageStats(context, packageName, listener);
        } else {
            queryPackageSizeLegacy(context,  packageName, listener);
        }
    }

    /**
     * 8.0以上通过新方法获取包
     *
     * @param context
     * @param packageName
     * @param listener
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void queryStorageStats(Context context, String packageName, OnSizeResultListener listener) {
        StorageStatsManager storageStatsManager = (StorageStatsManager)
                context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager)
                context.getSystemService(Context.STORAGE_SERVICE);
        // Each volume is queried separately, so internal storage plus a removable card can produce
        // two callbacks for the same package.
        List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
        for (StorageVolume storageVolume : storageVolumes) {
            String uuidStr = storageVolume.getUuid();
            // getUid returns -1 when the package is not found, and it is looked up again for every
            // volume.
            int uid = getUid(context, packageName);
            StorageStats storageStats = null;
            try {
                // 可移动存储卷的 id 可能是 "1234-ABCD" 这样的短串，不是 UUID
                UUID uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                storageStats = storageStatsManager.queryStatsForUid(uuid, uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long cacheSize = 0;
            long dataSize = 0;
            long codeSize = 0;
            // The sizes stay zero unless both a listener and stats exist, and the next check uses
            // the same condition, so a failed volume produces no callback rather than a callback
            // of zeros.
            if (null != listener && null != storageStats) {
                cacheSize = storageStats.getCacheBytes();
                dataSize = storageStats.getDataBytes();
                codeSize = storageStats.getAppBytes();
            }
            if (null != listener && null != storageStats) {
                listener.onSizeResult(packageName, cacheSize, dataSize, codeSize);
            }
        }
    }

    private void queryPackageSizeLegacy(final Context context,  String packageName, final OnSizeResultListener listener) {
        try {
            Method method = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            // Only a successful result reaches the listener; reflection failures such as a missing
            // method are caught and printed, and the listener is then never called.
            method.invoke(context.getPackageManager(), packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
                    if (null != listener && succeeded) {
                        listener.onSizeResult(packageName, packageStats.cacheSize, packageStats.dataSize, packageStats.codeSize);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns -1 when the package is not installed; only uid is read from the ApplicationInfo.
     */
    public int getUid(Context context, String packageName) {
        int uid = -1;
        try {
            uid = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * 回调接口，返回应用包的大小
     */
    public interface OnSizeResultListener {

        /**
         * 当返回应用包大小的时候
         *
         * @param packageName 包名
         * @param cacheSize   缓存的字节大小
         * @param dataSize    数据的字节大小
         * @param codeSize    应用的字节大小
         */
        void onSizeResult(String packageName, long cacheSize, long dataSize, long codeSize);
    }
}
