/*
 * Handles taps on the product detail comment list: only comments whose ui_type is 1 record a
 * tracking event and open their link through the URL router.
 */
package com.prinodor.haowan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.prinodor.haowan.entity.Comment;
import com.prinodor.haowan.util.UrlRouter;

/**
 * Comment list item click listener.
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {

    final ProductDetailActivity activity;

    CommentItemClickListener(ProductDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item comes from the list's adapter, so that adapter must hold Comment objects or
        // this cast throws.
        Comment comment = (Comment) parent.getItemAtPosition(position);

        if (comment != null && comment.ui_type == 1) {

            com.analytics.agent.EventTracker.onEvent(activity, "TrackingProduct_Travel_Details_Click");

            UrlRouter.openUrl(activity, comment.link);
        }
    }
}
