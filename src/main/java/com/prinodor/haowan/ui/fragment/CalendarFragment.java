/*
 * Shows an event calendar above a paged list of events for the selected day. initData requests the
 * calendar first (loadType 3). onCalendarLoaded then builds and decorates the calendar, sets
 * currentDate from the server's today value and requests the first page (loadType 0). Item pages
 * arrive in onDataLoaded, which replaces or appends to items, updates hasMore and moreParams, and
 * refreshes the adapter and the empty view. Request callbacks in the same package read and write
 * the package-private fields directly.
 */
package com.prinodor.haowan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.entity.CalendarVO;
import com.prinodor.haowan.entity.HomeModel;
import com.prinodor.haowan.entity.ItemHome;
import com.prinodor.haowan.ui.ProductDetailActivity;
import com.prinodor.haowan.ui.adapter.HomeAdapter;
import com.prinodor.haowan.ui.widget.calendar.CalendarCallbackBase;
import com.prinodor.haowan.ui.widget.calendar.CalendarGridAdapter;
import com.prinodor.haowan.ui.widget.calendar.CalendarRelativeLayout;
import com.prinodor.haowan.ui.widget.calendar.CalendarUtils;
import com.prinodor.haowan.ui.widget.calendar.CaldroidFragment;
import com.prinodor.haowan.ui.widget.calendar.WeekdayAdapter;
import com.prinodor.haowan.ui.widget.pulltorefreshview.PullListView;
import com.prinodor.haowan.util.DateUtils;
import com.prinodor.haowan.util.UiUtil;

import hirondelle.date4j.DateTime;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarFragment extends BaseFragment implements
		PullListView.PullListViewListener, AdapterView.OnItemClickListener {

	/**
	 * 日历头部的高度：48dp加上cal_week_height
	 * 
	 * */
	int calendarHeadHeight;

	/**
	 * 底部距离屏幕的最小间距
	 */
	int contentBottomMargin;

	/**
	 * 日历当前的标题
	 */
	public String title;

	/**
	 * 日历Grid是否可见
	 */
	protected boolean gridVisible;

	protected float screenHeight;

	/**
	 * 日历
	 */
	CaldroidFragment caldroidFragment;

	/**
	 * 日历的Grid子视图
	 */
	GridView calendarGrid;

	/**
	 * 存放日历信息的容器
	 */
	private LinearLayout calendarContainer;

	/**
	 * 日历日期网络请求得到的初始日期
	 */
	Date selectedDate;

	/**
	 * 当前选中的日期
	 */
	protected String currentDate;

	/**
	 * 日历中有活动的日期及场次
	 */
	HashMap<Date, String> calendarMap;

	/**
	 * 日历视图的adapter
	 */
	protected CalendarGridAdapter gridAdapter;

	private HomeAdapter listAdapter;
	LinearLayout noDataView;
	PullListView listView;
	private View footerView;

	/**
	 * Backing list for the adapter. onDataLoaded may replace this reference with the server's
	 * list, which can be null, while load-more appends to it.
	 */
	List<ItemHome> items = new ArrayList<ItemHome>();
		
	/**
	 * hasMore and moreParams hold the paging state from the last item response; a null moreParams
	 * asks for the first page.
	 */
	protected boolean hasMore;
	protected Map<String, String> moreParams;

	/** 整个日历的布局 */
	CalendarRelativeLayout calendarLayout;
	
	/**
	 * Creates the adapter on first use. Later calls pass items again because onDataLoaded may have
	 * swapped in a new list object.
	 */
	final void refreshAdapter(){
		if(listAdapter == null){
			listAdapter = new HomeAdapter(activity, items, this);
			listView.setAdapter(listAdapter);
		}else{
			listAdapter.setItems(items);
		}
	}

	/**
	 * 结束刷新加载状态
	 */
	final void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setHasMore(hasMore);
	}

	private ItemApi itemApi;

	CalendarCallbackBase calendarListener = new CalendarListener(this);

	AdapterView.OnItemClickListener gridItemClickListener = new CalendarItemClickListener(
			this);


	/**
	 * loadType: 0 首次加载，1 刷新，2 加载更多，3 加载日历
	 */
	void loadData(int loadType,String date) {
		
		// Type 3 fetches only the calendar. Every other type fetches items for currentDate, using
		// the coordinates stored on BaseApp.
		if(loadType == 3){
			itemApi.loadCalendar(new CalendarCallback(this, this));
		}else{
			// Load-more (type 2) with no further page only ends the loading indicators and sends
			// nothing.
			if (loadType != 1 && loadType != 0) {
				if(!hasMore){
					stopLoading();
					return;
				}
			} else { // 重新加载
				// First load and refresh drop the paging token so that the server returns the
				// first page.
				moreParams = null;
			}
			itemApi.loadCalendarItems(currentDate, BaseApp.getInstance().longitude, BaseApp.getInstance().latitude, moreParams,
					new CalendarItemsCallback(this, loadType, date));
		}
	}

	/**
	 * 设置哪些日期具有活动，今天之后有活动的日子显示红色
	 */
	private void decorateCalendar(CaldroidFragment caldroid, CalendarVO calendar, Date today) {
		// Without calendar data nothing is decorated, and calendarMap keeps its previous value.
		if (calendar.getCalendar() == null) {
			return;
		}
		
		calendarMap = calendar.getCalendar().getCalendarMap();
		DateTime todayDateTime = CalendarUtils.toDateTime(today);

		for (Map.Entry<Date, String> entry : calendarMap.entrySet()) {
			Date date = entry.getKey();
			// Each map value is the session count for that day, shown with the suffix 场; a value
			// of 3 becomes "3场".
			String text = entry.getValue() + "场";
			
			DateTime dateTime = CalendarUtils.toDateTime(date);
			
			// Past days and today get only the count text. Days after today also get the red
			// background and the text colours.
			if (dateTime.compareTo(todayDateTime) == -1) { // old date
				caldroid.setDateText(text, date);
			} else if (dateTime.compareTo(todayDateTime) == 0) { // today
				caldroid.setDateText(text, date);
			} else if (dateTime.compareTo(todayDateTime) == 1) { // future date
                caldroid.setDateBackground(R.drawable.shape_calendar_red1, date);
                caldroid.setDateTextColor(R.color.c_text_main_7, date);
                caldroid.setDateSubTextColor(R.color.c_text_main_7, date);
                caldroid.setDateText(text, date);
            }
		}
	}

	private void initCalendar(Date calendarStartDate, CalendarVO calendar) {

		caldroidFragment = new CaldroidFragment();
		// The calendar's today is the server-supplied start date, not the device clock.
		caldroidFragment.setToday(calendarStartDate);

		Bundle args = new Bundle();
		// Date.getMonth() is zero-based and getYear() counts from 1900, so both are shifted to a
		// month of 1 to 12 and a full year.
		args.putInt("month", calendarStartDate.getMonth() + 1);
		args.putInt("year", calendarStartDate.getYear() + 1900);
		args.putBoolean("enableSwipe", true);
		args.putBoolean("sixWeeksInCalendar", true);

		caldroidFragment.setArguments(args);

		// Decoration uses the same start date as today, so the past and future split matches the
		// day the calendar marks as today.
		decorateCalendar(caldroidFragment, calendar, calendarStartDate);

		caldroidFragment.setCaldroidListener(calendarListener);

		// support-v4 r7 没有子 FragmentManager：日历放入 Activity 的 FragmentManager，
		// 替换之前 reloadCalendar() 放入同一容器的日历
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(calendarContainer.getId(), caldroidFragment);
		// commitAllowingStateLoss lets the transaction go through even after the activity has
		// saved its state; the change is then not part of that saved state.
		transaction.commitAllowingStateLoss();

		calendarLayout.setCaldroidFragment(caldroidFragment);
	}

	/**
	 * The no-more footer shows only when the list has rows and the server reports no further page.
	 * An empty list hides both the list and the footer and shows the no-data view.
	 */
	void setEmptyState(boolean isEmpty) {
		listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		noDataView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		if(!isEmpty) {
			if(hasMore){
                footerView.setVisibility(View.GONE);
			}else{
                footerView.setVisibility(View.VISIBLE);
			}
		}else{
            footerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests made through here carry no date, so CalendarItemsCallback applies a response only
	 * for types 0 and 2.
	 */
	void loadPage(int loadType) {
		loadData(loadType,null);
	}

	/**
	 * Seven single-character names, starting with Sunday, in the column order used by the weekday
	 * header grid.
	 */
	protected ArrayList<String> weekdayNames() {
		ArrayList<String> weekdays = new ArrayList<String>();

		// sunday 
		weekdays.add("日");
		weekdays.add("一");
		weekdays.add("二");
		weekdays.add("三");
		weekdays.add("四");
		weekdays.add("五");
		weekdays.add("六");

		return weekdays;
	}

	@Override
	protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_calendar, null);
	}

	@Override
	protected void initViews() {
		// The head height is 48dp converted to pixels plus the weekday row height, and it is
		// passed to the calendar layout below.
		calendarHeadHeight = UiUtil.dp2px(48) + (int) getResources().getDimension(
				R.dimen.cal_week_height);
		contentBottomMargin = (int) getResources().getDimension(R.dimen.content_bottom_margin);
		calendarLayout = (CalendarRelativeLayout) findViewById(R.id.calRl);
		calendarLayout.setHeadHeight(calendarHeadHeight);
		calendarLayout.setCaldroidListener(calendarListener);

		calendarContainer = (LinearLayout) findViewById(R.id.calView);

		footerView = findViewById(R.id.listview_nomore);

		listView = (PullListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// Pull-to-refresh is off and onRefresh is empty, so only load-more and auto-load trigger
		// requests.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setPullListViewListener(this);
		View listHead = LayoutInflater.from(activity).inflate(R.layout.layout_calendar_listview_head,null);
		// The header is added without a data object, so getItemAtPosition returns null for it,
		// which onItemClick checks for.
		listView.addHeaderView(listHead);

		footerView = LayoutInflater.from(activity).inflate(R.layout.include_calendar_listview_footer,null);
		listView.addFooterView(footerView);

		noDataView = (LinearLayout) findViewById(R.id.nodata_view);
		calendarGrid = (GridView) findViewById(R.id.calItemView);
		calendarGrid.setOnItemClickListener(gridItemClickListener);
	}

	protected void onDataLoaded(int loadType, HomeModel model) {

		hasMore = model.is_more;
		moreParams = model.more_params;
		
		List<ItemHome> tempItems = model.items;

		if (loadType == 2) {
			if (tempItems != null)
				items.addAll(tempItems);
		} else {
			this.items = tempItems;
		}
		refreshAdapter();

		// The empty state is recomputed only for first load and refresh; an appended page leaves
		// the current views in place.
		if (loadType == 1 || loadType == 0) {
			if (items != null && items.size() > 0) {
				setEmptyState(false);
			} else {
				setEmptyState(true);
			}
		}
	}

	protected void onCalendarLoaded(CalendarVO calendar) {
		// The server's today string must be in yyyyMMdd form. It becomes both the calendar's start
		// date and currentDate.
		selectedDate = DateUtils.parseDateWithPattern(
				"yyyyMMdd", calendar.getToday());
		initCalendar(selectedDate, calendar);

		// currentDate must be set before loadPage(0), because loadData sends it as the day to
		// query.
		currentDate = DateUtils.formatDate(DateUtils.compactDayFormat,
				selectedDate);

		loadPage(0);
	}

	@Override
	public void onLoadMore(int nextPageIndex) {
		loadPage(2);
	}

	/** 解决Fragment缓存问题 **/
	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support Fragment's private child manager field by reflection after detaching.
		// Any failure, such as a missing field, is printed and ignored.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData(Bundle saveState) {
		itemApi = new ItemApi();
		GridView weekdayView = (GridView) findViewById(R.id.weekday_gridview);
		weekdayView.setAdapter(new WeekdayAdapter(
				activity,
				R.layout.item_weekday_textview,
				weekdayNames()));
		// Only the calendar is requested here; the first item page follows from onCalendarLoaded.
		loadPage(3);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ItemHome item = (ItemHome) parent
				.getItemAtPosition(position);
		if (null != item) {
			// Tags the source as "calendar" in the static ItemApi.from before opening the detail
			// screen with the item id.
			ItemApi.from = "calendar";
			startActivity(new Intent(activity, ProductDetailActivity.class)
					.putExtra("product_id", item.id));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (itemApi != null) {
			itemApi.cancel();
		}
	}

	/**
	 * Fetches the calendar again. onCalendarLoaded then replaces the calendar fragment in its
	 * container and reloads the first item page.
	 */
	public void reloadCalendar() {
		loadPage(3);
	}

}
