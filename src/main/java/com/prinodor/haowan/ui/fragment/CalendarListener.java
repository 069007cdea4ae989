/*
 * Turns calendar widget events into changes on CalendarFragment's shared state. Drags resize the
 * grid, and a picked date becomes either a list load or an empty state. Row changes build or
 * refresh the grid adapter, title changes go out on the event bus, and grid visibility is mirrored
 * into the fragment. While screenHeight is still unset, a height change also registers a layout
 * listener that sizes the list below the calendar.
 */
package com.prinodor.haowan.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.prinodor.haowan.api.EventBus;
import com.prinodor.haowan.entity.event.RefreshTitleEvent;
import com.prinodor.haowan.ui.HomeActivity;
import com.prinodor.haowan.ui.widget.calendar.CalendarCallbackBase;
import com.prinodor.haowan.ui.widget.calendar.CalendarGridAdapter;
import com.prinodor.haowan.ui.widget.calendar.CalendarUtils;
import com.prinodor.haowan.util.DateUtils;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

class CalendarListener extends CalendarCallbackBase {
    final CalendarFragment fragment;
    CalendarListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHeightChanged(int dragHeight) {
        if (fragment.calendarGrid.getLayoutParams().height != dragHeight) {
            fragment.calendarGrid.getLayoutParams().height = dragHeight;
        }

        // 只走一次
        if (fragment.screenHeight == 0) {
            ViewTreeObserver observer = fragment.listView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new GlobalLayoutListener(this, dragHeight));
        }
    }

    @Override
    public void onDateSelected(DateTime date) {

        Date selectedDate = CalendarUtils.toDate(date);

        // currentDate keeps the selected day as a compact-format string, which is what loadData
        // receives.
        fragment.currentDate = DateUtils.formatDate(DateUtils.compactDayFormat, selectedDate);

        // A day has data only if some calendarMap entry has an equal Date key and a non-empty
        // value. Every entry is scanned.
        boolean hasData = false;
        for (Map.Entry<Date, String> entry : fragment.calendarMap.entrySet()) {
            if (entry.getKey().equals(selectedDate)) {
                String datesData = entry.getValue();
                if (!TextUtils.isEmpty(datesData)) {
                    hasData = true;
                }

            }
        }

        if (hasData) {
            fragment.loadData(1,fragment.currentDate);
        } else {
            // With no data nothing is loaded: the list is cleared and the empty view shown.
            fragment.items.clear();
            fragment.refreshAdapter();
            fragment.setEmptyState(true);
        }
    }

    @Override
    public void onCalendarRowsChanged(DateTime date, int rowIndex,
                                      ArrayList<DateTime> datesInPageView) {
        super.onCalendarRowsChanged(date, rowIndex, datesInPageView);

        fragment.calendarLayout.setSelectRow(rowIndex);

        // The adapter is created on the first row change with the caldroid data and the selected
        // date. Later calls only swap in the new page's dates and notify.
        if (fragment.gridAdapter == null) {
            fragment.gridAdapter = new CalendarGridAdapter(fragment.activity, fragment.caldroidFragment
                    .getCaldroidData(), datesInPageView, date, fragment.selectedDate);

            fragment.calendarGrid.setAdapter(fragment.gridAdapter);
        } else {
            fragment.gridAdapter.updateDates(datesInPageView, date);
            fragment.gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTitleChanged(String titleText) {
        fragment.title = titleText;

        RefreshTitleEvent event = new RefreshTitleEvent();
        event.title = titleText;
        // 不直接在这更新
        EventBus.getInstance().post(event, HomeActivity.class.getSimpleName());
    }

    @Override
    public void onGridVisibilityChanged(boolean gridVisible) {
        fragment.gridVisible = gridVisible;
        fragment.calendarGrid.setVisibility(gridVisible ? View.VISIBLE : View.GONE);
    }
}
