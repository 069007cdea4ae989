/*
 * Signs a user in with mobile number and password through UserApi, or through WeChat, QQ or Sina
 * Weibo via ShareSDK. It also links to registration, password recovery and dynamic-password login.
 * The screen closes itself when a LoginStateEvent arrives.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.tauth.Tencent;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.entity.event.LoginStateEvent;
import com.prinodor.haowan.util.PreferenceStore;
import com.prinodor.haowan.util.TextUtil;
import com.prinodor.haowan.util.UiUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneEditText;
	private EditText passwordEditText;
	private TextView forgetPasswordView;
	private TextView dynamicLoginView;
	private Button loginButton;
	private TextView weixinView;
	private TextView qqView;
	private TextView sinaView;
	private Tencent tencentApi;

	@Override
	protected void initData(Bundle savedInstanceState) {
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		titleBar.setMiddleText("示例乐园登录");
		titleBar.setRightTextWithIcons("注册", 0, 0, 0, new LoginRegisterClickListener(this));
		String lastMobile = PreferenceStore.getString(this, "user_last_login_mobile");
		phoneEditText.setText(lastMobile);
		// Puts the cursor after the prefilled number; getString must return a non-null value here,
		// since length() is called on it.
		phoneEditText.setSelection(lastMobile.length());
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_login);
		this.phoneEditText = ((EditText) findViewById(R.id.et_phonenumber_login));
		this.passwordEditText = ((EditText) findViewById(R.id.et_password_login));
		this.loginButton = ((Button) findViewById(R.id.btn_login));
		this.forgetPasswordView = ((TextView) findViewById(R.id.tv_forget_password));
		this.dynamicLoginView = ((TextView) findViewById(R.id.tv_dynamic_password_login));
		this.weixinView = ((TextView) findViewById(R.id.tv_weixin_login));
		this.qqView = ((TextView) findViewById(R.id.tv_qq_login));
		this.sinaView = ((TextView) findViewById(R.id.tv_sina_login));
		loginButton.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		dynamicLoginView.setOnClickListener(this);
		weixinView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		sinaView.setOnClickListener(this);
		UiUtil.setTouchFeedback(loginButton);
		UiUtil.setTouchFeedback(weixinView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// The keyboard is hidden even when validation below fails.
			UiUtil.hideKeyboard(this);
			// Blank fields are checked before the number format, so an empty number gets
			// phonenumber_password_empty rather than mobile_error; both values are trimmed before
			// they are sent.
			if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())
					|| TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
				UiUtil.showToastResId(getApplicationContext(), R.string.phonenumber_password_empty);
				return;
			}
			if (!TextUtil.isMobileNumber(phoneEditText.getText().toString().trim())) {
				UiUtil.showToastResId(getApplicationContext(), R.string.mobile_error);
				return;
			}
			UserApi.getInstance().login(phoneEditText.getText().toString().trim(),
					passwordEditText.getText().toString().trim(), new LoginUserCallback(this));
			break;
		case R.id.tv_forget_password:
			com.analytics.agent.EventTracker.onEvent(getApplicationContext(), "TrackingReg_ForgetPassword");
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		case R.id.tv_dynamic_password_login:
			com.analytics.agent.EventTracker.onEvent(getApplicationContext(), "TrackingReg_MobilePassword");
			startActivity(new Intent(this, DynamicPasswordLoginActivity.class));
			break;
		case R.id.tv_weixin_login:
			// Only the WeChat path records an analytics event; QQ and Sina go straight to
			// loginWithPlatform.
			com.analytics.agent.EventTracker.onEvent(getApplicationContext(), "TrackingReg_LoginWeChat");
			loginWithPlatform(ShareSDK.getPlatform(Wechat.NAME), "weixin");
			break;
		case R.id.tv_qq_login:
			loginWithPlatform(ShareSDK.getPlatform(QQ.NAME), "qq");
			break;
		case R.id.tv_sina_login:
			loginWithPlatform(ShareSDK.getPlatform(SinaWeibo.NAME), "sina");
			break;
		}

	}

	@Override
	public void handleEvent(Object event) {
		super.handleEvent(event);
		// Any LoginStateEvent received closes this screen, whatever its content.
		if (event instanceof LoginStateEvent) {
			finish();
		}
	}

	/**
	 * Sets a listener that carries the type tag (weixin, qq or sina) on the platform, then calls
	 * showUser(null) to request the signed-in user's own profile, which runs the platform's
	 * authorization if needed. The platform reports the outcome to that listener.
	 */
	private void loginWithPlatform(Platform plat, String type) {
		PlatformActionListener listener = new LoginThirdPartyListener(this, type);
		plat.setPlatformActionListener(listener);
		plat.showUser(null);
	}

}
