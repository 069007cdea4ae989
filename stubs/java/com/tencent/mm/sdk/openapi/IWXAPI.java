// Stand-in for the WeChat SDK's IWXAPI (the real SDK is not available here).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands the request to the WeChat app; false when it could not be sent. */
    boolean sendReq(PayReq req);

    boolean isWXAppInstalled();

    /** Reads WeChat's answer from the Intent it started the entry activity with and hands it to the handler; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
