package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.SellerDetail;

/**
 * Loads seller details. A success stores the result on the activity before refreshView is called.
 * A retry runs the base retry, then reloads through loadSellerDetail.
 */
final class SellerDetailCallback extends LoadCallback<SellerDetail> {
  final SellerDetailActivity activity;

  SellerDetailCallback(SellerDetailActivity activity, BaseActivity baseActivity) {
    super(baseActivity);
    this.activity = activity;
  }

  @Override
  public void onSuccess(SellerDetail data) {
    super.onSuccess(data);
    activity.sellerDetail = data;
    activity.refreshView();
  }

  @Override
  public void retry() {
    super.retry();
    activity.loadSellerDetail();
  }
}
