/*
 * Completes the hide step begun by SearchResultToggleListener. When the exit animation ends, it
 * puts the unchecked down arrow back in the title and sets the panel GONE. The next toggle click
 * then shows the panel again.
 */
package com.prinodor.haowan.ui;

import android.view.View;
import android.view.animation.Animation;

import com.prinodor.haowan.R;

class SearchToggleHideAnimationListener implements Animation.AnimationListener {
  final SearchResultToggleListener toggleListener;

  SearchToggleHideAnimationListener(SearchResultToggleListener toggleListener) {
    this.toggleListener = toggleListener;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    toggleListener.activity.titleBar.setMiddleDrawables(
            null,
            null,
            toggleListener.activity.getResources().getDrawable(R.drawable.ic_search_down_uncheck),
            null);
    toggleListener.activity.headDialogLayout.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
