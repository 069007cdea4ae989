/*
 * Closes the coupon list screen after setting RESULT_OK, so the calling activity receives a
 * success result.
 */
package com.prinodor.haowan.ui;

import android.app.Activity;
import android.view.View;

class CouponCloseClickListener implements View.OnClickListener {
    private final CouponListActivity activity;

    CouponCloseClickListener(CouponListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The result must be set before finish() for it to reach the caller.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
