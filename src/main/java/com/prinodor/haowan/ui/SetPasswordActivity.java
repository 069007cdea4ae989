/*
 * Collects a new password twice during registration and, once both trimmed entries are non-empty
 * and equal, sends it with the phone number and SMS code taken from the launching intent to
 * UserApi registration, whose result goes to SetPasswordCallback. initData reads the intent extras
 * and initViews wires the register button to onClick.
 */
package com.prinodor.haowan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.util.UiUtil;

/**
 * 注册时设置密码
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText passwordInput;
	private EditText confirmInput;
	private Button registerButton;
	
	/**
	 * Both stay null when the intent has no extras, and are still passed to register as they are.
	 */
	private String phoneNumber;
	private String smsCode;

	@Override
	protected void initData(Bundle savedInstanceState) {
		titleBar.setMiddleText("设置密码");
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			phoneNumber = extras.getString("phonenumber");
			smsCode = extras.getString("smscode");
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_set_password);
		passwordInput = (EditText)findViewById(R.id.et_input_password);
		confirmInput = (EditText)findViewById(R.id.et_input_password_again);
		registerButton = (Button)findViewById(R.id.btn_register);
		
		registerButton.setOnClickListener(this);
		
		UiUtil.setTouchFeedback(registerButton);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			// Trimming first means a whitespace-only entry such as "   " counts as empty.
			if(TextUtils.isEmpty(passwordInput.getText().toString().trim()) || TextUtils.isEmpty(confirmInput.getText().toString().trim())){
				UiUtil.showToastResId(getApplicationContext(), R.string.password_empty);
			}else if(!passwordInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())){
				UiUtil.showToastResId(getApplicationContext(), R.string.password_not_match);
			}else{
				// The trimmed password is what gets registered.
				UserApi.getInstance().register(phoneNumber, smsCode, passwordInput.getText().toString().trim(), new SetPasswordCallback(this));
			}
			break;
		}
	}
}
