/*
 * Starts payments. WeChat Pay converts the app's request entity and sends it through an IWXAPI
 * instance after registering the app, and Alipay runs AlipayTask in the background.
 */
package com.prinodor.haowan.util;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.prinodor.haowan.entity.WXPayReq;

public class WxPayHelper {

	public static IWXAPI createWxApi(Activity activity) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, "", true);
		return api;
	}

	public static void sendWxPay(Activity activity, IWXAPI api, WXPayReq payReq) {

		// With a null API instance the WeChat request is skipped without notice.
		if (api != null) {
			PayReq req = payReq.convertToPayReq();
			api.registerApp("");
			api.sendReq(req);
		}
	}

	public static void startAlipay(Activity activity, String payInfo) {
		new AlipayTask(activity, payInfo).execute();
	}

}
