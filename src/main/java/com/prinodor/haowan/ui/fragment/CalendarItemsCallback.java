/*
 * Applies one item-list response to CalendarFragment and manages the loading UI for that request.
 * The load type and the requested date are fixed when the callback is built.
 */
package com.prinodor.haowan.ui.fragment;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.HomeModel;
import com.prinodor.haowan.util.UiUtil;

class CalendarItemsCallback extends ResponseCallback<HomeModel> {
    final CalendarFragment fragment;
    final int loadType;
    final String date;

    CalendarItemsCallback(CalendarFragment fragment, int loadType, String date) {
        super();
        this.fragment = fragment;
        this.loadType = loadType;
        this.date = date;
    }

    @Override public void onStart() {
        super.onStart();
        // The blocking loading dialog appears only for refresh, and onFinish dismisses it under
        // the same condition.
        if (loadType == 1) {
            UiUtil.showLoadingDialogDefault(fragment.activity);
        }
    }

    @Override
    public void onSuccess(HomeModel response) {
        super.onSuccess(response);
        // A first load always applies. Other types apply only when their date still equals
        // currentDate, and load-more applies regardless, so a late answer for a day the user has
        // left is dropped.
        if (loadType == 0) {
            fragment.onDataLoaded(loadType,response);
        } else if (date != null && date.equals(fragment.currentDate)) {
            fragment.onDataLoaded(loadType,response);
        } else if (loadType == 2) {
            fragment.onDataLoaded(loadType,response);
        }
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        // A failed first load or refresh empties the list on screen rather than leaving the
        // previous items.
        if (loadType == 0 || loadType == 1) {
            fragment.items.clear();
            fragment.refreshAdapter();
        }
    }

    @Override public void onFinish() {
        super.onFinish();

        fragment.stopLoading();

        if (loadType == 1) {
            UiUtil.dismissLoadingDialog(fragment.activity);
        }
    }
}
