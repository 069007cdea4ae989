/*
 * Calls resetFilterState on the results activity when the animation it listens to ends; it ignores
 * start and repeat events.
 */
package com.prinodor.haowan.ui;

import android.view.animation.Animation;

class SearchResultPanelEndListener implements Animation.AnimationListener {
  final SearchResultActivity activity;

  SearchResultPanelEndListener(SearchResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onAnimationEnd(Animation animation) {
    activity.resetFilterState();
  }
}
