/*
 * Load callback for calendar data. After the base handling it passes the result to the fragment
 * and reapplies the grid visibility stored in gridVisible. A retry reloads through loadPage.
 */
package com.prinodor.haowan.ui.fragment;

import android.view.View;

import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.CalendarVO;

class CalendarCallback extends LoadCallback<CalendarVO> {
    final CalendarFragment fragment;

    CalendarCallback(CalendarFragment fragment, BaseFragment loadedFragment) {
        super(loadedFragment);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(CalendarVO calendar) {
        super.onSuccess(calendar);
        fragment.onCalendarLoaded(calendar);
        // Uses the flag last written by CalendarListener.onGridVisibilityChanged.
        fragment.calendarGrid.setVisibility(fragment.gridVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void retry() {
        super.retry();
        fragment.loadPage(3);
    }

}
