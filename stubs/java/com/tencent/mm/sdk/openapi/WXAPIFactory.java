// Stand-in for the WeChat SDK's WXAPIFactory (the real SDK is not available here).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static volatile boolean wxAppInstalled = false;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXAPI();
    }

    /** For tests only: whether the WeChat app counts as installed (it is not, by default). */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    private static class WXAPI implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return wxAppInstalled;
        }

        /** There is no WeChat app here to take the request, so it is never sent. */
        @Override
        public boolean sendReq(PayReq req) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return wxAppInstalled;
        }
    }
}
