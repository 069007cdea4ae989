// Stand-in for the WeChat SDK's PayReq (the real SDK is not available here).
package com.tencent.mm.sdk.modelpay;

/** A WeChat Pay request, as the server signed it. */
public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
