package com.prinodor.haowan.ui.widget.calendar;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.prinodor.haowan.R;
import com.prinodor.haowan.ui.widget.FitHeightGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

/**
 * 月历（Caldroid 式）：一个 7 列日期格子，左右滑动翻月。
 * 参数 Bundle 的键同 Caldroid："month"(1-12)、"year"、"enableSwipe"、"sixWeeksInCalendar"。
 * 按日期设置的副文字/背景/颜色由 CalendarGridAdapter 画出，选日和翻月回调 CalendarCallbackBase
 */
public class CaldroidFragment extends Fragment {

    static final String TEXT_MAP = "textForDateTime";
    static final String BACKGROUND_MAP = "backgroundForDateTime";
    static final String TEXT_COLOR_MAP = "textColorForDateTime";
    static final String SUB_TEXT_COLOR_MAP = "subTextColorForDateTime";

    /** 水平滑动超过这个距离(px)才翻月 */
    private static final int SWIPE_MIN_DISTANCE = 60;

    private final HashMap<DateTime, String> textForDateTime = new HashMap<DateTime, String>();
    private final HashMap<DateTime, Integer> backgroundForDateTime = new HashMap<DateTime, Integer>();
    private final HashMap<DateTime, Integer> textColorForDateTime = new HashMap<DateTime, Integer>();
    private final HashMap<DateTime, Integer> subTextColorForDateTime = new HashMap<DateTime, Integer>();

    private DateTime today = DateTime.today(TimeZone.getDefault());
    private DateTime selectedDate;
    private int month;
    private int year;
    private boolean enableSwipe = true;
    private boolean sixWeeksInCalendar = true;

    private CalendarCallbackBase caldroidListener;
    private ArrayList<DateTime> datesInPage = new ArrayList<DateTime>();
    private CalendarGridAdapter gridAdapter;
    private GridView dateGrid;

    /**
     * 今天（也是初始选中的日期和初始月份）
     */
    public void setToday(Date date) {
        today = CalendarUtils.toDateTime(date);
        selectedDate = today;
    }

    /**
     * 某天格子下方的副文字，如"3场"
     */
    public void setDateText(String text, Date date) {
        textForDateTime.put(CalendarUtils.toDateTime(date), text);
        refreshView();
    }

    public void setDateBackground(int drawableRes, Date date) {
        backgroundForDateTime.put(CalendarUtils.toDateTime(date), drawableRes);
        refreshView();
    }

    public void setDateTextColor(int colorRes, Date date) {
        textColorForDateTime.put(CalendarUtils.toDateTime(date), colorRes);
        refreshView();
    }

    public void setDateSubTextColor(int colorRes, Date date) {
        subTextColorForDateTime.put(CalendarUtils.toDateTime(date), colorRes);
        refreshView();
    }

    public void setCaldroidListener(CalendarCallbackBase listener) {
        caldroidListener = listener;
    }

    /**
     * 按日期的设置，交给 CalendarGridAdapter；其中的 map 是活的，后来的设置也会生效
     */
    public HashMap<String, Object> getCaldroidData() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(TEXT_MAP, textForDateTime);
        data.put(BACKGROUND_MAP, backgroundForDateTime);
        data.put(TEXT_COLOR_MAP, textColorForDateTime);
        data.put(SUB_TEXT_COLOR_MAP, subTextColorForDateTime);
        return data;
    }

    /**
     * 点了某个日期格子（本月历或折叠后的 Grid）：选中它，不在当前月时翻到它所在的月，再回调 onDateSelected
     */
    public void onDateItemClick(TextView hasEventView, DateTime date, View cell) {
        if (date == null) {
            return;
        }
        selectedDate = date;
        if (date.getMonth() != month || date.getYear() != year) {
            showMonth(date.getMonth(), date.getYear());
        } else {
            refreshPage();
        }
        if (caldroidListener != null) {
            caldroidListener.onDateSelected(date);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (selectedDate == null) {
            selectedDate = today;
        }
        month = today.getMonth();
        year = today.getYear();
        Bundle args = getArguments();
        if (args != null) {
            month = args.getInt("month", month);
            year = args.getInt("year", year);
            enableSwipe = args.getBoolean("enableSwipe", true);
            sixWeeksInCalendar = args.getBoolean("sixWeeksInCalendar", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dateGrid = new FitHeightGridView(getActivity());
        dateGrid.setNumColumns(7);
        dateGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        dateGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        dateGrid.setVerticalScrollBarEnabled(false);
        dateGrid.setBackgroundColor(Color.WHITE);
        gridAdapter = new CalendarGridAdapter(getActivity(), getCaldroidData(), datesInPage,
                selectedDate, CalendarUtils.toDate(today));
        dateGrid.setAdapter(gridAdapter);
        dateGrid.setOnItemClickListener(new DateClickListener());
        if (enableSwipe) {
            dateGrid.setOnTouchListener(new SwipeListener(new GestureDetector(getActivity(), new SwipeDetector())));
        }
        showMonth(month, year);
        return dateGrid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dateGrid = null;
        gridAdapter = null;
    }

    /**
     * 月历一行的高度，未布局时为 0
     */
    int getRowHeight() {
        int rows = datesInPage.size() / 7;
        return dateGrid == null || rows == 0 ? 0 : dateGrid.getHeight() / rows;
    }

    /**
     * 整月的高度，未布局时为 0
     */
    int getPageHeight() {
        return dateGrid == null ? 0 : dateGrid.getHeight();
    }

    private void showMonth(int newMonth, int newYear) {
        month = newMonth;
        year = newYear;
        if (caldroidListener != null) {
            caldroidListener.onChangeMonth(month, year);
            caldroidListener.onTitleChanged(year + "年" + month + "月");
        }
        refreshPage();
    }

    /**
     * 重新排本月日期，刷新格子并回调 onCalendarRowsChanged
     */
    private void refreshPage() {
        datesInPage = CalendarUtils.datesOfMonth(month, year, sixWeeksInCalendar);
        refreshView();
        if (caldroidListener != null) {
            int index = datesInPage.indexOf(selectedDate);
            caldroidListener.onCalendarRowsChanged(selectedDate, index < 0 ? 0 : index / 7, datesInPage);
        }
    }

    private void refreshView() {
        if (gridAdapter != null) {
            gridAdapter.updateDates(datesInPage, selectedDate);
            gridAdapter.notifyDataSetChanged();
        }
    }

    private void changeMonth(int offset) {
        DateTime first = DateTime.forDateOnly(year, month, 1);
        DateTime moved = offset > 0 ? first.plus(0, offset, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay)
                : first.minus(0, -offset, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay);
        showMonth(moved.getMonth(), moved.getYear());
    }

    private class DateClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onDateItemClick((TextView) view.findViewById(R.id.movement_time), gridAdapter.getItem(position), view);
        }
    }

    private static class SwipeListener implements View.OnTouchListener {
        private final GestureDetector detector;

        SwipeListener(GestureDetector detector) {
            this.detector = detector;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            detector.onTouchEvent(event);
            // 不消费，点选格子照常由 GridView 处理
            return false;
        }
    }

    private class SwipeDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < Math.abs(velocityY)) {
                return false;
            }
            changeMonth(dx < 0 ? 1 : -1);
            return true;
        }
    }
}
