/*
 * Answers two questions about installed apps through PackageManager: which packages own a launcher
 * activity, and whether this app holds a given permission. Both methods are static and swallow
 * failures, falling back to an empty or partial list or to false rather than throwing.
 */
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
    public static List<String> getLauncherPackageNames(Context context) {

        // A set, because one package may declare several MAIN/LAUNCHER activities; two launcher
        // activities in one package give a single entry. The returned list follows the set's
        // iteration order, not the query order.
        Set<String> pkgNameSet = new HashSet<>();

        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Flags 0 adds no extra filtering; any Throwable from the query or the loop is
            // swallowed, so the method returns the names gathered so far, possibly none.
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            Iterator<ResolveInfo> iterator;
            for (iterator = resolveInfos.iterator(); iterator.hasNext(); ) {
                ResolveInfo resolveInfo = iterator.next();
                pkgNameSet.add(resolveInfo.activityInfo.packageName);
            }
        } catch (Throwable e) {
        }

        return new ArrayList<>(pkgNameSet);
    }

    /**
     * 判断是否有权限
     * @param context
     * @param permission
     * @return
     */
    public static boolean hasPermission(Context context, String permission) {
        // A null context or an empty permission returns false without touching PackageManager.
        if (context == null || TextUtils.isEmpty(permission)) return false;

        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // The check runs against this app's own package name, so it reports what this app
                // was granted.
                result = pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
