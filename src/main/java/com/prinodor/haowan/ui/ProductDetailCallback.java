/*
 * Load callback for the product detail request: a successful result is handed to the activity for
 * binding, and a retry loads the detail again.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.ProductDetail;

class ProductDetailCallback extends LoadCallback<ProductDetail> {

    final ProductDetailActivity activity;

    ProductDetailCallback(ProductDetailActivity activity, BaseActivity owner, int mode) {

        super(owner, mode);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ProductDetail obj) {

        // The base handling runs first; a null result leaves the screen unbound.
        super.onSuccess(obj);

        if (obj != null)
            activity.bindProductDetail(obj);
    }

    @Override
    public void onFinish() {

        super.onFinish();
    }

    @Override
    public void retry() {

        super.retry();

        // After the base retry, the detail is requested again with argument 0.
        activity.loadProductDetail(0);
    }
}
