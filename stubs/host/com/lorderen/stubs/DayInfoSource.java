package com.lorderen.stubs;

import com.nlf.calendar.Holiday;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.HolidayUtil;
import com.nlf.calendar.util.SolarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the day-info source that the app's calendar page reads (served by {@link StubServer}
 * as api/dayinfo): a month's holidays and each day's 宜/忌 in the bean.DayInfo JSON shape, computed
 * with cn.6tail:lunar (whose holiday table ends in 2023).
 */
class DayInfoSource {

    /**
     * data[0].almanac: the month's days and the neighbouring days a six-week grid shows, with date
     * "Y-M-D", suit (宜) and avoid (忌); data[0].holiday: the holidays falling on those days, each with
     * all its days (status "1" rest, "2" work); data[0].holidaylist: the year's holidays and their first
     * rest day.
     */
    static Map<String, Object> month(int year, int month) {
        List<Object> almanac = new ArrayList<>();
        List<Object> holidays = new ArrayList<>();
        Set<String> targets = new HashSet<>();
        Solar first = Solar.fromYmd(year, month, 1);
        for (int i = -6; i < SolarUtil.getDaysOfMonth(year, month) + 14; i++) {
            Solar day = first.next(i);
            Lunar lunar = day.getLunar();
            almanac.add(map("date", ymd(day.toYmd()), "suit", String.join(" ", lunar.getDayYi()),
                    "avoid", String.join(" ", lunar.getDayJi())));
            Holiday holiday = HolidayUtil.getHoliday(day.getYear(), day.getMonth(), day.getDay());
            if (holiday != null && targets.add(holiday.getTarget())) {
                holidays.add(holiday(holiday));
            }
        }
        List<Object> holidayList = new ArrayList<>();
        Set<String> started = new HashSet<>();
        for (Holiday h : HolidayUtil.getHolidays(year)) {
            if (!h.isWork() && started.add(h.getTarget())) {
                holidayList.add(map("name", h.getName(), "startday", ymd(h.getDay())));
            }
        }
        Map<String, Object> data = map("almanac", almanac, "holiday", holidays, "holidaylist", holidayList,
                "selectday", ymd(first.toYmd()));
        return map("status", "0", "t", String.valueOf(System.currentTimeMillis()), "set_cache_time", "",
                "data", Collections.singletonList(data));
    }

    private static Map<String, Object> holiday(Holiday holiday) {
        List<Object> days = new ArrayList<>();
        int rest = 0;
        for (Holiday h : HolidayUtil.getHolidaysByTarget(holiday.getTarget())) {
            days.add(map("date", ymd(h.getDay()), "status", h.isWork() ? "2" : "1"));
            rest += h.isWork() ? 0 : 1;
        }
        return map("name", holiday.getName(), "festival", ymd(holiday.getTarget()), "rest", String.valueOf(rest),
                "desc", holiday.getName() + "放假" + rest + "天", "list", days, "list#num#baidu", days.size());
    }

    /** "2023-01-02" as "2023-1-2". */
    private static String ymd(String day) {
        String[] p = day.split("-");
        return Integer.parseInt(p[0]) + "-" + Integer.parseInt(p[1]) + "-" + Integer.parseInt(p[2]);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
