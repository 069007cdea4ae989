package com.prinodor.haowan.ui.widget.calendarlist.model;

import java.util.Locale;

/**
 * 价格日历里的一天：year、month（0-11）、day，date 为 "yyyy-MM-dd"，source 为日历数据（CalendarEntity）
 */
public class CalendarDay {

    public int year;
    public int month;
    public int day;
    public String date;

    private final Object source;

    public CalendarDay(int year, int month, int day, Object source) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    @Override
    public String toString() {
        return date;
    }
}
