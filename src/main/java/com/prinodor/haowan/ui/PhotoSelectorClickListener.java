/*
 * Click listener that ends photo selection by calling the selector activity's finishSelection when
 * clicked.
 */
package com.prinodor.haowan.ui;

import android.view.View;

class PhotoSelectorClickListener implements View.OnClickListener {

    final PhotoSelectorActivity activity;

    PhotoSelectorClickListener(PhotoSelectorActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.finishSelection();
    }
}
