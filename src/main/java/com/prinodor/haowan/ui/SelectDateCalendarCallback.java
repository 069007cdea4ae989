/*
 * Loads calendar data for the date-picking screen. The base LoadCallback gets the base activity
 * and a type. A success passes the entity to loadCalendar, and a retry runs the base retry before
 * requesting the calendar again.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.CalendarEntity;

final class SelectDateCalendarCallback extends LoadCallback<CalendarEntity> {
  final SelectDateActivity activity;

  SelectDateCalendarCallback(SelectDateActivity selectDateActivity,
                             BaseActivity baseActivity, int type) {
    super(baseActivity, type);
    activity = selectDateActivity;
  }

  @Override
  public void onSuccess(CalendarEntity data) {
    super.onSuccess(data);
    activity.loadCalendar(data);
  }

  @Override
  public void onFinish() {
    super.onFinish();
  }

  @Override
  public void retry() {
    super.retry();
    activity.requestCalendar();
  }
}
