/*
 * Settings screen. Three switches are backed by `PreferenceStore` strings "1"/"0"; the
 * notification switch is also reported to the server through `UserApi.setPushFlag`. The logout
 * button and bound-mobile rows follow the login state, and `handleEvent` refreshes them when a
 * `LoginStateEvent` or `MobileChangeEvent` arrives. On open, `CacheSizeTask` is started with this
 * activity; clearing goes through a confirmation dialog whose listener receives this activity.
 * `notifySwitch` and `clearCacheView` are package-private so such helper classes can reach them.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.image.loader.core.display.ImageLoader;
import com.analytics.agent.EventTracker;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.entity.event.LoginStateEvent;
import com.prinodor.haowan.entity.event.MobileChangeEvent;
import com.prinodor.haowan.ui.widget.switchbutton.SwitchButton;
import com.prinodor.haowan.util.NetworkUtils;
import com.prinodor.haowan.util.PreferenceStore;
import com.prinodor.haowan.util.PushHelper;
import com.prinodor.haowan.util.TextUtil;
import com.prinodor.haowan.util.UiUtil;

/**
 * 设置页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Button logoutButton;
	SwitchButton notifySwitch;
	private SwitchButton silentSwitch;
	private SwitchButton trafficSwitch;
	private View aboutItem;
	private TextView changeMobileView;
	private TextView mobileView;
	TextView clearCacheView;
	private View bindMobileTop;
	private View bindMobileBottom;
	private View bindMobileLayout;
	private View clearCacheLayout;
	private View accountView;

	UserApi userManager;

	/**
	 * When logged in, the phone number is shown masked by `TextUtil.maskMiddleDigits`. When logged
	 * out, the three mobile views are hidden, but `mobileView`'s old text is left in place.
	 */
	private void refreshLoginViews(){
		if (userManager.isLoggedIn()) {
			logoutButton.setVisibility(View.VISIBLE);
			
			mobileView.setText(TextUtil.maskMiddleDigits(userManager.getUser().mobile));
			bindMobileBottom.setVisibility(View.VISIBLE);
			bindMobileTop.setVisibility(View.VISIBLE);
			bindMobileLayout.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
			
			bindMobileBottom.setVisibility(View.GONE);
			bindMobileTop.setVisibility(View.GONE);
			bindMobileLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 退出登录
	 */
	private void confirmLogout(){
		UiUtil.showOkDialog(this, "您确定要退出登录？", new LogoutClickListener(this));
	}

	final void clearCache(){
		new CacheClearTask(this).execute();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		userManager = UserApi.getInstance();

		// Notifications default to on ("1") when the key is unset, while silence and traffic
		// saving default to off. The listeners are attached only after `setChecked`, so these
		// initial values do not trigger `onCheckedChanged`.
		notifySwitch.setChecked("1".equals(PreferenceStore.getStringOrDefault(this, "open_notify", "1")));
		silentSwitch.setChecked("1".equals(PreferenceStore.getString(this, "push_silence")));
		trafficSwitch.setChecked("1".equals(PreferenceStore.getString(this, "is_save_traffic")));
		notifySwitch.setOnCheckedChangeListener(this);
		silentSwitch.setOnCheckedChangeListener(this);
		trafficSwitch.setOnCheckedChangeListener(this);
		
		// The "change mobile" link is shown only when the user has no bound mobile, matching the
		// check in `onClick`.
		changeMobileView.setVisibility(TextUtils.isEmpty(userManager.getUser().mobile)?View.VISIBLE:View.GONE);
		
		new CacheSizeTask(this).execute();
		refreshLoginViews();
	}

	@Override
	public void handleEvent(Object event) {
		super.handleEvent(event);
		if(event instanceof LoginStateEvent){
			//登录出状态变化，更新界面
			refreshLoginViews();
		}else if(event instanceof MobileChangeEvent){
			//手机绑定状态变化，更新界面
			if(userManager.isLoggedIn()){
				mobileView.setText(TextUtil.maskMiddleDigits(userManager.getUser().mobile));
			}
		}
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_setting);
		titleBar.setMiddleText("设置");
		logoutButton = (Button)findViewById(R.id.btn_logout);
		notifySwitch = (SwitchButton)findViewById(R.id.switch_notify);
		silentSwitch = (SwitchButton)findViewById(R.id.switch_silent);
		trafficSwitch = (SwitchButton)findViewById(R.id.switch_traffic);
		aboutItem = findViewById(R.id.item_to_about);
		changeMobileView = (TextView)findViewById(R.id.tv_change_mobile);
		mobileView = (TextView)findViewById(R.id.tv_mobile);
		clearCacheView = (TextView)findViewById(R.id.tv_clear_cache);
		bindMobileTop = findViewById(R.id.di_bind_mobile_top);
		bindMobileBottom = findViewById(R.id.di_bind_mobile_bottom);
		bindMobileLayout = findViewById(R.id.rl_bind_mobile);
		clearCacheLayout = findViewById(R.id.rl_clear_cache);
		accountView = findViewById(R.id.tv_account);

		logoutButton.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		changeMobileView.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		accountView.setOnClickListener(this);
		
		UiUtil.setTouchFeedback(logoutButton);

		// The developer entry in the title bar exists only when the boolean resource
		// `show_ip_update` is true.
		if(getResources().getBoolean(R.bool.show_ip_update)){
			titleBar.setRightText("开发", new SettingDevClickListener(this));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
		switch (buttonView.getId()) {
		//开关通知（服务器）
		case R.id.switch_notify:
			// The server is called only when the switch differs from the stored preference, so
			// setting the switch back to the stored value sends nothing. This method does not
			// write the preference; `NotifySwitchCallback` receives the requested state.
			if("1".equals(PreferenceStore.getStringOrDefault(this, "open_notify", "1")) != isChecked){
				// Inside this callback `notifySwitch.isChecked()` already equals `isChecked`, so
				// the flag sent is "1" for on and "0" for off.
				userManager.setPushFlag(PushHelper.getRegId(this), notifySwitch.isChecked() ? "1" : "0", 
						new NotifySwitchCallback(this, isChecked));
			}
			break;

		case R.id.switch_silent:
			//开关免打扰时段（本地）
			PreferenceStore.putString(this, "push_silence", isChecked ? "1" : "0");
			PushHelper.setSilent(this, isChecked);
			break;

		case R.id.switch_traffic:
			//开关流量模式（本地）
			PreferenceStore.putString(this, "is_save_traffic", isChecked ? "1" : "0");
			// Turning saving on enables no-image mode only if the device is not on Wi-Fi at that
			// moment. Turning it off always re-enables images.
			if(isChecked){
				ImageLoader.setNoImageMode(!NetworkUtils.isWifi(this));
			}else {
				ImageLoader.setNoImageMode(false);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_clear_cache:
			UiUtil.showOkDialog(this, "是否清除应用缓存？", new SettingClearCacheListener(this));
			break;
		case R.id.tv_account:
			startActivity(new Intent(this, AccountActivity.class));
			break;
		case R.id.tv_change_mobile:
			//没有绑定手机号时，点击跳转到绑定界面
			if(TextUtils.isEmpty(userManager.getUser().mobile)){
				startActivity(new Intent(this, BindMobileActivity.class));
			}
			break;
		case R.id.item_to_about:
			startActivity(new Intent(this, AboutHaoWanActivity.class));
			break;
		case R.id.btn_logout:
			// The event is tracked before the confirmation dialog, so it counts even if the user
			// cancels.
			EventTracker.onEvent(getApplicationContext(), "TrackingMine_LogOut");
			confirmLogout();
			break;
		}
	}
}
