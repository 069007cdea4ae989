/*
 * Toggles the category filter panel on the results screen. If the panel is GONE, it becomes
 * visible, the title arrow switches to the checked up icon and the list slides in from the top.
 * The shared HomeTagAdapter is built once with cats and catPos, or reused with its items
 * refreshed. Otherwise the list plays an exit animation, and SearchToggleHideAnimationListener
 * hides the panel when that ends.
 */
package com.prinodor.haowan.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prinodor.haowan.R;
import com.prinodor.haowan.ui.adapter.HomeTagAdapter;

class SearchResultToggleListener implements View.OnClickListener {

  final SearchResultActivity activity;

  SearchResultToggleListener(SearchResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.headDialogLayout.getVisibility() == View.GONE) {
      Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pull_from_bottom_out);
      // This exit animation runs on dialogListView, and its end listener resets the filter state.
      activity.dialogListView.startAnimation(animation);
      animation.setAnimationListener(new SearchToggleShowAnimationListener(this));

      activity.headDialogLayout.setVisibility(View.VISIBLE);
      activity.titleBar.setMiddleDrawables(
              null, null,
              activity.getResources()
                      .getDrawable(R.drawable.ic_search_up_check),
              null);
      Animation enterAnimation = AnimationUtils.loadAnimation(
              activity,
              R.anim.pull_from_top_in);
      activity.headDialogListView.startAnimation(enterAnimation);
      // The adapter is built only once; later opens reuse it and pass in only the current cats, so
      // catPos is not sent again.
      if (activity.tabAdapter == null) {
        activity.tabAdapter = new HomeTagAdapter(
                activity,
                activity.cats,
                activity.catPos);
        activity.headDialogListView.setAdapter(activity.tabAdapter);
      } else {
        activity.headDialogListView.setAdapter(activity.tabAdapter);
        activity.tabAdapter.setItems(activity.cats);
      }
    } else {
      // Visibility stays unchanged here; the panel stays shown until the hide listener sets GONE
      // at the end of the animation.
      Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pull_from_bottom_out);
      activity.headDialogListView.startAnimation(animation);
      animation.setAnimationListener(new SearchToggleHideAnimationListener(this));
    }

  }
}
