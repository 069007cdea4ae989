/*
 * Forwards a click to the PhotoAdapter's item click listener with the position captured at bind
 * time, and does nothing while that listener is null.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;

class CameraClickListener implements View.OnClickListener {

    final PhotoAdapter adapter;
    final int position;

    CameraClickListener(PhotoAdapter photoAdapter, int position) {
        this.adapter = photoAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onPhotoItemClick(position);
        }
    }
}
