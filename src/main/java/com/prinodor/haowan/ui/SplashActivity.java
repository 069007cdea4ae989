/*
 * Splash screen. It shows no title bar or view helper, ignores the back key, and picks a channel
 * badge from the manifest meta-data. `initData` reads the startup and splash durations from
 * `AppConfigManager`, then posts `SplashStartRunnable` after the startup delay. From there,
 * `fadeOutAndGo` fades `upLevelLayout` out over 500 ms and hands the URL and splash time to
 * `SplashAnimationListener`. `scheduleHome` posts `SplashAdRunnable` after a given delay. `goHome`
 * and `openWebPage` both finish this activity after starting the next screen.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.AppConfigManager;
import com.prinodor.haowan.entity.AppConfigTable;

/**
 * 欢迎页
 */
public class SplashActivity extends BaseActivity {

	AppConfigTable config;

	RelativeLayout upLevelLayout;
	ImageView adsImage;
	private ImageView marketImage;

	double splashTime;
	private double startupTime;

	@Override
	protected boolean usesTitleBar() {
		return false;
	}

	@Override
	protected boolean usesViewHelper() {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning false without calling the superclass leaves the back key unhandled, so the
			// splash cannot be dismissed with it.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	void scheduleHome(long delay){
		new Handler().postDelayed(new SplashAdRunnable(this), delay);
	}
	
	/**
	 * 透明动画结束跳转到指定界面
	 * @param splashTime 欢迎页时间
	 */
	void fadeOutAndGo(String url, final long splashTime){
		//透明变换
		AlphaAnimation aniUpLevel = new AlphaAnimation(1.0f, 0f);
		aniUpLevel.setDuration(500);
		aniUpLevel.setAnimationListener(new SplashAnimationListener(this, url, splashTime));
		upLevelLayout.startAnimation(aniUpLevel);
	}

	/**
	 * 跳到主页
	 */
	final void goHome(){
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		try{
			// Any failure here, such as absent meta-data, is caught and simply leaves the default
			// badge.
			String channel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
			if(!TextUtils.isEmpty(channel) && channel.equals("hiapk")){
				marketImage.setImageResource(R.drawable.ic_channel_android);
			}else if(!TextUtils.isEmpty(channel) && channel.equals("360m")){
				marketImage.setImageResource(R.drawable.ic_channel_360);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		config = AppConfigManager.getInstance().getConfig();
		//欢迎页停留时间
		if(TextUtils.isEmpty(config.startup_time)){
			startupTime = 1500d;
			splashTime = 3000d;
		}else{
			startupTime = Double.parseDouble(config.startup_time)*1000;
			splashTime = Double.parseDouble(config.splash_time)*1000;
		}

		//启动图需要的时间
		new Handler().postDelayed(new SplashStartRunnable(this), (int)startupTime);
	}

	@Override
	protected void initViews() {
		// The window background is cleared, so only the splash layout is drawn.
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_splash);
		upLevelLayout = (RelativeLayout)findViewById(R.id.rl_uplevel);
		marketImage = (ImageView) findViewById(R.id.iv_market);
		adsImage = (ImageView) findViewById(R.id.iv_ads);
	}

	public void openWebPage(String url) {
		// The splash finishes right after the web page opens, so going back from the page does not
		// return here.
		WebViewActivity.start(this, url, "", false, false);
		finish();
	}
}
