/*
 * Sends an order payment request behind a loading dialog. It then stores the returned message and
 * result page URL on the activity and acts on pay_type: 0 calls onPaySuccess at once, 1 starts
 * Alipay and 2 starts WeChat Pay if that app is installed. On finish it reloads the order when
 * points were used and then closes the dialog.
 */
package com.prinodor.haowan.ui;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.PayInfo;
import com.prinodor.haowan.util.UiUtil;
import com.prinodor.haowan.util.WxPayHelper;

/**
 * Pay request callback
 */
class PayRequestCallback extends ResponseCallback<PayInfo> {

    final OrderPayActivity activity;
    final boolean pointUsed;

    PayRequestCallback(OrderPayActivity activity, boolean pointUsed) {

        this.activity = activity;
        this.pointUsed = pointUsed;
    }

    @Override
    public void onStart() {

        super.onStart();

        UiUtil.showLoadingDialogDefault(activity);
        // Cleared first so that a failed request leaves no URL from an earlier attempt.
        activity.webUrl = null;
    }

    @Override
    public void onSuccess(PayInfo obj) {

        super.onSuccess(obj);

        activity.message = obj.msg;
        activity.webUrl = obj.result_view_url;

        // Any other pay_type value does nothing beyond storing the message and URL.
        switch (obj.pay_type) {

            case 0:

                activity.onPaySuccess();
                break;
            case 1:

                WxPayHelper.startAlipay(activity, obj.alipay_param);
                break;
            case 2:

                final IWXAPI weixinApi = WxPayHelper.createWxApi(activity);

                if (weixinApi.isWXAppInstalled())
                    WxPayHelper.sendWxPay(activity, weixinApi, obj.weixin_param);
                else
                    UiUtil.showToastResId(activity, R.string.no_weixin);
                break;
        }
    }

    @Override
    public void onFinish() {

        super.onFinish();

        // The reload is skipped when the activity is already closing.
        if (pointUsed && !activity.isFinishing())
            activity.loadOrder(activity.orderDetail.order_id, 1);

        UiUtil.dismissLoadingDialog(activity);
    }
}
