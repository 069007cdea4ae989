// Stand-in for ShareSDK's Platform (Mob's ShareSDK is not available here).
package cn.sharesdk.framework;

import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

/**
 * One share/sign-in target. Shares are kept in {@link ShareSDK#shared()} and reported complete.
 * Sign-in finds no client app, so it reports an error, unless a test installed an account with
 * {@link ShareSDK#installAccount(String, String, String)}; so does a share to WeChat until a WeChat account is installed.
 */
public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Chooses client (SSO) or web sign-in; there is neither here, so the choice changes nothing. */
    public void SSOSetting(boolean disable) {
    }

    /** True while an account is signed in. */
    public boolean isValid() {
        return db.token != null && db.token.length() > 0;
    }

    public void removeAccount() {
        db.token = null;
    }

    public void share(ShareParams params) {
        if (viaWechat() && ShareSDK.installedAccount(Wechat.NAME) == null) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, clientNotInstalled());
            }
            return;
        }
        ShareSDK.record(name, params.toMap());
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** Signs in and fetches the user's info ({@code account} null means the signed-in user). */
    public void showUser(String account) {
        String[] installed = ShareSDK.installedAccount(name);
        if (installed == null) {
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR, clientNotInstalled());
            }
            return;
        }
        db.token = installed[0];
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("openid", installed[1]);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    /** WeChat's platforms share and sign in through the WeChat client, there once a WeChat account is installed. */
    private boolean viaWechat() {
        return this instanceof Wechat || this instanceof WechatMoments || this instanceof WechatFavorite;
    }

    /** The error a sign-in or a share gets when the platform's client app is missing. */
    private Throwable clientNotInstalled() {
        return viaWechat() ? new WechatClientNotExistException() : new Throwable(name + " client is not installed");
    }

    /** What to share; the platform classes' own ShareParams extend it. */
    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        /** 1 text, 2 image, 4 web page, 9 animated image. */
        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        HashMap<String, Object> toMap() {
            return params;
        }
    }
}
