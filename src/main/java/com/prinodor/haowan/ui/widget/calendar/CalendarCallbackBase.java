package com.prinodor.haowan.ui.widget.calendar;

import java.util.ArrayList;

import hirondelle.date4j.DateTime;

/**
 * 日历回调：CaldroidFragment 报告选日、翻月和当前页日期，CalendarRelativeLayout 报告拖动折叠
 */
public abstract class CalendarCallbackBase {

    /**
     * 点选了某天
     */
    public abstract void onDateSelected(DateTime date);

    /**
     * 翻到了另一个月（month 为 1-12），包括首次显示
     */
    public void onChangeMonth(int month, int year) {
    }

    /**
     * 当前月份的标题，如"2015年6月"
     */
    public void onTitleChanged(String title) {
    }

    /**
     * 当前页的日期或选中日期变了：date 为选中的日期，rowIndex 为它在本页的行号（不在本页时为 0）
     */
    public void onCalendarRowsChanged(DateTime date, int rowIndex, ArrayList<DateTime> datesInPageView) {
    }

    /**
     * 日历格子区域的高度变了（拖动折叠/展开时）
     */
    public void onHeightChanged(int dragHeight) {
    }

    /**
     * 折叠用的日期 Grid 显示（true，整月日历隐藏）或隐藏（false，整月日历重新显示）
     */
    public void onGridVisibilityChanged(boolean gridVisible) {
    }
}
