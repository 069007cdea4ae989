/*
 * Checks the home tab radio button whose index comes from the launching intent, unless the
 * activity is already finishing.
 */
package com.prinodor.haowan.ui;

import android.widget.RadioButton;

class HomeTabSelector implements Runnable {
    
    final HomeActivity activity;
    
    HomeTabSelector(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            int tab = activity.getIntent().getIntExtra("tab_index", 0);
            // Indexes above 3 fall back to the first tab. For example, a tab_index of 5 selects
            // child 0.
            if (tab > 3) {
                tab = 0;
            }
            RadioButton button = (RadioButton) activity.tabGroup.getChildAt(tab);
            button.setChecked(true);
        }
    }
}
