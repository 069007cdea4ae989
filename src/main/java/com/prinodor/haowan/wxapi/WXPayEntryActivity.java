package com.prinodor.haowan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinodor.haowan.api.EventBus;
import com.prinodor.haowan.entity.event.PayReultEvent;
import com.prinodor.haowan.ui.OrderPayActivity;
import com.prinodor.haowan.util.WxPayHelper;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果回调：微信支付完成后启动本页面，把结果作为支付结果消息交给支付页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WxPayHelper.createWxApi(this);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			PayReultEvent event = new PayReultEvent();
			event.code = resp.errCode;
			event.pay_type = 2;
			EventBus.getInstance().post(event, OrderPayActivity.class.getSimpleName());
		}
		finish();
	}
}
