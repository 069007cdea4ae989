/*
 * Logs a user in with a mobile number and a one-time code sent by SMS. Tapping send validates the
 * number, starts a 60-second countdown and disables the send button, then asks UserApi to send the
 * code. Tapping login passes the number and code to registerLogin. The last used number is
 * prefilled, both fields get a PhoneTextWatcher, and any running countdown is cancelled on
 * destroy.
 */
package com.prinodor.haowan.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.util.PreferenceStore;
import com.prinodor.haowan.util.TextUtil;
import com.prinodor.haowan.util.UiUtil;

public class DynamicPasswordLoginActivity extends BaseActivity implements View.OnClickListener {

	EditText phoneEdit;
	EditText codeEdit;
	Button sendCodeButton;
	Button loginButton;
	/**
	 * A new timer is created on each send tap and held so that onDestroy can stop it.
	 */
	private CountDownTimer countDownTimer;

	/** {@inheritDoc} */
	@Override
	protected void initData(Bundle data) {
		phoneEdit.setText(PreferenceStore.getString(this, "user_last_login_mobile"));
		titleBar.setMiddleText("好玩星球动态密码登录");
		sendCodeButton.setText("获取动态密码");
		// Both fields get the same watcher type, so edits to either one reach it.
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        codeEdit.addTextChangedListener(new PhoneTextWatcher(this));

	}

	/** {@inheritDoc} */
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_dynamic_password_login);
		phoneEdit = (EditText) findViewById(R.id.et_phonenumber);
		codeEdit = (EditText) findViewById(R.id.et_sms_verification_code);
		sendCodeButton = (Button) findViewById(R.id.btn_send_verification_code);
		loginButton = (Button) findViewById(R.id.btn_login);
		sendCodeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		UiUtil.setTouchFeedback(sendCodeButton);
		UiUtil.setTouchFeedback(loginButton);
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_verification_code:
			// An empty input and a number that fails isMobileNumber both show the same
			// mobile_error toast and send nothing.
			if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				if (!TextUtil.isMobileNumber(phoneEdit.getText().toString().trim())) {
					UiUtil.showToastResId(this.getApplicationContext(), R.string.mobile_error);
					return;
				}
				// 60 * 1000 ms in total with a tick every 1000 ms, i.e. 60 ticks.
				countDownTimer = new DynamicPasswordTimer(this, 60 * 1000, 1000);
				countDownTimer.start();
				sendCodeButton.setEnabled(false);
				UserApi.getInstance().sendDynamicPassword(phoneEdit.getText().toString().trim(),
						new DynamicPasswordSendCallback(this));
			} else {
				UiUtil.showToastResId(this.getApplicationContext(), R.string.mobile_error);
				return;
			}
			break;
		case R.id.btn_login:
			// Login is sent only when both trimmed fields are non-empty; otherwise the tap does
			// nothing.
			if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())
					&& !TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
				UserApi.getInstance().registerLogin(phoneEdit.getText().toString().trim(),
						codeEdit.getText().toString().trim(), new DynamicPasswordDoneCallback(this));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
}
