/*
 * Shows the user's cash-back history in a pull-to-refresh list that requires login. initViews sets
 * up the list with pull refresh, pull load and auto load and makes this activity its listener;
 * initData binds CoinUseAdapter to coinUseList and starts the first load. Refresh and load more
 * both go through loadCoinUseInfo with a mode, which passes the request to UserApi.loadScore
 * together with CoinUseListCallback, and finishRefresh ends both list animations and applies
 * hasMore.
 */
package com.prinodor.haowan.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.entity.CoinUseInfo;
import com.prinodor.haowan.ui.adapter.CoinUseAdapter;
import com.prinodor.haowan.ui.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 返现记录页面
 *
 */
public class CoinUseListActivity extends BaseActivity implements PullListView.PullListViewListener {
    private PullListView coinListView;
    TextView myCoinText;
    CoinUseAdapter adapter;
    HashMap<String, String> requestParams;
    boolean hasMore;
    List<CoinUseInfo.History> coinUseList = new ArrayList<CoinUseInfo.History>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new CoinUseAdapter(this, coinUseList);
        coinListView.setAdapter(adapter);
        // Shows the refresh header while the first request, mode 0, is in flight.
        coinListView.startRefresh();
        loadCoinUseInfo(0);
    }

    /**
     * 加载返现信息
     *
     * @param mode 0 首次加载，1 刷新，2 加载更多
     */
    final void loadCoinUseInfo(int mode) {
        switch (mode) {
            case 0:
            case 1:
                // Modes 0 and 1 both reset requestParams to null, so a refresh is sent the same
                // way as the first load.
                requestParams = null;
                break;

            default:
                // Any other mode, such as the 2 passed by onLoadMore, sends a request only while
                // hasMore is true; otherwise finishRefresh stops the footer and nothing is sent.
                if (hasMore) {
                } else {
                    finishRefresh();
                    return;
                }
                break;
        }
        UserApi.getInstance().loadScore(requestParams, new CoinUseListCallback(this, this, mode, mode));
    }


    @Override
    public void onLoadMore(int id) {
        loadCoinUseInfo(2);
    }

    @Override
    public void onRefresh() {
        loadCoinUseInfo(1);
    }

    /**
     * 结束刷新
     */
    final void finishRefresh() {
        coinListView.stopRefresh();
        coinListView.stopLoadMore();
        // Passing hasMore here keeps the footer in step with the same flag that loadCoinUseInfo
        // checks for load more.
        coinListView.setHasMore(hasMore);
    }

    @Override
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_coin_use_list);
        coinListView = (PullListView) findViewById(R.id.lv_coin_use);
        myCoinText = (TextView) findViewById(R.id.tv_mycoin);
        coinListView.setPullRefreshEnable(true);
        coinListView.setPullLoadEnable(true);
        coinListView.setAutoLoadEnable(true);
        coinListView.setPullListViewListener(this);
        titleBar.setMiddleText("我的返现");
        titleBar.setRightText("说明",new CoinUsePrivacyClickListener(this));
    }
}
