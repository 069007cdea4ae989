/*
 * Click handler that asks the favorites screen to load its data again, passing 0 to loadData.
 */
package com.prinodor.haowan.ui;

import android.view.View;

class FavoriteEmptyRetryListener implements View.OnClickListener {
    final FavoriteActivity activity;

    FavoriteEmptyRetryListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadData(0);
    }
}
