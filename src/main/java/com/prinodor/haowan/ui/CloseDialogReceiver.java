/*
 * Broadcast receiver that closes the product detail activity's current dialog when it gets the
 * detail.close_dialog action.
 */
package com.prinodor.haowan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseDialogReceiver extends BroadcastReceiver {

    final ProductDetailActivity activity;

    CloseDialogReceiver(ProductDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent or any other action is ignored.
        if (intent != null && "detail.close_dialog".equals(intent.getAction())) {

            // 关闭弹出窗口
            activity.dismissDialog(activity.dialog);
        }
    }
}
