/*
 * Handles taps on the product's service support list by showing the tapped ServiceSupport in the
 * activity's service dialog.
 */
package com.prinodor.haowan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.prinodor.haowan.entity.ProductDetail;

class ServiceItemClickListener implements AdapterView.OnItemClickListener {

    final ProductDetailActivity activity;

    ServiceItemClickListener(ProductDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The event is recorded even when the item is null and no dialog opens.
        com.analytics.agent.EventTracker.onEvent(activity, "TrackingDetail_ServiceAll");

        // Adapter items must be ServiceSupport objects or this cast throws.
        ProductDetail.ServiceSupport serviceSupport = (ProductDetail.ServiceSupport) parent.getItemAtPosition(position);

        if (serviceSupport != null)
            activity.showServiceSupportDialog(serviceSupport);
    }
}
