/*
 * Exercises MainActivity's calendar page, the CalendarFragment at adapter position 0, through real
 * touch events on its month and year views. It checks the header texts and compares the almanac
 * fields with values computed independently through the Lunar and Solar classes. Month loads are
 * counted on the stub server, and reminders are read back from the CalendarContract provider. The
 * helpers turn a date into a touch point on the six-week grid, pump the main looper until
 * asynchronous day info lands, and reset the static App state before each test. The last two tests
 * check Data4CalendarSingleton threading and the ArticleAdapter click listener without the page.
 */
package com.lorderen.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorderen.app.App;
import com.lorderen.calendar.ArticleAdapter;
import com.lorderen.calendar.R;
import com.lorderen.stubs.Host;
import com.lorderen.stubs.StubServer;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Calendar page (day selection, almanac, today, year view, month change with holiday marks) and reminders. */
@RunWith(RobolectricTestRunner.class)
public class CalendarPageTest {

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday is index 0.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private Application app;
    private StubServer server;
    private MainActivity activity;
    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR);
    private final int month = now.get(Calendar.MONTH) + 1;
    /** a day of this month other than today */
    private final int day = now.get(Calendar.DAY_OF_MONTH) == 10 ? 11 : 10;

    @Before
    public void setUp() {
        server = Host.prepare();
        app = RuntimeEnvironment.getApplication();
        // App.dayInfo and App.calendarEvents are static and outlive a test; clearing them makes
        // start() wait for this test's own month load rather than finding a leftover result.
        App.dayInfo = null;
        App.calendarEvents.clear();
    }

    /** Clicks a ButterKnife-bound button; its debouncing re-enables clicks through the main looper. */
    private static void click(CalendarFragment page, int id) {
        page.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CalendarFragment start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The almanac fields and day marks depend on the month's day info, so start() blocks until
        // App.dayInfo is set before handing back the page.
        idleUntil(() -> App.dayInfo != null);
        return (CalendarFragment) activity.adapter.getItem(0);
    }

    private static void idleUntil(BooleanSupplier done) {
        // Each round advances looper time by 50 ms and sleeps 20 ms of real time so background
        // threads can post; after at most 100 rounds the final assertion fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static void touch(View view, float x, float y, float dx, float dy) {
        // Sends a down and an up 50 ms apart; with dx and dy both zero this is a tap, otherwise a
        // drag from (x, y) by that offset, which the calendar reads as a page change or a fold.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View monthGrid(CalendarFragment page) {
        ViewGroup calendar = page.mCalendarView;
        for (int i = 0; i < calendar.getChildCount(); i++) {
            // The calendar view holds several child views; the first SimpleMonthView is the grid
            // that takes day taps and swipes.
            if (calendar.getChildAt(i) instanceof SimpleMonthView) {
                return calendar.getChildAt(i);
            }
        }
        throw new AssertionError("no month view");
    }

    /** Taps a day of the shown month in the six-week grid (weeks start on Sunday). */
    private static void tapDay(CalendarFragment page, int y, int m, int d) {
        View grid = monthGrid(page);
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(y, m - 1, 1);
        // Cell index is the number of blank cells before day 1 plus d - 1. For example, a month
        // starting on a Wednesday gives DAY_OF_WEEK 4, so day 10 is 3 + 9 = 12, which is column 5
        // of row 1.
        int index = first.get(Calendar.DAY_OF_WEEK) - 1 + d - 1;
        // Touches the centre of that cell, with each column one seventh of the grid's width and
        // each row one sixth of its height.
        touch(grid, (index % 7 + 0.5f) * grid.getWidth() / 7, (index / 7 + 0.5f) * grid.getHeight() / 6, 0, 0);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static long midnight(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is local midnight of that day, the start
        // time the reminder event is expected to have.
        c.clear();
        c.set(y, m - 1, d);
        return c.getTimeInMillis();
    }

    /** Checks the lunar day, week and 宜/忌 shown under the calendar for this day. */
    private void assertAlmanac(CalendarFragment page, int day) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        // The first lunar day reads as the month name plus 初一, and any other day as the
        // App.lunarMonths entry plus the day in Chinese; Math.abs maps a negative month number
        // onto the same table row.
        String lunarDay = lunar.getDay() == 1 ? lunar.getMonthInChinese() + "月初一"
                : App.lunarMonths[Math.abs(lunar.getMonth()) - 1] + lunar.getDayInChinese();
        assertEquals(lunarDay, text(page.tv_old_day));
        Calendar week = Calendar.getInstance();
        // Weeks start on Sunday and the first week needs only one day, so 1 January is always in
        // week 1; the page's "第N周" must count weeks the same way.
        week.setFirstDayOfWeek(Calendar.SUNDAY);
        week.setMinimalDaysInFirstWeek(1);
        week.clear();
        week.set(year, month - 1, day);
        assertEquals("第" + week.get(Calendar.WEEK_OF_YEAR) + "周 " + WEEK[week.get(Calendar.DAY_OF_WEEK) - 1], text(page.tv_week_infos));
        assertEquals(String.join(" ", lunar.getDayYi()), text(page.tv_suit));
        assertEquals(String.join(" ", lunar.getDayJi()), text(page.tv_avoid));
    }

    @Test
    public void selectedDayFillsHeaderAndAlmanacTodayButtonAndSwipeLoadsNextMonth() {
        CalendarFragment page = start();
        // today's almanac shows once the month's day info arrives, with no tap
        assertAlmanac(page, now.get(Calendar.DAY_OF_MONTH));
        tapDay(page, year, month, day);

        assertEquals(month + "月" + day + "日", text(page.mTextMonthDay));
        assertEquals(String.valueOf(year), text(page.mTextYear));
        assertFalse(text(page.mTextLunar).isEmpty());
        assertAlmanac(page, day);

        click(page, R.id.iv_today);
        assertEquals(month + "月" + now.get(Calendar.DAY_OF_MONTH) + "日", text(page.mTextMonthDay));

        // swipe left: next month, its first day selected, its day info loaded
        int nextYear = month == 12 ? year + 1 : year;
        // Wraps December to January: 12 % 12 + 1 = 1, with nextYear moved on one year, while 5 %
        // 12 + 1 = 6.
        int next = month % 12 + 1;
        String nextInfo = "api/dayinfo?year=" + nextYear + "&month=" + next;
        // Counting first lets the assertion below require exactly one load for the next month.
        int hits = server.hitCount(nextInfo);
        View grid = monthGrid(page);
        // Starts at 80% of the width and drags left by 60% to end at 20%, which the grid takes as
        // a move to the next month.
        touch(grid, grid.getWidth() * 0.8f, grid.getHeight() / 2f, -grid.getWidth() * 0.6f, 0);
        assertEquals(next + "月1日", text(page.mTextMonthDay));
        Lunar nextLunar = Solar.fromYmd(nextYear, next, 1).getLunar();
        // tv_suit showing the next month's first-day 宜 list proves that the newly loaded day info
        // reached the page.
        idleUntil(() -> String.join(" ", nextLunar.getDayYi()).equals(text(page.tv_suit)));
        assertEquals(hits + 1, server.hitCount(nextInfo));
    }

    @Test
    public void monthHeaderOpensYearViewAndPickedMonthShowsItsHolidayMarks() {
        CalendarFragment page = start();
        // Tapping the month header switches to the year view: the header then shows the year, and
        // the separate year text is hidden.
        page.mTextMonthDay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(year), text(page.mTextMonthDay));
        assertEquals(View.GONE, page.mTextYear.getVisibility());

        View yearView = null;
        // After the switch the year view should be the visible child; the loop keeps the last
        // visible child it finds.
        for (int i = 0; i < page.mCalendarView.getChildCount(); i++) {
            if (page.mCalendarView.getChildAt(i).getVisibility() == View.VISIBLE) {
                yearView = page.mCalendarView.getChildAt(i);
            }
        }
        // the holiday table of cn.6tail:lunar 1.6.3 ends in 2023: swipe back to that year and pick October
        for (int y = year; y > 2023; y--) {
            // Each drag starts at 20% of the width and moves right by 60%, going back one year per
            // pass until the header reads 2023.
            touch(yearView, yearView.getWidth() * 0.2f, yearView.getHeight() / 2f, yearView.getWidth() * 0.6f, 0);
        }
        assertEquals("2023", text(page.mTextMonthDay));
        int hits = server.hitCount("api/dayinfo?year=2023&month=10");
        // Taps one sixth of the way across and seven eighths of the way down the year view, the
        // spot the following assertions expect to be October.
        touch(yearView, yearView.getWidth() / 6f, yearView.getHeight() * 7 / 8f, 0, 0);

        assertEquals("10月1日", text(page.mTextMonthDay));
        assertEquals(View.VISIBLE, page.mTextYear.getVisibility());
        Lunar lunar = Solar.fromYmd(2023, 10, 1).getLunar();
        idleUntil(() -> String.join(" ", lunar.getDayYi()).equals(text(page.tv_suit)));
        assertEquals(hits + 1, server.hitCount("api/dayinfo?year=2023&month=10"));
        // The selected day's scheme text is its holiday mark: 休 on 1 October 2023, 班 on 7 October
        // and none on 12 October, all taken from the calendar library's holiday table.
        assertEquals("休", page.mCalendarView.getSelectedCalendar().getScheme());
        tapDay(page, 2023, 10, 7);
        assertEquals("班", page.mCalendarView.getSelectedCalendar().getScheme());
        tapDay(page, 2023, 10, 12);
        assertFalse(page.mCalendarView.getSelectedCalendar().hasScheme());
    }

    @Test
    public void remindAddsOneHourEventWithReminderListedWithDotAndOpensIt() {
        // Granting the phone and calendar permissions up front lets the remind button write at
        // once, with no permission request in the way.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        CalendarFragment page = start();
        tapDay(page, year, month, day);
        click(page, R.id.iv_remind);

        long eventId;
        // The provider must hold exactly one event, running from local midnight of the selected
        // day to one hour later (3600 × 1000 ms).
        try (Cursor events = app.getContentResolver().query(Events.CONTENT_URI, new String[]{Events._ID, Events.DTSTART, Events.DTEND}, null, null, null)) {
            assertEquals(1, events.getCount());
            events.moveToFirst();
            eventId = events.getLong(0);
            assertEquals(midnight(year, month, day), events.getLong(1));
            assertEquals(midnight(year, month, day) + 3600 * 1000, events.getLong(2));
        }
        // Exactly one reminder row must point at that event's id.
        try (Cursor reminders = app.getContentResolver().query(Reminders.CONTENT_URI, new String[]{Reminders.EVENT_ID},
                Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventId)}, null)) {
            assertEquals(1, reminders.getCount());
        }
        // The new event should mark the selected day in the grid.
        assertTrue(App.hasMark(page.mCalendarView.getSelectedCalendar()));
        View grid = monthGrid(page);
        // Draws the grid into an off-screen bitmap so the painting code for the marked day runs;
        // an exception there fails the test.
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));

        // The selected day's list shows the one event.
        assertEquals(1, page.day_events.getAdapter().getItemCount());
        // swipe up: the calendar folds to the selected week, leaving room for the day's list
        touch(grid, grid.getWidth() / 2f, grid.getHeight() * 0.9f, 0, -grid.getHeight() * 0.6f);
        assertFalse(page.mCalendarLayout.isExpanded());
        assertEquals(View.GONE, grid.getVisibility());
        // Once the calendar has folded, the list's first row is the event, shown with the 日历提醒
        // description.
        View row = page.day_events.getChildAt(0);
        assertEquals("日历提醒", text(row.findViewById(R.id.tv_desc)));
        row.performClick();
        // Tapping the row must open the event in the calendar app through ACTION_VIEW on
        // Events/<eventId>.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ContentUris.withAppendedId(Events.CONTENT_URI, eventId), view.getData());

        // the month header first unfolds the month
        page.mTextMonthDay.performClick();
        assertTrue(page.mCalendarLayout.isExpanded());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void refusedCalendarPermissionShowsExplanationSheetAndAddsNothing() {
        CalendarFragment page = start();
        click(page, R.id.iv_remind);
        // Without granted permissions the remind button asks for them; the last recorded request
        // supplies the code and permission names used to answer both pending requests.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // the page asked when it opened (10086) and again for the button (10087): answers come in that order
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        // After both refusals the page shows a sheet explaining why the permission is needed; its
        // ok button closes the sheet, and no event is inserted.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("添加日历提醒,需要批准权限才可进行操作哦!", text(sheet.findViewById(R.id.dialog_text)));
        sheet.findViewById(R.id.action_ok).performClick();
        assertFalse(sheet.isShowing());
        try (Cursor events = app.getContentResolver().query(Events.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, events.getCount());
        }
    }

    @Test
    public void leavingThePageWhileMonthLoadsArePendingDropsTheirResults() {
        // An exception on a background thread would not fail the test by itself, so a default
        // handler collects such exceptions for the final assertion and the old handler is restored
        // in finally.
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            CalendarFragment page = (CalendarFragment) controller.get().adapter.getItem(0);
            // the grid's last cell is always in the next month: its load starts and the tapped day waits for it
            View grid = monthGrid(page);
            // 13/14 of the width and 11/12 of the height is the centre of the last column of the
            // sixth row, which is the grid's last cell.
            float x = grid.getWidth() * 13 / 14f, y = grid.getHeight() * 11 / 12f;
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
            // CalendarFragment.loading must be set while that month's load is running.
            assertTrue(CalendarFragment.loading);
            // The activity is destroyed while the load is still pending; the test then waits for
            // the load to end and idles another 500 ms, so any late delivery to the dead page
            // would show up as an uncaught error.
            controller.pause().stop().destroy();
            idleUntil(() -> !CalendarFragment.loading && App.dayInfo != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(Arrays.asList(), errors);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void dayRequestedWhileTheWaitingThreadFinishesIsStillDelivered() throws InterruptedException {
        // Two days that differ only in their day number, so the order of delivery can be checked.
        com.haibin.calendarview.Calendar first = new com.haibin.calendarview.Calendar();
        com.haibin.calendarview.Calendar second = new com.haibin.calendarview.Calendar();
        first.setDay(1);
        second.setDay(2);
        List<com.haibin.calendarview.Calendar> delivered = new CopyOnWriteArrayList<>();
        Data4CalendarSingleton.request(first, day -> {
            delivered.add(day);
            // another selection comes in from another thread while this one is being delivered
            Thread other = new Thread(() -> Data4CalendarSingleton.request(second, delivered::add));
            // The join is capped at 200 ms: the second request is made while the first callback is
            // still running, and a request lost in that window would leave only one entry.
            other.start();
            try {
                other.join(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Polls for up to about two seconds until both days have been delivered.
        for (int i = 0; i < 100 && delivered.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(first, second), delivered);
    }

    @Test
    public void tappedArticleRowReachesTheItemListener() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The instance initializer gives the adapter one group, 热点, holding two article titles,
        // together with the group order.
        ArticleAdapter adapter = new ArticleAdapter(host) {{
            LinkedHashMap<String, List<String>> children = new LinkedHashMap<>();
            children.put("热点", Arrays.asList("第一篇", "第二篇"));
            setData(children, Arrays.asList("热点"));
        }};
        List<Integer> taps = new ArrayList<>();
        adapter.setOnItemClickListener((position, id) -> taps.add(position));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        // Measuring and laying the list out at a fixed size makes RecyclerView create its rows
        // without a window; getChildAt(1) exists only after this layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), taps);
    }
}
