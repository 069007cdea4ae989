/*
 * When the comment dialog closes, posts a reply-type RefreshOrderEvent addressed to the order list
 * and order detail screens by their simple class names, then finishes the comment input activity.
 */
package com.prinodor.haowan.ui;

import android.content.DialogInterface;

import com.prinodor.haowan.api.EventBus;
import com.prinodor.haowan.entity.event.RefreshOrderEvent;

class CommentDismissListener implements DialogInterface.OnDismissListener {
    private final CommentInputActivity activity;

    CommentDismissListener(CommentInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RefreshOrderEvent refreshEvent = new RefreshOrderEvent();
        refreshEvent.action = RefreshOrderEvent.ACTION_REPLY;
        EventBus.getInstance()
                .post(refreshEvent, OrderListActivity.class.getSimpleName(),
                      OrderDetailActivity.class.getSimpleName());
        activity.finish();
    }
}
