package com.prinodor.haowan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.db.UserDao;
import com.prinodor.haowan.entity.User;
import com.prinodor.haowan.server.AccountEndpoints;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.AboutHaoWanActivity;
import com.prinodor.haowan.ui.AccountActivity;
import com.prinodor.haowan.ui.BindMobileActivity;
import com.prinodor.haowan.ui.DevSettingActivity;
import com.prinodor.haowan.ui.SettingActivity;
import com.prinodor.haowan.ui.SubmitSuggestActivity;
import com.prinodor.haowan.util.NetworkUtils;
import com.prinodor.haowan.util.PreferenceStore;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/** A8–A19: the settings screen, its sub-screens and About, opened as Mine's "设置" opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StandInServer server;
    private final BaseApp app = BaseApp.getInstance();

    @Before
    public void setUp() {
        server = TestHost.start();
        ShareSDK.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    /** The screen the app started last, opened with the app's own intent. */
    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View view(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void toast(String text) {
        TestHost.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void a8BindMobileForAWechatUser() {
        final boolean[] done = new boolean[1];
        UserApi.getInstance().jointLogin("wx-token", "wx-openid-7", "weixin", new ResponseCallback<User>() {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        TestHost.await(() -> done[0]);
        SettingActivity settings = settings();
        assertEquals(View.VISIBLE, view(settings, R.id.tv_change_mobile).getVisibility());
        view(settings, R.id.tv_change_mobile).performClick();
        BindMobileActivity bind = next(BindMobileActivity.class);
        assertEquals("绑定手机号", bind.titleBar.getMiddleTextView().getText().toString());
        view(bind, R.id.btn_get_code).performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        ((EditText) view(bind, R.id.et_mobile)).setText("13900000005");
        view(bind, R.id.btn_get_code).performClick();
        toast("验证码发送成功！");
        assertTrue(text(bind, R.id.btn_get_code).startsWith("获取中("));
        view(bind, R.id.btn_confirm).performClick();
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        ((EditText) view(bind, R.id.et_verify_code)).setText(AccountEndpoints.smsCode(server, "13900000005"));
        view(bind, R.id.btn_confirm).performClick();
        TestHost.await(bind::isFinishing);
        assertEquals("13900000005", new UserDao().query().mobile);
        assertEquals("139****0005", text(settings, R.id.tv_mobile));
    }

    @Test
    public void a9PushSwitchSavesTheFlagOnTheServer() {
        SettingActivity settings = settings();
        CompoundButton notify = (CompoundButton) view(settings, R.id.switch_notify);
        assertTrue(notify.isChecked());
        notify.performClick();
        TestHost.await(() -> "0".equals(PreferenceStore.getString(app, "open_notify")));
        String device = "device:" + server.calls("/user/default/setPushFlag").get(0).param("device_id");
        assertEquals("0", AccountEndpoints.device(server, device).getString("push_flag"));
        assertFalse(notify.isChecked());
    }

    @Test
    public void pushSwitchFlipsBackWhenTheRequestFails() {
        SettingActivity settings = settings();
        CompoundButton notify = (CompoundButton) view(settings, R.id.switch_notify);
        app.baseUrl = "http://127.0.0.1:1";
        notify.performClick();
        TestHost.await(notify::isChecked);
        assertEquals("1", PreferenceStore.getStringOrDefault(app, "open_notify", "1"));
    }

    @Test
    public void a10a11QuietHoursAndTrafficSavingAreLocal() throws Exception {
        SettingActivity settings = settings();
        view(settings, R.id.switch_silent).performClick();
        assertEquals("1", PreferenceStore.getString(app, "push_silence"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        MiPushCommandMessage acceptTime = (MiPushCommandMessage) sent.get(sent.size() - 1)
                .getSerializableExtra(PushMessageReceiver.EXTRA_MESSAGE);
        assertEquals("[08:00, 23:00]", acceptTime.getCommandArguments().toString());

        Field noImage = ImageLoader.class.getDeclaredField("noImageMode");
        noImage.setAccessible(true);
        view(settings, R.id.switch_traffic).performClick();
        assertEquals("1", PreferenceStore.getString(app, "is_save_traffic"));
        assertEquals(!NetworkUtils.isWifi(app), noImage.get(null));
        view(settings, R.id.switch_traffic).performClick();
        assertEquals("0", PreferenceStore.getString(app, "is_save_traffic"));
        assertEquals(false, noImage.get(null));
    }

    @Test
    public void a12ClearCacheEmptiesTheCacheDir() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "img.cache"));
        out.write(new byte[1024 * 1024]);
        out.close();
        SettingActivity settings = settings();
        TestHost.await(() -> "1.00M".equals(text(settings, R.id.tv_clear_cache)));
        view(settings, R.id.rl_clear_cache).performClick();
        confirm("是否清除应用缓存？");
        toast("缓存清除成功！");
        assertEquals("0M", text(settings, R.id.tv_clear_cache));
        assertFalse(new File(app.getCacheDir(), "img.cache").exists());
    }

    @Test
    public void a13AccountSwitchesShowLinksWithoutReauthorising() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        ShareSDK.installAccount(Wechat.NAME, "token-1", "openid-1");
        wechat.showUser(null);
        ShareSDK.installAccount(Wechat.NAME, "token-2", "openid-1");
        view(settings(), R.id.tv_account).performClick();
        AccountActivity account = next(AccountActivity.class);
        CompoundButton wx = (CompoundButton) view(account, R.id.wx_switch_notify);
        CompoundButton qq = (CompoundButton) view(account, R.id.qq_switch_notify);
        assertTrue(wx.isChecked());
        assertFalse(qq.isChecked());
        assertEquals("token-1", wechat.getDb().getToken());

        qq.performClick();
        TestHost.await(() -> !qq.isChecked());
        assertFalse(ShareSDK.getPlatform(QQ.NAME).isValid());
        wx.performClick();
        assertFalse(wechat.isValid());
    }

    @Test
    public void a14LogoutKeepsTheSessionKeysAndCloses() {
        TestHost.login();
        User before = new UserDao().query();
        SettingActivity settings = settings();
        assertEquals(View.VISIBLE, view(settings, R.id.btn_logout).getVisibility());
        view(settings, R.id.btn_logout).performClick();
        confirm("您确定要退出登录？");
        toast("退出登录成功");
        assertTrue(settings.isFinishing());
        User after = new UserDao().query();
        assertEquals("", after.user_id == null ? "" : after.user_id);
        assertEquals(before.sid, after.sid);
        assertEquals(before.pkey, after.pkey);
        assertFalse(UserApi.getInstance().isLoggedIn());
        assertEquals(1, server.calls("/user/default/logout").size());
    }

    @Test
    public void a15a16a17AboutRatesChecksTheVersionAndCalls() {
        TestHost.login();
        view(settings(), R.id.item_to_about).performClick();
        AboutHaoWanActivity about = next(AboutHaoWanActivity.class);
        assertEquals("关于好玩星球", about.titleBar.getMiddleTextView().getText().toString());
        view(about, R.id.rl_go_score).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        shadowOf(app).checkActivities(true);
        view(about, R.id.rl_go_score).performClick();
        assertEquals("未安装应用市场软件", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        assertEquals("已经是最新版本   v1.0", text(about, R.id.tv_version));
        view(about, R.id.rl_version_update).performClick();
        toast("已是最新版本");
        server.seed().getJSONObject("version").put("version", "1.1");
        view(about, R.id.rl_version_update).performClick();
        TestHost.await(() -> "1.1".equals(app.latestVersion));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        assertEquals("400-800-8888", text(about, R.id.tv_service_phone));
        view(about, R.id.rl_service_phone).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-8888", dial.getDataString());
    }

    @Test
    public void a18SuggestionNeedsContentAndReachesTheServer() {
        AboutHaoWanActivity about = Robolectric.buildActivity(AboutHaoWanActivity.class).setup().get();
        view(about, R.id.rl_give_advice).performClick();
        SubmitSuggestActivity suggest = next(SubmitSuggestActivity.class);
        assertEquals("提建议", suggest.titleBar.getMiddleTextView().getText().toString());
        view(suggest, R.id.btn_submit).performClick();
        assertEquals("请输入建议内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) view(suggest, R.id.et_content)).setText("多些亲子活动");
        ((EditText) view(suggest, R.id.et_phonenumber)).setText("13900000009");
        view(suggest, R.id.btn_submit).performClick();
        TestHost.await(suggest::isFinishing);
        assertEquals("感谢您的建议！", ShadowToast.getTextOfLatestToast());
        assertEquals("多些亲子活动", AccountEndpoints.suggestions(server).getJSONObject(0).getString("content"));
        assertEquals("13900000009", AccountEndpoints.suggestions(server).getJSONObject(0).getString("mobile"));
    }

    @Test
    public void a19DevSettingsKeepTheHostForTheNextStart() {
        settings().titleBar.getRightTextView().performClick();
        DevSettingActivity dev = next(DevSettingActivity.class);
        assertEquals("开发者选项", dev.titleBar.getMiddleTextView().getText().toString());
        assertEquals(server.url(), text(dev, R.id.dev_host_url_edit));
        assertTrue(text(dev, R.id.dev_phone_info_text).contains("设备号："));
        ((EditText) view(dev, R.id.dev_host_url_edit)).setText("http://10.0.2.2:8080");
        view(dev, R.id.dev_ip_save_btn).performClick();
        assertEquals("保存成功，首页退出后再次进入！", ShadowToast.getTextOfLatestToast());
        assertEquals("http://10.0.2.2:8080", app.hostUrl);
        assertEquals(server.url(), app.baseUrl);
        app.exitApp();
        assertEquals("http://10.0.2.2:8080", app.baseUrl);
    }
}
