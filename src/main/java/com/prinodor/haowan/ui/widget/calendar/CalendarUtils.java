package com.prinodor.haowan.ui.widget.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import hirondelle.date4j.DateTime;

/**
 * 日历用的 Date 与 date4j DateTime 互转，以及按月排出整周日期
 */
public class CalendarUtils {

    /**
     * Date 转为只有年月日的 DateTime（本地时区）
     */
    public static DateTime toDateTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return DateTime.forDateOnly(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * DateTime 转为当天零点的 Date（本地时区）
     */
    public static Date toDate(DateTime dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay());
        return calendar.getTime();
    }

    /**
     * 某月所在的整周日期，周日开始；sixWeeks 为 true 时补足 6 周
     *
     * @param month 1-12
     */
    static ArrayList<DateTime> datesOfMonth(int month, int year, boolean sixWeeks) {
        DateTime first = DateTime.forDateOnly(year, month, 1);
        DateTime last = DateTime.forDateOnly(year, month, first.getNumDaysInMonth());
        // date4j: 1 = 周日 ... 7 = 周六
        DateTime day = first.minusDays(first.getWeekDay() - 1);
        DateTime end = last.plusDays(7 - last.getWeekDay());

        ArrayList<DateTime> dates = new ArrayList<DateTime>();
        while (day.lteq(end) || (sixWeeks && dates.size() < 42)) {
            dates.add(day);
            day = day.plusDays(1);
        }
        return dates;
    }
}
