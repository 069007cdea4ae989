/*
 * Lets the user choose a route start point by keyword search, from search history, as their own
 * location or on a map. submitSearch records the keyword in a history list that is stored as a
 * JSON array in preferences, then calls searchPoi. The search answer arrives asynchronously in
 * onPoiSearched, which fills the results list. History is reloaded on every onResume, and
 * historyKeywords and historyMaps must stay aligned by index. Each way of choosing ends the
 * activity with result code 10003 and a type extra of searchkey, mapchoose or mylocation.
 */
package com.prinodor.haowan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.prinodor.haowan.R;
import com.prinodor.haowan.util.JsonUtil;
import com.prinodor.haowan.util.PreferenceStore;
import com.prinodor.haowan.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TravelRouteSearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener {
    private ImageView backButton;
    Button clearButton;
    private TextView searchButton;
    private TextView myLocationText;
    private TextView chooseFromMapText;
    private EditText searchInput;
    ListView historyList;
    private TextView clearHistoryText;
    private SimpleAdapter historyAdapter;
    private String keyword;
    LinearLayout historyTab;
    private LinearLayout resultsLayout;
    private ListView resultsList;
    private Handler handler = new TravelSearchHandler(this);
    /**
     * Adapter rows for historyKeywords, one map per keyword under key text, in the same order.
     */
    private List<Map<String, Object>> historyMaps;
    private View headerView;
    private View footerView;
    private com.amap.api.services.poisearch.PoiSearch poiSearch;
    private com.amap.api.services.poisearch.PoiSearch.Query query;
    private com.amap.api.services.poisearch.PoiResult searchResult;
    /**
     * POIs of the current page; the results list is built in the same order, so a row position
     * indexes this list.
     */
    private List<com.amap.api.services.core.PoiItem> searchResults;
    /**
     * Only ever set to 0 here, so searchPoi requests just the first page.
     */
    private int page;
    private List<Map<String, Object>> resultMaps;
    List<String> historyKeywords;

    @Override // BaseActivity
    protected void initViews() {
        setContentView(R.layout.activity_travel_route_search);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchInput = (EditText) findViewById(R.id.et_edit);
        clearButton = (Button) findViewById(R.id.bt_key_clear);
        searchButton = (TextView) findViewById(R.id.tv_search);
        historyList = (ListView) findViewById(R.id.listview);

        // The header holds the my-location and choose-from-map entries and the history tab, and
        // the footer holds clear-history; both scroll with the history list.
        headerView = View.inflate(getApplicationContext(), R.layout.include_travel_route_serach_header, null);
        myLocationText = (TextView) headerView.findViewById(R.id.tv_mylocation);
        chooseFromMapText = (TextView) headerView.findViewById(R.id.tv_choosefrommap);
        historyTab = (LinearLayout) headerView.findViewById(R.id.ll_history_tab);

        footerView = View.inflate(getApplicationContext(), R.layout.include_travel_route_search_history_footerview, null);
        clearHistoryText = (TextView) footerView.findViewById(R.id.tv_clearhistory);
        // Header and footer shift row positions, so onItemClick reads this list's rows through
        // getItemAtPosition rather than by index.
        historyList.addHeaderView(headerView);
        historyList.addFooterView(footerView);

        resultsLayout = (LinearLayout) findViewById(R.id.ll_search_results);
        resultsList = (ListView) findViewById(R.id.lv_searchresults);

        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        myLocationText.setOnClickListener(this);
        historyList.setOnItemClickListener(this);
        resultsList.setOnItemClickListener(this);

        myLocationText.setOnClickListener(this);
        chooseFromMapText.setOnClickListener(this);
        clearHistoryText.setOnClickListener(this);
        searchInput.addTextChangedListener(new TravelSearchTextWatcher(this));
        searchInput.setOnKeyListener(new TravelSearchKeyListener(this));
    }

    @Override // BaseActivity
    protected void initData(Bundle bundle) {
    }

    private void loadHistory() {
        historyKeywords = JsonUtil.parseStringList(PreferenceStore.getString(getApplicationContext(), "MapSearchHistory"));
        // A null parse result is replaced by an empty list, so later code never sees a null
        // history.
        if (historyKeywords == null) {
            historyKeywords = new ArrayList<>();
        }
        // With no history, the tab and footer are hidden and only the header entries remain.
        if (historyKeywords.size() == 0) {
            historyTab.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        }else{
            historyTab.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
        }
        // Rebuilt from scratch on each call, so the rows match whatever was last stored.
        historyMaps = new ArrayList<>();
        if (!historyKeywords.isEmpty()) {
            for (int i = 0; i < historyKeywords.size(); i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("text", historyKeywords.get(i));
                historyMaps.add(map);
            }
        }

        // A fresh adapter over the new historyMaps; submitSearch and clearHistory later change
        // historyMaps in place and call notifyDataSetChanged on this adapter.
        historyAdapter = new SimpleAdapter(getApplicationContext(), historyMaps, R.layout.item_travel_route_serach_history, new String[]{"text"}, new int[]{R.id.text});
        historyList.setAdapter(historyAdapter);
    }

    @Override protected boolean usesTitleBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a point returned from the map screen (request 10001, result 10002) is forwarded;
        // any other result leaves this screen open.
        if (requestCode == 10001 && resultCode == 10002) {
            String lat = data.getStringExtra("lat");
            String lng = data.getStringExtra("lng");
            Intent intent = new Intent();
            // The coordinate strings are passed on unchanged, tagged mapchoose and given a fixed
            // start name.
            intent.putExtra("type", "mapchoose");
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
            intent.putExtra("startName", "地图上的起点");
            setResult(10003, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_key_clear:
                // Clearing the text also switches the view back from results to the history list.
                searchInput.setText("");
                historyList.setVisibility(View.VISIBLE);
                resultsLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_search:
                submitSearch();
                break;
            case R.id.tv_clearhistory:
                clearHistory();
                break;
            case R.id.tv_mylocation:
                useMyLocation();
                break;
            case R.id.tv_choosefrommap:
                chooseFromMap();
                break;
        }
    }

    @Override
    public void onPoiItemDetailSearched(com.amap.api.services.poisearch.PoiItemDetail result, int errorCode) {
    }

    @Override
    public void onPoiSearched(com.amap.api.services.poisearch.PoiResult result, int errorCode) {
        // The loading dialog opened in searchPoi is dismissed for every outcome.
        UiUtil.dismissLoadingDialog(this);
        // Code 0 is success; a null result or query sends the view back to the history list with a
        // no-result toast.
        if (errorCode == 0) {
            if (result == null || result.getQuery() == null) {
                historyList.setVisibility(View.VISIBLE);
                historyTab.setVisibility(View.GONE);
                resultsLayout.setVisibility(View.GONE);
                UiUtil.showToastResId(getApplicationContext(), R.string.no_result);
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // Only an answer to the latest query is shown; an answer to an earlier search no
            // longer equals query and is dropped without a message.
            if (result.getQuery().equals(query)) {
                searchResult = result;
                searchResults = searchResult.getPois();
                if (searchResults == null) {
                    UiUtil.showToastResId(getApplicationContext(), R.string.no_result);
                    historyList.setVisibility(View.VISIBLE);
                    historyTab.setVisibility(View.GONE);
                    resultsLayout.setVisibility(View.GONE);
                    return;
                }
                resultMaps = new ArrayList<>();
                for (com.amap.api.services.core.PoiItem item : searchResults) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", item.getTitle());
                    // The address line is the area name followed directly by the snippet, with no
                    // separator.
                    map.put("address", item.getAdName() + item.getSnippet());
                    resultMaps.add(map);
                }
                SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), resultMaps, R.layout.item_travel_route_search_result,
                        new String[]{"name", "address"}, new int[]{R.id.name, R.id.address});

                resultsList.setAdapter(adapter);
                historyList.setVisibility(View.GONE);
                historyTab.setVisibility(View.GONE);
                resultsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // 27 is shown as a network error and 32 as a key error; any other code is appended to
            // the generic error text, so code 30 shows error_other followed by 30.
            if (errorCode == 27) {
                UiUtil.showToastResId(getApplicationContext(), R.string.error_network);
            } else if (errorCode == 32) {
                UiUtil.showToastResId(getApplicationContext(), R.string.error_key);
            } else {
                UiUtil.showToast(getApplicationContext(), getString(R.string.error_other) + errorCode);
            }
        }
    }

    /**
     * Moves the keyword to the front of history, stores it and starts the search; empty or
     * whitespace-only input only shows a toast.
     */
    final void submitSearch() {
        keyword = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            if (historyKeywords.contains(keyword)) {
                // The index must be taken before the keyword is removed, so the matching row in
                // historyMaps is removed too.
                historyMaps.remove(historyKeywords.indexOf(keyword));
                historyKeywords.remove(keyword);
            }
            historyKeywords.add(0, keyword);
            Map<String, Object> textMap = new HashMap<>();
            textMap.put("text", keyword);
            historyMaps.add(0, textMap);
            // Caps history at 50: inserting a 51st keyword pushes the oldest entry to index 50,
            // and that entry is dropped from both lists. A repeated keyword was removed above, so
            // it does not grow the list.
            if(historyKeywords.size() > 50){
                historyKeywords.remove(50);
                historyMaps.remove(50);
            }
            // The whole list is stored as a JSON array string under MapSearchHistory, which
            // loadHistory parses back.
            JSONArray array = new JSONArray(historyKeywords);
            String historyString = array.toString();
            PreferenceStore.putString(getApplicationContext(), "MapSearchHistory", historyString);
            historyAdapter.notifyDataSetChanged();
            searchPoi();
        }else{
            UiUtil.showToast(getApplicationContext(), "请输入搜索内容！");
        }
    }

    private void clearHistory() {
        // Both lists are emptied in place so the existing adapter sees the change, and an empty
        // JSON array is stored.
        historyKeywords.clear();
        historyMaps.clear();
        historyAdapter.notifyDataSetChanged();
        JSONArray array = new JSONArray(historyKeywords);
        String historyString = array.toString();
        PreferenceStore.putString(getApplicationContext(), "MapSearchHistory", historyString);
    }

    private void chooseFromMap() {
        handler.sendEmptyMessage(0);
        Intent intent = new Intent(this, TravelRouteMapActivity.class);
        // 10001 is the request code onActivityResult matches.
        startActivityForResult(intent, 10001);
    }

    private void useMyLocation() {
        Intent intent = new Intent();
        intent.putExtra("type", "mylocation");
        // No coordinates are put in for this choice, only the type mylocation.
        setResult(10003, intent);
        finish();
    }

    protected void searchPoi() {
        UiUtil.showLoadingDialogDefault(this);
        // Each search starts a new query at page 0 with 20 results per page. The category is empty
        // and the search is limited to the fixed city given as the third argument.
        page = 0;
        query = new com.amap.api.services.poisearch.PoiSearch.Query(keyword, "", "上海");
        query.setPageSize(20);
        query.setPageNum(page);
        poiSearch = new com.amap.api.services.poisearch.PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The answer comes back through onPoiSearched; query is stored first so that callback can
        // recognise stale answers.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the parent decides which branch runs.
        if (parent == resultsList) {
            Map<String, Object> map = (Map) parent.getItemAtPosition(position);
            if (map != null) {
                String startName = (String) map.get("name");
                // The results list has no header, so position indexes searchResults directly.
                com.amap.api.services.core.PoiItem result = searchResults.get(position);
                Intent intent = new Intent();
                intent.putExtra("type", "searchkey");
                intent.putExtra("lat", "" + result.getLatLonPoint().getLatitude());
                intent.putExtra("lng", "" + result.getLatLonPoint().getLongitude());
                intent.putExtra("startName", startName);
                setResult(10003, intent);
                finish();
            }
        }
        if (parent == historyList) {
            Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
            // header and footer rows carry no data
            if (map != null) {
                // Setting the text first makes submitSearch read this keyword, move it to the
                // front of history and search again.
                searchInput.setText((String) map.get("text"));
                submitSearch();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so historyKeywords and the history adapter
        // exist before any search or clear can run.
        loadHistory();
    }
}
