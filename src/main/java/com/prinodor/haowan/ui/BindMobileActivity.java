/*
 * Binds a mobile number in two steps: request an SMS code, then submit the number with that code.
 * Both buttons share onClick, which dispatches by view id to a method. That method validates the
 * fields, shows a toast on failure, and only then calls the UserApi singleton with a callback
 * built around this activity. Any countdown timer set on the screen is cancelled on destroy.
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
import com.prinodor.haowan.util.TextUtil;
import com.prinodor.haowan.util.UiUtil;

/**
 * 绑定发送验证码的界面
 *
 */
public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
    private EditText mobileEditText;
    Button getCodeButton;
    private EditText verifyCodeEditText;
    private Button confirmButton;
    private UserApi userService;
    CountDownTimer countDownTimer;

    @Override
    protected void initData(Bundle savedInstanceState) {
        userService = UserApi.getInstance();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_bind_mobile);

        mobileEditText = (EditText) findViewById(R.id.et_mobile);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        verifyCodeEditText = (EditText) findViewById(R.id.et_verify_code);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        UiUtil.setTouchFeedback(confirmButton);
        UiUtil.setTouchFeedback(getCodeButton);
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        titleBar.setMiddleText("绑定手机号");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                sendVerifyCode();
                break;
            case R.id.btn_confirm:
                submitBind();
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // The number must pass TextUtil.isMobileNumber before UserApi is called, so an invalid
        // entry sends no request.
        if (!TextUtil.isMobileNumber(mobileEditText.getText().toString())) {
            UiUtil.showToast(this, "请输入正确的手机号码！");
        } else {
            userService.sendBindMobileCode(mobileEditText.getText().toString(),
                    new SmsCodeCallback(this));
        }
    }

    /**
     * 提交绑定手机号码
     */
    private void submitBind() {
        String mobile = mobileEditText.getText().toString();
        String smsCode = verifyCodeEditText.getText().toString();
        // Checks run in order, so with a bad number and an empty code only the number toast
        // appears.
        if (!TextUtil.isMobileNumber(mobile)) {
            UiUtil.showToast(this, "请输入正确的手机号码！");
        } else if (TextUtils.isEmpty(smsCode)) {
            UiUtil.showToast(this, "请输入验证码！");
        } else {
             userService.bindMobile(mobile, smsCode, new BindMobileCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if none was set, and this check avoids dereferencing it on destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
