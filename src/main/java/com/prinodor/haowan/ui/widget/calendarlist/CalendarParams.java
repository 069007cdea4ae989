package com.prinodor.haowan.ui.widget.calendarlist;

import com.prinodor.haowan.entity.CalendarEntity;

import java.util.Date;

/**
 * DayPickerView 的参数：是否选区间、今天（之前的日子不可选）、日历数据
 */
public class CalendarParams {

    public Date today;

    final boolean rangeSelect;
    CalendarEntity entity;

    /**
     * @param rangeSelect true 时依次点两天选出一个区间，false 时只选单日
     */
    public CalendarParams(boolean rangeSelect) {
        this.rangeSelect = rangeSelect;
    }

    /**
     * 日历数据：monthList 为要显示的月份（calendars 的键），calendars 为 月份 -> 日期 -> 当天价格库存
     */
    public void setEntity(CalendarEntity entity) {
        this.entity = entity;
    }
}
