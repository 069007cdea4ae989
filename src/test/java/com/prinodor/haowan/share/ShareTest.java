package com.prinodor.haowan.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.component.share.ShareInputActivity;
import com.prinodor.haowan.component.share.ShareManager;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.ProductDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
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

    /** P6: the product page's share button opens the share sheet. */
    private Dialog openSheetFromProduct() {
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("product_id", "2001")).setup().get();
        TestHost.await(() -> product.titleBar.getVisibility() == View.GONE);
        product.findViewById(R.id.pd_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    private static void tap(Dialog sheet, String target) {
        sheet.getWindow().getDecorView().findViewWithTag(target).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static HashMap<String, Object> lastShare() {
        List<HashMap<String, Object>> shared = ShareSDK.shared();
        return shared.get(shared.size() - 1);
    }

    @Test
    public void productSharedToWechatFriendWithChannelAndToast() {
        Dialog sheet = openSheetFromProduct();
        tap(sheet, "2");
        assertEquals("微信客户端不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(ShareSDK.shared().isEmpty());

        ShareSDK.installAccount(Wechat.NAME, "wx-token", "wx-openid");
        sheet = openSheetFromProduct();
        tap(sheet, "2");
        assertFalse(sheet.isShowing());
        HashMap<String, Object> share = lastShare();
        assertEquals("Wechat", share.get("platform"));
        assertEquals("上海自然博物馆亲子探索日", share.get("title"));
        assertEquals("跟着讲解员看恐龙化石", share.get("text"));
        assertEquals(server.url() + "/item/default/content?id=2001&part=intro&channel=app_share_wechat", share.get("url"));
        assertEquals(server.url() + "/static/item/2001.png", share.get("imageUrl"));
        assertEquals(4, share.get("shareType"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sinaWeiboOpensTheEditorAndSharesTheEditedText() {
        tap(openSheetFromProduct(), "4");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareInputActivity.class.getName(), intent.getComponent().getClassName());
        ShareInputActivity input = Robolectric.buildActivity(ShareInputActivity.class, intent).setup().get();
        assertEquals("分享到新浪微博", input.titleBar.getMiddleTextView().getText().toString());
        EditText content = (EditText) input.findViewById(R.id.contentTxt);
        assertEquals("上海自然博物馆亲子探索日\n跟着讲解员看恐龙化石 " + server.url()
                + "/item/default/content?id=2001&part=intro&channel=app_share_weibo\n分享自@示例应用",
                content.getText().toString());
        content.setText("周末去看恐龙");
        assertEquals("6/140", ((TextView) input.findViewById(R.id.countTxt)).getText().toString());
        assertEquals("发送", input.titleBar.getRightTextView().getText().toString());
        input.titleBar.getRightTextView().performClick();
        ShadowLooper.idleMainLooper();
        HashMap<String, Object> share = lastShare();
        assertEquals("SinaWeibo", share.get("platform"));
        assertEquals("周末去看恐龙", share.get("text"));
        assertEquals(server.url() + "/static/item/2001.png", share.get("imageUrl"));
        assertTrue(input.isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorDropsInputPast140AndEnablesSendOnlyForSomeText() {
        tap(openSheetFromProduct(), "7");
        ShareInputActivity input = Robolectric.buildActivity(ShareInputActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("分享到腾讯微博", input.titleBar.getMiddleTextView().getText().toString());
        EditText content = (EditText) input.findViewById(R.id.contentTxt);
        content.setText("");
        assertFalse(input.titleBar.getRightTextView().isEnabled());
        content.setText(new String(new char[140]).replace('\0', '好'));
        content.getText().append("玩");
        assertEquals(140, content.getText().length());
        assertEquals("140/140", ((TextView) input.findViewById(R.id.countTxt)).getText().toString());
        assertTrue(input.titleBar.getRightTextView().isEnabled());
    }

    @Test
    public void textsAreCutToEachPlatformsLimitAndUrlsGetTheirChannel() {
        ShareSDK.installAccount(Wechat.NAME, "wx-token", "wx-openid");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String title = new String(new char[250]).replace('\0', 't');
        String desc = new String(new char[700]).replace('\0', 'd');
        String url = "http://example.com/p?id=1#top";
        for (String target : new String[] {"5", "6", "1"}) {
            ShareManager.shareText(false, host, title, desc, url, "http://example.com/a.png");
            tap(ShadowDialog.getLatestDialog(), target);
        }
        List<HashMap<String, Object>> shared = ShareSDK.shared();
        HashMap<String, Object> qq = shared.get(0);
        assertEquals(30, ((String) qq.get("title")).length());
        assertEquals(40, ((String) qq.get("text")).length());
        assertEquals("http://example.com/p?id=1&channel=app_share_qq#top", qq.get("titleUrl"));
        HashMap<String, Object> qzone = shared.get(1);
        assertEquals(200, ((String) qzone.get("title")).length());
        assertEquals(600, ((String) qzone.get("text")).length());
        assertEquals(url, qzone.get("titleUrl"));
        HashMap<String, Object> moments = shared.get(2);
        assertEquals(512, ((String) moments.get("title")).length());
        assertEquals("http://example.com/p?id=1&channel=app_share_friends#top", moments.get("url"));

        ShareManager.shareText(false, host, title, desc, "http://example.com/p", null);
        tap(ShadowDialog.getLatestDialog(), "4");
        String weibo = shadowOf(app).getNextStartedActivity().getStringExtra("content");
        assertEquals(140, weibo.length());
    }

    @Test
    public void wechatNeedsATitleAndQqAUrl() {
        ShareSDK.installAccount(Wechat.NAME, "wx-token", "wx-openid");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.shareText(false, host, null, "只有描述", "http://example.com/p", null);
        tap(ShadowDialog.getLatestDialog(), "2");
        ShareManager.shareText(false, host, "标题", "描述", null, null);
        tap(ShadowDialog.getLatestDialog(), "5");
        assertTrue(ShareSDK.shared().isEmpty());
    }
}
