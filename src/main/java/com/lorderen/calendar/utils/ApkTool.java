package com.lorderen.calendar.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

//===========================================================
// Project     : APP
// File        : ApkTool.java
// Description : APP工具类
//===========================================================
public class ApkTool {
    /**
     * 获取所有具备LAUNCHER属性的app包名
     *
     * @param context
     * @return
     */
    public static List getLauncherPackageNames(Context context) {

        Set pkgNameSet = new HashSet<>();

        try {
            Intent localIntent = new Intent(Intent.ACTION_MAIN);
            localIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List localList = context.getPackageManager().queryIntentActivities(localIntent, 0);
            Iterator localIterator;
            for (localIterator = localList.iterator(); localIterator.hasNext(); ) {
                ResolveInfo localResolveInfo = (ResolveInfo) localIterator.next();
                pkgNameSet.add(localResolveInfo.activityInfo.packageName);
            }
        } catch (Throwable localThrowable) {
        }

        return new ArrayList(pkgNameSet);
    }

    /**
     * 判断是否有权限
     * @param context
     * @param Permission
     * @return
     */
    public static boolean hasPermission(Context context, String Permission) {
        if (context == null || TextUtils.isEmpty(Permission)) return false;

        boolean mResult = false;
        try {
            PackageManager mPm = context.getPackageManager();
            if (mPm != null) {
                mResult = mPm.checkPermission(Permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mResult;
    }
}
