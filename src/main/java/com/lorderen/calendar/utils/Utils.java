/*
 * Gathers package-manager helpers, a cached set of non-system packages, and the APK install flow
 * used after downloads. Install resolves the package name, parsing the archive if none is given.
 * When App.appDataMap has entries, an unresolvable name discards and re-queues the download, and a
 * resolved one sends that app's install reports. Install then goes through PM when this app has
 * the system flag, and otherwise opens the platform installer.
 */
package com.lorderen.calendar.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.happybees.demarket.core.installer.IInstallerCallback;
import com.happybees.demarket.core.installer.PM;
import com.lorderen.app.App;
import com.lorderen.calendar.download.DownloadInfo;
import com.lorderen.calendar.download.DownloadManager;
import com.lorderen.calendar.net.bean.AppData;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Utils {
	/**
	 * Null until getUserPackages first scans; addUserPackage and removeUserPackage change it only
	 * after that and do nothing before.
	 */
	public static HashSet<String> userPackages;

	public static void addUserPackage(String packageName) {
		if (userPackages != null) {
			userPackages.add(packageName);
		}
	}

	/**
	 * Any Throwable from the package manager is swallowed and reported as false, the same as an
	 * empty list.
	 */
	public static boolean hasInstalledPackages(Context context) {
		try {
			List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
			if (packageInfos != null && packageInfos.size() != 0) {
				return true;
			} else {
				return false;
			}
		} catch (Throwable e) {

		}
		return false;
	}

	/**
	 * NameNotFoundException leaves packageInfo null, so a missing package gives false after
	 * printing the trace.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo != null;
	}

	public static void launchApp(Context context, String pkg) {
		PackageManager packageManager = context.getPackageManager();
		if (isPackageInstalled(context, pkg)) {
			Intent intent = packageManager.getLaunchIntentForPackage(pkg);
			// packages without a launcher activity have no launch intent
			if (intent != null) {
				// NEW_TASK is required because the context may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Adds 0.5 before truncating, to round to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
	 * 28.
	 */
	public static int dpToPx(Context context, float dp) {
		float scale=context.getResources().getDisplayMetrics().density;
		return (int) (dp*scale+0.5f);
	}

	/**
	 * Checks this app's own package for FLAG_SYSTEM.
	 */
	public static boolean isSystemApp(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return (packageInfo != null && ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0));
	}

	static boolean scanning;

	/**
	 * Scans once and returns the same live set afterwards, so callers that modify it change the
	 * cache. During a scan, callers get a fresh empty set instead of the half-filled one.
	 */
	public static HashSet<String> getUserPackages() {
		if (scanning) {
			return new HashSet<String>();
		}

		if (userPackages != null) {
			return userPackages;
		}

		scanning = true;

		userPackages = new HashSet<String>();
		List<PackageInfo> packageInfos = App.getContext().getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
		if (packageInfos != null) {
			for (PackageInfo packageInfo : packageInfos) {
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					userPackages.add(packageInfo.packageName);
				}
			}
		}

		scanning = false;
		return userPackages;
	}

	public static void removeUserPackage(String packageName) {
		if (userPackages != null) {
			userPackages.remove(packageName);
		}
	}

	/**
	 * taskId, url, icon and appData are used only to re-queue the download when the file yields no
	 * package name.
	 */
	public static void installApk(Context context, String path, String taskId, String url, String icon, String packageName,AppData appData) {
		File file = new File(path);
		// An empty name is replaced by the one parsed from the file, and it stays empty when the
		// file cannot be parsed.
		if(TextUtils.isEmpty(packageName)){
			packageName=getArchivePackageName(context, file.getAbsolutePath());
		}
		if (file.exists() && file.canRead() ) {
			// The integrity check and reporting run only when appDataMap has entries; otherwise
			// the flow goes straight to installing.
			if(App.appDataMap!=null && App.appDataMap.size()>0) {
				// An empty name here means the file is not a readable APK. The stored record, the
				// in-memory task and the file are removed, the task is added again with the same
				// id and url, and a broadcast with state 0 and zero lengths resets its progress.
				if (TextUtils.isEmpty(packageName)) {
					Logger.logError("installApk 失败,下载的包有问题,应该重新下载");
					DownloadManager.getInstance().deleteInfo(taskId);
					DownloadManager.getInstance().tasks.remove(taskId);
					try {

						file.delete();
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					DownloadManager.getInstance().addOrResumeTask(taskId, url, icon, packageName, appData);
					Intent intent = new Intent();
					intent.setAction("my_download_action");
					intent.putExtra("id", taskId);
					intent.putExtra("state", 0);
					intent.putExtra("finishedLength", 0);
					intent.putExtra("contentLength", 0);
					App.getContext().sendBroadcast(intent);

					return;
				} else {
					// Reports go out for the first entry whose package_name matches and whose
					// rpt_ib list is non-empty; a match with an empty list does not stop the
					// search.
					for (Map.Entry<String, AppData> entry : App.appDataMap.entrySet()) {
						AppData data=entry.getValue();
						if (data != null) {
							if (!TextUtils.isEmpty(data.package_name) && data.package_name.equals(packageName)) {
								if (data.rpt_ib != null && data.rpt_ib.size() > 0) {
									NetUtils.sendReports(App.getContext(), data.rpt_ib);
									Logger.logError("安装开始上报:"+data.package_name);
									break;
								}
							}
						}
					}
				}
			}
		}
		// Only when this app has the system flag: state 10 is broadcast for the task, then PM
		// installs the file directly.
		if(isSystemApp(context)) {
			Intent intent = new Intent();
			intent.setAction("my_download_action");
			intent.putExtra("id", taskId);
			intent.putExtra("state", 10);
			context.sendBroadcast(intent);

			try {
				PM.getInstance().installPackage(path, new IInstallerCallback() {
					@Override
					public void finishInstall(int returnCode) {
						Logger.logError("finishInstall :" + returnCode);
						// Return code 1 counts as success and broadcasts the update action, and
						// any other code opens the platform installer instead. The task is marked
						// installed in both cases.
						if (returnCode == 1) {
							Logger.logError("installApk ok");
							Intent intent = new Intent();
							intent.setAction("com.yos.app.update_action");
							context.sendBroadcast(intent);
						} else {
							openApkInstaller(context,path);
						}
						DownloadManager.getInstance().markInstalled(taskId);
					}
				});
				// Skips the installer fallback below; a Throwable from installPackage is swallowed
				// and falls through to it.
				return;
			} catch (Throwable ex) {
			}
		}
		openApkInstaller(context,path);
	}

	/**
	 * Same checks as installApk, but the package name is kept in info.memo and written back to it,
	 * a bad file is re-queued through addInfo with the same DownloadInfo, and PM is never tried.
	 */
	public static void installDownloadedApk(Context context, DownloadInfo info ) {
		File file = new File(info.path);
		if(TextUtils.isEmpty(info.memo)){
			info.memo=getArchivePackageName(context, file.getAbsolutePath());
		}
		if (file.exists() && file.canRead() ) {
			if(App.appDataMap!=null && App.appDataMap.size()>0) {
				if (TextUtils.isEmpty(info.memo)) {
					Logger.logError("installApk 失败,下载的包有问题,应该重新下载");
					DownloadManager.getInstance().deleteInfo(info.taskId);
					DownloadManager.getInstance().tasks.remove(info.taskId);
					try {
						file.delete();
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					DownloadManager.getInstance().addInfo( info);
					Intent intent = new Intent();
					intent.setAction("my_download_action");
					intent.putExtra("id", info.taskId);
					intent.putExtra("state", 0);
					intent.putExtra("finishedLength", 0);
					intent.putExtra("contentLength", 0);
					App.getContext().sendBroadcast(intent);

					return;
				} else {
					for (Map.Entry<String, AppData> entry : App.appDataMap.entrySet()) {
						AppData data=entry.getValue();
						if (data != null) {
							if (!TextUtils.isEmpty(data.package_name) && data.package_name.equals(info.memo)) {
								if (data.rpt_ib != null && data.rpt_ib.size() > 0) {
									NetUtils.sendReports(App.getContext(), data.rpt_ib);
									Logger.logError("安装开始上报:"+data.package_name);
									break;
								}
							}
						}
					}
				}
			}
		}
		openApkInstaller(context,info.path);
	}

	/**
	 * From Android N, a file URI passed to another app raises FileUriExposedException, so a
	 * FileProvider content URI with a read grant is used. The authority must match the provider
	 * declared for this app.
	 */
	public static void openApkInstaller(Context context,String path){
		File file = new File(path);
		Logger.logError("installApk startActivity");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(context,"com.lorderen.calendar.fileprovider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getPackageName(Context context) {
		String packageName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * Returns an empty string when the archive cannot be parsed or parsing throws, and the install
	 * methods treat that as a broken download.
	 */
	public static String getArchivePackageName(Context context,String path) {
		String packageName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			if(packageInfo!=null)
				packageName = packageInfo.packageName;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return packageName;
	}
}
