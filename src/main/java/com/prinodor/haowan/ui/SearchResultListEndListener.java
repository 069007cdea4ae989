/*
 * Animation listener that calls resetFilterState on the results activity once its animation ends;
 * start and repeat events do nothing.
 */
package com.prinodor.haowan.ui;

import android.view.animation.Animation;

class SearchResultListEndListener implements Animation.AnimationListener {
  final SearchResultActivity activity;

  SearchResultListEndListener(SearchResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    activity.resetFilterState();
  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }
}
