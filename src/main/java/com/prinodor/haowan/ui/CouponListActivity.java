/*
 * Shows the signed-in user's coupons in a pull-to-refresh list. When started with ACTION_PICK, it
 * instead shows the coupons usable for one product and price, so the user can choose one. Every
 * load goes through requestCoupons with a mode: 0 is the first load or a retry, 1 a pull refresh
 * and 2 load more. requestCoupons picks the API by the intent action and passes a CouponCallback.
 * The callback replaces or extends the shared response field, updates the adapter and ends the
 * list's loading state through finishLoading.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.api.OrderApi;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.entity.CouponResponse;
import com.prinodor.haowan.ui.adapter.CouponAdapter;
import com.prinodor.haowan.ui.widget.pulltorefreshview.PullListView;

import java.util.List;

/**
 * 优惠券列表页
 */
public class CouponListActivity extends BaseActivity implements PullListView.PullListViewListener {

    private PullListView listView;
    private Button disCouponButton;
    private CouponAdapter adapter;

    private OrderApi couponService;
    private UserApi userService;
    private String action;
    private String productId;
    private double price;

    /**
     * Holds the shown items together with more_params and is_more, which carry paging state from
     * one request to the next.
     */
    CouponResponse response;

    /**
     * Per-request callback whose mode is the value given to requestCoupons and decides whether
     * results replace or extend the list.
     */
    class CouponCallback extends LoadCallback<CouponResponse> {

        public CouponCallback(BaseActivity activity, int mode) {
            super(activity, mode);
        }

        @Override
        public void onSuccess(CouponResponse data) {
            super.onSuccess(data);
            // The old list is kept before response is overwritten so that, in load-more mode, the
            // new page is appended: 10 shown items plus 10 returned become 20.
            List<CouponResponse.Coupon> datas = response.data;
            response = data;
            if (mode == 2) {
                datas.addAll(data.data);
                response.data = datas;
            }
            showLoading(response.data == null || response.data.isEmpty());
            // The first success creates and attaches the adapter; later ones only swap its items.
            if (adapter == null) {
                adapter = new CouponAdapter(CouponListActivity.this, response.data);
                listView.setAdapter(adapter);
            } else {
                adapter.setItems(response.data);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            finishLoading();
        }

        @Override
        public void retry() {
            super.retry();
            // A retry always restarts from the first page.
            requestCoupons(0);
        }

    }

    private void requestCoupons(int mode) {
        // Initial load and refresh drop the paging token so the first page is fetched; load more
        // with no further pages only closes the indicators and sends nothing.
        if (mode == 0 || mode == 1) {
            response.more_params = null;
        } else if (!response.is_more) {
            finishLoading();
            return;
        }
        // Pick mode asks the order API for coupons matching this product and price, with no paging
        // token.
        if (Intent.ACTION_PICK.equals(action)) {
            couponService.getOrderCoupons(productId, price, new CouponCallback(this, mode));
        } else {
            userService.loadCoupons(response.more_params, new CouponCallback(this, mode));
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onRefresh() {
        requestCoupons(1);
    }

    /** {@inheritDoc} */
    @Override
    public void onLoadMore(int id) {
        requestCoupons(2);
    }

    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // After both indicators stop, load more is switched on or off by the latest response's
        // is_more flag.
        listView.setHasMore(response.is_more);
    }

    /** {@inheritDoc} */
    @Override
    protected void initData(Bundle data) {
        couponService = new OrderApi();
        userService = UserApi.getInstance();
        // Must exist before the first request, because requestCoupons writes response.more_params.
        response = new CouponResponse();
        action = getIntent().getAction();
        productId = getIntent().getStringExtra("product_id");
        price = getIntent().getDoubleExtra("price", 0.0);
        // Relies on initViews having already set listView and disCouponButton; picking mode turns
        // off load more and wires the button and item clicks to listeners built with this
        // activity.
        if (Intent.ACTION_PICK.equals(action)) {
            listView.setPullLoadEnable(false);
            titleBar.setMiddleText("选择优惠券");
            disCouponButton.setVisibility(View.VISIBLE);
            disCouponButton.setOnClickListener(new CouponCloseClickListener(this));
            listView.setOnItemClickListener(new CouponItemClickListener(this));
        } else {
            listView.setPullLoadEnable(true);
            listView.setAutoLoadEnable(true);
            titleBar.setMiddleText("我的优惠券");
            disCouponButton.setVisibility(View.GONE);
        }
        requestCoupons(0);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_coupon_list);
        listView = (PullListView) findViewById(R.id.listview);
        disCouponButton = (Button) findViewById(R.id.btn_dis_coupon);
        listView.setPullRefreshEnable(true);
        listView.setPullListViewListener(this);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean requiresLogin() {
        return true;
    }

}
