/*
 * Sorts downloaded files by the lower-cased extension of their name and opens them. openFile sends
 * APKs to Utils.installDownloadedApk and every other file to an ACTION_VIEW intent with a
 * FileProvider content URI. The is* checks expect the value getExtension returns, because the
 * lists hold lower-case names without the dot.
 */
package com.lorderen.calendar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lorderen.calendar.download.DownloadInfo;
import com.lorderen.calendar.utils.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 按扩展名给下载的文件分类，并打开它们
 */
public class FileManager {

    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "aac", "m4a", "flac", "ogg", "amr", "wma");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "flv", "wmv", "rmvb", "webm");
    private static final List<String> ARCHIVE = Arrays.asList("zip", "7z", "tar", "gz", "bz2");

    private Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    /**
     * 小写的扩展名，没有时为空串
     */
    public String getExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // Takes the text after the last dot, so "Song.MP3" gives "mp3", "a.tar.gz" gives "gz", and
        // a name ending in a dot gives an empty string. Locale.US avoids locale-specific case
        // rules such as the Turkish dotless i.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public boolean isApk(String ext) {
        return "apk".equals(ext);
    }

    public boolean isAudio(String ext) {
        return AUDIO.contains(ext);
    }

    public boolean isVideo(String ext) {
        return VIDEO.contains(ext);
    }

    public boolean isArchive(String ext) {
        return ARCHIVE.contains(ext);
    }

    public boolean isRar(String ext) {
        return "rar".equals(ext);
    }

    /**
     * 安装包交给安装流程，其他文件按类型交给能打开它的应用
     */
    public void openFile(DownloadInfo info) {
        String ext = getExtension(info.name);
        if (isApk(ext)) {
            Utils.installDownloadedApk(context, info);
            return;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // The content URI from the app's FileProvider lets other apps read the file; the path must
        // lie in a directory the provider exposes, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.lorderen.calendar.fileprovider", new File(info.path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because context may not be an Activity, and the grant gives the
        // receiving app read access to the URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the type, a toast is shown instead of the exception propagating.
            Toast.makeText(context, R.string.download_open_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
