/*
 * Robolectric tests for DateChooseWheelViewDialog. Each test builds an activity, opens the dialog
 * in a given mode, moves its wheels with setCurrentItem or with simulated drags, and checks the
 * Date handed to the listener after each change. Every callback date is appended to the shared
 * dates list, so assertions check both how many callbacks have fired and what the latest one held.
 * Mode 3 is driven through the year, month and day wheels. Mode 1 is driven through the date,
 * hour, minute and AM/PM wheels, with the system clock set to 12 hours.
 */
package com.gardebex.common.utils.datatimewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gardebex.common.utils.datatimewheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DateChooseWheelViewDialogTest {
    /**
     * JUnit creates a new instance for each test method, so the list starts empty in every test.
     */
    private final List<Date> dates = new ArrayList<>();

    private DateChooseWheelViewDialog show(int mode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the dialog is built, so the time test can rely on hours 0 to 11 plus an AM/PM
        // wheel.
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "12");
        DateChooseWheelViewDialog dialog = new DateChooseWheelViewDialog(activity, mode, (date, view) -> dates.add(date));
        dialog.show();
        // Runs queued main-looper work so the dialog is laid out and showing before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Checks that the last onDateChanged gave this date (month 1-based; hour -1 skips the time). */
    private void assertLast(int count, int year, int month, int day, int hour, int minute) {
        assertEquals(count, dates.size());
        Calendar c = Calendar.getInstance();
        c.setTime(dates.get(count - 1));
        // Comparing one joined string reports year, month and day together when any of them
        // differs; Calendar's 0-based month is shifted back by one.
        assertEquals(year + "-" + month + "-" + day, c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
        if (hour >= 0) {
            assertEquals(hour + ":" + minute, c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
        }
    }

    /** Drags the wheel up by whole items and a bit (slowly, no fling), lets it settle and draws it. */
    private static void drag(WheelView wheel, int items) {
        // A fifth of the height is taken as one item's height, which holds when five items are
        // visible.
        int h = wheel.getHeight() / 5;
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving over a full second keeps the speed low enough that release starts no fling; e.g.
        // with h = 40 and items = 2 the finger moves 88 pixels, and the extra 8 are justified
        // away.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - h * items - h / 5, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - h * items - h / 5, 0));
        // the scroller steps by the clock: past its time, the justify scroll ends in one step
        SystemClock.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Draws once into an off-screen bitmap so the settled wheel goes through its draw pass
        // before any assertion.
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void dateOnlyModeComposesYearMonthDayWithMonthLengths() {
        DateChooseWheelViewDialog dialog = show(3);
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // The year wheel starts 100 years before the current year, so this index selects 2024;
        // e.g. in 2025 it is index 99.
        dialog.yearWheel.setCurrentItem(2024 - thisYear + 100);
        // Only the year has changed, so the month and day are still today's.
        assertLast(1, 2024, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), -1, 0);
        // Indices are 0-based: month 1 is February and day 28 is the 29th.
        dialog.monthWheel.setCurrentItem(1);
        dialog.dayWheel.setCurrentItem(28);
        // 29 items confirms the leap-year February of 2024.
        assertEquals(29, dialog.dayWheel.getViewAdapter().getItemsCount());
        assertLast(dates.size(), 2024, 2, 29, -1, 0);
        // 2023 has no 29 February: the day wheel shrinks and the day moves to the 28th
        int count = dates.size();
        dialog.yearWheel.setCurrentItem(2023 - thisYear + 100);
        assertEquals(28, dialog.dayWheel.getViewAdapter().getItemsCount());
        // This single year change fires exactly two more callbacks, the last one holding the day
        // pulled back to the 28th.
        assertLast(count + 2, 2023, 2, 28, -1, 0);
        dialog.yearWheel.setCurrentItem(2100 - thisYear + 100);
        // 2100 is divisible by 100 but not by 400, so it is not a leap year and February has 28
        // days.
        assertEquals(28, dialog.dayWheel.getViewAdapter().getItemsCount());
        dialog.monthWheel.setCurrentItem(3);
        // Index 3 is April with 30 days; the day stays on the 28th because it already fits.
        assertEquals(30, dialog.dayWheel.getViewAdapter().getItemsCount());
        assertLast(dates.size(), 2100, 4, 28, -1, 0);
    }

    @Test
    public void timeModeComposesDateHourMinuteAndAmPm() {
        DateChooseWheelViewDialog dialog = show(1);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Gregorian leap rule, e.g. 2024 gives 29 and 2100 gives 28.
        int february = ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? 29 : 28;
        // The date wheel lists the year's days from 1 January at index 0, so 31 + february lands
        // on 1 March.
        dialog.dateWheel.setCurrentItem(31 + february);
        dialog.minuteWheel.setCurrentItem(30);
        dialog.ampmWheel.setCurrentItem(1);
        // Switching to PM and back leaves the wheel on AM, so hour index 3 below means 03:00.
        dialog.ampmWheel.setCurrentItem(0);
        dialog.hourWheel.setCurrentItem(3);
        assertLast(dates.size(), year, 3, 1, 3, 30);
        int count = dates.size();
        drag(dialog.hourWheel, 2);
        // A drag of two items from 3 lands on 5 and fires exactly one callback, the same as
        // setCurrentItem does.
        assertEquals(5, dialog.hourWheel.getCurrentItem());
        assertLast(count + 1, year, 3, 1, 5, 30);
        dialog.ampmWheel.setCurrentItem(1);
        // Switching to PM adds 12, so 5 becomes 17.
        assertLast(count + 2, year, 3, 1, 17, 30);
        dialog.hourWheel.setCurrentItem(11);
        // Index 11 in PM is 23.
        assertLast(count + 3, year, 3, 1, 23, 30);
        // past 11 the hour wheel wraps to 0 and turns PM into AM
        dialog.hourWheel.setCurrentItem(0);
        assertEquals(0, dialog.ampmWheel.getCurrentItem());
        // The date stays 1 March: wrapping round to midnight does not move the day.
        assertLast(dates.size(), year, 3, 1, 0, 30);
        // a drag over five items leaves the new centre item drawn as the chosen one
        drag(dialog.minuteWheel, 5);
        // From minute 30, five items on gives 35.
        assertLast(dates.size(), year, 3, 1, 0, 35);
        TextView centre = null;
        // Searches the adapter's item views for the one showing "35"; if none matches, centre
        // stays null and the colour check throws.
        for (View item : dialog.minuteAdapter.getTextViews()) {
            if ("35".contentEquals(((TextView) item).getText())) {
                centre = (TextView) item;
            }
        }
        assertEquals(Color.rgb(35, 202, 117), centre.getCurrentTextColor());
        float size = centre.getResources().getInteger(R.integer.wheeldateChoosewheel_textSizeMax);
        // The maximum size is an integer in sp, so it is scaled by scaledDensity before comparing
        // with getTextSize in pixels; e.g. 20 at 1.5 gives 30.
        assertEquals(size * centre.getResources().getDisplayMetrics().scaledDensity, centre.getTextSize(), 0.01f);
    }
}
