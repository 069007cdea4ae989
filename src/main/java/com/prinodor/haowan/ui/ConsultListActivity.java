/*
 * Shows a paged list of consultations: for one product when a product_id extra is given, otherwise
 * the user's own consultations, which then require login. Requests carry a mode (0 for the first
 * load or a retry, 1 for refresh, 2 for load-more). ConsultCallback uses that mode to append or
 * replace, and stores the next-page parameters and hasMore flag from the server. isGeneral is
 * fixed in onCreate from the same extra and passed to the adapter.
 */
package com.prinodor.haowan.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.Consult;
import com.prinodor.haowan.entity.ConsultItem;
import com.prinodor.haowan.ui.adapter.ConsultAdapter;
import com.prinodor.haowan.ui.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 咨询列表页
 */
public class ConsultListActivity extends BaseActivity implements PullListView.PullListViewListener {

    private String productId;
    /**
     * 是否为通用的，即不局限于某一具体商品的咨询
     */
    private boolean isGeneral;

    private PullListView listView;
    private ConsultAdapter adapter;

    private ItemApi communityService;

    private List<ConsultItem> consults;
    /**
     * Next-page parameters from the last response; reset for every mode except 2.
     */
    private HashMap<String, String> moreParams;
    private boolean hasMore;

    class ConsultCallback extends LoadCallback<Consult> {

        public ConsultCallback(BaseActivity activity, int mode) {
            super(activity, mode);
        }

        @Override
        public void onSuccess(Consult data) {
            super.onSuccess(data);
            moreParams = data.more_params;
            hasMore = data.is_more;
            // Mode 2 appends the new page; any other mode replaces the list with the response
            // data, which may be null.
            if (mode == 2 && consults != null) {
                if (data.data != null) {
                    consults.addAll(data.data);
                }
            } else {
                consults = data.data;
            }
            // The loading state stays visible while there is nothing to show.
            showLoading(consults == null || consults.isEmpty());
            refreshList();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setHasMore(hasMore);
        }

        @Override
        public void retry() {
            super.retry();
            requestConsults(0);
        }

    }

    private void requestConsults(int mode){
        if(mode != 2){
            moreParams = null;
        }
        // An empty or missing product id switches to the user's own consultations.
        if(!TextUtils.isEmpty(productId)){
            communityService.loadItemConsults(productId, moreParams, new ConsultCallback(this, mode));
        } else {
            communityService.loadMyConsults(moreParams, new ConsultCallback(this, mode));
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onRefresh() {
        requestConsults(1);
    }

    /** {@inheritDoc} */
    @Override
    public void onLoadMore(int id) {
        // When the server reported no more pages, the indicators are stopped without sending a
        // request.
        if (hasMore) {
            requestConsults(2);
        } else {
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setHasMore(hasMore);
        }
    }

    private void refreshList() {
        // Built on the first successful response and reused for later pages.
        if (adapter == null) {
            adapter = new ConsultAdapter(this, consults, true, isGeneral);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(consults);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void initData(Bundle data) {
        communityService = new ItemApi();
        consults = new ArrayList<ConsultItem>();
        requestConsults(0);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_consult_list);
        listView = (PullListView) findViewById(R.id.listview);
        titleBar.setMiddleText("咨询");
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setPullListViewListener(this);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean requiresLogin() {
        return TextUtils.isEmpty(productId);
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so productId and isGeneral are set before the base class's
        // creation logic runs.
        productId = getIntent().getStringExtra("product_id");
        isGeneral = TextUtils.isEmpty(productId);
        super.onCreate(savedInstanceState);
    }

}
