package com.prinodor.haowan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.api.AppConfigManager;
import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.db.UserDao;
import com.prinodor.haowan.entity.AppConfigTable;
import com.prinodor.haowan.server.AccountEndpoints;
import com.prinodor.haowan.server.Call;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.AboutHaoWanActivity;
import com.prinodor.haowan.ui.ChangePasswordActivity;
import com.prinodor.haowan.ui.DynamicPasswordLoginActivity;
import com.prinodor.haowan.ui.ForgetPasswordActivity;
import com.prinodor.haowan.ui.LoginActivity;
import com.prinodor.haowan.ui.RegisterActivity;
import com.prinodor.haowan.ui.SetPasswordActivity;
import com.prinodor.haowan.ui.WebViewActivity;
import com.prinodor.haowan.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A1–A7: logging in, registering and resetting the password, from Mine's login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;
    private final BaseApp app = BaseApp.getInstance();

    @Before
    public void setUp() {
        server = TestHost.start();
        ShareSDK.reset();
        final boolean[] done = new boolean[1];
        AppConfigManager.getInstance().fetchConfig(new ResponseCallback<AppConfigTable>() {
            @Override
            public void onSuccess(AppConfigTable config) {
                done[0] = true;
            }
        });
        TestHost.await(() -> done[0]);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen the app started last, opened with the app's own intent. */
    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Login as Mine and the login-required screens open it. */
    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private void toast(String text) {
        TestHost.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void a1LoginSavesTheUserAndCloses() {
        LoginActivity login = login();
        assertEquals("示例乐园登录", login.titleBar.getMiddleTextView().getText().toString());
        type(login, R.id.et_phonenumber_login, "13800000000");
        type(login, R.id.et_password_login, "haowan123");
        click(login, R.id.btn_login);
        TestHost.await(login::isFinishing);
        assertEquals("1001", new UserDao().query().user_id);
        assertEquals("13800000000", PreferenceStore.getString(app, "user_last_login_mobile"));
        TestHost.await(() -> AccountEndpoints.device(server, "1001") != null);
        Call call = server.calls("/user/default/login").get(0);
        assertNotEquals("haowan123", call.param("password"));
        assertEquals("haowan123", server.password(call, "password"));
    }

    @Test
    public void loginChecksTheFieldsThenShowsTheServersRefusal() {
        LoginActivity login = login();
        type(login, R.id.et_password_login, "haowan123");
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.phonenumber_password_empty), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phonenumber_login, "23800000000");
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phonenumber_login, "13800000000");
        type(login, R.id.et_password_login, " ");
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.phonenumber_password_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls("/user/default/login").isEmpty());
        type(login, R.id.et_password_login, "haowan124");
        click(login, R.id.btn_login);
        toast("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(UserApi.getInstance().isLoggedIn());
    }

    @Test
    public void a2WechatPromptsForTheClientThenLogsInJointly() {
        LoginActivity login = login();
        click(login, R.id.tv_weixin_login);
        TestHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有安装微信", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.tencent.mm", shadowOf(app).getNextStartedActivity().getDataString());

        ShareSDK.installAccount(Wechat.NAME, "wx-token", "wx-openid-1234");
        click(login, R.id.tv_weixin_login);
        TestHost.await(login::isFinishing);
        Call call = server.calls("/user/default/jointlogin").get(0);
        assertEquals("weixin", call.param("platform"));
        assertEquals("wx-token", call.param("access_token"));
        assertEquals("wx-openid-1234", call.param("openid"));
        assertTrue(UserApi.getInstance().isLoggedIn());

        UserApi.getInstance().clearLoginState();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.tv_weixin_login);
        TestHost.await(register::isFinishing);
        assertEquals(2, server.calls("/user/default/jointlogin").size());
        assertTrue(UserApi.getInstance().isLoggedIn());
    }

    @Test
    public void a3QqAndSinaLogInJointlyUnderTheirPlatforms() {
        LoginActivity login = login();
        click(login, R.id.tv_qq_login);
        toast(app.getString(R.string.third_login_error));
        assertTrue(server.calls("/user/default/jointlogin").isEmpty());
        ShareSDK.installAccount(QQ.NAME, "qq-token", "qq-openid-5678");
        click(login, R.id.tv_qq_login);
        TestHost.await(login::isFinishing);
        assertEquals("qq", server.calls("/user/default/jointlogin").get(0).param("platform"));
        assertEquals("QQ用户5678", UserApi.getInstance().getUser().nick_name);

        UserApi.getInstance().clearLoginState();
        LoginActivity again = login();
        ShareSDK.installAccount(SinaWeibo.NAME, "wb-token", "wb-openid-4321");
        click(again, R.id.tv_sina_login);
        TestHost.await(again::isFinishing);
        assertEquals("sina", server.calls("/user/default/jointlogin").get(1).param("platform"));
        assertEquals("微博用户4321", UserApi.getInstance().getUser().nick_name);
    }

    @Test
    public void a4DynamicPasswordLogsInANewMobile() {
        click(login(), R.id.tv_dynamic_password_login);
        DynamicPasswordLoginActivity dynamic = next(DynamicPasswordLoginActivity.class);
        assertEquals("好玩星球动态密码登录", dynamic.titleBar.getMiddleTextView().getText().toString());
        click(dynamic, R.id.btn_send_verification_code);
        assertEquals(app.getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());
        type(dynamic, R.id.et_phonenumber, "13900000001");
        click(dynamic, R.id.btn_send_verification_code);
        Button send = (Button) dynamic.findViewById(R.id.btn_send_verification_code);
        TestHost.await(() -> send.getText().toString().startsWith("重新发送 ("));
        TestHost.await(() -> AccountEndpoints.smsCode(server, "13900000001") != null);
        click(dynamic, R.id.btn_login);
        assertTrue(server.calls("/user/default/registerlogin").isEmpty());
        type(dynamic, R.id.et_sms_verification_code, AccountEndpoints.smsCode(server, "13900000001"));
        click(dynamic, R.id.btn_login);
        TestHost.await(dynamic::isFinishing);
        assertEquals("13900000001", UserApi.getInstance().getUser().mobile);
    }

    @Test
    public void a5RegisterWithCodeThenPasswordLogsInAndClosesLogin() {
        LoginActivity login = login();
        login.titleBar.getRightTextView().performClick();
        RegisterActivity register = next(RegisterActivity.class);
        assertEquals("注册好玩星球账户", register.titleBar.getMiddleTextView().getText().toString());
        type(register, R.id.et_phonenumber, "13900000002");
        click(register, R.id.btn_send_verification_code);
        TestHost.await(() -> AccountEndpoints.smsCode(server, "13900000002") != null);
        type(register, R.id.et_sms_verification_code, AccountEndpoints.smsCode(server, "13900000002"));
        click(register, R.id.btn_next);
        TestHost.await(register::isFinishing);
        SetPasswordActivity password = next(SetPasswordActivity.class);
        assertEquals("设置密码", password.titleBar.getMiddleTextView().getText().toString());
        type(password, R.id.et_input_password, "secret77");
        type(password, R.id.et_input_password_again, "secret77");
        click(password, R.id.btn_register);
        TestHost.await(password::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("13900000002", UserApi.getInstance().getUser().mobile);
        assertEquals("secret77", server.users().getJSONObject(1).getString("password"));
    }

    @Test
    public void registerRulesForMobileCodeAgreementAndPassword() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Button nextButton = (Button) register.findViewById(R.id.btn_next);
        click(register, R.id.btn_send_verification_code);
        assertEquals(app.getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_phonenumber, "1390000000");
        click(register, R.id.btn_send_verification_code);
        assertEquals(app.getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_phonenumber, "13900000003");
        assertFalse(nextButton.isEnabled());
        type(register, R.id.et_sms_verification_code, "000000");
        assertTrue(nextButton.isEnabled());
        ((CheckBox) register.findViewById(R.id.cb_agree_warning)).setChecked(false);
        assertFalse(nextButton.isEnabled());
        ((CheckBox) register.findViewById(R.id.cb_agree_warning)).setChecked(true);
        click(register, R.id.btn_next);
        toast("验证码错误");
        assertFalse(register.isFinishing());

        SetPasswordActivity password = Robolectric.buildActivity(SetPasswordActivity.class,
                new Intent().putExtra("phonenumber", "13900000003").putExtra("smscode", "stale")).setup().get();
        type(password, R.id.et_input_password, "secret77");
        click(password, R.id.btn_register);
        assertEquals(app.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        type(password, R.id.et_input_password_again, "secret78");
        click(password, R.id.btn_register);
        assertEquals(app.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls("/user/register/register").isEmpty());
    }

    @Test
    public void a6AgreementOpensThePrivacyPage() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.tv_agree_warning);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/user/default/userPrivacy", page.getStringExtra("url"));
        AboutHaoWanActivity about = Robolectric.buildActivity(AboutHaoWanActivity.class).setup().get();
        click(about, R.id.tv_haowan_agreement);
        page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/user/default/userPrivacy", page.getStringExtra("url"));
    }

    @Test
    public void a7ForgottenPasswordIsResetAndLogsIn() {
        PreferenceStore.putString(app, "user_last_login_mobile", "13800000000");
        click(login(), R.id.tv_forget_password);
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        assertEquals("13800000000", ((EditText) forget.findViewById(R.id.et_phonenumber)).getText().toString());
        click(forget, R.id.btn_send_verification_code);
        TestHost.await(() -> AccountEndpoints.smsCode(server, "13800000000") != null);
        click(forget, R.id.btn_next);
        assertTrue(server.calls("/user/default/passchangeverify").isEmpty());
        type(forget, R.id.et_sms_verification_code, AccountEndpoints.smsCode(server, "13800000000"));
        click(forget, R.id.btn_next);
        TestHost.await(forget::isFinishing);
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        assertEquals("修改密码", change.titleBar.getMiddleTextView().getText().toString());
        type(change, R.id.et_input_password, "newpass1");
        type(change, R.id.et_input_password_again, "newpass1");
        click(change, R.id.btn_change_password);
        TestHost.await(change::isFinishing);
        assertEquals("1001", UserApi.getInstance().getUser().user_id);
        assertEquals("newpass1", server.user("1001").getString("password"));
    }
}
