package com.prinodor.haowan.ui.widget.calendarlist;

import com.prinodor.haowan.ui.widget.calendarlist.model.CalendarDay;
import com.prinodor.haowan.ui.widget.calendarlist.model.DayRange;

/**
 * DayPickerView 的选日回调
 */
public interface DateSelectListener {

    /**
     * 点选了一天（有数据、有库存的日子才能点）
     */
    void onDaySelected(CalendarDay day);

    /**
     * 区间选择模式下选完了起止两天
     */
    void onDateRangeSelected(DayRange<CalendarDay> range);
}
