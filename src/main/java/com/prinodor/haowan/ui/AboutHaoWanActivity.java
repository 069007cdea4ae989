/*
 * Shows the app's about screen. initViews inflates the layout, looks up the rows and texts and
 * sends their clicks to onClick; initData then fills in the title, the service number from the app
 * config and the installed version, so it relies on initViews having run first. onClick opens the
 * market page, the suggestion screen, the phone dialer or the user agreement page, and hands the
 * update row to checkVersion. checkVersion reads the shared download flags on BaseApp to install a
 * finished package, report a running download or start one update check. onResume compares
 * BaseApp's latest known version with the installed one each time the screen comes back and marks
 * the version row to match.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.AppConfigManager;
import com.prinodor.haowan.api.UpdateManager;
import com.prinodor.haowan.util.NetworkUtils;
import com.prinodor.haowan.util.SystemUtil;
import com.prinodor.haowan.util.UiUtil;

/**
 * 关于好玩星球页面
 * 
 */
public class AboutHaoWanActivity extends BaseActivity implements
		View.OnClickListener {
    private RelativeLayout goScoreLayout;
    private RelativeLayout adviceLayout;
    private RelativeLayout versionUpdateLayout;
    private RelativeLayout servicePhoneLayout;
    private TextView agreementText;
    private TextView versionText;
    private TextView servicePhoneText;
    private TextView haowanVersionText;
	@Override
	protected void initData(Bundle savedInstanceState) {
		titleBar.setMiddleText("关于好玩星球");

        // The config value replaces the shown number only when it is non-empty, so a null or blank
        // entry leaves the text view unchanged.
        String customer_service= AppConfigManager.getInstance().getConfig().customer_service;
        if(!TextUtils.isEmpty(customer_service))
            servicePhoneText.setText(customer_service);

        haowanVersionText.setText("好玩星球 v"+ SystemUtil.getAppVersion(this));
	}
    @Override
	protected void initViews() {
        setContentView(R.layout.activity_about_haowan);
        goScoreLayout=(RelativeLayout)findViewById(R.id.rl_go_score);
        adviceLayout=(RelativeLayout)findViewById(R.id.rl_give_advice);
        versionUpdateLayout=(RelativeLayout)findViewById(R.id.rl_version_update);
        servicePhoneLayout=(RelativeLayout)findViewById(R.id.rl_service_phone);
        agreementText=(TextView)findViewById(R.id.tv_haowan_agreement);
        versionText=(TextView)findViewById(R.id.tv_version);
        servicePhoneText=(TextView)findViewById(R.id.tv_service_phone);
        haowanVersionText=(TextView)findViewById(R.id.tv_haowan_version);
        goScoreLayout.setOnClickListener(this);
        adviceLayout.setOnClickListener(this);
        versionUpdateLayout.setOnClickListener(this);
        servicePhoneLayout.setOnClickListener(this);
        agreementText.setOnClickListener(this);
	}
    /**
     * 标记是否可以检测版本
     * 避免执行多次检测
     */
    boolean canCheckVersion=true;

    /**
     * 检测版本更新
     */
    public void checkVersion() {
        boolean isNetAvailiable = NetworkUtils.isNetworkAvailable(this);
        if (!isNetAvailiable) {
            UiUtil.showToastResId(getApplicationContext(),
                    R.string.notice_network_error);
        } else {
            UpdateManager updateUtil = null;
            if (updateUtil == null) {
                updateUtil = new UpdateManager(this);
            }
            // The branches are checked in a fixed order: a finished download is installed at once,
            // a running download only shows a notice, and a new check starts only while
            // canCheckVersion is still true.
            if (BaseApp.getInstance().apkDownloaded) {
                updateUtil.installApk();
            }else if(BaseApp.getInstance().apkDownloading){
                UiUtil.showToastResId(getApplicationContext(), R.string.version_downloading);
            } else if (canCheckVersion) {
                updateUtil.setUpdateListener(new AboutHaoWanListener(this));
                updateUtil.checkUpdate(true,true);
                // Cleared once the first check starts, so later taps in this activity instance do
                // nothing unless a download has finished or is running.
                canCheckVersion=false;
            }
        }
    }
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_go_score:
                UiUtil.openMarket(this,getPackageName());
                break;

            case R.id.rl_give_advice:
                startActivity(new Intent(this,SubmitSuggestActivity.class));
                break;

            case R.id.rl_version_update:
                checkVersion();
                break;
            case R.id.rl_service_phone:
                try {
                    // ACTION_DIAL opens the dialer with the number filled in instead of placing
                    // the call, so no call permission is needed; the number is whatever
                    // servicePhoneText shows, trimmed.
                    Intent intent = new Intent(Intent.ACTION_DIAL,  Uri .parse("tel:"+servicePhoneText.getText().toString().trim()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    // Reached when no installed app handles the dial intent and startActivity
                    // throws.
                    UiUtil.showToast(this,"未安装拨打电话软件");
                }
                break;
            case R.id.tv_haowan_agreement:
                // The agreement URL is BaseApp's baseUrl followed by a fixed path.
                WebViewActivity.start(getApplicationContext(),BaseApp.getInstance().baseUrl + "/user/default/userPrivacy", "", false, true);
                break;
        }
	}

    @Override
	protected void onResume() {
		super.onResume();
		//有新版本可以更新的状态
        if(!TextUtils.isEmpty(BaseApp.getInstance().latestVersion)&&!BaseApp.getInstance().latestVersion.equals(SystemUtil.getAppVersion(this))){
            Drawable drawable= getResources().getDrawable(R.drawable.ic_about_haowan_new);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its own minimum size.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            versionText.setCompoundDrawables(drawable,null,null,null);
            versionText.setText("v"+SystemUtil.getAppVersion(this));
        }else {
            // Clears an icon set by an earlier resume, since this check runs every time the screen
            // returns.
            versionText.setCompoundDrawables(null,null,null,null);
            versionText.setText("已经是最新版本   v"+SystemUtil.getAppVersion(this));
        }
	}
}
