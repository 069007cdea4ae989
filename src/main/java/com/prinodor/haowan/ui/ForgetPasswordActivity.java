/*
 * Runs the first step of password recovery: the user enters a mobile number, requests an SMS code,
 * and submits the number and code to UserApi for verification. Clicking send starts a countdown
 * and disables the button, and both fields get their own ForgetPasswordPhoneWatcher.
 */
package com.prinodor.haowan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.util.PreferenceStore;
import com.prinodor.haowan.util.TextUtil;
import com.prinodor.haowan.util.UiUtil;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	
	EditText phoneEditText;
	EditText codeEditText;
	Button sendCodeButton;
	Button nextButton;
	private SmsCodeTimer codeTimer;

	@Override
	protected void initData(Bundle savedInstanceState) {
		titleBar.setMiddleText("忘记密码");
		// Prefills the number last used to log in, read from the same preference key LoginActivity
		// uses; phoneEditText must already be bound by initViews.
		phoneEditText.setText(PreferenceStore.getString(this, "user_last_login_mobile"));
		phoneEditText.addTextChangedListener(new ForgetPasswordPhoneWatcher(this));
		codeEditText.addTextChangedListener(new ForgetPasswordPhoneWatcher(this));
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_forget_password);
		phoneEditText = ((EditText) findViewById(R.id.et_phonenumber));
		codeEditText = ((EditText) findViewById(R.id.et_sms_verification_code));
		sendCodeButton = ((Button) findViewById(R.id.btn_send_verification_code));
		nextButton = ((Button) findViewById(R.id.btn_next));
		sendCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		UiUtil.setTouchFeedback(sendCodeButton);
		UiUtil.setTouchFeedback(nextButton);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_verification_code:
			// An empty number and a malformed one show the same mobile_error toast.
			if (!TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
				if (!TextUtil.isMobileNumber(phoneEditText.getText().toString().trim())) {
					UiUtil.showToastResId(getApplicationContext(), R.string.mobile_error);
					return;
				}
				// The countdown runs 60,000 ms in 1,000 ms steps, so 60 ticks; the button is
				// disabled before the request goes out, so a second tap sends nothing.
				codeTimer = new SmsCodeTimer(this, 60 * 1000, 1000);
				codeTimer.start();
				sendCodeButton.setEnabled(false);
				UserApi.getInstance().sendPasswordChangeCode(phoneEditText.getText().toString().trim(),
						new ForgetPasswordRequestCallback(this));
			} else {
				UiUtil.showToastResId(getApplicationContext(), R.string.mobile_error);
			}
			break;
		case R.id.btn_next:
			// Next does nothing unless both fields are filled; the code's length and format are
			// not checked here.
			if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())
					|| TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
				return;
			}
			UserApi.getInstance().verifyPasswordChange(phoneEditText.getText().toString().trim(),
					codeEditText.getText().toString().trim(), new ForgetPasswordVerifyCallback(this));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer exists only after a send-code click, hence the null check.
		if (codeTimer != null) {
			codeTimer.cancel();
		}
	}

}
