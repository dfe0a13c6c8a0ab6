/*
 * Turns every web view download request into an .apk download task. After checking storage
 * permission on Android 6 and later, it chooses a file name in a fixed order: the name guessed
 * from the URL path, then the package name from App.appDataMap, then the last URL segment, then a
 * timestamp. It strips illegal characters and forces an .apk suffix. It reuses or registers an
 * AppData entry for the link and passes both to DownloadManager.
 */
package com.lorderen.calendar.widget.Browser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.lorderen.app.App;
import com.lorderen.calendar.R;
import com.lorderen.calendar.download.DownloadInfo;
import com.lorderen.calendar.download.DownloadManager;
import com.lorderen.calendar.net.bean.AppData;
import com.lorderen.calendar.utils.Logger;
import com.lorderen.calendar.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NinjaDownloadListener implements DownloadListener {
    private final Context context;
    /**
     * Matches backslash, slash, colon, asterisk, question mark, percent, double quote, angle
     * brackets and pipe.
     */
    private static Pattern illegalCharPattern = Pattern.compile("[\\\\/:*?%\"<>|]");

    public NinjaDownloadListener(Context context) {
        this.context = context;
    }

    public static String guessFileNameFromUrl(String url) {
        String fileName = "";
        String path;
        try {
            path = new URL(url).getPath();

            String[] paths = path.split("[\\\\/]");
            if (paths != null && paths.length > 0) {
                // 最后一个是文件名
                String[] nameParts = paths[paths.length - 1].split("\\.");
                if (nameParts != null && nameParts.length > 1) {
                    for (int i = 0, size = nameParts.length; i < size; i++) {
                        // 最后一个一般是扩展名  去掉( .)
                        if (i >= nameParts.length - 1) break;
                        if (fileName.equals("")) {
                            fileName += nameParts[i];
                        } else {
                            fileName += nameParts[i];
                        }
                        // 不等于最后一个，且不等于 （总共大小-2） 的就加 .
                        if (i < size - 2) fileName += ".";
                    }
                    return fileName + "." + nameParts[nameParts.length - 1];
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Empty unless a dotted last segment was found above.
        return fileName;
    }

    public String removeIllegalChars(String name) {
        if (name == null) return null;

        // Files cannot have any of the following characters in their name
        Matcher matcher = illegalCharPattern.matcher(name);
        return matcher.replaceAll("");
    }

    @Override
    public void onDownloadStart(String requested_download_link, String userAgent,
                                String contentDisposition, String mime, long length) {
        Logger.logError("onDownloadStart " + requested_download_link + "  " + contentDisposition + "   " + mime);
        if (TextUtils.isEmpty(requested_download_link)) {
            return;
        }

        // Without write permission, a toast is shown and the app's settings page opens; the
        // download is dropped, not queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Utils.getPackageName(context)) != PackageManager.PERMISSION_GRANTED) {
                try {
                    Toast.makeText(context, R.string.permission_record_denied_sd, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // NEW_TASK is required because the context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.setData(Uri.parse("package:" + Utils.getPackageName(context)));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        String fileName = null;
        if (!TextUtils.isEmpty(requested_download_link)) {
            if (TextUtils.isEmpty(fileName)) {
                fileName = guessFileNameFromUrl(requested_download_link);
                if (!TextUtils.isEmpty(fileName)) {
                    if (!fileName.toLowerCase().endsWith(".apk")) {
                        fileName += ".apk";
                    }
                }
            }
        }

        AppData data = null;
        // A stored package name overrides the guessed name, so apps with known data are saved as
        // package.apk.
        if (App.appDataMap.containsKey(requested_download_link)) {
            data = App.appDataMap.get(requested_download_link);
            if(data != null && !TextUtils.isEmpty(data.package_name)){
                fileName = data.package_name + ".apk";
            }
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = requested_download_link.substring(requested_download_link.lastIndexOf("/") + 1);
            Logger.logError("fileName=" + fileName);
        }
        // Last fallback: a timestamp name, so fileName is never empty past this point.
        if(TextUtils.isEmpty(fileName)){
            fileName = System.currentTimeMillis()+".apk";
            Logger.logError("fileName=" + fileName);
        }

        if (!TextUtils.isEmpty(fileName)) {
            fileName = removeIllegalChars(fileName);
            Logger.logError("fileName=" + fileName);
        }

        if (!TextUtils.isEmpty(mime)) {
            if (mime.toLowerCase().equals("application/vnd.android.package-archive")) {
                if (!fileName.toLowerCase().endsWith(".apk")) fileName += ".apk";
            }
        }

        // Whatever the mime type, every file name ends in .apk.
        if (!fileName.toLowerCase().endsWith(".apk")) {
            fileName += ".apk";
        }

        Logger.logError("fileName=" + fileName);

        // Registering a new AppData under the link lets later requests for the same link reuse it.
        if(data == null) {
            data = new AppData();
            data.download_link = requested_download_link;
            App.appDataMap.put(requested_download_link, data);
        }
        DownloadInfo downloadInfo = DownloadManager.getInstance().addOrResumeTask(null, requested_download_link, fileName, null, data);
        DownloadManager.addDownloadInfo(context, downloadInfo);
        Toast.makeText(context, R.string.added_download_task, Toast.LENGTH_SHORT).show();
    }
}
