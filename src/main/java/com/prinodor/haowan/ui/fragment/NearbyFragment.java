/*
 * Lists events near the stored location in a list with pull-to-refresh and load-more. The first
 * load and refresh read coordinates saved in preferences, publish them to BaseApp and request the
 * first page through NearbyLoadCallback. Load-more reuses the same coordinates and the moreParams
 * paging token with NearbyRefreshCallback. The callbacks write hasMore, moreParams and items back
 * into the fragment's package-private fields.
 */
package com.prinodor.haowan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.HomeApi;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.entity.ItemHome;
import com.prinodor.haowan.ui.ProductDetailActivity;
import com.prinodor.haowan.ui.adapter.HomeAdapter;
import com.prinodor.haowan.ui.widget.pulltorefreshview.PullListView;
import com.prinodor.haowan.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearbyFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullListView.PullListViewListener {
    private PullListView listView;
    private View footerView;
    List<ItemHome> items;
    HomeAdapter adapter;
    HashMap<String, String> moreParams;
    boolean hasMore;
    private HomeApi homeApi;
    private double latitude;
    private double longitude;

    @Override
	protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby, null);
	}

	@Override
	protected void initViews() {
		listView = (PullListView) findViewById(R.id.neraby_list_view);
		footerView = View.inflate(activity, R.layout.include_fragment_footer, null);
		
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setPullListViewListener(this);
		listView.setOnItemClickListener(this);
	}

    /**
     * Ends both indicators and tells the list whether more pages exist, so auto-load stops after
     * the last one.
     */
    final void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setHasMore(hasMore);
    }

    /**
     * loadType: 2 加载更多，其余重新定位并加载
     */
    void loadData(int loadType) {
        if (loadType == 2) {
            // Without a further page, only the indicators are reset and no request is sent.
            if (!hasMore) {
                stopLoading();
                return;
            } else {
                homeApi.searchNearby(latitude, longitude, moreParams, new NearbyRefreshCallback(this));
            }
        } else {
        	// Missing stored coordinates default to "0.0"; a stored value that is not a number
        	// makes parseDouble throw.
        	latitude = Double.parseDouble(PreferenceStore.getStringOrDefault(activity, "gd_lat", "0.0"));
    		longitude = Double.parseDouble(PreferenceStore.getStringOrDefault(activity, "gd_lng", "0.0"));
    		
        	// CalendarFragment reads these BaseApp fields when it requests calendar items.
        	BaseApp.getInstance().latitude = latitude;
        	BaseApp.getInstance().longitude = longitude;
        	
            // Null paging parameters request the first page.
            homeApi.searchNearby(latitude, longitude, null, new NearbyLoadCallback(this, this, loadType));
        }
    }

	@Override
	public void onLoadMore(int pageNum) {
		loadData(2);
	}

	@Override
	protected void initData(Bundle data) {
		// The footer is added before setAdapter and is not selectable, so it takes no item clicks.
		listView.addFooterView(footerView, null, false);

		items = new ArrayList<ItemHome>();
		adapter = new HomeAdapter(activity, items, this);
		listView.setAdapter(adapter);
		homeApi = new HomeApi();

		loadData(0);
	}

	@Override
	public void onRefresh() {
		loadData(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (homeApi != null) {
			homeApi.cancel();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ItemApi.from = "nearby";
		ItemHome homeItem = (ItemHome) parent.getItemAtPosition(position);
		// The item id is sent to the detail screen as a string extra.
		startActivity(new Intent(activity, ProductDetailActivity.class)
				.putExtra("product_id",
						homeItem.id + ""));
	}

}
