/*
 * Click handler for the home title bar's right text that reloads the calendar.
 */
package com.prinodor.haowan.ui;

import android.view.View;
import android.widget.TextView;

import com.prinodor.haowan.ui.fragment.CalendarFragment;

class HomeRightTextClickListener implements View.OnClickListener {
    
    final HomeActivity activity;
    
    HomeRightTextClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TextView view = activity.titleBar.getRightTextView();
        // A hidden or invisible right text ignores the click. When the text is visible,
        // currentFragment must be a CalendarFragment, or the cast below throws.
        if (view.getVisibility() == View.VISIBLE) {
            CalendarFragment fragment = (CalendarFragment) activity.currentFragment;
            fragment.reloadCalendar();
        }
    }

}
