/*
 * Runs an Alipay payment off the main thread and reports the outcome to the order-pay screen
 * through the app event bus. The SDK's blocking pay call runs in doInBackground; onPostExecute,
 * back on the main thread, turns the raw result into a numeric code and posts it marked as pay
 * type 1.
 */
package com.prinodor.haowan.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.prinodor.haowan.api.EventBus;
import com.prinodor.haowan.entity.PayResult;
import com.prinodor.haowan.entity.event.PayReultEvent;
import com.prinodor.haowan.ui.OrderPayActivity;

final class AlipayTask extends AsyncTask<Void, Void, String> {

    final Activity activity;
    final String orderInfo;

    AlipayTask(Activity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    protected String doInBackground(Void... params) {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(activity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(orderInfo);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        PayResult payResult = new PayResult(result);

        String resultStatus = payResult.getResultStatus();
        PayReultEvent event = new PayReultEvent();
        // A status that is not an integer, such as null, empty or text, is reported as code 4000
        // instead of throwing.
        try {
            event.code = Integer.parseInt(resultStatus);
        } catch (Exception e) {
            event.code = 4000;
        }
        event.pay_type = 1;
        // The event is addressed by OrderPayActivity's simple name, so only listeners registered
        // under that tag receive it.
        EventBus.getInstance().post(event, OrderPayActivity.class.getSimpleName());
    }

}
