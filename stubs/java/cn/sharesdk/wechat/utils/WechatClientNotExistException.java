// Stand-in for ShareSDK's WechatClientNotExistException (Mob's ShareSDK is not available here).
package cn.sharesdk.wechat.utils;

/** Reported to onError when WeChat is not installed. */
public class WechatClientNotExistException extends Throwable {

    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
