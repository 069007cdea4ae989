package com.prinodor.haowan.ui.widget.calendar;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 日历头部的星期名称，layoutRes 的根视图须是 TextView；星期格不可点选
 */
public class WeekdayAdapter extends ArrayAdapter<String> {

    public WeekdayAdapter(Context context, int layoutRes, List<String> weekdays) {
        super(context, layoutRes, weekdays);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
