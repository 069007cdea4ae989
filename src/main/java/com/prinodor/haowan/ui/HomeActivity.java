/*
 * Hosts four bottom tabs (home, nearby, calendar, mine) as fragments in one container and switches
 * between them by hiding and showing. A checked change in the radio group drives switchTab.
 * switchTab finds or creates the tab's fragment under the tag className plus its index, calls
 * pause and resume directly, and updates the title bar. Login events refresh the mine tab,
 * calendar title events set the title, and onNewIntent selects a tab from the tab_index extra.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.UpdateManager;
import com.prinodor.haowan.entity.event.GoToLoginEvent;
import com.prinodor.haowan.entity.event.LoginStateEvent;
import com.prinodor.haowan.entity.event.RefreshTitleEvent;
import com.prinodor.haowan.ui.fragment.BaseFragment;
import com.prinodor.haowan.ui.fragment.CalendarFragment;
import com.prinodor.haowan.ui.fragment.HomeFragment;
import com.prinodor.haowan.ui.fragment.MineFragment;
import com.prinodor.haowan.ui.fragment.NearbyFragment;
import com.prinodor.haowan.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	Fragment currentFragment;
	private Handler handler = new Handler();

	RadioGroup tabGroup;
	boolean exitPending;

	@Override
	protected void initData(Bundle savedInstanceState) {
		// On a restored instance the fragment manager brings back the tagged fragments, so the
		// initial tab selection is posted only on a fresh start.
		if (savedInstanceState == null) {
			postTabSelection();
		}
		UpdateManager updateManager = new UpdateManager(this);
		updateManager.checkUpdate(false, false);
	}

	private Runnable refreshTask;

	private void postTabSelection() {
		// Removing the earlier runnable keeps at most one selection pending on the handler.
		if (refreshTask != null) {
			handler.removeCallbacks(refreshTask);
			refreshTask = null;
		}
		refreshTask = new HomeTabSelector(this);
		handler.post(refreshTask);
	}

	@Override
	public void onBackPressed() {
		// The first press sets exitPending, schedules HomeFlagResetter one second later and shows
		// a toast; a press while the flag is still set finishes and exits the app.
		if (!exitPending) {
			exitPending = true;
			new Handler().postDelayed(new HomeFlagResetter(this), 1000);
			UiUtil.showToastResId(this, R.string.exit_toast);
		} else {
			finish();
			BaseApp.getInstance().exitApp();
		}
	}

	private String title;

	@Override
	public void handleEvent(Object event) {
		super.handleEvent(event);
		if (event instanceof LoginStateEvent || event instanceof GoToLoginEvent) {
			// switchTab tags the mine tab className + "3", so this lookup finds it only once that
			// tab has been opened.
			MineFragment mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(className + "3");
			if (mineFragment != null) {
				mineFragment.updateLoginState();
			}
		}
		if (event instanceof RefreshTitleEvent) {
			// The title is stored only while the calendar tab is current, and updateTitleBar
			// reuses it when that tab is shown again.
			if (currentFragment instanceof CalendarFragment) {
				title = ((RefreshTitleEvent) event).title;
				titleBar.setMiddleText(title);
			}
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_main);
		titleBar.getLeftView().setVisibility(View.INVISIBLE);
		tabGroup = (RadioGroup) findViewById(R.id.home_tab);
		tabGroup.setOnCheckedChangeListener(this);
		tabGroup.setOnTouchListener(new HomeTouchBlocker(this));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_home_rb:
			switchTab(0);
			break;
		case R.id.tab_nearby_rb:
			com.analytics.agent.EventTracker.onEvent(this, "TrackingBottom_Near");
			switchTab(1);
			break;
		case R.id.tab_calendar_rb:
			com.analytics.agent.EventTracker.onEvent(this, "TrackingBottom_Date");
			switchTab(2);
			break;
		case R.id.tab_me_rb:
			com.analytics.agent.EventTracker.onEvent(this, "TrackingBottom_Mine");
			switchTab(3);
			break;
		}
	}

	private void switchTab(int position) {
		if (isFinishing()) {
			return;
		}// Activity正在关闭
		hideAllFragments();
		// commitAllowingStateLoss lets a switch go through after onSaveInstanceState instead of
		// throwing IllegalStateException.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment f = getSupportFragmentManager().findFragmentByTag(className + position);
		if (f == null) {
			f = createFragment(position);
			ft.add(R.id.home_content, f, className + position);
			ft.commitAllowingStateLoss();
		} else {
			// Hide and show do not run fragment lifecycle callbacks, so the code calls onResume on
			// the shown fragment and onPause on the previous one directly.
			ft.show(f);
			ft.commitAllowingStateLoss();
			f.onResume();
		}
		if (currentFragment != null) {
			currentFragment.onPause();
		}
		currentFragment = f;
		updateTitleBar(position);
	}

	/**
	 * Only indexes 0 to 3 yield a fragment; any other value returns null.
	 */
	private BaseFragment createFragment(int position) {
		BaseFragment f = null;
		setTitleBarVisible(position);
		switch (position) {
		case 0:
			f = new HomeFragment();
			break;
		case 1:
			f = new NearbyFragment();
			break;
		case 2:
			f = new CalendarFragment();
			break;
		case 3:
			f = new MineFragment();
			break;
		}
		return f;
	}

	private void updateTitleBar(int position) {
		setTitleBarVisible(position);
		// The home tab keeps the title bar hidden, so its text is left alone.
		if (currentFragment == null || currentFragment instanceof HomeFragment) {
			return;
		} else if (currentFragment instanceof MineFragment) {
			titleBar.setMiddleText("我的");
			if (titleBar.getRightView1() != null)
				titleBar.getRightView1().setVisibility(View.INVISIBLE);
			if (titleBar.getRightTextView() != null)
				titleBar.getRightTextView().setVisibility(View.INVISIBLE);
		} else if (currentFragment instanceof NearbyFragment) {
			titleBar.setMiddleText("附近");
			if (titleBar.getRightView1() != null)
				titleBar.getRightView1().setVisibility(View.INVISIBLE);
			if (titleBar.getRightTextView() != null)
				titleBar.getRightTextView().setVisibility(View.INVISIBLE);
		} else if (currentFragment instanceof CalendarFragment) {
			// The second call wins, leaving the title stored by handleEvent as the calendar tab's
			// middle text.
			titleBar.setMiddleText(((CalendarFragment) currentFragment).title);
			titleBar.setMiddleText(title);
			if (titleBar.getRightView1() != null)
				titleBar.getRightView1().setVisibility(View.INVISIBLE);
			titleBar.setRightText("刷新", new HomeRightTextClickListener(this));
		}
	}

	private void setTitleBarVisible(int position) {
		if (position == 0) {
			titleBar.setVisibility(View.GONE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected boolean usesViewHelper() {
		return false;
	}

	private void hideAllFragments() {
		// support-v4 r7 没有 FragmentManager.getFragments()：按标签查找各标签页的 Fragment
		List<Fragment> oldFragments = new ArrayList<Fragment>();
		// Four tag lookups cover tabs 0 to 3, and each fragment found is hidden in its own
		// transaction.
		for (int i = 0; i < 4; i++) {
			oldFragments.add(getSupportFragmentManager().findFragmentByTag(className + i));
		}
		for (Fragment old : oldFragments) {
			if (old != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.hide(old);
				ft.commitAllowingStateLoss();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		int position = getIntent().getIntExtra("tab_index", 0);
		// Indexes above 3 fall back to the home tab; checking the radio button fires
		// onCheckedChanged, which does the switch.
		if (position > 3) {
			position = 0;
		}
		RadioButton button = (RadioButton) tabGroup.getChildAt(position);
		button.setChecked(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a tab selection still pending on the handler so it cannot run after destroy.
		if (refreshTask != null) {
			handler.removeCallbacks(refreshTask);
			refreshTask = null;
		}
	}

}
