/*
 * Sets a new password for the phone number and SMS code passed in the intent extras phonenumber
 * and smscode. initData stores those extras and sets the title, and initViews wires the single
 * button. onClick checks the two password fields before calling UserApi.changePassword with a
 * ChangePasswordCallback built around this activity.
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
 * 修改用户密码页面
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText passwordEditText;
    private EditText passwordAgainEditText;
    private Button changeButton;
    private String phoneNumber;
    private String smsCode;

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar.setMiddleText("修改密码");
        Bundle extras = getIntent().getExtras();
        // Without extras, phoneNumber and smsCode stay null and are passed to changePassword as
        // null.
        if (extras != null) {
            phoneNumber = extras.getString("phonenumber");
            smsCode=extras.getString("smscode");
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_change_password);
        passwordEditText = (EditText) findViewById(R.id.et_input_password);
        passwordAgainEditText = (EditText) findViewById(R.id.et_input_password_again);
        changeButton = (Button) findViewById(R.id.btn_change_password);
        changeButton.setOnClickListener(this);
        UiUtil.setTouchFeedback(changeButton);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_password:
                // Both fields are trimmed first, so an entry made only of spaces counts as empty.
                if (TextUtils.isEmpty(passwordEditText.getText().toString().trim())
                        || TextUtils.isEmpty(passwordAgainEditText.getText().toString().trim())) {
                    UiUtil.showToastResId(getApplicationContext(), R.string.password_empty);
                } else if (!passwordEditText.getText().toString().trim().
                        equals(passwordAgainEditText.getText().toString().trim())) {
                    UiUtil.showToastResId(getApplicationContext(), R.string.password_not_match);
                } else {
                    // The trimmed password is sent, the same value that passed the match check.
                    UserApi.getInstance().changePassword(phoneNumber,smsCode, passwordEditText.getText().toString().trim(),
                            new ChangePasswordCallback(this));
                }
                break;
        }
    }

}
