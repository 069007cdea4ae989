/*
 * Forwards page selection from the photo view pager to the activity, which updates its page state
 * with the new index; scroll callbacks do nothing.
 */
package com.prinodor.haowan.ui;

import android.support.v4.view.ViewPager;

/**
 * Photo view page change listener.
 */
class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {

    final PhotoViewActivity activity;

    PhotoPageChangeListener(PhotoViewActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
        activity.updatePageState(i);
    }
}
