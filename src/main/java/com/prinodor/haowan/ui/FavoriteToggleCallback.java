/*
 * Completes a favorite toggle request on the product detail screen. On success it stores the
 * requested state in the product detail as 1 or 0. On failure it sets both favorite controls back
 * to the opposite of the requested state. Either way both controls are re-enabled afterwards.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.EventBus;
import com.prinodor.haowan.api.JsonModelCallback;
import com.prinodor.haowan.entity.event.RefreshFavoriteEvent;

/**
 * Toggle favorite callback
 */
class FavoriteToggleCallback extends JsonModelCallback {

    final ProductDetailActivity activity;
    final boolean favorite;

    FavoriteToggleCallback(ProductDetailActivity activity, boolean favorite) {

        this.activity = activity;
        this.favorite = favorite;
    }

    @Override
    public void onFinish() {

        super.onFinish();

        if (success) {
            activity.productDetail.is_favorite = favorite ? 1 : 0;
        } else {

            // The sticky title bar may not exist, so its copy of the button is only touched when
            // present.
            if (activity.stickyTitleBar != null)
                activity.stickyTitleBar.getRightView1().setSelected(!favorite);

            activity.favoriteButton.setSelected(!favorite);
        }

        // Only a successful removal posts a refresh event, addressed to the favorites list by its
        // class name.
        if (success && !favorite) {
            RefreshFavoriteEvent event = new RefreshFavoriteEvent();
            event.product_id = activity.productDetail.id;
            EventBus.getInstance().post(event, FavoriteActivity.class.getSimpleName());
        }

        if (activity.stickyTitleBar != null)
            activity.stickyTitleBar.getRightView1().setEnabled(true);

        activity.favoriteButton.setEnabled(true);
    }
}
