/*
 * Click handler that logs an analytics event, then starts the comment list activity for the
 * adapter's product.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.prinodor.haowan.ui.CommentListActivity;

class CommentListClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    
    CommentListClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        com.analytics.agent.EventTracker.onEvent(adapter.context, "TrackingProduct_Travel_Click");
        // Context and product id are read from the adapter at click time, so a later change to
        // productId is picked up.
        adapter.context.startActivity((new Intent(adapter.context,
                CommentListActivity.class)).putExtra("type",
                1).putExtra("product_id",
                adapter.productId));
    }
}
