/*
 * Keeps one ongoing notification, under id 10000, that summarizes the download tasks passed in,
 * and removes it when the list is empty. Each call to onInfosChanged rebuilds the whole
 * notification. The summary counts every task, the expanded inbox view lists only names of tasks
 * in state 1, and a tap opens MainActivity. On Android O and later the notification is posted on
 * channel "1", which is created first.
 */
package com.lorderen.calendar.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.lorderen.calendar.R;
import com.lorderen.calendar.ui.MainActivity;

import java.util.List;

/**
 * DOWNLOAD NOTIFIER
 */
public class DefaultNotifier implements DownloadNotifier {

    private Context context;
    private NotificationManager notificationManager;
    public DefaultNotifier(Context context){
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onInfosChanged(List<DownloadInfo> infos) {
        int downloadingSize = infos.size();
        // Cancelling uses the same id 10000 that notify uses below, so the two values must match.
        if(downloadingSize == 0){
            notificationManager.cancel(10000);
            return;
        }
        Notification.Builder builder = new Notification.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier intent with request code 100 before this one is
        // created.
        PendingIntent pIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Resources resources = context.getResources();
        String title = resources.getString(R.string.download_notification_title);
        // Example: with three tasks, two of them in state 1, the summary is formatted with 3 while
        // only two names are listed.
        String summary = resources.getString(R.string.download_notification_summary, downloadingSize);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle(title)
                .setContentText(summary)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pIntent)
                .setOngoing(true);
        Notification.InboxStyle style = new Notification.InboxStyle();
        style.setBigContentTitle(title);
        style.setSummaryText(summary);
        for(DownloadInfo info : infos){
            // only tasks that are currently downloading are listed
            if(info.getState() == 1){
                style.addLine(info.getName());
            }
        }
        builder.setStyle(style);

        // Re-creating an existing channel on each update leaves it unchanged, and from O on a
        // notification posted without a channel id is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "1";
            String CHANNEL_ONE_NAME = "Channel1";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(CHANNEL_ONE_ID);
        }
        // Posting under the same id replaces the previous notification rather than adding a second
        // one.
        notificationManager.notify(10000, builder.build());
    }

}
