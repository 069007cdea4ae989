/*
 * Runs a product search, either inside a category or for a typed keyword, and shows the results in
 * a pull-to-refresh list with two tag filter drop-downs and, in category mode, a category
 * drop-down in the title bar. initData builds a SearchKey from the launch intent and the app's
 * location, then calls loadData(0). loadData sends the key through ItemApi with a
 * SearchResultCallback that carries the scope: 0 is the first load, 1 a category change, 2
 * load-more and 3 pull-to-refresh. Tag choices are saved to PreferenceStore in onTagSelected and
 * read back into searchKey by loadData for scopes 0, 1 and 3. initData uses headView and
 * titleEdit, so initViews must have bound them first.
 */
package com.prinodor.haowan.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.entity.HomeModel.Icon;
import com.prinodor.haowan.entity.Product;
import com.prinodor.haowan.entity.SearchKey;
import com.prinodor.haowan.entity.SearchResult;
import com.prinodor.haowan.entity.SearchResult.SearchResultCat;
import com.prinodor.haowan.entity.SearchResult.SearchResultCat.SearchResultCatItems;
import com.prinodor.haowan.entity.SearchResult.SearchResultCat.SearchResultCatItems.SearchResultCatItemsItems;
import com.prinodor.haowan.ui.adapter.HomeTagAdapter;
import com.prinodor.haowan.ui.adapter.ProductAdapter;
import com.prinodor.haowan.ui.adapter.SearchResultTagAdapter;
import com.prinodor.haowan.ui.widget.pulltorefreshview.PullListView;
import com.prinodor.haowan.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends BaseActivity implements OnClickListener, PullListView.PullListViewListener {

    /**
     * Opens this screen for a type and keyword. FLAG_ACTIVITY_CLEAR_TOP makes Android clear any
     * activities above an existing instance of this screen in the task instead of stacking another
     * copy.
     */
    public static void launchByType(Context context, String type, String str) {
        Intent i = new Intent(context, SearchResultActivity.class);
        i.putExtra("type", type);
        i.putExtra("key_word", str);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    /**
     * Passes the whole sibling category list plus the chosen index, so the title-bar drop-down can
     * list every category and highlight the current one. The list travels as a Serializable extra
     * and is read back with getSerializableExtra.
     */
    public static void launchWithCategory(Context context, String type,
                                          ArrayList<Icon> cats, int catPos, String catTitle) {
        Intent i = new Intent(context, SearchResultActivity.class);
        i.putExtra("cat", cats);
        i.putExtra("catPos", catPos);
        i.putExtra("cat_title", catTitle);
        i.putExtra("type", type);
        context.startActivity(i);
    }


    String keyWord;
    int catPos;
    ArrayList<Icon> cats;
    private String title;
    private String catTitle;
    /**
     * Filter group whose drop-down was opened last: 0 for the first group, 1 for the second.
     * onTagSelected uses it to decide whether a tag sets params1 or params3.
     */
    public int currentTab;
    RelativeLayout scenicListRl;
    private View contentView;
    private PullListView resultList;
    private View dialogView;
    ListView dialogListView;
    LinearLayout scenicContainer;
    private RelativeLayout filterLayout1;
    private RelativeLayout filterLayout3;
    private ImageView arrowImage1;
    private ImageView arrowImage3;
    TextView title1Text;
    TextView title3Text;
    private LinearLayout headView;
    private TextView titleEdit;
    private ImageView titleBack;
    private RelativeLayout dialogLayout;

    RelativeLayout headDialogLayout;
    private View headDialogView;
    ListView headDialogListView;

    private SearchKey searchKey;

    Map<String, String> moreParams;

    protected List<Product> products;
    protected List<SearchResultCatItems> catItems;
    /**
     * True while the first or second filter drop-down is open; onClick uses these flags to choose
     * between opening and closing.
     */
    protected boolean firstOpened = false;
    protected boolean secondOpened = false;
    protected boolean refreshEnabled = true;
    /**
     * When false, a load-more request (scope 2) only stops the list indicators and sends nothing.
     */
    protected boolean hasMore = true;
    protected HomeTagAdapter tabAdapter;
    private ProductAdapter productAdapter;
    private ItemApi apiRequester;

    //Save default tag
    Map<Integer, Integer> defaultIds;
    /**
     * Ids of the tags restored from preferences in loadData; they stay 0 when nothing is stored.
     * applyDefaultSelection falls back to them.
     */
    private int defaultAreaId;
    private int defaultAutoId;
    private SearchResultTagAdapter firstAdapter;
    private SearchResultTagAdapter secondAdapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        searchKey = new SearchKey();
        // Every search carries the current location kept on the application object.
        searchKey.lng = BaseApp.getInstance().longitude;
        searchKey.lat = BaseApp.getInstance().latitude;
        // The type extra picks the mode. An unknown or missing type matches no branch, and the
        // search still runs with only the location set.
        if ("TYPE_CATE".equals(getIntent().getStringExtra("type"))) {
            catPos = getIntent().getIntExtra("catPos", 0);
            catTitle = getIntent().getStringExtra("cat_title");
            cats = (ArrayList<Icon>) getIntent().getSerializableExtra("cat");
            // Only a non-null list with a non-null entry at catPos sets the category id; otherwise
            // the search runs without cat_id.
            if (cats != null && cats.get(catPos) != null) {
                searchKey.cat_id = cats.get(catPos).cat_id;
            }
            // Runs after cats and catPos are set, because the drop-down it wires builds its
            // adapter from them.
            initCatTitle();
        } else if ("TYPE_KEYWORD".equals(getIntent().getStringExtra("type"))) {   //关键字搜索
            keyWord = getIntent().getStringExtra("key_word");
            searchKey.key = keyWord;
            // Keyword mode shows its own header instead of the title bar; usesTitleBar returns
            // false for this type.
            headView.setVisibility(View.VISIBLE);
            titleEdit.setText(keyWord);
            titleEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the keyword reopens SearchActivity with the text prefilled and
                    // closes this screen, so going back does not land on the old results.
                    Intent i = new Intent(SearchResultActivity.this, SearchActivity.class);
                    i.putExtra("text", keyWord);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            });
            titleBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if ("TYPE_TITLE".equals(getIntent().getStringExtra("type"))) {   //显示标题
            title = getIntent().getStringExtra("title");
            titleBar.setMiddleText(title);
        }

        apiRequester = new ItemApi();
        // Scope 0 is the first load: it rebuilds the list adapter and restores the saved tag
        // choices.
        loadData(0);
    }

    @Override
    protected boolean usesTitleBar() {
        // Category and title modes use the title bar, keyword mode does not, and any other type
        // defers to the base class. For example, "TYPE_KEYWORD" fails the first test and the
        // negation in the second, so the result is false.
        return "TYPE_CATE".equals(getIntent().getStringExtra("type")) ||
                (!"TYPE_KEYWORD".equals(getIntent().getStringExtra("type")) &&
                        ("TYPE_TITLE".equals(getIntent().getStringExtra("type")) || super.usesTitleBar()));
    }

    /**
     * Wires the title text as a toggle for the category drop-down. Opening builds a new
     * HomeTagAdapter each time, with catPos highlighted. Closing hides the layout only when the
     * slide-out animation ends, so the animation stays visible.
     */
    private void initCatTitle() {
        titleBar.getMiddleTextView().setText(catTitle);
        titleBar.setMiddleDrawables(null, null, getResources().getDrawable(R.drawable.ic_search_down_uncheck), null);
        titleBar.getMiddleTextView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is true only if the view and all its ancestors are visible.
                if (!headDialogLayout.isShown()) {
                    headDialogLayout.setVisibility(View.VISIBLE);
                    headDialogListView.setVisibility(View.VISIBLE);
                    titleBar.setMiddleDrawables(null, null, getResources().getDrawable(R.drawable.ic_search_up_uncheck), null);
                    headDialogListView.setAdapter(new HomeTagAdapter(SearchResultActivity.this, cats, catPos));
                    Animation animation = AnimationUtils.loadAnimation(SearchResultActivity.this, R.anim.pull_from_top_in);
                    headDialogListView.startAnimation(animation);
                } else {
                    Animation animation = AnimationUtils.loadAnimation(SearchResultActivity.this, R.anim.pull_from_bottom_out);
                    headDialogListView.startAnimation(animation);
                    animation.setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            headDialogLayout.setVisibility(View.GONE);
                            titleBar.setMiddleDrawables(null, null, getResources().getDrawable(R.drawable.ic_search_down_uncheck), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Switches to another category: it updates the key and the title, slides the drop-down out and
     * reloads with scope 1, which replaces the list adapter and reapplies the saved tags.
     */
    public void onCategorySelected(Icon icon) {
        searchKey.cat_id = icon.cat_id;
        titleBar.getMiddleTextView().setText(icon.name);
        Animation animation = AnimationUtils.loadAnimation(SearchResultActivity.this, R.anim.pull_from_bottom_out);
        headDialogListView.startAnimation(animation);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                headDialogLayout.setVisibility(View.GONE);
                titleBar.setMiddleDrawables(null, null, getResources().getDrawable(R.drawable.ic_search_down_uncheck), null);
            }
        });
        loadData(1);   //根据选择的分类刷新商品列表
    }

    /**
     * Applies a tag from the open filter group. The item is stored as JSON in preferences under
     * the key for its group, and loadData reads that same key back on the next fresh load.
     */
    public void onTagSelected(SearchResultCatItemsItems item) {
        int id = item._id;
        String tagTitle = item.title;
        Map<String, String> params = item.params;
        // id 为 0 的选项显示该分组的标题
        if (id == 0) {
            // catItems must hold an entry at currentTab here; showFilterList sets currentTab
            // whenever a drop-down opens.
            tagTitle = catItems.get(currentTab).title;
        }
        if (currentTab == 0) {
            PreferenceStore.putObject(this, "search_age_area_json", item);
            searchKey.params1 = params;
            title1Text.setText(tagTitle);
        } else if (currentTab == 1) {
            PreferenceStore.putObject(this, "search_auto_json", item);
            searchKey.params3 = params;
            title3Text.setText(tagTitle);
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pull_from_bottom_out);
        dialogListView.startAnimation(animation);
        // The drop-down slides out. What happens after the animation is left to
        // SearchResultShowEndListener.
        animation.setAnimationListener(new SearchResultShowEndListener(this));
    }

    @Override
    protected void initViews() {
        // Inflated with no parent, so setContentView supplies the layout parameters.
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_searchresult, null);
        setContentView(contentView);

        scenicContainer = (LinearLayout) findViewById(R.id.o2o_scenic_container);
        scenicListRl = (RelativeLayout) findViewById(R.id.o2o_scenic_list_rl);

        resultList = (PullListView) findViewById(R.id.listView);
        // Both pull gestures are on, and this activity receives onRefresh and onLoadMore.
        resultList.setPullLoadEnable(true);
        resultList.setPullRefreshEnable(true);
        resultList.setPullListViewListener(this);
        filterLayout1 = (RelativeLayout) findViewById(R.id.o2o_scenic_list_title_ll1);
        filterLayout3 = (RelativeLayout) findViewById(R.id.o2o_scenic_list_title_ll3);

        arrowImage1 = (ImageView) findViewById(R.id.o2o_scenic_list_title_ll1_image);
        arrowImage3 = (ImageView) findViewById(R.id.o2o_scenic_list_title_ll3_image);
        title1Text = (TextView) findViewById(R.id.o2o_scenic_list_title_ll1_text);
        title3Text = (TextView) findViewById(R.id.o2o_scenic_list_title_ll3_text);
        headView = (LinearLayout) findViewById(R.id.headView);

        titleEdit = (TextView) findViewById(R.id.title_edit);
        titleBack = (ImageView) findViewById(R.id.title_back);

        dialogLayout = (RelativeLayout) findViewById(R.id.o2o_scenic_list_dialog_rl);
        dialogView = findViewById(R.id.o2o_scenic_list_dialog_rl_view);
        dialogListView = (ListView) findViewById(R.id.o2o_scenic_list_dialog_rl_listview);

        dialogListView.setOnItemClickListener(new SearchResultTagItemListener(this));

        // dialogView and headDialogView cover the screen behind their drop-downs, so a tap outside
        // a list reaches onClick and closes it.
        dialogView.setOnClickListener(this);
        filterLayout1.setOnClickListener(this);
        filterLayout3.setOnClickListener(this);
        resultList.setOnItemClickListener(new SearchResultItemClickListener(this));


        headDialogLayout = (RelativeLayout) findViewById(R.id.head_dialog_rl);
        headDialogView = findViewById(R.id.head_dialog_rl_view);
        headDialogListView = (ListView) findViewById(R.id.head_dialog_rl_listview);

        headDialogListView.setOnItemClickListener(new SearchResultCategoryItemListener(this));
        headDialogView.setOnClickListener(this);

    }

    /**
     * Reuses the filter group tree when the server reports the version this client already stored.
     * For example, stored "v3" and response "v3" means result.cat is replaced from preferences; a
     * response of "v4" stores "v4" and the new tree. A null response version takes the else
     * branch. result.cat must be non-null.
     */
    protected void cacheSortsResult(SearchResult result, String tempVersion) {
        if (result.cat.version != null && result.cat.version.equals(tempVersion)) {
            result.cat = PreferenceStore.getObject(this, "search_sorts_json", SearchResultCat.class);
        } else {
            PreferenceStore.putString(this, "search_sorts_version", result.cat.version);
            PreferenceStore.putObject(this, "search_sorts_json", result.cat);
        }
    }

    /**
     * Marks which tags start selected. It requires at least two groups: group 0 for the first
     * filter and group 1 for the second. For each group, the map is looked up by the group's _id.
     * The Integer it returns is unboxed and compared with the int item._id, so the comparison is
     * numeric. For example, map {5 -> 12} with group 0 having _id 5 marks that group's item with
     * _id 12.
     */
    protected void applyDefaultSelection(Map<Integer, Integer> defaultIds) {
        //Restore selected tag
        boolean oneSelectSucc = false;
        if (catItems.size() >= 2) {
            SearchResultCatItems areaTags = catItems.get(0);
            SearchResultCatItems autoTags = catItems.get(1);

            if (defaultIds != null && defaultIds.size() > 0) {
                if (defaultIds.get(areaTags._id) != null) {
                    for (SearchResultCatItemsItems item : areaTags.items) {
                        if (defaultIds.get(areaTags._id) == item._id) {
                            item.is_default = true;
                            oneSelectSucc = true;
                            break;
                        }
                    }
                }
                if (defaultIds.get(autoTags._id) != null) {
                    for (SearchResultCatItemsItems item : autoTags.items) {
                        if (defaultIds.get(autoTags._id) == item._id) {
                            item.is_default = true;
                            oneSelectSucc = true;
                            break;
                        }
                    }
                }
            }

            // Only when no map entry matched in either group does group 0 fall back to the stored
            // defaultAreaId and copy that item's params into the key. With nothing stored the id
            // is 0, which matches an item with _id 0 if the group has one.
            if (!oneSelectSucc) {
                for (SearchResultCatItemsItems item : areaTags.items) {
                    if (defaultAreaId == item._id) {
                        item.is_default = true;
                        searchKey.params1 = item.params;
                        break;
                    }
                }
            }

            // The second group's fallback runs whether or not the map matched. It can mark a
            // second item as default in that group.
            for (SearchResultCatItemsItems item : autoTags.items) {
                if (defaultAutoId == item._id) {
                    item.is_default = true;
                    searchKey.params3 = item.params;
                    break;
                }
            }
        }
    }

    // 返回分组中默认选中项的标题，没有则返回分组标题
    protected String getSelectedTitle(int index) {
        String result = null;
        // Returns "" when fewer than two groups exist, and null when the group or its items are
        // null or empty. A default item with _id 0 is skipped, so the group title is shown for it.
        if (catItems.size() < 2) {
            result = "";
        } else {
            SearchResultCatItems tags = catItems.get(index);
            if (tags != null && tags.items != null && tags.items.size() > 0) {
                String selected = null;
                for (SearchResultCatItemsItems item : tags.items) {
                    if (item.is_default && item._id != 0) {
                        selected = item.title;
                        break;
                    }
                }
                return TextUtils.isEmpty(selected) ? tags.title : selected;
            }
        }
        return result;
    }

    @Override
    public void onLoadMore(int id) {
        loadData(2);
    }

    @Override
    public void onRefresh() {
        // Scope 3 reloads from the first page with the saved tags, but keeps the existing adapter.
        loadData(3);
    }

    /**
     * Scopes 0 and 1 always attach a new ProductAdapter, so the list is rebuilt from the top.
     * Scopes 2 and 3 reuse the adapter when one exists and only hand it the new products.
     */
    final void refreshProductAdapter(int scope) {
        if (0 != scope && 1 != scope) {
            if (productAdapter == null) {
                productAdapter = new ProductAdapter(this, products);
                resultList.setAdapter(productAdapter);
            } else {
                productAdapter.setItems(products);
            }
        } else {
            productAdapter = new ProductAdapter(this, products);
            resultList.setAdapter(productAdapter);
        }
    }

    /**
     * Hides the filter drop-down, clears both open flags and removes the highlight from both
     * headers, so the next tap on either header opens it.
     */
    final void resetFilterState() {
        dialogLayout.setVisibility(View.GONE);
        firstOpened = false;
        title1Text.setSelected(false);
        arrowImage1.setSelected(false);
        filterLayout1.setBackgroundColor(Color.TRANSPARENT);
        secondOpened = false;
        title3Text.setSelected(false);
        arrowImage3.setSelected(false);
        filterLayout3.setBackgroundColor(Color.TRANSPARENT);
    }

    protected void showFilterList(int index) {
        // Set before the guard so onTagSelected knows the group even when catItems is empty.
        currentTab = index;
        if (catItems != null && catItems.size() > 0) {
            List<SearchResultCatItemsItems> list = catItems.get(index).items;
            // Each group keeps its own adapter, created once and then reattached and refilled with
            // the current list. An index other than 0 or 1 changes nothing.
            if (index == 0) {
                if (firstAdapter == null) {
                    firstAdapter = new SearchResultTagAdapter(this, list, index);
                    dialogListView.setAdapter(firstAdapter);
                } else {
                    dialogListView.setAdapter(firstAdapter);
                    firstAdapter.setItems(list);
                }
            } else if (index == 1) {
                if (secondAdapter == null) {
                    secondAdapter = new SearchResultTagAdapter(this, list, index);
                    dialogListView.setAdapter(secondAdapter);
                } else {
                    dialogListView.setAdapter(secondAdapter);
                    secondAdapter.setItems(list);
                }
            }
        }
    }

    final void loadData(int scope) {
        // Scopes 0, 1 and 3 restart paging by clearing moreParams. They also reload both saved
        // tags into the key and into the fallback ids used by applyDefaultSelection.
        if (1 == scope || 0 == scope || 3 == scope) {
            moreParams = null;
            SearchResultCatItemsItems age_area = PreferenceStore.getObject(this, "search_age_area_json", SearchResultCatItemsItems.class);
            if (age_area != null) {
                defaultAreaId = age_area._id;
                searchKey.params1 = age_area.params;
            }

            SearchResultCatItemsItems auto_kinds = PreferenceStore.getObject(this, "search_auto_json", SearchResultCatItemsItems.class);
            if (auto_kinds != null) {
                defaultAutoId = auto_kinds._id;
                searchKey.params3 = auto_kinds.params;
            }

        } else if (!hasMore) {
            finishRefresh();
            return;
        }

        // The stored group-tree version goes out in the key, and the same value is handed to the
        // callback together with the scope.
        String tempVersion = PreferenceStore.getString(this, "search_sorts_version");
        searchKey.client_version = tempVersion;
        searchKey.mMoreParams = moreParams;
        apiRequester.search(searchKey, new SearchResultCallback(this, scope, tempVersion));   //进行搜索
    }

    /**
     * Stops both pull indicators and passes hasMore to the list, which needs it after every
     * response and on a refused load-more.
     */
    public void finishRefresh() {
        resultList.stopRefresh();
        resultList.stopLoadMore();
        resultList.setHasMore(hasMore);
    }

    /**
     * Any request code with RESULT_OK and an "id" extra flips the favourite flag of every product
     * whose id matches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String itemId = data.getStringExtra("id");
            for (Product product : products) {
                if (product.id.equals(itemId)) {
                    if (product.is_favorited) {
                        product.is_favorited = false;
                    } else {
                        product.is_favorited = true;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping a filter header opens its drop-down or closes it. Opening one clears the other's
        // flag and highlight and swaps the list adapter without a closing animation. Closing waits
        // for the slide-out to end before hiding the layout and calling resetFilterState.
        switch (v.getId()) {
            case R.id.o2o_scenic_list_title_ll1: {
                if (!firstOpened) {
                    com.analytics.agent.EventTracker.onEvent(this, "TrackingList_Latitude1");
                    arrowImage1.setSelected(true);
                    arrowImage3.setSelected(false);
                    title1Text.setSelected(true);
                    title3Text.setSelected(false);
                    dialogLayout.setVisibility(View.VISIBLE);
                    showFilterList(0);
                    Animation dialogAnimation = AnimationUtils.loadAnimation(this, R.anim.pull_from_top_in);
                    dialogListView.startAnimation(dialogAnimation);
                    firstOpened = true;
                    secondOpened = false;
                } else {   //关闭第一列
                    Animation dialogAnimation = AnimationUtils.loadAnimation(this, R.anim.pull_from_bottom_out);
                    dialogListView.startAnimation(dialogAnimation);
                    dialogAnimation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            dialogLayout.setVisibility(View.GONE);
                            resetFilterState();
                        }
                    });
                }
            }
            break;
            case R.id.o2o_scenic_list_title_ll3: {    //点击第二个
                if (!secondOpened) {
                    com.analytics.agent.EventTracker.onEvent(this, "TrackingList_Latitude3");
                    title1Text.setSelected(false);
                    title3Text.setSelected(true);
                    arrowImage1.setSelected(false);
                    arrowImage3.setSelected(true);
                    dialogLayout.setVisibility(View.VISIBLE);
                    showFilterList(1);
                    Animation dialogAnimation = AnimationUtils.loadAnimation(this, R.anim.pull_from_top_in);
                    dialogListView.startAnimation(dialogAnimation);
                    firstOpened = false;
                    secondOpened = true;
                } else {

                    //关闭第二列
                    Animation dialogAnimation = AnimationUtils.loadAnimation(this, R.anim.pull_from_bottom_out);
                    dialogListView.startAnimation(dialogAnimation);
                    dialogAnimation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            dialogLayout.setVisibility(View.GONE);
                            resetFilterState();
                        }
                    });
                }
            }
            break;
            case R.id.o2o_scenic_list_dialog_rl_view: {    //点击顶部筛选菜单以外的页面 关闭筛选菜单
                Animation dialogAnimation = AnimationUtils.loadAnimation(this, R.anim.pull_from_bottom_out);
                dialogListView.startAnimation(dialogAnimation);
                dialogAnimation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        dialogLayout.setVisibility(View.GONE);
                        resetFilterState();
                    }
                });
            }
            break;
            // The backdrop of the category drop-down closes it and restores the down arrow in the
            // title.
            case R.id.head_dialog_rl_view: {    //点击顶部筛选菜单以外的页面 关闭筛选菜单
                Animation dialogAnimation = AnimationUtils.loadAnimation(this, R.anim.pull_from_bottom_out);
                headDialogListView.startAnimation(dialogAnimation);
                dialogAnimation.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        headDialogLayout.setVisibility(View.GONE);
                        titleBar.setMiddleDrawables(null, null, getResources().getDrawable(R.drawable.ic_search_down_uncheck), null);
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks ItemApi to cancel its requests when the screen is destroyed.
        if (apiRequester != null) {
            apiRequester.cancel();
        }
    }

}
