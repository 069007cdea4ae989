/*
 * Opens search results for the tapped category icon, passing the whole icon list and the tapped
 * index.
 */
package com.prinodor.haowan.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.prinodor.haowan.ui.SearchResultActivity;

/**
 * 首页图标点击事件
 *
 */
class IconItemClickListener implements AdapterView.OnItemClickListener {
	final HomeFragment homeFragment;

	IconItemClickListener(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pagePosition, long id) {
		// Converts the cell inside the current page to a global index, e.g. page 1, cell 2 gives 1
		// * 4 + 2 = 6, logged as TrackingIndex_Icon7.
		int position = this.homeFragment.iconPage * homeFragment.ICONS_PER_PAGE + pagePosition;
		com.analytics.agent.EventTracker.onEvent(homeFragment.activity, "TrackingIndex_Icon" + (position + 1));
		if ((homeFragment.homeModel != null) && (homeFragment.homeModel.icons != null)) {
			SearchResultActivity.launchWithCategory(homeFragment.activity, "TYPE_CATE", homeFragment.homeModel.icons, position, homeFragment.homeModel.icons.get(position).name);
		}
	}
}
