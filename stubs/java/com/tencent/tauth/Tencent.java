// Stand-in for the QQ open SDK's Tencent entry class (the real SDK is not available here).
package com.tencent.tauth;

import android.content.Context;

/** The QQ API handle. There is no QQ client here; the app only creates the handle and never uses it. */
public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
