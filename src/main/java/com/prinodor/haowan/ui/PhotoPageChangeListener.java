package com.prinodor.haowan.ui;

import android.support.v4.view.ViewPager;

/**
 * Photo view page change listener.
 */
class PhotoPageChangeListener implements ViewPager.f {

    final PhotoViewActivity activity;

    PhotoPageChangeListener(PhotoViewActivity activity) {

        this.activity = activity;
    }

    @Override
    public void a(int i, float v, int i2) {
    }

    @Override
    public void b(int i) {
    }

    @Override
    public void b_(int i) {
        activity.updatePageState(i);
    }
}
