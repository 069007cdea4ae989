// Stand-in for ShareSDK's PlatformDb (Mob's ShareSDK is not available here).
package cn.sharesdk.framework;

/** The signed-in account of one platform. */
public class PlatformDb {

    String token;

    /** The access token of the signed-in account, or null when none is signed in. */
    public String getToken() {
        return token;
    }
}
