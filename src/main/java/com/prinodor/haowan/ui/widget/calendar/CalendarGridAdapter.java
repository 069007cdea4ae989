package com.prinodor.haowan.ui.widget.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinodor.haowan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import hirondelle.date4j.DateTime;

/**
 * 日历一页（一个月或其中几周）的日期格子，每格是 calendar_cell：日期数字 + movement_time 副文字（如"3场"）。
 * 副文字、背景和文字颜色取自 CaldroidFragment.getCaldroidData() 里按日期存放的设置
 */
@SuppressWarnings("deprecation")
public class CalendarGridAdapter extends BaseAdapter {

    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_OTHER_MONTH = 0xFFBBBBBB;
    private static final int COLOR_SUB_TEXT = 0xFF999999;
    private static final int COLOR_TODAY = 0xFFFF6600;
    private static final int COLOR_SELECTED = 0xFFFF8C00;

    private final Context context;
    private final Map<String, Object> caldroidData;
    private final DateTime today;
    private ArrayList<DateTime> dates;
    private DateTime selectedDate;

    /**
     * @param selectedDate 选中的日期，画圆圈
     * @param today        今天，文字加粗着色
     */
    public CalendarGridAdapter(Context context, Map<String, Object> caldroidData,
                               ArrayList<DateTime> datesInPageView, DateTime selectedDate, Date today) {
        this.context = context;
        this.caldroidData = caldroidData;
        this.today = today == null ? null : CalendarUtils.toDateTime(today);
        updateDates(datesInPageView, selectedDate);
    }

    /**
     * 换一页日期或换选中日期，之后调用 notifyDataSetChanged
     */
    public void updateDates(ArrayList<DateTime> datesInPageView, DateTime selectedDate) {
        this.dates = datesInPageView == null ? new ArrayList<DateTime>() : datesInPageView;
        this.selectedDate = selectedDate;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public DateTime getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.calendar_cell, parent, false);
        }
        TextView dayText = (TextView) cell.findViewById(R.id.calendar_day);
        TextView subText = (TextView) cell.findViewById(R.id.movement_time);
        DateTime date = dates.get(position);
        Resources res = context.getResources();

        dayText.setText(String.valueOf(date.getDay()));
        boolean inMonth = date.getMonth().equals(pageMonth());
        boolean isToday = date.equals(today);
        dayText.setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
        dayText.setTextColor(!inMonth ? COLOR_OTHER_MONTH : isToday ? COLOR_TODAY : COLOR_TEXT);
        subText.setTextColor(COLOR_SUB_TEXT);
        cell.setBackgroundDrawable(null);

        Integer background = (Integer) map(CaldroidFragment.BACKGROUND_MAP).get(date);
        if (background != null) {
            cell.setBackgroundResource(background);
        }
        Integer textColor = (Integer) map(CaldroidFragment.TEXT_COLOR_MAP).get(date);
        if (textColor != null) {
            dayText.setTextColor(res.getColor(textColor));
        }
        Integer subTextColor = (Integer) map(CaldroidFragment.SUB_TEXT_COLOR_MAP).get(date);
        if (subTextColor != null) {
            subText.setTextColor(res.getColor(subTextColor));
        }
        String text = (String) map(CaldroidFragment.TEXT_MAP).get(date);
        subText.setText(text == null ? "" : text);

        if (date.equals(selectedDate)) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(COLOR_SELECTED);
            dayText.setBackgroundDrawable(circle);
            dayText.setTextColor(Color.WHITE);
        } else {
            dayText.setBackgroundDrawable(null);
        }
        return cell;
    }

    /**
     * 本页所属的月份：整周排列时中间那天总在本月
     */
    private Integer pageMonth() {
        return dates.get(dates.size() / 2).getMonth();
    }

    private Map<?, ?> map(String key) {
        Object map = caldroidData == null ? null : caldroidData.get(key);
        return map instanceof Map ? (Map<?, ?>) map : Collections.emptyMap();
    }
}
