// Stand-in for the WeChat SDK's WXAPIFactory (the real SDK is not available here).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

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

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || extras.getInt("_wxapi_command_type") != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
