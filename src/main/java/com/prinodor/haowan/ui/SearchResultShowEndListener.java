/*
 * Once its animation ends, this resets the filter state and then calls loadData(1), so the reload
 * starts only after the animation has finished.
 */
package com.prinodor.haowan.ui;

import android.view.animation.Animation;

class SearchResultShowEndListener implements Animation.AnimationListener {
  final SearchResultActivity activity;

  SearchResultShowEndListener(SearchResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    activity.resetFilterState();
    activity.loadData(1);
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
