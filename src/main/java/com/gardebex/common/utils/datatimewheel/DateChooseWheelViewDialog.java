/*
 * Shows an AlertDialog of scrolling wheels for choosing a date, a time or both, and reports every
 * change to a DateChooseInterface. The constructor picks a layout by mode and sets up only the
 * wheels that layout contains: a list of DateObject entries, a CalendarTextAdapter and a pair of
 * listeners for each. Each change listener plays a click, writes the picked value into the shared
 * year, month, day, hour, minute and isAm fields, rebuilds any dependent wheel, then passes
 * getSelectedDate(pickerMode) to the callback. Scroll listeners restyle the visible rows through
 * updateWheelTextStyles, using the TextViews that the adapter records as it creates rows.
 */
package com.gardebex.common.utils.datatimewheel;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardebex.common.utils.datatimewheel.widget.OnWheelChangedListener;
import com.gardebex.common.utils.datatimewheel.widget.OnWheelScrollListener;
import com.gardebex.common.utils.datatimewheel.widget.WheelView;
import com.gardebex.common.utils.datatimewheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DateChooseWheelViewDialog extends AlertDialog implements View.OnClickListener {
    /**
     * When false, handleCyclicScroll returns at once, so scrolling past either end of the date
     * wheel leaves the year unchanged.
     */
    private boolean cyclic;//是否循环

    private float selectedTextSize;//选中字体大小
    private float normalTextSize;//正常字体大小
    private float largeTextSize;//放大字体的字体大小

    /**
     * Static, so one setting applies to every dialog instance and to both the adapter's row
     * styling and updateWheelTextStyles.
     */
    public static boolean centerText;//true，中间字体大；false，当前字体大

    private boolean useLunar;

    WheelView yearWheel;
    WheelView dateWheel;
    WheelView monthWheel;
    WheelView dayWheel;
    WheelView minuteWheel;
    WheelView ampmWheel;
    WheelView hourWheel;

    CalendarTextAdapter dateAdapter;
    CalendarTextAdapter minuteAdapter;
    CalendarTextAdapter monthAdapter;
    CalendarTextAdapter dayAdapter;
    CalendarTextAdapter ampmAdapter;
    CalendarTextAdapter yearAdapter;
    CalendarTextAdapter hourAdapter;

    ArrayList<DateObject> yearList;
    ArrayList<DateObject> monthList;
    ArrayList<DateObject> dayList;
    ArrayList<DateObject> hourList;
    ArrayList<DateObject> minuteList;
    ArrayList<DateObject> ampmList;
    ArrayList<DateObject> dateList;


    String yearText;

    String monthText;
    String dayText;
    String hourText;
    String minuteText;
    String ampmText;

    String dateText;

    /**
     * Zero-based index into dayList. updateDayWheel clamps it to the last day of the month, and
     * DayChangedListener records it after each change.
     */
    int selectedDayIndex;
    /**
     * True when the AM/PM wheel is on its first item. It is only consulted in 12-hour format.
     */
    Boolean isAm;

    /**
     * Month and day are 1-based. In 12-hour format hour holds 0 to 11, and getSelectedDate adds 12
     * when isAm is false.
     */
    int year;
    int month;
    int day;
    int hour;
    int minute;

    /**
     * Zero-based position in the year's date list, where 0 is January 1. buildDateList sets it
     * when it finds the target month and day.
     */
    private int selectedDateIndex;

    /**
     * Static and shared by all dialogs. When it is non-null, buildDateList selects its month and
     * day instead of the month and day fields.
     */
    private static Calendar selectedCalendar;

    DateChooseInterface listener;

    /**
     * Static, so each new dialog overwrites it for all instances. Every change listener passes it
     * to getSelectedDate.
     */
    static int pickerMode;

    View rootView;

    Context context;

    /**
     * Created in the constructor before the date wheel is built, because updateDateWheel hands it
     * to the date wheel.
     */
    private Handler handler;
    private SoundPool soundPool;
    /**
     * Maps key 1 to the sound id loaded in the constructor. playScrollSound reads that key.
     */
    private HashMap<Integer, Integer> soundIds;
    /**
     * Fraction from 0 to 1 of the current system stream volume, used for both the left and right
     * channels.
     */
    private float volume;

    /**
     * Called after any wheel changes, with the combined date and the dialog's root view. The
     * listener must be non-null, because no change listener checks it.
     */
    public static interface DateChooseInterface {
        public void onDateChanged(Date newDate, View view);
    }


    /**
     * Blends each RGB channel linearly from (35, 202, 117) at scale 0 to (137, 137, 137) at scale
     * 1. For example, scale 0.5 gives r = 35 + 102 * 0.5 = 86, g = 202 - 65 * 0.5 = 169 after
     * truncation, and b = 117 + 20 * 0.5 = 127.
     */
    private void applyTextColor(float scale, TextView textView) {
        float r = 35 - (35 - 137) * scale;
        float g = 202 - (202 - 137) * scale;
        float b = 117 - (117 - 137) * scale;
        textView.setTextColor(Color.rgb((int) r, (int) g, (int) b));
    }

    /**
     * Takes a 1-based month. February uses isLeapYear. Any month outside 1 to 12 falls through the
     * switch and returns 0.
     */
    private int getDaysInMonth(int year, int month) {
        int result = 0;
        boolean flag = isLeapYear(year);
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                result = 31;
                break;
            case 2:
                result = flag ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                result = 30;
                break;
        }
        return result;
    }

    /**
     * Rebuilds the date wheel for the current year, or for this calendar year when year is 0.
     * dateList is cleared first because buildDateList only appends. A new adapter is built around
     * the same list object.
     */
    private void updateDateWheel() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        int shownYear = year == 0 ? thisYear : year;
        dateList.clear();
        buildDateList(shownYear);
        dateAdapter = new CalendarTextAdapter(context, dateList, selectedDateIndex, selectedTextSize, normalTextSize, dateWheel);
        Log.i("devuserbb", "nowDateId:" + selectedDateIndex + "mMonth: " + month + "mDayonly:" + day);
        dateWheel.setVisibleItems(5);
        dateWheel.setCyclic(true);
        dateWheel.setViewAdapter(dateAdapter);
        dateWheel.setCurrentItem(selectedDateIndex);
        // Reads month and day back from the selected entry so the fields match the wheel. If
        // buildDateList found no match, the old index is kept. For example, Feb 29 is index 59 in
        // a leap year, and in the next year index 59 is March 1, so month becomes 3 and day
        // becomes 1.
        month = dateList.get(selectedDateIndex).getMonth();
        day = dateList.get(selectedDateIndex).getDay();
        dateWheel.setHandle(handler);
    }

    /**
     * Gregorian rule. 2024 and 2000 are leap years, while 1900 is not, because it is divisible by
     * 100 but not by 400.
     */
    private boolean isLeapYear(int year) {
        return (0 == year % 4 && 0 != year % 100) || (0 == year % 400);
    }

    /**
     * Detects when the date wheel has wrapped past December 31 or January 1 and moves the year one
     * step. It first picks the shorter way round the wheel, then checks whether that path crosses
     * the list size.
     */
    final void handleCyclicScroll(WheelView wheel, int oldValue, int newValue) {
        if (!cyclic) {
            return;
        }
        // With 365 entries, a move from 364 to 0 is 364 steps backward but 1 step forward across
        // the wrap, so newValue becomes 365. The else branch then sees 364 <= 365 <= 365 and
        // increments the year.
        if ((oldValue > newValue) && ((oldValue - newValue) > (newValue
                + dateList.size() - oldValue))) {
            newValue += dateList.size();
        } else if (((newValue - oldValue) > oldValue + dateList.size() - newValue)) {
            oldValue += dateList.size();
        }
        if (oldValue > newValue) {
            if (dateList.size() >= newValue && dateList.size() <= oldValue) {
                year--;
                Log.i("devuser mYear", "mYear :" + year);
                // This appends entries for the new year. The final updateDateWheel call clears the
                // list, rebuilds it and recomputes selectedDateIndex.
                buildDateList(year);

            } else {
                // A move that does not cross the list boundary is an ordinary date change within
                // the same year, so nothing is rebuilt.
                return;
            }
        } else {
            if (dateList.size() >= oldValue && dateList.size() <= newValue) {
                year++;
                Log.i("devuser mYear", "mYear :" + year);
            } else {
                return;
            }
        }
        updateDateWheel();
    }

    /**
     * Fills dayList with 1 to the month's length and rebuilds the day wheel on it. The month must
     * be 1 to 12, otherwise the list stays empty and the final get has no valid index.
     */
    final void updateDayWheel(int year, int month) {
        dayList.clear();
        int days = getDaysInMonth(year, month);
        for (int i=1;i<=days;i++) {
            DateObject obj = new DateObject(i, "day");
            dayList.add(obj);
        }
        Log.i("devuser","devuser nowDayOnlyId:"+selectedDayIndex+"arry_dayonly.size() - 1:"+(dayList.size()-1));
        // Keeps the index inside the shorter month. For example, index 30 (the 31st) becomes 29
        // when switching to April's 30 days.
        if( (dayList.size()-1)<selectedDayIndex){
            selectedDayIndex = dayList.size()-1;
        }
        dayAdapter = new CalendarTextAdapter(context, dayList, selectedDayIndex, selectedTextSize, normalTextSize, dayWheel);
        dayWheel.setVisibleItems(5);
        dayWheel.setCyclic(true);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(selectedDayIndex);
        Log.i("devuser","devuser nowDayOnlyId:"+selectedDayIndex);
        dayList.get(selectedDayIndex).getDisplayText();
    }

    /**
     * Plays the sound stored under key 1 once, with no loop, at normal rate and with priority 1,
     * at the volume computed in the constructor.
     */
    final void playScrollSound() {
        soundPool.play(soundIds.get(1), volume, volume, 1, 0, 1);
    }

    /**
     * The day wheel is rebuilt on each year change because February's length depends on the year.
     */
    private class YearChangedListener implements OnWheelChangedListener {
        /**
         * Assigned by the constructor before the listener is registered. Every listener class here
         * reaches the dialog only through this field.
         */
        DateChooseWheelViewDialog dialog;
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            dialog.playScrollSound();
            dialog.yearText = dialog.yearList.get(wheel.getCurrentItem()).getDisplayText();
            dialog.year = dialog.yearList.get(wheel.getCurrentItem()).getYear();
            dialog.updateDayWheel(dialog.year, dialog.month);
            dialog.listener.onDateChanged(dialog.getSelectedDate(pickerMode), dialog.rootView);
        }
    }

    /**
     * Marks the row under the wheel as the adapter's current index when a drag starts, then
     * restyles the rows on each scroll step.
     */
    private class YearScrollListener implements OnWheelScrollListener {
        //solt1:选中条目变大字体
        //solt2:中间和其他条目大小和字体渐变

        DateChooseWheelViewDialog dialog;

        @Override
        public void onScrollingStarted(WheelView wheel) {
            dialog.yearAdapter.setCurrentIndex(wheel.getCurrentItem());

        }

        @Override
        public void onScrolling(WheelView wheel,float progress, float delta) {
            dialog.updateWheelTextStyles(dialog.yearWheel, dialog.yearAdapter, progress, delta);

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
        }
    }
    /**
     * month and day are stored before handleCyclicScroll runs, so a rebuilt year reselects the
     * same month and day when selectedCalendar is null.
     */
    private class DateChangedListener implements OnWheelChangedListener {
        DateChooseWheelViewDialog dialog;

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            dialog.playScrollSound();
            dialog.dateText = dialog.dateList.get(wheel.getCurrentItem()).getDisplayText();
            dialog.month = dialog.dateList.get(wheel.getCurrentItem()).getMonth();
            dialog.day = dialog.dateList.get(wheel.getCurrentItem()).getDay();
            dialog.handleCyclicScroll(wheel, oldValue, newValue);
            dialog.listener.onDateChanged(dialog.getSelectedDate(pickerMode), dialog.rootView);

        }

    }

    /**
     * Keeps the date wheel's row styles in step with scrolling, using the same pattern as the year
     * wheel.
     */
    private class DateScrollListener implements OnWheelScrollListener {
        //solt1:选中条目变大字体
        //solt2:中间和其他条目大小和字体渐变
        DateChooseWheelViewDialog dialog;
        @Override
        public void onScrollingStarted(WheelView wheel) {
            dialog.dateAdapter.setCurrentIndex(wheel.getCurrentItem());

        }

        @Override
        public void onScrolling(WheelView wheel,float progress, float delta) {
            dialog.updateWheelTextStyles(dialog.dateWheel, dialog.dateAdapter, progress, delta);

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
        }
    }
    /**
     * Rebuilds the day wheel so its length matches the new month, clamping selectedDayIndex. The
     * day field itself is not changed here.
     */
    private class MonthChangedListener implements OnWheelChangedListener {
        DateChooseWheelViewDialog dialog;

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            Log.i("devuser","devuser nowDayOnlyId: 11 "+dialog.selectedDayIndex);
            dialog.playScrollSound();
            dialog.monthText = "" + dialog.monthList.get(wheel.getCurrentItem()).getMonth();
            dialog.month = dialog.monthList.get(wheel.getCurrentItem()).getMonth();
            dialog.updateDayWheel(dialog.year, dialog.month);
            dialog.listener.onDateChanged(dialog.getSelectedDate(pickerMode), dialog.rootView);
        }
    }
    /**
     * Keeps the month wheel's row styles in step with scrolling.
     */
    private class MonthScrollListener implements OnWheelScrollListener {
        //solt1:选中条目变大字体
        //solt2:中间和其他条目大小和字体渐变
        DateChooseWheelViewDialog dialog;
        @Override
        public void onScrollingStarted(WheelView wheel) {
            dialog.monthAdapter.setCurrentIndex(wheel.getCurrentItem());
        }

        @Override
        public void onScrolling(WheelView wheel,float progress, float delta) {
            dialog.updateWheelTextStyles(dialog.monthWheel, dialog.monthAdapter, progress, delta);

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
        }
    }
    /**
     * The day index is recorded after the callback so that the next updateDayWheel starts from
     * this day.
     */
    private class DayChangedListener implements OnWheelChangedListener {
        DateChooseWheelViewDialog dialog;

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            dialog.playScrollSound();
            dialog.day = dialog.dayList.get(wheel.getCurrentItem()).getDay();
            dialog.dayText = "" + dialog.dayList.get(wheel.getCurrentItem()).getDay();
            dialog.listener.onDateChanged(dialog.getSelectedDate(pickerMode), dialog.rootView);
            dialog.selectedDayIndex = wheel.getCurrentItem();

        }
    }

    /**
     * Keeps the day wheel's row styles in step with scrolling.
     */
    private class DayScrollListener implements OnWheelScrollListener {
        //solt1:选中条目变大字体
        //solt2:中间和其他条目大小和字体渐变
        DateChooseWheelViewDialog dialog;
        @Override
        public void onScrollingStarted(WheelView wheel) {
            dialog.dayAdapter.setCurrentIndex(wheel.getCurrentItem());

        }

        @Override
        public void onScrolling(WheelView wheel,float progress, float delta) {
            dialog.updateWheelTextStyles(dialog.dayWheel, dialog.dayAdapter, progress, delta);


        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
        }
    }
    /**
     * Item 0 is AM and item 1 is PM, matching the order in which the constructor fills ampmList.
     */
    private class AmPmChangedListener implements OnWheelChangedListener {
        DateChooseWheelViewDialog dialog;
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            dialog.playScrollSound();
            dialog.ampmText = "" + dialog.ampmList.get(wheel.getCurrentItem()).getDisplayText();
            dialog.isAm = wheel.getCurrentItem() == 0;
            dialog.listener.onDateChanged(dialog.getSelectedDate(pickerMode), dialog.rootView);

        }
    }

    /**
     * Keeps the AM/PM wheel's row styles in step with scrolling.
     */
    private class AmPmScrollListener implements OnWheelScrollListener {
        //solt1:选中条目变大字体
        //solt2:中间和其他条目大小和字体渐变
        DateChooseWheelViewDialog dialog;
        @Override
        public void onScrollingStarted(WheelView wheel) {
            dialog.ampmAdapter.setCurrentIndex(wheel.getCurrentItem());

        }

        @Override
        public void onScrolling(WheelView wheel,float progress, float delta) {
            dialog.updateWheelTextStyles(dialog.ampmWheel, dialog.ampmAdapter, progress, delta);

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
        }
    }
    /**
     * Reads the hour from the wheel entry. In 24-hour format that is 0 to 23, and in 12-hour
     * format 0 to 11 combined with isAm.
     */
    private class HourChangedListener implements OnWheelChangedListener {
        DateChooseWheelViewDialog dialog;
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            dialog.playScrollSound();
            dialog.hourText = "" + dialog.hourList.get(wheel.getCurrentItem()).getHour();
            dialog.hour = dialog.hourList.get(wheel.getCurrentItem()).getHour();
            if (!DateFormat.is24HourFormat(dialog.context)) {
                // In 12-hour format, stepping between 11 and 0 in either direction crosses noon or
                // midnight, so the AM/PM wheel is flipped. For example, going from 11 AM to 0
                // gives 0 with isAm false, which getSelectedDate turns into hour 12.
                if ((oldValue == 0 && newValue == 11) || (oldValue == 11 && newValue == 0)) {
                    int value = dialog.ampmWheel.getCurrentItem();
                    value = value == 0 ? 1 : 0;
                    dialog.isAm = value == 0;
                    dialog.ampmWheel.setCurrentItem(value);
                    dialog.ampmAdapter.setCurrentIndex(value);
                    // A progress of 0 restyles the flipped wheel as if it were at rest: full
                    // selected colour and a scale of 1.
                    dialog.updateWheelTextStyles(dialog.ampmWheel, dialog.ampmAdapter, 0, 0);
                }
            }

            dialog.listener.onDateChanged(dialog.getSelectedDate(pickerMode), dialog.rootView);
        }
    }
    /**
     * Keeps the hour wheel's row styles in step with scrolling.
     */
    private class HourScrollListener implements OnWheelScrollListener {
        DateChooseWheelViewDialog dialog;

        @Override
        public void onScrollingStarted(WheelView wheel) {
            dialog.hourAdapter.setCurrentIndex(wheel.getCurrentItem());
        }
        @Override
        public void onScrolling(WheelView wheel,float progress, float delta) {
            dialog.updateWheelTextStyles(dialog.hourWheel, dialog.hourAdapter, progress, delta);

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
        }
    }
    /**
     * Minute comes straight from the entry.
     */
    private class MinuteChangedListener implements OnWheelChangedListener {
        /**
         * Assigned by the constructor before the listener is registered on the minute wheel.
         */
        DateChooseWheelViewDialog dialog;
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            dialog.playScrollSound();
            dialog.minuteText = "" + dialog.minuteList.get(wheel.getCurrentItem()).getMinute();
            dialog.minute = dialog.minuteList.get(wheel.getCurrentItem()).getMinute();
            dialog.listener.onDateChanged(dialog.getSelectedDate(pickerMode), dialog.rootView);
        }
    }

    /**
     * Keeps the minute wheel's row styles in step with scrolling.
     */
    private class MinuteScrollListener implements OnWheelScrollListener {
        //solt1:选中条目变大字体
        //solt2:中间和其他条目大小和字体渐变
        DateChooseWheelViewDialog dialog;
        @Override
        public void onScrollingStarted(WheelView wheel) {
            dialog.minuteAdapter.setCurrentIndex(wheel.getCurrentItem());

        }

        @Override
        public void onScrolling(WheelView wheel,float progress, float delta) {
            dialog.updateWheelTextStyles(dialog.minuteWheel, dialog.minuteAdapter, progress, delta);

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
        }
    }



    /**
     * Appends one entry per day of the year, 365 or 366, to dateList without clearing it. The
     * position of the target month and day is recorded in selectedDateIndex.
     */
    private void buildDateList(int year) {
        boolean isLeapYear = isLeapYear(year);
        Calendar now = Calendar.getInstance();
        // A month or day of 0 falls back to today's value. Calendar.MONTH is 0-based, hence the +
        // 1.
        int targetMonth = month == 0 ? now.get(Calendar.MONTH) + 1 : month;
        int targetDay = day == 0 ? now.get(Calendar.DAY_OF_MONTH) : day;
        Log.i("devuserbb","setDate:"+"mMonth: "+month+"mDayonly:"+day);
        // Months are added in order, so a date's index is the sum of the earlier month lengths
        // plus day - 1. For example, March 1 is 31 + 29 = 60 in a leap year and 59 otherwise.
        for (int i = 1; i <= 12; i++) {
            switch (i) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    for (int j = 1; j <= 31; j++) {
                        DateObject dt = new DateObject(year, i, j, useLunar);
                        dateList.add(dt);
                        // selectedCalendar takes priority over the month and day fields whenever
                        // it is set.
                        if (!(selectedCalendar == null)) {
                            if (i == selectedCalendar.get(Calendar.MONTH) + 1 && j == selectedCalendar.get(Calendar.DAY_OF_MONTH)) {
                                selectedDateIndex = dateList.size() - 1;
                            }
                        } else {
                            if (i == targetMonth && j == targetDay) {
                                selectedDateIndex = dateList.size() - 1;
                            }
                        }
                    }
                    break;
                case 2:
                    if (isLeapYear) {
                        for (int k = 1; k <= 29; k++) {
                            DateObject dt = new DateObject(year, i, k, useLunar);
                            dateList.add(dt);
                            if (!(selectedCalendar == null)) {
                                if (i == selectedCalendar.get(Calendar.MONTH) + 1 && k == selectedCalendar.get(Calendar.DAY_OF_MONTH)) {
                                    selectedDateIndex = dateList.size() - 1;
                                }
                            } else {
                                if (i == targetMonth && k == targetDay) {
                                    selectedDateIndex = dateList.size() - 1;
                                }
                            }
                        }
                    } else {
                        for (int k = 1; k <= 28; k++) {
                            DateObject dt = new DateObject(year, i, k, useLunar);
                            dateList.add(dt);
                            if (!(selectedCalendar == null)) {
                                if (i == selectedCalendar.get(Calendar.MONTH) + 1 && k == selectedCalendar.get(Calendar.DAY_OF_MONTH)) {
                                    selectedDateIndex = dateList.size() - 1;
                                }
                            } else {
                                if (i == targetMonth && k == targetDay) {
                                    selectedDateIndex = dateList.size() - 1;
                                }
                            }
                        }
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    for (int m = 1; m <= 30; m++) {
                        DateObject dt = new DateObject(year, i, m, useLunar);
                        dateList.add(dt);
                        if (!(selectedCalendar == null)) {
                            if (i == selectedCalendar.get(Calendar.MONTH) + 1 && m == selectedCalendar.get(Calendar.DAY_OF_MONTH)) {
                                selectedDateIndex = dateList.size() - 1;
                            }
                        } else {
                            if (i == targetMonth && m == targetDay) {
                                selectedDateIndex = dateList.size() - 1;
                            }
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Combines the fields into a Date according to the picker mode. Month is converted to
     * Calendar's 0-based form. Fields that are not set keep the current time's values, including
     * seconds and milliseconds.
     */
    public Date getSelectedDate(int type) {
        Calendar calendar = Calendar.getInstance();
        switch (type) {
            case 1:
            case 2:
                int mHour;
                if (DateFormat.is24HourFormat(context))
                    mHour = hour;
                else
                    mHour = isAm ? hour : (hour + 12);
                calendar.set(year, month - 1, day, mHour, minute);
                break;
            case 3:
                // Mode 3 sets only the date, so the hour and minute of the moment of the call
                // remain.
                calendar.set(year, month - 1, day);
                break;
            case 4:
                int mHour2;
                if (DateFormat.is24HourFormat(context))
                    mHour2 = hour;
                else
                    mHour2 = isAm ? hour : (hour + 12);
                calendar.set(year, month - 1, day, mHour2, minute);
                break;
            default:
                // Any unknown mode returns the current moment and ignores every wheel.
                return new Date();
        }
        return calendar.getTime();
    }

    /**
     * mode is the picker mode passed to getSelectedDate: 1 date wheel with hour and minute, 2 hour
     * and minute, 3 year, month and day, 4 month, day, hour and minute. The AM/PM wheel shows in
     * 12-hour format only. Every wheel starts at now.
     */
    public DateChooseWheelViewDialog(Context context, int mode, DateChooseInterface listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        pickerMode = mode;
        selectedTextSize = context.getResources().getInteger(R.integer.wheeldateChoosewheel_textSizeMax);
        normalTextSize = context.getResources().getInteger(R.integer.wheeldateChoosewheel_textSizeMin);
        // The in-between size is used for the rows next to the selection when centerText is set.
        // For example, sizes 20 and 16 give 18.
        largeTextSize = (selectedTextSize + normalTextSize) / 2;
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        // The day wheel lists 1 to the month's length, so the 1-based day maps to index day - 1.
        selectedDayIndex = day - 1;
        // isAm is taken from the 24-hour value before hour is reduced. For example, 15:00 gives
        // isAm false and hour 3 in 12-hour format.
        isAm = hour < 12;
        boolean is24Hour = DateFormat.is24HourFormat(context);
        if (!is24Hour) {
            hour %= 12;
        }
        // Modes 1, 2 and 4 have their own layouts, and every other value, including 3, uses the
        // year, month and day layout.
        int layout = mode == 1 ? R.layout.dialog_date_choose : mode == 2 ? R.layout.dialog_date_choose_hour_minute
                : mode == 4 ? R.layout.dialog_date_choose_monthday_hour_minute : R.layout.dialog_date_choose_year_month_day;
        rootView = LayoutInflater.from(context).inflate(layout, null);
        setView(rootView);
        // Each layout contains only some of these wheels. Missing ones come back null, which is
        // why every setup block below checks for null.
        yearWheel = rootView.findViewById(R.id.year_wv);
        dateWheel = rootView.findViewById(R.id.date_wv);
        monthWheel = rootView.findViewById(R.id.month_wv);
        dayWheel = rootView.findViewById(R.id.dateonly_wv);
        hourWheel = rootView.findViewById(R.id.hour_wv);
        minuteWheel = rootView.findViewById(R.id.minute_wv);
        ampmWheel = rootView.findViewById(R.id.hourmode_wv);

        RefreshHandler refreshHandler = new RefreshHandler();
        refreshHandler.dialog = this;
        handler = refreshHandler;
        soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        soundIds = new HashMap<Integer, Integer>();
        // SoundPool.load returns an id at once, but loading is asynchronous, so playback only
        // works once loading has finished.
        soundIds.put(1, soundPool.load(context, R.raw.lock, 1));
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Scales by the system stream's maximum. For example, volume 5 of a maximum of 7 gives
        // about 0.71.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

        // All lists are created before any wheel is set up, because updateDateWheel and
        // updateDayWheel clear and fill them.
        yearList = new ArrayList<DateObject>();
        monthList = new ArrayList<DateObject>();
        dayList = new ArrayList<DateObject>();
        hourList = new ArrayList<DateObject>();
        minuteList = new ArrayList<DateObject>();
        ampmList = new ArrayList<DateObject>();
        dateList = new ArrayList<DateObject>();
        if (yearWheel != null) {
            // 201 years, from 100 before to 100 after the current one, so index 100 is the current
            // year. setCyclic is not called on this wheel.
            for (int i = year - 100; i <= year + 100; i++) {
                yearList.add(new DateObject(i, "year"));
            }
            yearAdapter = new CalendarTextAdapter(context, yearList, 100, selectedTextSize, normalTextSize, yearWheel);
            yearWheel.setVisibleItems(5);
            yearWheel.setViewAdapter(yearAdapter);
            yearWheel.setCurrentItem(100);
            YearChangedListener changedListener = new YearChangedListener();
            changedListener.dialog = this;
            yearWheel.addChangingListener(changedListener);
            YearScrollListener scrollListener = new YearScrollListener();
            scrollListener.dialog = this;
            yearWheel.addScrollingListener(scrollListener);
        }
        if (dateWheel != null) {
            updateDateWheel();
            DateChangedListener changedListener = new DateChangedListener();
            changedListener.dialog = this;
            dateWheel.addChangingListener(changedListener);
            DateScrollListener scrollListener = new DateScrollListener();
            scrollListener.dialog = this;
            dateWheel.addScrollingListener(scrollListener);
        }
        if (monthWheel != null) {
            // Month values 1 to 12 sit at indexes 0 to 11, hence the month - 1 starting index.
            for (int i = 1; i <= 12; i++) {
                monthList.add(new DateObject(i, "month"));
            }
            monthAdapter = new CalendarTextAdapter(context, monthList, month - 1, selectedTextSize, normalTextSize, monthWheel);
            monthWheel.setVisibleItems(5);
            monthWheel.setCyclic(true);
            monthWheel.setViewAdapter(monthAdapter);
            monthWheel.setCurrentItem(month - 1);
            MonthChangedListener changedListener = new MonthChangedListener();
            changedListener.dialog = this;
            monthWheel.addChangingListener(changedListener);
            MonthScrollListener scrollListener = new MonthScrollListener();
            scrollListener.dialog = this;
            monthWheel.addScrollingListener(scrollListener);
        }
        if (dayWheel != null) {
            dayWheel.setCyclic(true);
            updateDayWheel(year, month);
            DayChangedListener changedListener = new DayChangedListener();
            changedListener.dialog = this;
            dayWheel.addChangingListener(changedListener);
            DayScrollListener scrollListener = new DayScrollListener();
            scrollListener.dialog = this;
            dayWheel.addScrollingListener(scrollListener);
        }
        if (hourWheel != null) {
            // 24 entries in 24-hour format and 12 otherwise. In both cases the hour value equals
            // its index, so hour is used directly as the starting item.
            for (int i = 0; i < (is24Hour ? 24 : 12); i++) {
                hourList.add(new DateObject(i, "hour"));
            }
            hourAdapter = new CalendarTextAdapter(context, hourList, hour, selectedTextSize, normalTextSize, hourWheel);
            hourWheel.setVisibleItems(5);
            hourWheel.setCyclic(true);
            hourWheel.setViewAdapter(hourAdapter);
            hourWheel.setCurrentItem(hour);
            HourChangedListener changedListener = new HourChangedListener();
            changedListener.dialog = this;
            hourWheel.addChangingListener(changedListener);
            HourScrollListener scrollListener = new HourScrollListener();
            scrollListener.dialog = this;
            hourWheel.addScrollingListener(scrollListener);
        }
        if (minuteWheel != null) {
            for (int i = 0; i < 60; i++) {
                minuteList.add(new DateObject(i, "minute"));
            }
            minuteAdapter = new CalendarTextAdapter(context, minuteList, minute, selectedTextSize, normalTextSize, minuteWheel);
            minuteWheel.setVisibleItems(5);
            minuteWheel.setCyclic(true);
            minuteWheel.setViewAdapter(minuteAdapter);
            minuteWheel.setCurrentItem(minute);
            MinuteChangedListener changedListener = new MinuteChangedListener();
            changedListener.dialog = this;
            minuteWheel.addChangingListener(changedListener);
            MinuteScrollListener scrollListener = new MinuteScrollListener();
            scrollListener.dialog = this;
            minuteWheel.addScrollingListener(scrollListener);
        }
        // In 24-hour format the AM/PM wheel is hidden and gets no adapter or listeners, so
        // ampmAdapter stays unset.
        if (ampmWheel != null && is24Hour) {
            ampmWheel.setVisibility(View.GONE);
        } else if (ampmWheel != null) {
            ampmList.add(new DateObject(0, "ampm"));
            ampmList.add(new DateObject(1, "ampm"));
            // Index 0 is AM and index 1 is PM, the same mapping that AmPmChangedListener and
            // HourChangedListener use.
            ampmAdapter = new CalendarTextAdapter(context, ampmList, isAm ? 0 : 1, selectedTextSize, normalTextSize, ampmWheel);
            ampmWheel.setVisibleItems(5);
            ampmWheel.setViewAdapter(ampmAdapter);
            ampmWheel.setCurrentItem(isAm ? 0 : 1);
            AmPmChangedListener changedListener = new AmPmChangedListener();
            changedListener.dialog = this;
            ampmWheel.addChangingListener(changedListener);
            AmPmScrollListener scrollListener = new AmPmScrollListener();
            scrollListener.dialog = this;
            ampmWheel.addScrollingListener(scrollListener);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Restyles the adapter's created TextViews while scrolling. progress drives colour and
     * scale from 0 to 1.
     */
    public void updateWheelTextStyles(WheelView wheel, CalendarTextAdapter adapter, float progress, float delta) {
        // Wraps past the end. With 12 items and the current item at 11, the next index is 11 - 11
        // = 0.
        int nextIndex = ((wheel.getCurrentItem() + 1) <= (adapter.getItemsCount() - 1)) ? (wheel.getCurrentItem() + 1) : (wheel.getCurrentItem() - (adapter.getItemsCount() - 1));
        // Wraps past the start. With 12 items and the current item at 0, the previous index is 0 +
        // 11 = 11.
        int lastIndex = ((wheel.getCurrentItem() - 1) >= 0) ? (wheel.getCurrentItem() - 1) : (wheel.getCurrentItem() + (adapter.getItemsCount() - 1));
        String nextText = (String) adapter.getItemText(nextIndex);
        String lastText = (String) adapter.getItemText(lastIndex);
        String content = (String) adapter.getItemText(wheel.getCurrentItem());

        ArrayList<View> items = adapter.getTextViews();
        int itemSize = items.size();
        for (int i = 0; i < itemSize; i++) {
            TextView textView = (TextView) items.get(i);
            String text = textView.getText().toString();
            if (text.equals(content)) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
                applyTextColor(progress, textView);
                if (centerText) {
                    // Scale goes from 1 at progress 0 to large/selected at progress 1. For example,
                    // sizes 20 and 16 at progress 0.5 give 1 - 0.2 * 0.5 = 0.9.
                    textView.setScaleX(1 - (1 -  largeTextSize / selectedTextSize) * progress);
                    textView.setScaleY(1 - (1 -  largeTextSize / selectedTextSize) * progress);
                    textView.setGravity(Gravity.CENTER);
                } else {
                    // Without centerText the selected row shrinks toward normal size. At progress
                    // 1 the scale is normalTextSize / selectedTextSize, so sizes 20 and 16 render
                    // at 16.
                    textView.setScaleX(1 - (1 - normalTextSize / selectedTextSize) * progress);
                    textView.setScaleY(1 - (1 - normalTextSize / selectedTextSize) * progress);
                }
            } else if (lastText.equals(text) || nextText.equals(text)) {
                textView.setTextColor(context.getResources().getColor(R.color.text_11));
                // Scale is reset so that a row leaving the selected position does not keep a
                // partial scale from earlier frames.
                textView.setScaleX(1);
                textView.setScaleY(1);
                if (centerText) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
                    // With centerText, the previous row is pinned to the top of its cell and the
                    // next row to the bottom.
                    textView.setGravity(lastText.equals(text) ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
                }
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.text_12));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
                if (centerText) {
                    textView.setGravity(Gravity.CENTER);
                }
            }
        }
    }

    /**
     * Handed to the date wheel by updateDateWheel. It redraws the dialog's root view for the one
     * message code it checks and ignores all others.
     */
    private class RefreshHandler extends Handler {
        DateChooseWheelViewDialog dialog;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x110) {
                dialog.rootView.invalidate();
            }
        }
    }

    /**
     * Supplies wheel rows from a DateObject list and styles each row as it is created. The list is
     * the dialog's own list object, so rebuilding that list changes what this adapter shows.
     */
    public class CalendarTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<DateObject> items;
        WheelView wheel;

        /**
         * current becomes the base class's current index, the row drawn in selected style, and the
         * two sizes are forwarded to the base class.
         */
        protected CalendarTextAdapter(Context context, ArrayList<DateObject> items, int current, float selectedSize, float normalSize, WheelView wheel) {
            super(context, R.layout.item_birth_year_alias, R.id.tempValue, current,selectedSize,normalSize);
            this.items = items;
            this.wheel = wheel;
        }


        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Indexes outside the list return null instead of a row.
            if (index >= 0 && index < getItemsCount()) {
                if (convertView == null) {
                    convertView = getView(itemResourceId, parent);
                }
                TextView textView = getTextView(convertView, itemTextResourceId);
                // Recycled views come back with the same TextView, so the check keeps each one
                // listed once for updateWheelTextStyles.
                if (!textViews.contains(textView)) {
                    textViews.add(textView);
                }

                // Neighbours are taken from the wheel's current item, using the same wrap-around
                // as updateWheelTextStyles, while the selected style uses the adapter's
                // currentIndex.
                int lastIndex = (wheel.getCurrentItem() - 1) >= 0 ? (wheel.getCurrentItem() - 1) : (wheel.getCurrentItem() + (getItemsCount() - 1));
                int nextIndex = (wheel.getCurrentItem() + 1) <= (getItemsCount() - 1) ? (wheel.getCurrentItem() + 1) : (wheel.getCurrentItem() - (getItemsCount() - 1));
                String last = (String) getItemText(lastIndex);
                String next = (String) getItemText(nextIndex);


                if (textView != null) {
                    CharSequence text = getItemText(index);
                    if (text == null)
                        text = "";
                    textView.setText(text);
                    if (index == currentIndex) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DateChooseWheelViewDialog.this.selectedTextSize);
                        textView.setTextColor(DateChooseWheelViewDialog.this.context.getResources().getColor(R.color.text_10));
                        if (centerText) {
                            textView.setGravity(Gravity.CENTER);
                        }
                    } else if (text.equals(last) || text.equals(next)) {
                        textView.setTextColor(DateChooseWheelViewDialog.this.context.getResources().getColor(R.color.text_11));
                        if (centerText) {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DateChooseWheelViewDialog.this.largeTextSize);
                            textView.setGravity(text.equals(last) ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        } else {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DateChooseWheelViewDialog.this.normalTextSize);
                        }
                    } else {
                        textView.setTextColor(DateChooseWheelViewDialog.this.context.getResources().getColor(R.color.text_12));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DateChooseWheelViewDialog.this.normalTextSize);
                        if (centerText) {
                            textView.setGravity(Gravity.CENTER);
                        }
                    }
                    // configureTextView is applied only when itemResourceId is -1.
                    if (itemResourceId == -1) {
                        configureTextView(textView);
                    }
                }
                return convertView;
            }
            return null;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // There is no bounds check here, so the index must be within the list, or
            // ArrayList.get throws IndexOutOfBoundsException.
            return items.get(index).getDisplayText();
        }
    }

}
