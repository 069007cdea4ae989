/*
 * Builds the home screen: a pull-to-refresh list whose header holds a banner carousel, paged
 * category icons with a dot indicator and a topic block, followed by a feed of items. initData
 * wires the list and calls loadData, which asks HomeApi for the index. HomeLoadCallback then hands
 * the response to bindHomeModel, which fills or hides each section. It also decides whether to
 * show the new-items marker by comparing the feed ids with the string saved in preferences. Later
 * pages are requested with moreParams while hasMore holds. Clicks log an analytics event and open
 * search, a web page, a routed URL or a product.
 */
package com.prinodor.haowan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.HomeApi;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.entity.HomeModel;
import com.prinodor.haowan.entity.HomeModel.Banner;
import com.prinodor.haowan.entity.HomeModel.Icon;
import com.prinodor.haowan.entity.HomeModel.Topic;
import com.prinodor.haowan.entity.HomeModel.Topic.Main;
import com.prinodor.haowan.entity.ItemHome;
import com.prinodor.haowan.ui.ProductDetailActivity;
import com.prinodor.haowan.ui.SearchActivity;
import com.prinodor.haowan.ui.WebViewActivity;
import com.prinodor.haowan.ui.adapter.CoverAdapter;
import com.prinodor.haowan.ui.adapter.HomeCategoryAdapter;
import com.prinodor.haowan.ui.adapter.HomeTopicMainAdapter;
import com.prinodor.haowan.ui.adapter.HomeTopicSubAdapter;
import com.prinodor.haowan.ui.widget.AdsPlayView;
import com.prinodor.haowan.ui.widget.FitHeightGridView;
import com.prinodor.haowan.ui.widget.FixedListView;
import com.prinodor.haowan.ui.widget.pulltorefreshview.CustomPullListView;
import com.prinodor.haowan.ui.widget.pulltorefreshview.PullListView;
import com.prinodor.haowan.util.PreferenceStore;
import com.prinodor.haowan.util.SystemUtil;
import com.prinodor.haowan.util.UiUtil;
import com.prinodor.haowan.util.UrlRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdsPlayView.OnBannerClickListener, PullListView.PullListViewListener {

	/**
	 * Load modes passed to loadData; init and refresh both fetch the index, and any other value
	 * pages the feed.
	 */
	final int TYPE_INIT = 0;
	private final int TYPE_REFRESH = 1;
	private final int TYPE_LOAD_MORE = 2;

	/**
	 * Icons per ViewPager page; setupIconPages, iconsForPage and IconItemClickListener all use it
	 * to map between a page cell and an index in the full icon list.
	 */
	final int ICONS_PER_PAGE = 4;

	private View searchBar;

	private RelativeLayout bannerLayout;
	private AdsPlayView adsPlayView;
	private View categoriesLayout;
	private View topicLayout;
	private View eventView;

	private ViewPager categoryPager;
	private LinearLayout pointContainer;

	private FixedListView mainListView;
	private FitHeightGridView subGridView;

	private View eventNewView;
	private View fixedEventNewView;

	private HomeTopicMainAdapter topicMainAdapter;
	private HomeTopicSubAdapter subGridAdapter;

	private CustomPullListView pullListView;

	CoverAdapter homeAdapter;

	private LinearLayout header;
	private LinearLayout fixedHeader;
	private View footerView;
	private View noMoreView;

	private HomeApi homeRequest;

	/**
	 * Paging state from the latest index response: hasMore gates load-more requests and moreParams
	 * is sent with the next one.
	 */
	boolean hasMore;
	HashMap<String, String> moreParams;
	/**
	 * Coordinates read from preferences at each init or refresh and reused for load-more requests.
	 */
	private double lat, lng;

	/**
	 * 通用的调整轮播图高度的方法
	 * 
	 * @param ratio
	 *            宽和高的比例。 eg. 2.0f => 宽是高的2倍 0.5f => 宽是高的一半
	 */
	private void adjustBannerHeight(float ratio) {
		// For example, a 1080 px wide screen and ratio 2.0 give a 540 px tall banner.
		int width = SystemUtil.screenWidth();
		int height = (int) (width / ratio);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		// The null check skips the resize when the view has not been looked up yet.
		if (adsPlayView != null) {
			adsPlayView.setLayoutParams(params);
		}
	}

	/**
	 * 根据之前缓存的id串对比，是否显示“更新了”的提示
	 */
	private void refreshItemsIfChanged(int type, final List<ItemHome> items) {
		final String KEY = "home_ids";
		// The marker is shown only when a saved id string exists and differs from the ids of the
		// new items; the new string is then stored, so the same feed will not show it again. In
		// every other case the markers are hidden.
		String oldIds = PreferenceStore.getString(activity, KEY);
		if (oldIds != null) {
			String idString = buildIdString(items);
			if (!oldIds.equals(idString)) {
				saveItemIds(items);
				setFooterVisibility(View.VISIBLE);
				return;
			}
		}
		setFooterVisibility(View.GONE);
	}

	void bindHomeModel(HomeModel data, int type) {
		if (data != null) {
			hasMore = data.is_more;
			moreParams = data.more_params;


			// Must be stored before setupIconPages runs, because iconsForPage reads the icons from
			// this field.
			this.homeModel = data;

			if (data.banner_ads.isEmpty()) {
				bannerLayout.setVisibility(View.GONE);
			} else {
				// Playback stops while the image list is swapped and restarts at the end of the
				// method.
				adsPlayView.stopPlay();
				bannerLayout.setVisibility(View.VISIBLE);
				this.banners = data.banner_ads;
				final List<String> covers = new ArrayList<String>();
				int size = data.banner_ads.size();
				for (int i = 0; i < size; i++) {
					// Covers keep the order of banners, so the carousel position passed to
					// onBannerClick indexes the same banner.
					covers.add(banners.get(i).cover.pic);
				}
				if (size > 0) {
					adjustBannerHeight(2.0f);
				}
				adsPlayView.setImageUrls(covers);
			}
			if (data.icons != null && !data.icons.isEmpty()) {
				categoriesLayout.setVisibility(View.VISIBLE);
				setupIconPages(data.icons.size());
			} else {
				categoriesLayout.setVisibility(View.GONE);
			}
			if (data.topic == null) {
				topicLayout.setVisibility(View.GONE);
			} else {
				topicLayout.setVisibility(View.VISIBLE);
				Topic topic = data.topic;
				topicMainAdapter.setItems(topic.main);
				subGridAdapter.setItems(topic.sub);
			}
			// Runs before items is replaced, so the comparison uses the new items against the ids
			// saved earlier.
			refreshItemsIfChanged(type, data.items);// 刷新逻辑

			items = data.items;
			homeAdapter.setItems(items);
			adsPlayView.startPlay();
		}
	}

	private void saveItemIds(List<ItemHome> items) {
		if (items != null) {
			String idString = buildIdString(items);
			PreferenceStore.putString(activity, "home_ids", idString);
		}
	}

	private String buildIdString(List<ItemHome> items) {
		// Ids are joined with no separator, e.g. ids 12 and 7 give "127".
		String ids = "";
		int size = items.size();
		for (int i = 0; i < size; i++) {
			ids += items.get(i).id;
		}
		return ids;
	}

	void loadData(final int type) {
		if (type == TYPE_INIT || type == TYPE_REFRESH) {
			// Coordinates are stored as strings defaulting to "0.0"; a stored value that is not a
			// number makes parseDouble throw NumberFormatException.
			String lat_string = PreferenceStore.getStringOrDefault(activity, "gd_lat", "0.0");
			String lng_string = PreferenceStore.getStringOrDefault(activity, "gd_lng", "0.0");
			lat = Double.parseDouble(lat_string);
			lng = Double.parseDouble(lng_string);
			BaseApp.getInstance().latitude = lat;
			BaseApp.getInstance().longitude = lng;
			// The third argument is true for the initial load and false for a pull refresh; the
			// type is given to the callback as both its load state and its load type.
			homeRequest.loadIndex(lat, lng, type != TYPE_REFRESH, new HomeLoadCallback(this, this, type, type));
		} else {
			// With no further pages, the pull indicators are stopped and the end-of-list footer is
			// shown instead of sending a request.
			if (!hasMore) {
				stopLoading();
				noMoreView.setVisibility(View.VISIBLE);
			} else {
				noMoreView.setVisibility(View.GONE);
				homeRequest.loadItems(lat, lng, moreParams, new HomeMoreCallback(this));
			}
		}
	}

	private void setupIconPages(int length) {
		// Old pages are dropped before rebuilding, so a rebind does not append to the previous
		// set.
		pageViews.clear();
		categoryPager.removeAllViews();
		// Rounds up: 9 icons give 9 % 4 = 1, so 9 / 4 + 1 = 3 pages, the last holding one icon.
		int pageCount = length % ICONS_PER_PAGE == 0 ? length / ICONS_PER_PAGE : (length / ICONS_PER_PAGE + 1);
		for (int i = 0; i < pageCount; i++) {
			FitHeightGridView gridView = (FitHeightGridView) View.inflate(activity, R.layout.include_home_grid, null);
			gridView.setOnItemClickListener(new IconItemClickListener(this));
			ArrayList<Icon> iconList = iconsForPage(i);
			gridView.setAdapter(new HomeCategoryAdapter(activity, iconList));
			pageViews.add(gridView);
		}
		// Setting the adapter again makes the pager read the rebuilt pageViews list.
		categoryPager.setAdapter(pagerAdapter);
		setupPointIndicator(pageCount);
	}

	private void setupPointIndicator(int pageCount) {
		// selectPoint walks the container children by this count.
		iconPageCount = pageCount;
		pointContainer.removeAllViews();
		for (int i = 0; i < iconPageCount; i++) {
			View point = new View(activity);

			// Each dot is a 6 dp square with 3 dp on either side; its drawable is set by
			// selectPoint.
			int width = UiUtil.dp2px(6);
			int margin = UiUtil.dp2px(3);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.leftMargin = margin;
			params.rightMargin = margin;
			pointContainer.addView(point, params);
		}
		selectPoint(0);
	}

	private void selectPoint(int position) {
		// A single page shows no indicator.
		if (iconPageCount == 1) {
			pointContainer.setVisibility(View.GONE);
		} else {
			pointContainer.setVisibility(View.VISIBLE);
		}
		// The dot at position gets the selected drawable, and every other dot gets the normal one.
		for (int i = 0; i < iconPageCount; i++) {
			View point = pointContainer.getChildAt(i);
			if (position == i) {
				point.setBackgroundResource(R.drawable.shape_home_items_point_selected);
			} else {
				point.setBackgroundResource(R.drawable.shape_home_items_point_normal);
			}
		}
	}

	private ArrayList<Icon> iconsForPage(int page) {
		ArrayList<Icon> iconModels = homeModel.icons;
		int size = iconModels.size();
		ArrayList<Icon> pageItems = new ArrayList<HomeModel.Icon>(ICONS_PER_PAGE);
		for (int i = 0; i < ICONS_PER_PAGE; i++) {
			// Page 2 covers global positions 8 to 11; the loop stops at the first position past
			// the end of the list.
			int position = page * ICONS_PER_PAGE + i;
			if (position >= size) {
				break;
			}
			Icon item = iconModels.get(position).clone();
			pageItems.add(item);
		}
		return pageItems;
	}

	/**
	 * The new-items marker exists in both the scrolling header and the fixed header, so both are
	 * toggled together.
	 */
	private void setFooterVisibility(int visibility) {
		fixedEventNewView.setVisibility(visibility);
		eventNewView.setVisibility(visibility);
	}

	@Override
	protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	protected void initViews() {
		// Header, fixed header and footer are inflated here but attached to the list only in
		// initData.
		pullListView = (CustomPullListView) findViewById(R.id.lv_home_fragment);
		header = (LinearLayout) View.inflate(activity, R.layout.include_fragment_home_header, null);
		fixedHeader = (LinearLayout) View.inflate(activity, R.layout.include_fragment_home_fixed_header, null);
		footerView = View.inflate(activity, R.layout.include_fragment_home_footer, null);
		searchBar = header.findViewById(R.id.ll_header_search);
		bannerLayout = (RelativeLayout) header.findViewById(R.id.rl_header_ads);
		adsPlayView = (AdsPlayView) header.findViewById(R.id.ads_play_view);

		categoriesLayout = header.findViewById(R.id.ll_catogeries);
		categoryPager = (ViewPager) header.findViewById(R.id.view_pager_catogeries);
		pointContainer = (LinearLayout) header.findViewById(R.id.ll_catogeries_point);
		categoryPager.setOnPageChangeListener(this);

		topicLayout = header.findViewById(R.id.ll_topic);
		subGridView = (FitHeightGridView) header.findViewById(R.id.fit_sub_gridview);
		subGridAdapter = new HomeTopicSubAdapter(activity, null);
		subGridView.setAdapter(subGridAdapter);
		mainListView = (FixedListView) header.findViewById(R.id.fit_main_listview);
		topicMainAdapter = new HomeTopicMainAdapter(activity, null);
		mainListView.setAdapter(topicMainAdapter);


		eventView = findViewById(R.id.ll_event);
		eventView.setOnClickListener(this);
		eventNewView = findViewById(R.id.view_event_new);
		// The fixed header reuses the same id, so its marker is found through fixedHeader rather
		// than the fragment's root.
		fixedEventNewView = fixedHeader.findViewById(R.id.view_event_new);
		noMoreView = footerView.findViewById(R.id.tv_footer_nomore);


		pullListView.setPullRefreshEnable(true);
		pullListView.setPullLoadEnable(true);
		pullListView.setAutoLoadEnable(true);
		pullListView.setPullListViewListener(this);
		pullListView.setOnScrollListener(this);
		// One onItemClick handles the topic grid, the topic list and the feed, telling them apart
		// by view id.
		subGridView.setOnItemClickListener(this);
		mainListView.setOnItemClickListener(this);
		pullListView.setOnItemClickListener(this);
		adsPlayView.setOnItemClickListener(this);
		searchBar.setOnClickListener(this);

		noMoreView.setOnClickListener(this);
	}

	final void stopLoading() {
		pullListView.stopRefresh();
		pullListView.stopLoadMore();
		// Passing hasMore keeps the list's load-more state in line with the latest response.
		pullListView.setHasMore(hasMore);
	}

	@Override
	public void onLoadMore(int id) {
		loadData(TYPE_LOAD_MORE);
	}

	@Override
	public void onRefresh() {
		loadData(TYPE_REFRESH);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		adjustBannerHeight(2.0f);
		// Header first, fixed header second, then the feed items; the footer is added as not
		// selectable.
		pullListView.addHeaderView(header);
		pullListView.addHeaderView(fixedHeader);
		pullListView.addFooterView(footerView, null, false);
		// The adapter starts with the empty items list; bindHomeModel later hands it the loaded
		// list.
		homeAdapter = new CoverAdapter(activity, items, this);
		pullListView.setAdapter(homeAdapter);
		homeRequest = new HomeApi();
		loadData(TYPE_INIT);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Banner playback runs only while the fragment is started.
		adsPlayView.startPlay();
	}

	@Override
	public void onStop() {
		super.onStop();
		adsPlayView.stopPlay();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int[] viewLocation = new int[2];
		adsPlayView.getLocationOnScreen(viewLocation);
		// Playback continues only while the banner's top edge is below the top of the screen, so
		// it pauses once scrolled under it.
		if (viewLocation[1] > 0) {
			adsPlayView.startPlay();
		} else {
			adsPlayView.stopPlay();
		}
		// Once the list has scrolled past its first two rows, the floating event view appears and
		// the new-items markers are hidden.
		if (firstVisibleItem >= 2) {
			eventView.setVisibility(View.VISIBLE);
			setFooterVisibility(View.GONE);
		} else {
			eventView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Kept so IconItemClickListener can turn a cell within the page into an index in the full
		// icon list.
		iconPage = position;
		selectPoint(iconPage);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.ll_header_search: // 搜索栏
				com.analytics.agent.EventTracker.onEvent(activity, "TrackingIndex_SearchMenu");
				intent = new Intent(activity, SearchActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_footer_nomore:
				// The end-of-list footer logs the same event as the search bar and opens the same
				// search screen.
				com.analytics.agent.EventTracker.onEvent(activity, "TrackingIndex_SearchMenu");
				intent = new Intent(activity, SearchActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onBannerClick(int position) {
		com.analytics.agent.EventTracker.onEvent(activity, "TrackingIndex_TopBanner");
		// position indexes banners in the same order as the image urls given to the carousel.
		final Banner item = banners.get(position);
		WebViewActivity.start(activity, item.link, "", false, true);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		switch (adapterView.getId()) {
			case R.id.fit_sub_gridview: {
				// Grid cells log events from Ad1 upward; the list below continues from Ad5, e.g.
				// its first row logs TrackingIndex_Ad5.
				com.analytics.agent.EventTracker.onEvent(activity, "TrackingIndex_Ad" + (position + 1));
				Main item = (Main) adapterView.getItemAtPosition(position);
				UrlRouter.openUrl(activity, item.link);
				break;
			}
			case R.id.fit_main_listview:
				com.analytics.agent.EventTracker.onEvent(activity, "TrackingIndex_Ad" + (position + 5));

				Main item = (Main) adapterView.getItemAtPosition(position);
				UrlRouter.openUrl(activity, item.link);
				break;
			case R.id.lv_home_fragment:
				ItemHome coverModel = (ItemHome) adapterView.getItemAtPosition(position);
				if (coverModel != null) {
					// The logged index is the list position minus 2, e.g. position 5 logs
					// TrackingIndex_found3.
					com.analytics.agent.EventTracker.onEvent(activity, "TrackingIndex_found" + (position - 2));
					// Type 0 opens the product screen with the item id, type 1 routes its link,
					// and any other type only logs the event.
					if (coverModel.type == 0) {
						ItemApi.from = "home";
						Intent intent = new Intent(activity, ProductDetailActivity.class);
						intent.putExtra("product_id", coverModel.id);
						startActivity(intent);
					}

					if (coverModel.type == 1) {
						UrlRouter.openUrl(activity, coverModel.link);
					}
				}
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (homeRequest != null) {
			// Cancels the request object shared by every load when the fragment is destroyed.
			homeRequest.cancel();
		}
	}

	// ////////////////////////////首页
	private int iconPageCount;
	HomeModel homeModel;

	/**
	 * One inflated grid per icon page, rebuilt by setupIconPages and served by pagerAdapter.
	 */
	List<View> pageViews = new ArrayList<View>(3);

	List<ItemHome> items = new ArrayList<ItemHome>();
	private List<Banner> banners = new ArrayList<HomeModel.Banner>(5);

	/**
	 * Serves the pre-built views in pageViews; each view is its own page key, hence the identity
	 * check.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The bounds check skips removal when pageViews has shrunk since the page was created.
			if ((pageViews != null) && (pageViews.size() > position)) {
				container.removeView(pageViews.get(position));
			}
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			container.addView(view);
			return view;
		}
	};

	/**
	 * Index of the icon page selected last, updated by onPageSelected.
	 */
	int iconPage;


}
