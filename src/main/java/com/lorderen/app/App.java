/*
 * Application class holding the process-wide state the calendar screens share: the context, the
 * server config, downloads in progress, the month's day info and the calendar events. onCreate
 * stores the context first, because getChannel, reportAdEvent and every getContext caller depend
 * on it. It then initialises TTAdManagerHolder and registers PackageReceiver for package installs
 * and removals. loadDayInfo fetches a month asynchronously and publishes the result on the main
 * thread, while getDayEvents and hasMark filter calendarEvents by day.
 */
package com.lorderen.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.lorderen.calendar.R;
import com.lorderen.calendar.api.Api;
import com.lorderen.calendar.bean.DayInfo;
import com.lorderen.calendar.bean.HomeRespone;
import com.lorderen.calendar.bean.Rpt;
import com.lorderen.calendar.net.bean.AppData;
import com.lorderen.calendar.utils.NetUtils;
import com.lorderen.calendar.utils.TTAdManagerHolder;
import com.lorderen.calendar.utils.Utils;
import com.lorderen.calendar_enent.CalendarEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class App extends Application {

    /**
     * Set in onCreate and null before it, so the static helpers must not run earlier.
     */
    private static Context context;

    /**
     * 服务器下发的配置，闪屏页和主页取到后放在这里
     */
    public static HomeRespone homeResponse;

    /**
     * 下载中的应用数据，key 为应用标识或下载地址
     */
    public static Map<String, AppData> appDataMap = new HashMap<>();

    /**
     * 应用图标的占位图
     */
    public static int defaultIcon = R.mipmap.ic_launcher;

    /**
     * 日历页当前月份的节假日与宜忌，loadDayInfo 取到后放在这里
     */
    public static DayInfo dayInfo;

    /**
     * 系统日历中本应用的事件，key 为 CalendarEvent.getKey()
     */
    public static Map<String, CalendarEvent> calendarEvents = new HashMap<>();

    /**
     * 阴历月名，下标为阴历月份减一
     */
    public static final String[] lunarMonths = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};

    /**
     * 星期名，下标同 Calendar.getWeek()：0 为星期日
     */
    public static final String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        TTAdManagerHolder.init(this);
        // The data scheme is required: package broadcasts carry a package: URI, and a filter
        // without a scheme would not match them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(new PackageReceiver(), filter);
    }

    /**
     * 系统安装或卸载了应用：更新已安装应用的集合，再以 com.yos.app.update_action 通知列表和详情页
     */
    static class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The scheme-specific part of that package: URI is the package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            // Any action other than ADDED is handled as a removal, since only those two actions
            // are registered.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                Utils.addUserPackage(packageName);
            } else {
                Utils.removeUserPackage(packageName);
            }
            context.sendBroadcast(new Intent("com.yos.app.update_action"));
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 渠道号，取自 AndroidManifest 中 application 的 meta-data CHANNEL
     */
    public static String getChannel() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // String.valueOf turns a missing key into the text "null" and a numeric value into
                // its digits.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Empty when the metadata is absent or the package lookup fails.
        return "";
    }

    /**
     * 广告事件上报
     * @param adType 广告类型
     * @param event 0 展示 1 点击
     * @param position 广告位
     */
    public static void reportAdEvent(int adType, int event, int position) {
        String url = Api.baseUrl + "rpt/ad?type=" + adType + "&event=" + event + "&position=" + position;
        // Sent as a single report whose URL carries all the parameters; the other Rpt fields are
        // null or 0.
        NetUtils.sendReport(context, Collections.singletonList(new Rpt(null, null, url, 0, null)));
    }

    public interface DayInfoCallback {
        void onDayInfo(DayInfo dayInfo);
    }

    /**
     * 取 year 年 month 月的节假日与宜忌，存入 dayInfo 后在主线程回调；取不到时回调 null，dayInfo 不变
     */
    public static void loadDayInfo(int year, int month, DayInfoCallback callback) {
        String url = Api.baseUrl + "api/dayinfo?year=" + year + "&month=" + month;
        // Posting to the main looper makes the dayInfo write and the callback happen on the main
        // thread, whatever thread Retrofit delivers on.
        Handler handler = new Handler(Looper.getMainLooper());
        Api.getApiService().getStringByUrl(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DayInfo info = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // Read and parse errors are caught and leave info null, so the caller gets
                        // null just as it does on a network failure.
                        info = new Gson().fromJson(response.body().string(), DayInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied to an effectively final local so the lambda can capture it.
                DayInfo result = info;
                handler.post(() -> {
                    if (result != null) {
                        dayInfo = result;
                    }
                    callback.onDayInfo(result);
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handler.post(() -> callback.onDayInfo(null));
            }
        });
    }

    /**
     * calendarEvents 中开始于这一天的事件，按开始时间排序
     */
    public static List<CalendarEvent> getDayEvents(Calendar calendar) {
        List<CalendarEvent> list = new ArrayList<>();
        // One reused java.util.Calendar, in the default time zone, turns each start time into
        // year, month and day.
        java.util.Calendar start = java.util.Calendar.getInstance();
        for (CalendarEvent event : calendarEvents.values()) {
            start.setTimeInMillis(event.getStartTime());
            if (start.get(java.util.Calendar.YEAR) == calendar.getYear()
                    && start.get(java.util.Calendar.MONTH) + 1 == calendar.getMonth()
                    && start.get(java.util.Calendar.DAY_OF_MONTH) == calendar.getDay()) {
                list.add(event);
            }
        }
        // Sorted by start time; events with equal times keep the HashMap's unspecified iteration
        // order.
        Collections.sort(list, (a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
        return list;
    }

    /**
     * 这一天有事件（日历上画圆点）
     */
    public static boolean hasMark(Calendar calendar) {
        return !getDayEvents(calendar).isEmpty();
    }
}
