package com.prinodor.haowan.ui.widget.calendarlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.haowan.entity.CalendarEntity;
import com.prinodor.haowan.entity.CalendarEntity.CalendarData;
import com.prinodor.haowan.ui.widget.calendarlist.model.CalendarDay;
import com.prinodor.haowan.ui.widget.calendarlist.model.DayRange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 价格日历：竖直排列的月份，每月一个 7 列日期格子，格子里是当天价格（无库存显示"售罄"）。
 * 有数据、有库存且不早于今天的日子才能点，点了回调 DateSelectListener
 */
public class DayPickerView extends ListView {

    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_DISABLED = 0xFFBBBBBB;
    private static final int COLOR_SELECTED = 0xFFFF8C00;

    private DateSelectListener listener;
    private CalendarParams params;
    /** 要显示的月份，year * 12 + month(0-11) */
    private final List<Integer> months = new ArrayList<Integer>();
    /** yyyyMMdd -> 当天数据 */
    private final Map<String, CalendarData> dayData = new HashMap<String, CalendarData>();
    private String todayKey = "";
    private CalendarDay rangeStart;
    private CalendarDay rangeEnd;
    private final MonthAdapter adapter = new MonthAdapter();

    public DayPickerView(Context context) {
        super(context);
        init();
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDivider(null);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setVerticalScrollBarEnabled(false);
    }

    /**
     * 按参数里的日历数据排出月份并显示
     */
    public void setup(DateSelectListener listener, CalendarParams params) {
        this.listener = listener;
        this.params = params;
        rangeStart = null;
        rangeEnd = null;
        Date today = params.today == null ? new Date() : params.today;
        todayKey = new SimpleDateFormat("yyyyMMdd", Locale.US).format(today);
        loadData(params.entity);
        setAdapter(adapter);
    }

    private void loadData(CalendarEntity entity) {
        months.clear();
        dayData.clear();
        if (entity == null || entity.calendars == null) {
            return;
        }
        List<String> keys = entity.monthList;
        if (keys == null) {
            keys = new ArrayList<String>(entity.calendars.keySet());
            Collections.sort(keys);
        }
        for (String monthKey : keys) {
            int month = -1;
            String digits = digits(monthKey);
            if (digits.length() >= 6) {
                month = Integer.parseInt(digits.substring(0, 4)) * 12 + Integer.parseInt(digits.substring(4, 6)) - 1;
            }
            HashMap<String, CalendarData> days = entity.calendars.get(monthKey);
            if (days != null) {
                for (Map.Entry<String, CalendarData> entry : days.entrySet()) {
                    String key = dayKey(entry.getKey(), entry.getValue(), month);
                    if (key != null) {
                        dayData.put(key, entry.getValue());
                        if (month < 0) {
                            month = Integer.parseInt(key.substring(0, 4)) * 12 + Integer.parseInt(key.substring(4, 6)) - 1;
                        }
                    }
                }
            }
            if (month >= 0 && !months.contains(month)) {
                months.add(month);
            }
        }
        Collections.sort(months);
    }

    /**
     * 当天的 yyyyMMdd：取自数据的 date，或日期键（完整日期，或只是本月的几号）
     */
    private static String dayKey(String key, CalendarData data, int month) {
        String digits = digits(data == null ? null : data.date);
        if (digits.length() < 8) {
            digits = digits(key);
        }
        if (digits.length() >= 8) {
            return digits.substring(0, 8);
        }
        if (digits.length() > 0 && digits.length() <= 2 && month >= 0) {
            return String.format(Locale.US, "%04d%02d%02d", month / 12, month % 12 + 1, Integer.parseInt(digits));
        }
        return null;
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    final void onDayClick(CalendarDay day) {
        if (params.rangeSelect && rangeStart != null && rangeEnd == null
                && day.date.compareTo(rangeStart.date) >= 0) {
            rangeEnd = day;
        } else {
            rangeStart = day;
            rangeEnd = null;
        }
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onDaySelected(day);
            if (rangeEnd != null) {
                listener.onDateRangeSelected(new DayRange<CalendarDay>(rangeStart, rangeEnd));
            }
        }
    }

    private boolean isSelected(String date) {
        if (rangeStart == null) {
            return false;
        }
        if (rangeEnd == null) {
            return date.equals(rangeStart.date);
        }
        return date.compareTo(rangeStart.date) >= 0 && date.compareTo(rangeEnd.date) <= 0;
    }

    /**
     * 一个月：标题、星期栏、日期格子
     */
    private void fillMonth(LinearLayout view, int yearMonth) {
        view.removeAllViews();
        int year = yearMonth / 12;
        int month = yearMonth % 12;

        TextView title = new TextView(getContext());
        title.setText(year + "年" + (month + 1) + "月");
        title.setTextColor(COLOR_TEXT);
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dp(12), 0, dp(8));
        view.addView(title);

        LinearLayout weekRow = newRow(view);
        for (String weekday : WEEKDAYS) {
            TextView cell = newCell(weekRow, dp(28));
            cell.setText(weekday);
            cell.setTextColor(COLOR_DISABLED);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        int firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int cells = (firstWeekday + daysInMonth + 6) / 7 * 7;

        LinearLayout row = null;
        for (int i = 0; i < cells; i++) {
            if (i % 7 == 0) {
                row = newRow(view);
            }
            TextView cell = newCell(row, dp(52));
            int day = i - firstWeekday + 1;
            if (day >= 1 && day <= daysInMonth) {
                bindDay(cell, new CalendarDay(year, month, day, params.entity));
            }
        }
    }

    private void bindDay(TextView cell, CalendarDay day) {
        String key = day.date.replaceAll("-", "");
        CalendarData data = dayData.get(key);
        boolean selectable = data != null && data.stock > 0 && key.compareTo(todayKey) >= 0;
        String price = data == null ? "" : data.stock > 0 ? "¥" + data.price : "售罄";
        cell.setText(day.day + (price.length() > 0 ? "\n" + price : ""));

        if (selectable && isSelected(day.date)) {
            cell.setBackgroundColor(COLOR_SELECTED);
            cell.setTextColor(Color.WHITE);
        } else {
            cell.setTextColor(selectable ? COLOR_TEXT : COLOR_DISABLED);
        }
        if (selectable) {
            cell.setOnClickListener(new DayClickListener(day));
        }
    }

    private LinearLayout newRow(LinearLayout parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView newCell(LinearLayout row, int height) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(13);
        row.addView(cell, new LinearLayout.LayoutParams(0, height, 1));
        return cell;
    }

    private class DayClickListener implements View.OnClickListener {
        private final CalendarDay day;

        DayClickListener(CalendarDay day) {
            this.day = day;
        }

        @Override
        public void onClick(View v) {
            onDayClick(day);
        }
    }

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Integer getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout view = (LinearLayout) convertView;
            if (view == null) {
                view = new LinearLayout(getContext());
                view.setOrientation(LinearLayout.VERTICAL);
                view.setPadding(0, 0, 0, dp(8));
            }
            fillMonth(view, months.get(position));
            return view;
        }
    }
}
