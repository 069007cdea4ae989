package com.prinodor.haowan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.entity.PhotoModel;
import com.prinodor.haowan.server.ApiError;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.HomeActivity;
import com.prinodor.haowan.ui.LoginActivity;
import com.prinodor.haowan.ui.PhotoSelectorActivity;
import com.prinodor.haowan.ui.WebViewActivity;
import com.prinodor.haowan.util.PhotoPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private StandInServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        server = TestHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches Home as SplashActivity does and checks the "我的" tab as the user does. */
    private void openMine() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        TestHost.await(() -> home.getSupportFragmentManager().findFragmentByTag("HomeActivity0") != null);
        ((RadioButton) home.findViewById(R.id.tab_me_rb)).setChecked(true);
        TestHost.await(() -> home.findViewById(R.id.tv_yaoqingma) != null);
    }

    private TextView text(int id) {
        return (TextView) home.findViewById(id);
    }

    private static Intent next() {
        return shadowOf(BaseApp.getInstance()).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Edits the nickname as the user does: tap "编辑", type, then touch the page outside the field. */
    private void editNickname(String name) {
        text(R.id.tv_edit).performClick();
        // Robolectric's Activity.getCurrentFocus() does not follow the window's focus: tell it
        shadowOf(home).setCurrentFocus(home.getWindow().getCurrentFocus());
        text(R.id.et_set_nickname).setText(name);
        long t = SystemClock.uptimeMillis();
        home.getSupportFragmentManager().findFragmentByTag("HomeActivity3").getView()
                .dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }

    @Test
    public void mineShowsTheUsersSummaryAndOrderBadges() {
        TestHost.login();
        openMine();
        TestHost.await(() -> text(R.id.bv_wait_to_travel).getVisibility() == View.VISIBLE);
        assertEquals("1", text(R.id.bv_wait_to_travel).getText().toString());
        assertEquals("1", text(R.id.bv_wait_to_evaluate).getText().toString());
        assertEquals(View.GONE, text(R.id.bv_wait_to_pay).getVisibility());
        assertEquals("120.00元", text(R.id.tv_money).getText().toString());
        assertEquals("好玩用户", text(R.id.et_set_nickname).getText().toString());
        assertEquals(View.GONE, text(R.id.tv_click_to_login).getVisibility());
        assertEquals(home.getString(R.string.invite_friends), text(R.id.tv_yaoqingma).getText().toString());
    }

    @Test
    public void loggedOutUserLogsInFromTheTab() {
        openMine();
        TestHost.await(() -> text(R.id.tv_yaoqingma).length() > 0);
        assertNull(next());
        assertEquals("点击登录", text(R.id.tv_click_to_login).getText().toString());
        assertEquals(View.GONE, text(R.id.bv_wait_to_travel).getVisibility());
        text(R.id.tv_click_to_login).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        TestHost.login();
        TestHost.await(() -> text(R.id.tv_click_to_login).getVisibility() == View.GONE);
        assertEquals("好玩用户", text(R.id.et_set_nickname).getText().toString());
        controller.pause().resume();
        TestHost.await(() -> "1".equals(text(R.id.bv_wait_to_travel).getText().toString()));
    }

    @Test
    public void pickedAvatarIsUploadedAndShown() throws Exception {
        TestHost.login();
        openMine();
        home.findViewById(R.id.img_avatar).performClick();
        Intent pick = next();
        assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
        PhotoPicker.PickerOptions options = (PhotoPicker.PickerOptions) pick.getSerializableExtra("param");
        assertTrue(options.singleChoice);
        assertEquals(600, options.aspectX);
        // what PhotoSelectorActivity returns after the crop: the picked photo with the cropped file as its thumb
        File cropped = new File(BaseApp.getInstance().getCacheDir(), "crop.png");
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[16];
        Arrays.fill(pixels, 0x123456);
        image.setRGB(0, 0, 4, 4, pixels, 0, 4);
        ImageIO.write(image, "png", cropped);
        byte[] bytes = Files.readAllBytes(cropped.toPath());
        PhotoModel photo = new PhotoModel("/sdcard/DCIM/a.jpg");
        photo.setThumbPath(cropped.getPath());
        Intent result = new Intent().putExtra("imgUrlList", new ArrayList<PhotoModel>(Arrays.asList(photo)));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, result);
        TestHost.await(() -> server.calls("/user/default/setavatar").size() == 1);
        assertTrue(Arrays.equals(bytes, server.calls("/user/default/setavatar").get(0).files.get("avatar").get(0)));
        // the stand-in serves the uploaded avatar back at its URL: the view shows the photo sent
        ImageView avatar = (ImageView) home.findViewById(R.id.img_avatar);
        TestHost.await(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF123456);
    }

    @Test
    public void editedNicknameIsSaved() {
        TestHost.login();
        openMine();
        editNickname("小明妈妈");
        TestHost.await(() -> server.calls("/user/default/setname").size() == 1);
        assertEquals("小明妈妈", server.calls("/user/default/setname").get(0).param("name"));
        TestHost.await(() -> "小明妈妈".equals(UserApi.getInstance().getUser().nick_name));
        assertEquals("小明妈妈", server.user("1001").getString("nick_name"));
    }

    @Test
    public void nicknameIsCutAt16BytesAndRestoredWhenEmptyOrRefused() {
        TestHost.login();
        openMine();
        EditText nickname = (EditText) text(R.id.et_set_nickname);
        nickname.setText("一二三四五六七八九十");
        assertEquals("一二三四五六七八", nickname.getText().toString());
        nickname.setText("abcdefghijklmnopqr");
        assertEquals("abcdefghijklmnop", nickname.getText().toString());
        editNickname("  ");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("好玩用户", nickname.getText().toString());
        assertEquals(0, server.calls("/user/default/setname").size());
        server.handle("/user/default/setname", c -> {
            throw new ApiError(4001, "昵称含有敏感词");
        });
        editNickname("坏名字");
        TestHost.await(() -> "好玩用户".equals(nickname.getText().toString()));
        assertEquals("昵称含有敏感词", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteOpensTheActivationPageOrTheShareOffer() {
        openMine();
        TestHost.await(() -> text(R.id.tv_yaoqingma).length() > 0);
        assertEquals(home.getString(R.string.input_invite_code), text(R.id.tv_yaoqingma).getText().toString());
        text(R.id.tv_yaoqingma).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("激活邀请码", page.getStringExtra("title"));
        assertEquals(server.url() + "/wap/user/userInvite", page.getStringExtra("url"));
        TestHost.login();
        controller.pause().resume();
        TestHost.await(() -> home.getString(R.string.invite_friends).equals(text(R.id.tv_yaoqingma).getText().toString()));
        text(R.id.tv_yaoqingma).performClick();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.invite_friends_content), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotSame(offer, share);
        assertTrue(share.isShowing());
    }
}
