/*
 * Opens a recommended item from the product detail screen: each tap records a tracking event, sets
 * the static ItemApi.from to "active", then routes the item's link.
 */
package com.prinodor.haowan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.entity.ProductDetail;
import com.prinodor.haowan.util.UrlRouter;

class RecommendItemClickListener implements AdapterView.OnItemClickListener {

    final ProductDetailActivity activity;
    final ProductDetail detail;

    RecommendItemClickListener(ProductDetailActivity activity, ProductDetail detail) {

        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        com.analytics.agent.EventTracker.onEvent(activity, "TrackingDetail_RecommendAll");

        ItemApi.from = "active";

        // The position indexes detail.recommend_items directly, so that list must line up with the
        // adapter's rows; a position past its end throws.
        UrlRouter.openUrl(activity, detail.recommend_items.get(position).link);
    }
}
