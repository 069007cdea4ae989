/*
 * Forwards taps on the calendar grid to the fragment's caldroidFragment. It passes the tapped
 * cell's movement_time text view, the DateTime held at that position and the cell itself.
 */
package com.prinodor.haowan.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinodor.haowan.R;

import hirondelle.date4j.DateTime;

class CalendarItemClickListener implements AdapterView.OnItemClickListener {
    final CalendarFragment fragment;

    CalendarItemClickListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> calendarGrid, View clickedView,
                            int position, long id) {
        TextView hasEventView = (TextView) clickedView
                .findViewById(R.id.movement_time);

        // The cast relies on the grid adapter holding DateTime items.
        DateTime dateTime = ((DateTime) calendarGrid.getItemAtPosition(position));

        fragment.caldroidFragment.onDateItemClick(hasEventView, dateTime, clickedView);
    }
}
