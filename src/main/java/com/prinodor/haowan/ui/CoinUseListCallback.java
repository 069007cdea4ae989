/*
 * Applies a loaded page of coin usage records to the activity. It copies the paging state and
 * score, then either appends the history or replaces the list, feeds the adapter, and ends the
 * refresh when the request finishes.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.CoinUseInfo;

class CoinUseListCallback extends LoadCallback<CoinUseInfo> {
    private final int pageType;
    private final CoinUseListActivity activity;

    CoinUseListCallback(CoinUseListActivity activity,
                        BaseActivity ctx, int mode, int pageType) {
        super(ctx, mode);
        this.activity = activity;
        this.pageType = pageType;
    }

    @Override
    public void onSuccess(CoinUseInfo data) {
        super.onSuccess(data);
        //加载更多
        activity.hasMore = data.is_more;
        activity.requestParams = data.more_params;
        //设置积分
        activity.myCoinText.setText(data.score + "");
        //设置数据
        if (pageType == 2) {
            activity.coinUseList.addAll(data.history);
        } else {
            activity.coinUseList = data.history;
        }
        // Passes true when the resulting list is null or empty.
        showLoading(activity.coinUseList == null || activity.coinUseList.isEmpty());
        activity.adapter.setItems(activity.coinUseList);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.finishRefresh();
    }

    @Override
    public void retry() {
        super.retry();
        // A retry reloads with argument 0.
        activity.loadCoinUseInfo(0);
    }
}
