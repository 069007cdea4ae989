/*
 * Search screen that shows hot words from the server and a search history kept on the device, with
 * a text box whose submit opens the results screen. History is stored in preferences under
 * search_history as a JSON array of strings; loadHistory reads it and rebuilds the rows on every
 * resume, while doSearch and the clear action write it back. Hot words are requested once from
 * initViews through a callback that is given this activity, and showHotWords draws whatever
 * hotWords currently holds. A keyword from the launching intent, or the last submitted one, is put
 * back into the box on each resume.
 */
package com.prinodor.haowan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.ui.widget.AutoLineBreakLayout;
import com.prinodor.haowan.util.NetworkUtils;
import com.prinodor.haowan.util.PreferenceStore;
import com.prinodor.haowan.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private View rootView;
    private AutoLineBreakLayout hotWordsLayout;
    private LinearLayout historyLayout;
    private LinearLayout historyContainer;
    private ImageView backView;
    private EditText searchEdit;
    private TextView rightView;

    /**
     * Nothing in this class fills the list; showHotWords treats null or empty as no data.
     */
    protected List<String> hotWords = new ArrayList<>();
    /**
     * Newest search first, capped at 50 entries by doSearch; replaced outright whenever stored
     * history is parsed.
     */
    List<String> historyList = new ArrayList<>();
    private TextView hotWordsEmptyView;
    private TextView clearHistoryView;
    private LayoutInflater historyInflater;
    Button clearButton;
    /**
     * Set from the intent extra text, then overwritten by each submitted search, and shown in the
     * box on resume.
     */
    protected String keyword;

    private void loadHistory() {
        String histories = PreferenceStore.getString(this, "search_history");
        // When nothing is stored, the list keeps its current contents, which start out empty.
        if (!TextUtils.isEmpty(histories)) {
            JSONArray.parseArray(histories);
            historyList = JSON.parseArray(histories, String.class);
        }
        // Parsing can yield null, so the check guards the rebuild; old rows are removed first so
        // repeated resumes do not stack duplicate rows.
        if (historyList != null && historyList.size() > 0) {
            historyLayout.removeAllViews();
            for (String history : historyList) {
                // Each entry gets its own row, and its text click goes to a listener that holds
                // that entry.
                View v = historyInflater.inflate(R.layout.item_search_history, null);
                historyLayout.addView(v);
                ((TextView) v.findViewById(R.id.search_history_text)).setText(history);
                ((TextView) v.findViewById(R.id.search_history_text)).setOnClickListener(new SearchHistoryClickListener(this, history));
            }
            historyContainer.setVisibility(View.VISIBLE);
            clearHistoryView.setVisibility(View.VISIBLE);
        } else {
            historyContainer.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
        }
    }

    private void loadHotWords() {
        new ItemApi().loadPopularWords(new SearchHotWordsCallback(this));
    }

    @Override
    protected boolean usesTitleBar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        keyword = getIntent().getStringExtra("text");
    }

    @Override
    protected void initViews() {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_search, null);
        setContentView(rootView);
        hotWordsLayout = (AutoLineBreakLayout) findViewById(R.id.o2o_search_l1);
        historyLayout = (LinearLayout) findViewById(R.id.o2o_search_listview);
        historyContainer = (LinearLayout) findViewById(R.id.o2o_search_ll);
        hotWordsEmptyView = (TextView) findViewById(R.id.search_hotword_nodata);
        clearHistoryView = (TextView) findViewById(R.id.o2o_search_clear_data);
        clearHistoryView.setOnClickListener(this);
        backView = (ImageView) findViewById(R.id.title_back);
        searchEdit = (EditText) findViewById(R.id.title_edit);
        rightView = (TextView) findViewById(R.id.title_right);
        clearButton = (Button) findViewById(R.id.title_btn_clear);
        clearButton.setVisibility(View.GONE);
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnKeyListener(new SearchKeyListener(this));
        // Hot words are requested once per creation, while history is reloaded on every resume.
        loadHotWords();
        // loadHistory inflates its rows with this inflater, so it must be set before the first
        // loadHistory call in onResume.
        historyInflater = LayoutInflater.from(this);
    }

    /**
     * 绘制搜索热词
     */
    protected void showHotWords() {
        // Old word views are removed first so a redraw does not append duplicates; each word sits
        // in an inflated item layout whose first child is the text view.
        hotWordsLayout.removeAllViews();
        if (hotWords == null || hotWords.size() <= 0) {
            hotWordsEmptyView.setVisibility(View.VISIBLE);
        } else {
            hotWordsEmptyView.setVisibility(View.GONE);
            for (String key : hotWords) {
                LinearLayout l = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_hotwords, null);
                TextView textView = (TextView) l.getChildAt(0);
                textView.setText(key);
                textView.setOnClickListener(new SearchKeywordClickListener(this,key));
                hotWordsLayout.addView(l);
            }
        }
    }

    /**
     * 处理点击搜索或者enter键后执行的操作
     */
    final void doSearch() {
        String text = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // A repeated search is moved to the front instead of being stored twice.
            if (historyList.contains(text)) {
                historyList.remove(text);
            }
            historyList.add(0, text);
            // After insertion the list holds at most 51 entries, and removing index 50 drops the
            // oldest; for example 50 stored plus one new gives 51, and the last is discarded.
            if (historyList.size() > 50) {
                historyList.remove(50);
            }
            keyword = text;
            // Saved at once as JSON; the visible history rows are not rebuilt here but on the next
            // onResume, such as when returning from the results screen.
            PreferenceStore.putString(this, "search_history", JSON.toJSONString(historyList));
            if (historyContainer.getVisibility() == View.GONE) {
                historyContainer.setVisibility(View.VISIBLE);
            }
            clearHistoryView.setVisibility(View.VISIBLE);
            SearchResultActivity.launchByType(this, "TYPE_KEYWORD", text);
        } else {
            UiUtil.showToast(this, "请输入搜索内容！");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.o2o_search_clear_data:
                //清除历史记录
                historyList.clear();
                // An empty JSON array is stored, so the next loadHistory finds no entries and
                // keeps the history area hidden.
                PreferenceStore.putString(this, "search_history", JSON.toJSONString(historyList));
                historyContainer.setVisibility(View.GONE);
                clearHistoryView.setVisibility(View.GONE);
                break;

            case R.id.title_btn_clear:
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
                break;

            case R.id.title_right:
                // The search button checks connectivity first and shows a network error toast
                // instead of searching when offline.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    UiUtil.showToast(this, getResources().getString(R.string.notice_network_error));
                } else {
                    doSearch();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadHistory();

        // Puts keyword back with the cursor at its end; a null or empty keyword leaves the box as
        // it is.
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
        }
    }
}
