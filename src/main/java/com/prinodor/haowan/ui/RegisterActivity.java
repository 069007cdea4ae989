/*
 * Registration screen that collects a phone number and an SMS verification code, and offers WeChat
 * login as another way in. initViews binds the views and sends their taps to onClick, while
 * initData attaches text watchers and the agreement listener to those same views, so it relies on
 * initViews having bound them first. Sending a code starts a countdown and disables the send
 * button before the request goes out; the next step sends phone and code together for
 * verification. The network calls and the third-party login each report back through a callback
 * object that is given this activity.
 */
package com.prinodor.haowan.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.tauth.Tencent;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.util.TemplateLog;
import com.prinodor.haowan.util.TextUtil;
import com.prinodor.haowan.util.UiUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    EditText phoneEdit;
    EditText codeEdit;
    Button sendCodeButton;
    Button nextButton;
    private CheckBox agreeCheckBox; // 同意好玩用户协议的checkbox
    private TextView weixinLoginView;
    private TextView agreeWarningView;
    private Tencent tencent;
    boolean agreed = true;
    private CountDownTimer countDownTimer;

    /**
     * The listener is tagged with platformName, and showUser(null) asks the SDK for the current
     * user's profile on that platform; the outcome arrives in that listener rather than being
     * returned here.
     */
    private void loginWithPlatform(Platform platform, final String platformName) {
        platform.setPlatformActionListener(new ThirdLoginPlatformListener(this, platformName));
        platform.showUser(null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        titleBar.setMiddleText("注册好玩星球账户");
        phoneEdit.addTextChangedListener(new RegisterPhoneWatcher(this));
        codeEdit.addTextChangedListener(new RegisterCodeWatcher(this));
        agreeCheckBox.setOnCheckedChangeListener(new RegisterAgreementListener(this));
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_register);
        phoneEdit = (EditText) this.findViewById(R.id.et_phonenumber);
        codeEdit = (EditText) this.findViewById(R.id.et_sms_verification_code);
        sendCodeButton = (Button) this.findViewById(R.id.btn_send_verification_code);
        nextButton = (Button) this.findViewById(R.id.btn_next);
        agreeCheckBox = (CheckBox) this.findViewById(R.id.cb_agree_warning);
        weixinLoginView = (TextView) this.findViewById(R.id.tv_weixin_login);
        agreeWarningView = (TextView) this.findViewById(R.id.tv_agree_warning);
        // Only these four views send taps to onClick; the checkbox is handled by its own listener
        // set in initData.
        sendCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        weixinLoginView.setOnClickListener(this);
        agreeWarningView.setOnClickListener(this);
        UiUtil.setTouchFeedback(sendCodeButton);
        UiUtil.setTouchFeedback(nextButton);
        UiUtil.setTouchFeedback(weixinLoginView);

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.btn_send_verification_code:// 发送验证码
                TemplateLog.debug("haowan", "发送验证码");
                // An empty number and one that fails the mobile format check both end in the same
                // mobile_error toast, and neither starts the timer.
                if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    if (TextUtil.isMobileNumber(phoneEdit.getText().toString().trim())
                            ) {
                        // The timer runs 60 * 1000 = 60000 ms and ticks every 1000 ms, so about 60
                        // ticks; it is kept in a field so onDestroy can cancel it. The button is
                        // disabled before the request goes out, so repeated taps cannot send a
                        // second code while the countdown runs.
                        countDownTimer = new RegisterCodeCountDownTimer(this, 60 * 1000, 1000).start();
                        sendCodeButton.setEnabled(false);
                        UserApi.getInstance().sendVerifyCode(
                                phoneEdit.getText().toString().trim(),
                                new RegisterSendCodeCallback(this));
                    } else {
                        UiUtil.showToastResId(getApplicationContext(), R.string.mobile_error);
                    }
                } else {
                    UiUtil.showToastResId(getApplicationContext(), R.string.mobile_error);
                }
                break;
            case R.id.btn_next:// 下一步
                TemplateLog.debug("haowan", "下一步");
                // Both trimmed fields must be non-empty, or the tap does nothing and shows no
                // message; the code's format is not checked here, only by the server call.
                if (!(TextUtils.isEmpty(phoneEdit.getText().toString().trim())) && !(TextUtils.isEmpty(codeEdit.getText().toString().trim()))) {
                    UserApi.getInstance().verifyRegisterCode(phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim(), new RegisterNextStepCallback(this));
                }
                break;
            case R.id.tv_weixin_login:
                // Records the WeChat registration event before the login flow starts.
                com.analytics.agent.EventTracker.onEvent(this.getApplicationContext(), "TrackingReg_RegWeChat");
                Platform wxPlatform = ShareSDK.getPlatform(Wechat.NAME);
                loginWithPlatform(wxPlatform, "weixin");
                break;
            case R.id.tv_agree_warning:
                // The privacy page address is built from the app's configured server URL.
                WebViewActivity.start(this, BaseApp.getInstance().serverUrl + "/user/default/userPrivacy", "", false, true);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if a code was requested, hence the null check; cancelling it stops
        // ticks from reaching a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
