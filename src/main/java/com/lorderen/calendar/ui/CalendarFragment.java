/*
 * Shows a month calendar with holiday marks, an almanac panel and the device calendar events of
 * the selected day, plus one native ad. Month data comes from App.loadDayInfo into App.dayInfo.
 * applySchemes turns its holiday list into calendar marks, and showAlmanac fills the almanac texts
 * for one day. Device events are read through CalendarProviderManager into App.calendarEvents, and
 * loadDayEvents copies one day's events into dayEvents, which RemindsAdapter draws. The static
 * loading flag links onMonthChange to onCalendarSelect: while a month load runs, a selection is
 * handed to Data4CalendarSingleton and drawn only after the flag clears.
 */
package com.lorderen.calendar.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarUtil;
import com.haibin.calendarview.CalendarView;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.lorderen.app.App;
import com.lorderen.calendar.ArticleAdapter;
import com.lorderen.calendar.R;
import com.lorderen.calendar.base.fragment.BaseFragment;
import com.lorderen.calendar.bean.DayInfo;
import com.lorderen.calendar.group.GroupItemDecoration;
import com.lorderen.calendar.group.GroupRecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.lorderen.calendar_enent.CalendarEvent;
import com.lorderen.calendar_enent.CalendarProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarFragment extends BaseFragment implements
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener,
        NativeExpressAD.NativeExpressADListener
{

    @BindView(R.id.tv_month_day)
    TextView mTextMonthDay;
    @BindView(R.id.tv_year)
    TextView mTextYear;
    @BindView(R.id.tv_lunar)
    TextView mTextLunar;
    @BindView(R.id.calendarView)
    CalendarView mCalendarView;
    @BindView(R.id.rl_tool)
    RelativeLayout mRelativeTool;
    @BindView(R.id.recyclerView)
    GroupRecyclerView mRecyclerView;
    @BindView(R.id.calendarLayout)
    CalendarLayout mCalendarLayout;
    @BindView(R.id.day_events)
    RecyclerView day_events;
    @BindView(R.id.ll_others)
    View ll_others;
    @BindView(R.id.fl_web)
    FrameLayout fl_web;
    @BindView(R.id.cv_local_news)
    ViewGroup cv_local_news;
    @BindView(R.id.tv_old_day)
    TextView tv_old_day;
    @BindView(R.id.tv_week_infos)
    TextView tv_week_infos;
    @BindView(R.id.tv_suit)
    TextView tv_suit;
    @BindView(R.id.tv_avoid)
    TextView tv_avoid;
    @BindView(R.id.container)
    ViewGroup container;


    /**
     * Year shown in the header and passed to showYearView when the header is tapped. It is kept in
     * step by initView, onCalendarSelect and onMonthChange.
     */
    private int currentYear;


    /**
     * Ad currently shown, or waiting for its video to cache. It is destroyed when the next ad list
     * arrives.
     */
    private NativeExpressADView adView;
    private String tag = CalendarFragment.class.getSimpleName();
    /**
     * Same list instance that eventsAdapter draws, so it is only cleared and refilled in place,
     * never replaced.
     */
    List<CalendarEvent> dayEvents = new ArrayList<>();
    /**
     * Registered in initView and unregistered in onDestroyView.
     */
    CalendarContractBroadcast receiver;
    RemindsAdapter eventsAdapter;

    /**
     * Static, so every instance shares it. It is set in onMonthChange before a month load and
     * cleared in that load's callback, and Data4CalendarSingleton polls it from another thread.
     */
    public static volatile boolean loading = false;

    /**
     * The first onResume only clears this flag. Every later resume runs the permission check with
     * code 10088, which refreshes events without ever prompting.
     */
    boolean firstResume = true;

    /**
     * Needs eventsAdapter, which initView creates. App.getDayEvents picks the day's events, and
     * the adapter is then told to redraw the whole list.
     */
    private void loadDayEvents(Calendar calendar) {
        dayEvents.clear();
        dayEvents.addAll(App.getDayEvents(calendar));
        eventsAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a one-hour event at the selected day's time: end = start + 3600 * 1000 = start +
     * 3,600,000 ms. refresh then rereads the provider so the new event shows in the list and on
     * the calendar.
     */
    private void addReminder() {
        CalendarProviderManager.addEvent(getContext(), mCalendarView.getSelectedCalendar().getTimeInMillis(), mCalendarView.getSelectedCalendar().getTimeInMillis() + 3600 * 1000);
        refresh();
    }

    /**
     * Rebuilds App.calendarEvents from the provider's events for the app's calendar id, keyed by
     * event.getKey(). Two events with the same key leave only the later one. A null list leaves
     * the map empty.
     */
    private void loadProviderEvents() {
        long calId = CalendarProviderManager.getCalendarId(getActivity());
        List<CalendarEvent> list = CalendarProviderManager.queryEvents(getActivity(), calId);
        // Clearing before refilling drops events that no longer exist in the provider.
        App.calendarEvents.clear();
        if(list!=null) {
            for (CalendarEvent event : list) {
                App.calendarEvents.put(event.getKey(), event);
            }
        }
        // unbind sets the bound views to null. After that only the map is rebuilt and nothing is
        // redrawn.
        if (mCalendarView != null) {
            mCalendarView.refreshDays();
            loadDayEvents(mCalendarView.getSelectedCalendar());
            showAlmanac(mCalendarView.getSelectedCalendar());
        }
    }

    /**
     * Collects the missing calendar permissions, plus READ_PHONE_STATE for code 10086 only. It
     * returns true when nothing is missing, and then calls refresh for codes 10086 and 10088 (not
     * for 10087, whose caller refreshes through addReminder). When something is missing it asks
     * for it, except with 10088, which just returns false. Example: code 10087 with READ_CALENDAR
     * missing prompts for that one permission and returns false, and onRequestPermissionsResult
     * takes over.
     */
    private boolean checkPermissions(int requestCode) {
        List<String> requestPermissions = new ArrayList<>();
        if (requestCode == 10086&&ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.WRITE_CALENDAR);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.READ_CALENDAR);
        }

        if (requestPermissions.isEmpty()) {
            if(requestCode==10086||requestCode==10088) {
                refresh();
            }
            return true;
        }else {
            if(requestCode!=10088) {
                // The answer arrives in onRequestPermissionsResult with the same request code.
                requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), requestCode);
            }
        }
        return false;
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    /**
     * Updates the header from the chosen day. While a month load is running, drawing the day's
     * events and almanac is deferred so it uses the newly loaded month data.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        mTextLunar.setVisibility(View.VISIBLE);
        mTextYear.setVisibility(View.VISIBLE);
        mTextMonthDay.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        mTextYear.setText(String.valueOf(calendar.getYear()));
        mTextLunar.setText(calendar.getLunar());
        currentYear = calendar.getYear();
        // With no month load running, the day is drawn at once from the data already held.
        if(!loading) {
            loadDayEvents(calendar);
            showAlmanac(calendar);
        }else{
            // wait until the month data has been loaded, then refresh on the UI thread
            Data4CalendarSingleton.request(calendar, day -> mCalendarView.post(()-> {
                loadDayEvents(day);
                showAlmanac(day);
            }));
        }
    }

    /**
     * Wired to both icons by CalendarFragment_ViewBinding.
     */
    @OnClick({R.id.iv_remind, R.id.iv_today})
    void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_today:
                mCalendarView.selectToday();
                break;
            case R.id.iv_remind:
                // When permissions are missing, nothing is added here. The reminder is added later
                // in onRequestPermissionsResult if the first permission is granted.
                if(checkPermissions(10087)){
                    addReminder();
                }
                break;
        }
    }


    /*
     * 创建标记日期
     * */
    private Calendar createScheme(int year, int month, int day, int color, String txt) {
        // Builds a bare day carrying only a date, a mark color and a mark text, as a value for the
        // map given to setSchemeDate.
        Calendar ca = new Calendar();
        ca.setYear(year);
        ca.setMonth(month);
        ca.setDay(day);
        ca.setSchemeColor(color);
        ca.setScheme(txt);
        return ca;
    }

    private void refresh() {
        loadProviderEvents();
    }

    @Override
    public void onYearChange(int year) {
        // The header shows only the year while the year view is open.
        mTextMonthDay.setText(String.valueOf(year));
    }

    /**
     * Turns the holiday entries of the first data item into day marks. Each entry needs a
     * "year-month-day" date string. Empty dates and strings with fewer than three dash-separated
     * parts are skipped. Status "2" gets one label and color, and every other status gets the
     * other. A part that is not a number makes Integer.valueOf throw NumberFormatException, which
     * is not caught here. The map is keyed by calendar.toString(), so a date listed twice keeps
     * its last entry.
     */
    private void applySchemes(DayInfo dayInfo) {
        if(dayInfo==null){
            return;
        }
        Map<String, Calendar> map = new HashMap<>();
        if(dayInfo.getData()==null||dayInfo.getData().size()==0){
            return;
        }
        List<DayInfo.DataBean.HolidayBean> holidays =dayInfo.getData().get(0).getHoliday();
        if(holidays==null){
            return;
        }
        map.clear();
        for(DayInfo.DataBean.HolidayBean holidayBean: holidays){
            for (DayInfo.DataBean.HolidayBean.ListBean listBean:holidayBean.getList()){
                String dateStr = listBean.getDate();
                if(TextUtils.isEmpty(dateStr)){
                    continue;
                }
                String[] date = dateStr.split("-");
                if(date.length<3){
                    continue;
                }
                String info;
                int color;
                switch (listBean.getStatus()){
                    case "2":
                        info = "班";
                        color = 0xffdf1356;
                        break;
                    default:
                        info = "休";
                        color = 0xff40db25;
                        break;
                }
                Calendar calendar = createScheme(Integer.valueOf(date[0]),Integer.valueOf(date[1]),Integer.valueOf(date[2]),
                        color,info);
                map.put(calendar.toString(), calendar);
            }
        }
        // refreshDays redraws the visible days so the new marks appear.
        mCalendarView.setSchemeDate(map);
        mCalendarView.refreshDays();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.calendar_fragment;
    }

    /**
     * With cached App.dayInfo, marks and almanac are shown at once. Otherwise the current month is
     * loaded, and both are shown on the UI thread.
     */
    @Override
    protected void initData() {
        // This local currentYear hides the field, so the field is not changed here.
        int currentYear = mCalendarView.getCurYear();
        int currentMonth = mCalendarView.getCurMonth();
        DayInfo dayInfo = App.dayInfo;
        if(dayInfo==null) {
            // The load is for the month that contains today, because getCurYear and getCurMonth
            // give today's date.
            App.loadDayInfo(currentYear, currentMonth, (res) -> {
                mCalendarView.post(() -> {
                    //展示月规划节日
                    applySchemes(res);
                    showAlmanac(mCalendarView.getSelectedCalendar());
                });
            });
        }else{
            applySchemes(dayInfo);
            showAlmanac(mCalendarView.getSelectedCalendar());
        }
    }

    /**
     * The receiver object is reused across calls, and a new one is created only the first time.
     */
    private void registerReminderReceiver() {
        if(receiver==null) {
            receiver = new CalendarContractBroadcast();
        }
        IntentFilter intentFilter = new IntentFilter(CalendarContract.ACTION_EVENT_REMINDER);
        // Reminder broadcasts carry a content URI, and an IntentFilter with no data scheme does
        // not match intents that carry data. Without this line onReceive would never run.
        intentFilter.addDataScheme("content");
        getContext().registerReceiver(receiver, intentFilter);

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        registerReminderReceiver();
        mTextMonthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first branch returns early, so the year-only header is shown only when
                // mCalendarLayout.isExpanded() holds.
                if (!mCalendarLayout.isExpanded()) {
                    mCalendarLayout.expand();
                    return;
                }
                mCalendarView.showYearView(currentYear);

               mTextLunar.setVisibility(View.GONE);
               mTextYear.setVisibility(View.GONE);
               mTextMonthDay.setText(String.valueOf(currentYear));
            }
        });
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);

        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()));
        currentYear = mCalendarView.getCurYear();
        mTextMonthDay.setText(mCalendarView.getCurMonth() + "月" + mCalendarView.getCurDay() + "日");
        mTextLunar.setText(mCalendarView.getSelectedCalendar().getLunar());
        // The article list is set up only when the layout shows it.
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
            mRecyclerView.addItemDecoration(new GroupItemDecoration());
            mRecyclerView.setAdapter(new ArticleAdapter(this.getActivity()));
            mRecyclerView.notifyDataSetChanged();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        day_events.setLayoutManager(layoutManager);
        day_events.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.news_divider));
        day_events.addItemDecoration(dividerItemDecoration);
        day_events.setItemAnimator(null);
        // eventsAdapter must exist before any selection or refresh reaches loadDayEvents.
        eventsAdapter = new RemindsAdapter(this.getActivity(), dayEvents);
        day_events.setAdapter(eventsAdapter);
        // The web fragment is added only when its frame is visible in the layout.
        if (fl_web.getVisibility() == View.VISIBLE) {
            getFragmentManager().beginTransaction().add(R.id.fl_web, WebFragment.newInstance(null)).commit();
        }
        // Asks for one ad. onADLoaded then uses the first element of the list.
        new NativeExpressAD(getActivity(), getString(R.string.gdt_native_ad_id), this).loadAD(1);
        // Code 10086 also asks for READ_PHONE_STATE. When everything is already granted, it loads
        // the provider events right away.
        checkPermissions(10086);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration done in initView.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
       if(firstResume) {
           firstResume = false;
       }else {
           checkPermissions(10088);
       }
    }

    /**
     * On a calendar reminder, takes the last path segment of the broadcast's data URI and queries
     * CalendarAlerts by instance for rows whose ALARM_TIME equals it. It then reads the TITLE of
     * the first row.
     */
    class CalendarContractBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CalendarContract.ACTION_EVENT_REMINDER)) {
                String tmpEventId= intent.getData().getLastPathSegment();
                ContentResolver cr = context.getContentResolver();
                String[] projection = new String[]{CalendarContract.CalendarAlerts.TITLE};
                String selection = CalendarContract.CalendarAlerts.ALARM_TIME + "=?";
                Cursor cursor = cr.query(CalendarContract.CalendarAlerts.CONTENT_URI_BY_INSTANCE,projection,selection,new String[]{tmpEventId},null);
                // ContentResolver.query can return null, and then there is nothing to read or
                // close.
                if(cursor==null){
                    return;
                }
                if(cursor.moveToFirst()){
                    int columnIndex = cursor.getColumnIndex(CalendarContract.CalendarAlerts.TITLE);
                    String eventTitle = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        }
    }


    /**
     * For 10087 only grantResults[0] is checked. A grant adds the reminder, and a refusal shows a
     * bottom sheet with a single OK button that cancels it. For 10086, refresh runs whatever the
     * result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       if(requestCode==10087) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addReminder();
            }else {
                BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
                View view = View.inflate(getActivity(), R.layout.dialog_action,null);
                TextView tv = view.findViewById(R.id.dialog_text);
                tv.setText("添加日历提醒,需要批准权限才可进行操作哦!");
                Button ok = view.findViewById(R.id.action_ok);
                ok.setOnClickListener(ok_view->{
                    dialog.cancel();
                });
                Button cancel = view.findViewById(R.id.action_cancel);
                cancel.setVisibility(View.GONE);
                dialog.setContentView(view);
                // Any exception from show is swallowed, so the message may not appear.
                try {
                    dialog.show();
                }catch (Exception e){

                }
            }
        }else if(requestCode==10086){
           refresh();
       }
    }


    /**
     * Finds the almanac entry whose month and day match the given day (the year is not compared)
     * and fills the lunar date, the week line, and the suit and avoid texts. The loop stops at the
     * first match. With no match, or with no data, the texts keep their earlier values.
     */
    private void showAlmanac(Calendar calendar) {
        if (mCalendarView == null) {
            return;
        }
        DayInfo dayInfo = App.dayInfo;
        if(dayInfo==null){
            return;
        }
        if(dayInfo.getData()==null||dayInfo.getData().size()==0){
            return;
        }
        List<DayInfo.DataBean.AlmanacBean> almanacs = dayInfo.getData().get(0).getAlmanac();
        if(almanacs==null){
            return;
        }
        for (DayInfo.DataBean.AlmanacBean bean:almanacs){
            String dateStr = bean.getDate();
            if(TextUtils.isEmpty(dateStr)){
                continue;
            }
            String[] date = dateStr.split("-");
            // Parts 1 and 2 of the "year-month-day" string are the month and the day.
            int month = Integer.valueOf(date[1]);
            int day = Integer.valueOf(date[2]);
            if(calendar.getMonth()!=month||calendar.getDay()!=day){
                continue;
            }
            String lunarDay =  calendar.getLunarCalendar().getLunar();
            // When the lunar text already names a month, the day-one suffix is appended. Otherwise
            // the month name is prepended, from App.lunarMonths at lunar month minus one: lunar
            // month 3 reads index 2.
            if(lunarDay.contains("月")){
                lunarDay += "初一";
            }else{
                lunarDay = App.lunarMonths[calendar.getLunarCalendar().getMonth()-1]+lunarDay;
            }
            tv_old_day.setText(lunarDay);
            // The week of the year is counted with the calendar's own week start, and App.weekDays
            // is indexed by calendar.getWeek().
            tv_week_infos.setText("第" + CalendarUtil.getWeekOfYear(calendar, mCalendarView.getWeekStart()) + "周 " + App.weekDays[calendar.getWeek()]);
            tv_suit.setText(bean.getSuit());
            tv_avoid.setText(TextUtils.isEmpty(bean.getAvoid())?"-":bean.getAvoid());

            break;
        }
    }

    /**
     * Starts loading the shown month and refreshes the header from the selected day.
     */
    @Override
    public void onMonthChange(Calendar calendar) {
        // Set before the load starts, so a selection made during the load is deferred and
        // Data4CalendarSingleton keeps polling until the callback clears it.
        loading = true;
        App.loadDayInfo(calendar.getYear(), calendar.getMonth(),(day)->{
            // Marks are applied before the flag clears, so a deferred selection is drawn after the
            // new marks.
            applySchemes(day);
            loading = false;
        });
        Calendar curr = mCalendarView.getSelectedCalendar();
        mTextLunar.setVisibility(View.VISIBLE);
        mTextYear.setVisibility(View.VISIBLE);
        mTextMonthDay.setText(curr.getMonth() + "月" + curr.getDay() + "日");
        mTextYear.setText(String.valueOf(curr.getYear()));
        mTextLunar.setText(curr.getLunar());
        currentYear = curr.getYear();
    }

    /**
     * Replaces any earlier ad: it destroys the old view, shows and empties the container, then
     * keeps the first ad of the list.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        if (adView != null) {
            adView.destroy();
        }
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        adView = adList.get(0);

        // Such ads are not added here. mediaListener adds and renders them once the video is
        // cached.
        if (adView.getBoundData().getAdPatternType() == 2) { // 视频广告
            adView.setMediaListener(mediaListener);
            adView.preloadVideo();
        } else {
            container.addView(adView);
            adView.render();
        }
    }


    @Override
    public void onNoAD(AdError error) {
        Log.d(tag, "onNoAd error code: " + error.getErrorCode() + ", error msg: " + error.getErrorMsg());
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }


    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    /**
     * Only onVideoCached changes the view. The other callbacks log or do nothing.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {


        @Override
        public void onVideoInit(NativeExpressADView adView) {
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(tag, "onVideoLoading");

        }

        @Override
        public void onVideoCached(NativeExpressADView adView) {
            Log.i(tag, "onVideoCached");

            // Uses the fragment's adView field rather than the argument, so the most recently
            // loaded ad is the one added.
            if (CalendarFragment.this.adView != null) {
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                container.addView(CalendarFragment.this.adView);
                CalendarFragment.this.adView.render();
            }
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long duration) {
            Log.i(tag, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView adView) {
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError error) {
            Log.i(tag, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(tag, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(tag, "onVideoPageClose");
        }
    };

}
