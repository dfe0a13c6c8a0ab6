/*
 * Builds the display text for date-picker wheel items: a full date label with an optional weekday,
 * or a single zero-padded field such as a month, day, hour or minute. The full-date constructor
 * first computes the weekday by parsing the fields through DateTimeUtility into a Calendar. It
 * then chooses the label from a current-date check, the hasWeekday flag and the static
 * DateChooseWheelViewDialog.centerText flag, which selects compact or spaced formatting.
 */
package com.gardebex.common.utils.datatimewheel;

import com.gardebex.common.utils.datatimewheel.util.DateTimeUtility;

import java.util.Calendar;
import java.util.Date;

public class DateObject {
    private int day;
    private String text;
    private int month;
    private int year;
    private int weekday;
    private int minute;
    private int hour;

    /**
     * month is 1-based, matching isToday's Calendar.MONTH + 1. The current day shows as 今天;
     * hasWeekday appends the week name.
     */
    public DateObject(int year,int month,int day,boolean hasWeekday){

        this.year = year;
        this.month = month;
        this.day = day;

        // This runs before the text is chosen because the weekday branch needs it; a failed parse
        // leaves it 0.
        weekday  = computeWeekday();
        // Compared against the clock at construction time, so the 今天 label does not change if the
        // object outlives the day.
        if (this.isToday(this.day,this.month,this.year)) {
            text = "今天";
        }else if(hasWeekday){
            String lineString = "";
            // Only the day gets a leading zero; for month 3, day 5, centerText gives 3月05日 and
            // otherwise "3 月 05 日".
            if(day<10){
                if(DateChooseWheelViewDialog.centerText)
                    lineString = month+"月"+"0"+day+"日"+"  ";
                else
                    lineString = month+" 月 "+"0"+day+" 日"+"  ";
            }else{
                if(DateChooseWheelViewDialog.centerText)
                    lineString = month+"月"+day+"日"+"  ";
                else
                    lineString = month+" 月 "+day+" 日"+"  ";
            }
            // weekday follows Calendar.DAY_OF_WEEK numbering, which getWeekName maps to a name.
            text = lineString +  getWeekName(weekday);
        }else{
            String lineString = "";
            if(day<10){
                if(DateChooseWheelViewDialog.centerText)
                    lineString = month+"月"+"0"+day+"日";
                else
                    lineString = month+" 月 "+"0"+day+" 日";
            }else{
                if(DateChooseWheelViewDialog.centerText)
                    lineString = month+"月"+day+"日";
               else
                    lineString = month+" 月 "+day+" 日";
            }

            text = lineString;
        }

    }

    /**
     * Two-digit text for a lone month or day, e.g. 7 becomes 07, and for an hour or a minute; a
     * year as is; "ampm" 0 is 上午 and 1 is 下午. Other type values leave text null.
     */
    public DateObject(int value,String type){
       if(type == "month"){
           this.month = value;
           if(value>=10) this.text = this.month+"";
           else this.text =  "0"+this.month;
       }else if(type == "day"){
           this.day = value;
           if(value>=10) this.text = this.day+"";
           else this.text =  "0"+this.day;
       }else if(type == "year"){
           this.year = value;
           this.text = value+"";
       }else if(type == "hour"){
           this.hour = value;
           if(value>=10) this.text = value+"";
           else this.text =  "0"+value;
       }else if(type == "minute"){
           this.minute = value;
           if(value>=10) this.text = value+"";
           else this.text =  "0"+value;
       }else if(type == "ampm"){
           this.text = value == 0 ? "上午" : "下午";
       }
    }

    /**
     * Uses Calendar.DAY_OF_WEEK numbering (1 is Sunday); 0 or any value outside 1 to 7 returns
     * null.
     */
    public static String getWeekName(int weekday){
        //0-空，1-周日，2-周一，3-周二，4-周三，5-周四，6-周五，7-周六
       String weekString = null;
        switch (weekday){
            case 0:
                break;
            case 1:
                weekString = "周日";
                break;
            case 2:
                weekString = "周一";
                break;
            case 3:
                weekString = "周二";
                break;
            case 4:
                weekString = "周三";
                break;
            case 5:
                weekString = "周四";
                break;
            case 6:
                weekString = "周五";
                break;
            case 7:
                weekString = "周六";
                break;
        }
    return weekString;
    }

    /**
     * Calendar.MONTH is 0-based, hence the +1 to match the 1-based month field; uses the default
     * time zone.
     */
    private boolean isToday(int day ,int month,int year){
        Calendar today = Calendar.getInstance();

        return day == today.get(Calendar.DAY_OF_MONTH) &&
                month == today.get(Calendar.MONTH) +1 &&
                year == today.get(Calendar.YEAR);
    }

    /**
     * Month and day are not padded, which SimpleDateFormat still parses for MM and dd. The
     * trailing space matches the space at the end of the pattern.
     */
    private int computeWeekday(){
        try {
            Date newDate = DateTimeUtility.parseDateSafely(this.year + "-" + this.month + "-" + this.day + " ", "yyyy-MM-dd ");
            return DateTimeUtility.toCalendar(newDate)
                    .get(Calendar.DAY_OF_WEEK);

        }catch (Exception e){
            e.printStackTrace();
            // A failed parse makes parseDateSafely return null, so setTime throws a
            // NullPointerException that lands here.
            return 0;
        }
    }
    public int getDay() {
        return this.day;
    }

    /**
     * Hour and minute are set only by the single-field constructor; otherwise they stay 0.
     */
    public int getHour()
    {
        return hour;
    }

    /**
     * Null for a single-field object built with an unrecognised type.
     */
    public String getDisplayText() {
        return text;
    }

    public int getMinute() {
        return minute;
    }

    public int getMonth() {
        return month;
    }
    public int getYear(){
        return year;
    }

    @Override
    public String toString() {
        // The "" prefix turns a null text into the string "null" instead of throwing.
        return "" + getDisplayText();
    }

}
