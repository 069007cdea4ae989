/*
 * Attached by SearchResultToggleListener to the animation it starts on dialogListView while
 * showing the panel. When that animation ends, it calls resetFilterState on the results activity.
 */
package com.prinodor.haowan.ui;

import android.view.animation.Animation;

class SearchToggleShowAnimationListener implements Animation.AnimationListener {
  final SearchResultToggleListener toggleListener;

  SearchToggleShowAnimationListener(SearchResultToggleListener toggleListener) {
    this.toggleListener = toggleListener;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    toggleListener.activity.resetFilterState();
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
