// Stand-in for the WeChat SDK's BaseReq (the real SDK is not available here).
package com.tencent.mm.sdk.modelbase;

/** A request WeChat hands to the app. */
public abstract class BaseReq {

    public abstract int getType();
}
