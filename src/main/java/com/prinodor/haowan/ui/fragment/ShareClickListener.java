/*
 * Shares, as text, the share block from the fragment's stored order-number response. It reads
 * orderNumber, which OrderNumberCallback sets, and does nothing when the response has no share
 * block.
 */
package com.prinodor.haowan.ui.fragment;

import android.view.View;

import com.prinodor.haowan.component.share.ShareManager;
import com.prinodor.haowan.entity.OrderNumber;

class ShareClickListener implements View.OnClickListener {
    final MineFragment fragment;
    ShareClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        OrderNumber.ShareContent info = fragment.orderNumber.share;
        if (info != null) {
            ShareManager.shareText(false, fragment.activity, info.title, info.desc, info.url, info.thumb);
        }
    }
}
