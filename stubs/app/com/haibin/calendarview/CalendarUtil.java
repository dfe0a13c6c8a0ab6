// Stand-in for the calendar widget library com.haibin.calendarview (no registry serves it): week of year,
// and each day with its lunar date, solar term and festivals taken from cn.6tail:lunar.
package com.haibin.calendarview;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.List;

public final class CalendarUtil {

    private CalendarUtil() {
    }

    /**
     * 一年中的第几周，周从 weekStart 开始（1 周日，2 周一，7 周六），1 月 1 日所在的周为第 1 周
     */
    public static int getWeekOfYear(Calendar calendar, int weekStart) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendar.getYear(), 0, 1);
        int offset = (c.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        c.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        return (offset + c.get(java.util.Calendar.DAY_OF_YEAR) - 1) / 7 + 1;
    }

    /** 新建某天，填好星期、阴历、节气与节日 */
    static Calendar create(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        Solar solar = Solar.fromYmd(year, month, day);
        Lunar lunar = solar.getLunar();
        calendar.setWeek(solar.getWeek());
        calendar.setWeekend(solar.getWeek() == 0 || solar.getWeek() == 6);
        calendar.setSolarTerm(lunar.getJieQi());
        calendar.setGregorianFestival(first(solar.getFestivals()));
        calendar.setTraditionFestival(first(lunar.getFestivals()));

        Calendar lunarCalendar = new Calendar();
        lunarCalendar.setYear(lunar.getYear());
        lunarCalendar.setMonth(Math.abs(lunar.getMonth()));
        lunarCalendar.setDay(lunar.getDay());
        lunarCalendar.setLunar(lunar.getDay() == 1 ? lunar.getMonthInChinese() + "月" : lunar.getDayInChinese());
        calendar.setLunarCalendar(lunarCalendar);

        String text = calendar.getTraditionFestival();
        if (text.isEmpty()) {
            text = calendar.getGregorianFestival();
        }
        if (text.isEmpty()) {
            text = calendar.getSolarTerm();
        }
        calendar.setLunar(text.isEmpty() ? lunarCalendar.getLunar() : text);
        return calendar;
    }

    private static String first(List<String> list) {
        return list == null || list.isEmpty() ? "" : list.get(0);
    }
}
