/*
 * When the filter panel's hide animation ends, this puts the unchecked down arrow back as the
 * title's right-side drawable and removes the panel from layout.
 */
package com.prinodor.haowan.ui;

import android.view.View;
import android.view.animation.Animation;

import com.prinodor.haowan.R;

class SearchResultFilterHideAnimationListener implements Animation.AnimationListener {
  final SearchResultActivity activity;

  SearchResultFilterHideAnimationListener(SearchResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    activity.titleBar.setMiddleDrawables(
            null,
            null,
            activity.getResources().getDrawable(R.drawable.ic_search_down_uncheck),
            null);
    // Setting GONE only after the animation keeps the panel visible while it animates out; the
    // toggle reads GONE to choose show or hide.
    activity.headDialogLayout.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
