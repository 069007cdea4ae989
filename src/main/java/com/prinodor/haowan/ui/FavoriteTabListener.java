package com.prinodor.haowan.ui;

import android.view.View;

class FavoriteTabListener implements View.OnClickListener {
    final FavoriteActivity activity;

    FavoriteTabListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadData(0);
    }
}
