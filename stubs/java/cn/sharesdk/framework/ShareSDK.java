// Stand-in for ShareSDK's ShareSDK entry class (Mob's ShareSDK is not available here).
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {

    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
    private static final HashMap<String, String[]> accounts = new HashMap<String, String[]>();
    private static final List<HashMap<String, Object>> shared = new ArrayList<HashMap<String, Object>>();

    private ShareSDK() {
    }

    /** The platform with that NAME (one instance per name), or null for an unknown name. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = create(name);
            if (platform != null) {
                platforms.put(name, platform);
            }
        }
        return platform;
    }

    private static Platform create(String name) {
        if (Wechat.NAME.equals(name)) return new Wechat();
        if (WechatMoments.NAME.equals(name)) return new WechatMoments();
        if (WechatFavorite.NAME.equals(name)) return new WechatFavorite();
        if (QQ.NAME.equals(name)) return new QQ();
        if (QZone.NAME.equals(name)) return new QZone();
        if (SinaWeibo.NAME.equals(name)) return new SinaWeibo();
        if (TencentWeibo.NAME.equals(name)) return new TencentWeibo();
        if (ShortMessage.NAME.equals(name)) return new ShortMessage();
        return null;
    }

    /** App keys and options of a platform; with no client or server behind them they change nothing here. */
    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
    }

    static synchronized void record(String platformName, HashMap<String, Object> params) {
        HashMap<String, Object> entry = new HashMap<String, Object>(params);
        entry.put("platform", platformName);
        shared.add(entry);
    }

    static synchronized String[] installedAccount(String platformName) {
        return accounts.get(platformName);
    }

    // ---- For tests only ----

    /** Everything shared so far, oldest first: the ShareParams values by setter name (title, text, url, titleUrl,
     *  imageUrl, imagePath, shareType, site, siteUrl) plus "platform" = the platform NAME. */
    public static synchronized List<HashMap<String, Object>> shared() {
        return new ArrayList<HashMap<String, Object>>(shared);
    }

    /** Makes sign-in on that platform succeed with this token; showUser then reports {"openid": userId}. */
    public static synchronized void installAccount(String platformName, String token, String userId) {
        accounts.put(platformName, new String[] {token, userId});
    }

    /** Forgets shares, installed accounts and signed-in platforms. */
    public static synchronized void reset() {
        platforms.clear();
        accounts.clear();
        shared.clear();
    }
}
