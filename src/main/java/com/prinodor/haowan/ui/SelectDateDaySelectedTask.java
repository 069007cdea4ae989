/*
 * Runnable that applies a chosen calendar day. If no ticket is selected yet, it selects the
 * activity's ticket with the calendar data found for that day and broadcasts detail.close_dialog.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.util.Log;

import com.prinodor.haowan.ui.widget.calendarlist.model.CalendarDay;

class SelectDateDaySelectedTask implements Runnable {
  final SelectDateActivity activity;
  final CalendarDay day;

  SelectDateDaySelectedTask(SelectDateActivity activity, CalendarDay day) {
    this.activity = activity;
    this.day = day;
  }

  @Override
  public void run() {
    // The log adds one to the month, e.g. a stored month 0 prints as 1.
    Log.e("", "Day Selected=" + day.year + "-" + (day.month + 1) + "-" + day.day);
    if (this.day != null && !activity.ticketSelected) {
      activity.selectTicket(activity.ticketId, activity.findCalendarData(day));
      activity.sendBroadcast(new Intent("detail.close_dialog"));
    }
  }
}
