package com.prinodor.haowan.ui.widget.calendarlist.model;

/**
 * 选中的日期区间
 */
public class DayRange<T> {

    private final T start;
    private final T end;

    public DayRange(T start, T end) {
        this.start = start;
        this.end = end;
    }

    public T getStart() {
        return start;
    }

    public T getEnd() {
        return end;
    }
}
