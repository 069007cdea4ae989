/*
 * Returns the tapped coupon to the calling activity as the "data" extra with RESULT_OK and closes
 * the coupon list.
 */
package com.prinodor.haowan.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prinodor.haowan.entity.CouponResponse;

import java.util.List;

class CouponItemClickListener implements AdapterView.OnItemClickListener {
    private final CouponListActivity activity;

    CouponItemClickListener(CouponListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<CouponResponse.Coupon> coupons = activity.response.data;
        // Position 0 and a null coupon list are ignored; otherwise position n maps to coupon n-1,
        // so position 1 selects the first coupon.
        if (coupons != null && position > 0) {
            CouponResponse.Coupon coupon = coupons.get(position - 1);
            Intent intent = new Intent();
            intent.putExtra("data", coupon);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
