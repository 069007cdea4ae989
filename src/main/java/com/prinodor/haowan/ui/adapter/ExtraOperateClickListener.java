/*
 * Opens the operation's webview_url in WebViewActivity from the adapter's context when clicked,
 * passing an empty string and the same three flags for every operation.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;

import com.prinodor.haowan.entity.OrderItem;
import com.prinodor.haowan.ui.WebViewActivity;

class ExtraOperateClickListener implements View.OnClickListener {
    final OrderItem.ExtraOperate operate;
    final OrderAdapter adapter;

    ExtraOperateClickListener(OrderAdapter adapter, OrderItem.ExtraOperate operate) {
        this.adapter = adapter;
        this.operate = operate;
    }

    @Override
    public void onClick(View view) {
        WebViewActivity.start(adapter.context, operate.webview_url, "", false, true, false);
    }
}
