// Stand-in for ShareSDK's WechatFavorite platform (WeChat favourites; Mob's ShareSDK is not available here).
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

    public static final String NAME = "WechatFavorite";

    public WechatFavorite() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
