/*
 * Shows one product's detail screen. It requests the product for the intent's product_id, then
 * binds name, price, images, service items, seller and recommendations into header and footer
 * views around a PullListView whose adapter rows are comments. Three tabs switch what follows the
 * tab bar: a content WebView, a purchase-notice WebView (each inflated on first use) or the
 * comment list. Scroll callbacks store scrollY for updateTitleAlpha, which cross-fades the
 * floating toolbar into a sticky title bar, and drive updateStickyTab, which shows a sticky copy
 * of the tabs. Comments start from those embedded in the detail and page on through loadComments,
 * which carries moreParams and hasMore between requests.
 */
package com.prinodor.haowan.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.image.loader.core.display.ImageLoader;
import com.analytics.agent.EventTracker;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.component.share.ShareManager;
import com.prinodor.haowan.entity.Comment;
import com.prinodor.haowan.entity.CommentResponse;
import com.prinodor.haowan.entity.ProductDetail;
import com.prinodor.haowan.entity.event.RefreshProductEvent;
import com.prinodor.haowan.api.SkuMatcher;
import com.prinodor.haowan.ui.adapter.CommentAdapter;
import com.prinodor.haowan.ui.adapter.RecommendAdapter;
import com.prinodor.haowan.ui.adapter.ServiceSupportAdapter;
import com.prinodor.haowan.ui.widget.FitHeightGridView;
import com.prinodor.haowan.ui.widget.PopupDialog;
import com.prinodor.haowan.ui.widget.TitleBar;
import com.prinodor.haowan.ui.widget.ViewPagerWithIndicator;
import com.prinodor.haowan.ui.widget.pulltorefreshview.PullListView;
import com.prinodor.haowan.util.JsBridge;
import com.prinodor.haowan.util.SystemUtil;
import com.prinodor.haowan.util.TextUtil;
import com.prinodor.haowan.util.UiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for clicks, list scrolling, pull-to-load and the PullListView scroll
 * offset, so each callback below reads and writes the shared fields directly.
 */
@Instrumented
public class ProductDetailActivity extends BaseActivity implements OnClickListener, OnScrollListener,
		PullListView.PullListViewListener, PullListView.ScrollViewListener {
	/**
	 * Last bound product; null until bindProductDetail runs, and read by click handlers, tab
	 * switching and comment loading.
	 */
	ProductDetail productDetail;
	/**
	 * The SKU dialog currently open, if any; it is dismissed before a new one is shown, when a
	 * product is bound and in onDestroy.
	 */
	PopupDialog dialog;
	private ServiceSupportAdapter serviceSupportAdapter;
	/**
	 * tab0View to tab2View belong to the in-list tab bar and the sticky* views to its floating
	 * copy; both sets are updated together so either bar shows the same selection.
	 */
	private TextView nameView, descView, salePriceView, salePriceDescView, saleNumView, sellerNameView,
			sellerAddressView, rebateView, buyButton, shareButton, itemRemarkView, tab0View, tab1View, tab2View,
			stickyTab0View, stickyTab1View, stickyTab2View;
	private View itemRemarkLayout, recommendView, footerBar;
	private LinearLayout bottomLayout, sellerLayout, serviceLayout;
	private LinearLayout sellerNameLayout, sellerAddressLayout;
	private LinearLayout stickyContainer, stickyTabBar;

	private FrameLayout rootLayout;
	private ImageView tabIndicator, stickyIndicator;
	private View toolbarView;
	ViewPagerWithIndicator imagePager;

	private View tabView;
	private PullListView listView;
	private View headerView;
	private View footerView;
	private View tabHeaderView;

	private ViewStub contentStub, reasonStub;
	private WebView contentWebView, reasonWebView;
	private FitHeightGridView serviceGrid, recommendGrid;

	private LinearLayout footerContainer;
	private LinearLayout emptyLayout;

	/**
	 * Comment rows for the third tab; stays null until that tab is first opened, and a refresh
	 * replaces it with the response list itself.
	 */
	private ArrayList<Comment> comments;
	private CommentAdapter commentAdapter;
	/**
	 * Handed to the adapter while tab 0 or 1 is shown, so no comment rows appear while the header
	 * and footer views stay in the list.
	 */
	private ArrayList<Comment> emptyComments = new ArrayList<Comment>(1);

	/****************************************** Load Data ************************************************/
	private ItemApi productRequest;
	private ImageLoader imageLoader;
	private String productId;
	/**
	 * Type passed to the latest loadProductDetail call; bindProductDetail rebuilds the views when
	 * it is 1.
	 */
	private int loadType;

	/******** comment data **********/
	private HashMap<String, String> moreParams;
	private boolean hasMore;
	TitleBar stickyTitleBar;
	private ProductDetail.TourNote tourNote;
	private ProductDetail.MomComments momComments;
	/**
	 * Stays true until a product with images has been bound, so onResume does not start
	 * auto-scroll on an empty pager.
	 */
	private boolean firstLoad = true;

	/**
	 * Trims spare capacity and hands the list to the adapter; a null list is passed through as is.
	 */
	private void refreshComments() {
		if (comments != null) {
			comments.trimToSize();
		}
		commentAdapter.setItems(comments);
	}

	/**
	 * Slides both indicators from the third under currentTab to the third under tab, so it must
	 * run before currentTab is updated. With screenWidth 1080, moving from tab 0 to tab 2 animates
	 * x from 0 to 720. setFillAfter keeps each indicator at its end point.
	 */
	private void animateTabIndicator(int tab, int duration) {
		TranslateAnimation anim;
		if (tabIndicator.getVisibility() == View.VISIBLE) {
			anim = new TranslateAnimation(currentTab * screenWidth / 3, screenWidth * tab / 3, 0, 0);
			anim.setFillAfter(true);
			anim.setDuration(duration);
			tabIndicator.startAnimation(anim);
		}

		// The sticky indicator and tab bar are created together in initStickyBar, so a null
		// indicator also means there is no sticky bar yet.
		if (stickyIndicator != null && stickyTabBar.getVisibility() == View.VISIBLE) {
			anim = new TranslateAnimation(currentTab * screenWidth / 3, screenWidth * tab / 3, 0, 0);
			anim.setFillAfter(true);
			anim.setDuration(duration);
			stickyIndicator.startAnimation(anim);
		}
	}

	/**
	 * Removes a global layout listener through the method name that exists on the running API
	 * level; the older name is used below API 16.
	 */
	@SuppressLint("NewApi")
	public static void removeLayoutListener(View v, OnGlobalLayoutListener listener) {
		if (Build.VERSION.SDK_INT < 16) {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		} else {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}

	/**
	 * Shows the requested state on both favorite buttons at once and disables them while the
	 * request runs; the callback is given the requested state.
	 */
	void setFavorite(View v, boolean isFavorite) {
		EventTracker.onEvent(this, "TrackingDetail_FavMenu");
		if (stickyTitleBar != null) {
			stickyTitleBar.getRightView1().setSelected(isFavorite);
			stickyTitleBar.getRightView1().setEnabled(false);
		}
		favoriteButton.setSelected(isFavorite);
		favoriteButton.setEnabled(false);
		productRequest.setFavorite(productId, isFavorite, new FavoriteToggleCallback(this, isFavorite));
	}

	/**
	 * Sizes the indicator to a third of the screen and shifts its image by that many thirds, e.g.
	 * position 1 on a 1080 px screen offsets it by 360 px.
	 */
	private void setIndicatorPosition(ImageView imageView, int position) {
		if (imageView != null) {
			imageView.getLayoutParams().width = screenWidth / 3;
			Matrix matrix = new Matrix();
			matrix.postTranslate(screenWidth * position / 3, 0);
			imageView.setImageMatrix(matrix);
		}
	}

	/**
	 * Works on the dialog field and dismisses it only when it is showing, so calling this with
	 * nothing open does nothing.
	 */
	void dismissDialog(PopupDialog dialog) {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
	}

	private IntentFilter closeFilter;
	/**
	 * Created with the activity, registered in initViews and unregistered in onDestroy.
	 */
	private BroadcastReceiver closeReceiver = new CloseDialogReceiver(this);

	/**
	 * Creates a fresh ItemApi on each call; that instance is also the one setFavorite,
	 * loadComments and onDestroy's cancel use.
	 */
	void loadProductDetail(int type) {
		loadType = type;
		productRequest = new ItemApi();
		productRequest.loadItemDetail(productId, new ProductDetailCallback(this, this, type));
	}

	/**
	 * The remark row is hidden when the remark is empty. The seller name is only set when
	 * merchant_info exists, otherwise the previous text stays.
	 */
	private void bindSellerInfo(ProductDetail product) {

		if (!TextUtils.isEmpty(product.item_remark)) {
			itemRemarkView.setText(product.item_remark);
			itemRemarkLayout.setVisibility(View.VISIBLE);
		} else {
			itemRemarkLayout.setVisibility(View.GONE);
		}
		if (product.merchant_info != null) {
			sellerNameView.setText(product.merchant_info.name);
		}
		sellerAddressView.setText(product.address);
	}

	/**
	 * 点击切换详情信息
	 * 
	 * @param tab
	 */
	private void switchContent(int tab) {
		// Read before the adapter contents change, because restoring the saved comment position
		// only makes sense while the sticky tabs are on screen.
		boolean showSticky = (stickyTabBar != null ? stickyTabBar.getVisibility() == View.VISIBLE : false);
		if (tab == 0) {
			// A null stub marks the WebView as not yet inflated, so each page is created and its
			// URL loaded only the first time its tab is chosen.
			if (contentStub == null) {
				contentStub = (ViewStub) footerView.findViewById(R.id.viewstub_wv_pd_content);
				contentWebView = (WebView) contentStub.inflate();

				// The bridge is attached before loadUrl so the page can use it from its first
				// load.
				new JsBridge(this, contentWebView, true);

				contentWebView.getSettings().setSupportZoom(false);
				WebviewInstrumentation.loadUrl(contentWebView, productDetail.content_view);
			}
			updateContentVisibility(tab);
		} else if (tab == 1) {
			if (reasonStub == null) {
				reasonStub = (ViewStub) footerView.findViewById(R.id.viewstub_wv_pd_reason);
				reasonWebView = (WebView) reasonStub.inflate();

				new JsBridge(this, reasonWebView, true);

				reasonWebView.getSettings().setSupportZoom(false);

				WebviewInstrumentation.loadUrl(reasonWebView, productDetail.buy_notice_view);
			}
			updateContentVisibility(tab);
		} else if (tab == 2) {
			// Builds the comment list from the data embedded in the product detail on the first
			// visit only; later visits reuse it.
			if (comments == null) {
				initComments();
			}
			updateContentVisibility(tab);
			// Puts the list back where the user left the comments, using the position and offset
			// saved in onScrollStateChanged.
			if (showSticky) {
				listView.setSelectionFromTop(savedFirstVisible, savedFirstTop);
			}
			if (comments == null || comments.isEmpty()) {
				listView.setSelection(130);
			}
		}
	}

	/**
	 * With no recommended items nothing is bound and the recommend area is left as it is.
	 */
	private void bindRecommend(ProductDetail product) {
		if (product.recommend_items != null && product.recommend_items.size() > 0) {
			recommendGrid.setOnItemClickListener(new RecommendItemClickListener(ProductDetailActivity.this, product));
			recommendGrid.setAdapter(new RecommendAdapter(this, product.recommend_items));
		}
	}

	/**
	 * The parameter shadows the currentTab field; selectTab calls this before the field is
	 * updated. Tab 2 swaps the adapter to the real comments and hides the recommend area and
	 * footer bar; the other tabs show only their WebView, after inflation a ViewStub passes
	 * setVisibility on to the inflated view.
	 */
	private void updateContentVisibility(int currentTab) {
		int contentVisibility = currentTab == 0 ? View.VISIBLE : View.GONE;
		int reasonVisibility = currentTab == 1 ? View.VISIBLE : View.GONE;
		boolean showComments = currentTab == 2 ? true : false;
		int footerVisibility = currentTab == 2 ? View.GONE : View.VISIBLE;
		if (contentStub != null) {
			contentStub.setVisibility(contentVisibility);
		}
		if (reasonStub != null) {
			reasonStub.setVisibility(reasonVisibility);
		}
		// On the comment tab emptyLayout is only ever shown here; hiding it when comments exist is
		// left to initComments and CommentCallback.
		if (showComments) {
			if (comments == null || comments.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
			}
			commentAdapter.setItems(comments);
		} else {
			commentAdapter.setItems(emptyComments);
			emptyLayout.setVisibility(View.GONE);
		}
		recommendView.setVisibility(footerVisibility);
		footerBar.setVisibility(footerVisibility);
	}

	/**
	 * With no service items the whole service section is hidden instead of showing an empty grid.
	 */
	private void bindServiceSupport(ProductDetail product) {
		List<ProductDetail.ServiceSupport> ss = product.service_support;
		if (ss != null && ss.size() > 0) {
			serviceSupportAdapter = new ServiceSupportAdapter(this, ss);
			serviceGrid.setAdapter(serviceSupportAdapter);
			serviceGrid.setOnItemClickListener(new ServiceItemClickListener(this));
		} else {
			serviceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the sticky tab bar once the in-list tab bar's screen y reaches stickyOffset, and hides
	 * it again when the tabs scroll back down. The indicator and selection are synced with a 10 ms
	 * animation when it appears. stickyTabPosition keeps only the first scroll top seen, while it
	 * is still 0.
	 */
	private void updateStickyTab(int position) {
		int[] loc = new int[2];
		tabView.getLocationOnScreen(loc);
		if (stickyTabBar != null) {
			if (loc[1] <= stickyOffset) {
				if (stickyTabBar.getVisibility() == View.GONE) {
					stickyTabBar.setVisibility(View.VISIBLE);
					animateTabIndicator(currentTab, 10);
					updateTabSelection(currentTab);
					if (stickyTabPosition == 0) {
						stickyTabPosition = position;
					}
				}
			} else {
				stickyTabBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Index of the selected tab, 0 to 2; it starts at 0.
	 */
	private int currentTab;

	/**
	 * Order matters: the indicator animates from the old currentTab, switchContent decides on the
	 * sticky restore, and only then is currentTab updated. Pull-to-load is enabled only on the
	 * comment tab, because only it has paged rows.
	 */
	private void selectTab(int index) {
		if (index == 0) {
			EventTracker.onEvent(this, "TrackingProduct_Activity_Introduce_Click");
		} else if (index == 1) {
			EventTracker.onEvent(this, "TrackingProduct_Purchase_Information_Click");
		} else if (index == 2) {
			EventTracker.onEvent(this, "TrackingProduct_Impression_Click");
		}

		updateTabSelection(index);

		animateTabIndicator(index, 200);
		switchContent(index);
		currentTab = index;
		if (currentTab == 2) {
			listView.setAutoLoadEnable(true);
			listView.setPullLoadEnable(true);
		} else {
			listView.setAutoLoadEnable(false);
			listView.setPullLoadEnable(false);
		}
	}

	/**
	 * Updates both tab bars; the sticky views are null until the sticky bar has been built.
	 */
	private void updateTabSelection(int index) {
		tab0View.setSelected(index == 0);
		if (stickyTab0View != null) {
			stickyTab0View.setSelected(index == 0);
		}

		tab1View.setSelected(index == 1);
		if (stickyTab1View != null) {
			stickyTab1View.setSelected(index == 1);
		}

		tab2View.setSelected(index == 2);
		if (stickyTab2View != null) {
			stickyTab2View.setSelected(index == 2);
		}
	}

	/**
	 * 加载评论
	 * 
	 * @param type
	 *            0：普通 ；2：加载更多
	 */
	void loadComments(int type) {
		// Only type 2 keeps moreParams, so the request continues from the last page; any other
		// type reloads from the start. The comment id comes from the bound product, and
		// emptyLayout is the container the callback uses for its loading state.
		if (type != 2) {
			moreParams = null;
		}
		productRequest.loadComments(null, productDetail.id, moreParams, new CommentCallback(emptyLayout, type));
	}

	private void registerCloseReceiver() {
		// Lets a broadcast with this action reach closeReceiver while the activity is alive.
		closeFilter = new IntentFilter("detail.close_dialog");
		registerReceiver(closeReceiver, closeFilter);
	}

	@SuppressLint("NewApi")
	private void initHeaderView() {
		headerView = LayoutInflater.from(this).inflate(R.layout.include_pd_header, null);
		if (Build.VERSION.SDK_INT >= 11) {
			headerView.findViewById(R.id.view_dash_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		imagePager = (ViewPagerWithIndicator) headerView.findViewById(R.id.pd_viewpager);
		nameView = (TextView) headerView.findViewById(R.id.pd_name);
		descView = (TextView) headerView.findViewById(R.id.pd_desc);
		salePriceView = (TextView) headerView.findViewById(R.id.pd_sale_price);
		salePriceDescView = (TextView) headerView.findViewById(R.id.pd_sale_price_desc);
		rebateView = (TextView) headerView.findViewById(R.id.tv_rebate_info);
		saleNumView = (TextView) headerView.findViewById(R.id.pd_sale_num);

		sellerLayout = (LinearLayout) headerView.findViewById(R.id.saller_ll);
		serviceLayout = (LinearLayout) headerView.findViewById(R.id.pd_service_ll);
		serviceGrid = (FitHeightGridView) headerView.findViewById(R.id.gv_service_support);

		itemRemarkLayout = headerView.findViewById(R.id.ll_item_remark);
		itemRemarkView = (TextView) headerView.findViewById(R.id.item_remark);
		sellerNameView = (TextView) headerView.findViewById(R.id.seller_name);
		sellerAddressView = (TextView) headerView.findViewById(R.id.seller_address);
		sellerNameLayout = (LinearLayout) headerView.findViewById(R.id.ll_seller_name);
		sellerAddressLayout = (LinearLayout) headerView.findViewById(R.id.ll_seller_address);

		sellerAddressLayout.setOnClickListener(this);
		sellerNameLayout.setOnClickListener(this);
		sellerLayout.setOnClickListener(this);
	}

	/**
	 * Builds the in-list tab bar from the same layout the sticky bar uses; it starts with the
	 * indicator under tab 0 and the selection taken from currentTab.
	 */
	private void initTabView() {
		tabHeaderView = LayoutInflater.from(this).inflate(R.layout.include_pd_tab, null);

		tabView = tabHeaderView.findViewById(R.id.ll_tab);
		tab0View = (TextView) tabHeaderView.findViewById(R.id.tv_tab0);
		tab0View.setOnClickListener(this);
		tab1View = (TextView) tabHeaderView.findViewById(R.id.tv_tab1);
		tab1View.setOnClickListener(this);
		tab2View = (TextView) tabHeaderView.findViewById(R.id.tv_tab2);
		tab2View.setOnClickListener(this);

		tabIndicator = (ImageView) tabHeaderView.findViewById(R.id.iv_hight_line);
		setIndicatorPosition(tabIndicator, 0);

		updateTabSelection(currentTab);
	}

	/**
	 * footerContainer is added as the third list header, so the empty-comments message sits right
	 * under the tab bar and above any comment rows. The padding is 50 dp above and 70 dp below.
	 */
	private void initEmptyFooter() {
		footerContainer = new LinearLayout(this);

		emptyLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		emptyLayout.setPadding(0, UiUtil.dp2px(50), 0, UiUtil.dp2px(70));
		footerContainer.addView(emptyLayout, layoutParms);
	}

	/**
	 * The footer holds the WebView stubs, the recommend grid and the footer bar, and it follows
	 * all comment rows.
	 */
	private void initFooterView() {
		footerView = LayoutInflater.from(this).inflate(R.layout.include_pd_footer, null);

		footerBar = footerView.findViewById(R.id.ll_footer);
		recommendView = footerView.findViewById(R.id.ll_recommend);
		recommendGrid = (FitHeightGridView) footerView.findViewById(R.id.pd_gridview);

	}

	private int screenWidth;

	/**
	 * Pixel width of the display; the tab indicators are sized and moved in thirds of it.
	 */
	private void initScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	private ImageView backButton, phoneButton;
	ImageView favoriteButton;

	/**
	 * The floating toolbar is added to the root FrameLayout after the list, so it draws on top of
	 * the image pager.
	 */
	private void initToolbar() {
		rootLayout = (FrameLayout) getContentView();
		toolbarView = LayoutInflater.from(this).inflate(R.layout.include_product_detail_header, null);

		backButton = (ImageView) toolbarView.findViewById(R.id.iv_back2);
		favoriteButton = (ImageView) toolbarView.findViewById(R.id.iv_shoucang2);
		phoneButton = (ImageView) toolbarView.findViewById(R.id.iv_phone2);

		backButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);

		rootLayout.addView(toolbarView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Screen y that the in-list tab bar must reach before the sticky tab bar is shown.
	 */
	int stickyOffset;

	/**
	 * Builds the sticky title bar and tab bar on top of the root layout; updateTitleAlpha calls it
	 * the first time headerHeight is known. The copied tabs and indicator get their own ids, which
	 * onClick maps to the same tabs as the in-list ones. The tab bar starts hidden until
	 * updateStickyTab shows it.
	 */
	private void initStickyBar() {
		stickyContainer = new LinearLayout(this);
		stickyContainer.setOrientation(LinearLayout.VERTICAL);

		stickyTitleBar = new TitleBar(this);
		stickyTitleBar.setLeftBackground(R.drawable.ic_back);
		stickyTitleBar.setBackgroundColor(Color.WHITE);
		stickyTitleBar.setMiddleText("活动详情");
		stickyContainer.addView(stickyTitleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		stickyTabBar = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.include_pd_tab, null);
		stickyTab0View = (TextView) stickyTabBar.findViewById(R.id.tv_tab0);
		stickyTab0View.setId(R.id.tv_tab00);
		stickyTab0View.setOnClickListener(this);
		stickyTab1View = (TextView) stickyTabBar.findViewById(R.id.tv_tab1);
		stickyTab1View.setId(R.id.tv_tab11);
		stickyTab1View.setOnClickListener(this);
		stickyTab2View = (TextView) stickyTabBar.findViewById(R.id.tv_tab2);
		stickyTab2View.setId(R.id.tv_tab22);
		stickyTab2View.setOnClickListener(this);

		stickyIndicator = (ImageView) stickyTabBar.findViewById(R.id.iv_hight_line);
		stickyIndicator.setId(R.id.iv_hight_line1);
		setIndicatorPosition(stickyIndicator, 0);

		stickyContainer.addView(stickyTabBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		stickyTabBar.setVisibility(View.GONE);

		rootLayout.addView(stickyContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// The favorite and phone buttons are only added when a product is already bound, and the
		// favorite state mirrors is_favorite, where 0 means not a favorite.
		if (productDetail != null) {
			stickyTitleBar.setRightButtons(R.drawable.sl_btn_favorite, new FavoriteClickListener(this),
					R.drawable.ic_phone2, new ProductCallClickListener(this));
			if (productDetail.is_favorite == 0) {
				stickyTitleBar.getRightView1().setSelected(false);
			} else {
				stickyTitleBar.getRightView1().setSelected(true);
			}
		}
		stickyTitleBar.getViewTreeObserver().addOnGlobalLayoutListener(new LocationLayoutListener(this));

	}

	/**
	 * 拨打电话
	 */
	final void callService() {
		EventTracker.onEvent(this, "TrackingDetail_Tell");
		try {
			if (productDetail != null && !TextUtils.isEmpty(productDetail.service_phone)) {
				// 拨打电话
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + productDetail.service_phone));// 跳转到拨号界面
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filled from the ticket SKU list when join_status is 2, and handed to each ProductSkuDialog
	 * the buy button opens.
	 */
	private SkuMatcher skuMatcher;

	/**
	 * 点击购买按钮
	 */
	private void onBuyClicked() {
		EventTracker.onEvent(this, "TrackingDetail_Buy");
		if (productDetail.join_status != 0) {
			if (productDetail.join_status == 1) {
				// 跳转到h5页面
				if (!TextUtils.isEmpty(productDetail.apply_url)) {
					WebViewActivity.start(this, productDetail.apply_url, "报名", false, true);
				}
			} else if (productDetail.join_status == 2 || productDetail.join_status == 3) {
				dismissDialog(dialog);
				ticketDialogHelper = new ProductSkuDialog(this, 0, skuMatcher);
				Intent intent = new Intent();
				intent.putExtra("product", productDetail);
				ticketDialogHelper.loadFromIntent(intent);
				dialog = ticketDialogHelper.showSkuDialog(false);
			}
		}
	}

	/**
	 * Passes coordinates, seller name when known, address and a fixed title to
	 * SellerAddressActivity; nothing happens before a product is bound.
	 */
	private void openSellerAddress() {
		EventTracker.onEvent(this, "TrackingDetail_AddressNav");
		if (productDetail != null) {
			Intent intent = new Intent(this, SellerAddressActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(SellerAddressActivity.latExtra, productDetail.lat);
			intent.putExtra(SellerAddressActivity.lngExtra, productDetail.lng);
			if (productDetail.merchant_info != null) {
				intent.putExtra(SellerAddressActivity.sellerNameExtra, productDetail.merchant_info.name);
			}
			intent.putExtra(SellerAddressActivity.sellerAddressExtra, productDetail.address);
			intent.putExtra(SellerAddressActivity.titleNameExtra, "活动地址");
			startActivity(intent);
		}
	}

	/**
	 * Estimated list scroll distance in pixels, set by onScroll from computeScrollY.
	 */
	private int scrollY;
	/**
	 * Height that drives the title cross-fade; updateTitleAlpha does nothing while it is 0, which
	 * also keeps the divisions below from dividing by zero.
	 */
	float headerHeight;

	@SuppressLint("NewApi")
	private void updateTitleAlpha() {
		if (headerHeight != 0) {
			if (stickyTitleBar == null) {
				// The bar is hidden right after creation so only the band chosen below decides
				// which bar is visible.
				initStickyBar();
				stickyTitleBar.setVisibility(View.GONE);
			}
			if (scrollY < headerHeight) {
				toolbarView.setVisibility(View.VISIBLE);
				stickyTitleBar.setVisibility(View.GONE);
				if (Build.VERSION.SDK_INT >= 11) {
					float alpha = 1.0f - scrollY / headerHeight;
					toolbarView.setAlpha(alpha);
				}
			} else if (scrollY < 2 * headerHeight) {
				toolbarView.setVisibility(View.GONE);
				stickyTitleBar.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= 11) {
					stickyTitleBar.setAlpha((scrollY - headerHeight) / headerHeight);
				}
			} else {
				toolbarView.setVisibility(View.GONE);
				stickyTitleBar.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= 11) {
					stickyTitleBar.setAlpha(1.0f);
				}
			}
		}
	}

	/**
	 * Seeds paging from the comments embedded in the detail, so a later load-more continues after
	 * them. When neither source has items, the empty message with its click listener is shown.
	 */
	private void initComments() {
		ProductDetail.MomComments comments = productDetail.mom_comments;
		if (comments != null) {
			moreParams = comments.more_params;
			hasMore = comments.is_more;
		}
		if (this.comments == null) {
			this.comments = new ArrayList<Comment>();
		}
		mergeComments();
		if (this.comments.isEmpty()) {
			UiUtil.showEmptyWithText(emptyLayout, getString(R.string.pd_imress_no_data),
					new EmptyCommentClickListener(this));
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
		refreshComments();
	}

	/**
	 * Puts the tour notes first, marked with ui_type 1, and then the comments, marked with ui_type
	 * 2. With 3 notes and 5 comments the list holds 8 rows and the adapter is told the notes
	 * occupy 0 to 3. initComments calls this only on a new, empty list, so the size after the
	 * notes equals their count.
	 */
	private void mergeComments() {
		tourNote = productDetail.tour_note;
		if (tourNote != null) {
			ArrayList<Comment> items = tourNote.items;
			if (items != null) {
				items.trimToSize();
				for (Comment comment : items) {
					comment.ui_type = 1;
				}
				this.comments.addAll(items);
			}
		}
		int tourNoteSize = comments != null ? comments.size() : 0;

		momComments = productDetail.mom_comments;
		if (momComments != null) {
			ArrayList<Comment> items = momComments.items;
			if (items != null) {
				items.trimToSize();
				for (Comment comment : items) {
					comment.ui_type = 2;
				}
				this.comments.addAll(items);
			}
		}
		commentAdapter.setHeaderData(tourNote, momComments, 0, tourNoteSize);
		commentAdapter.setProductId(productId);
	}

	/**
	 * Applies a comment response to the shared comments list. Mode 2 appends the next page; any
	 * other mode replaces the list.
	 */
	class CommentCallback extends LoadCallback<CommentResponse> {

		public CommentCallback(ViewGroup container, int type) {
			super(container, type);
		}

		/**
		 * 绑定评论
		 * 
		 * @param data
		 */
		private void bindComments(CommentResponse data) {

			// mode is compared with the same 2 that loadComments uses for paging.
			if (mode == 2) {
				// 加载更多
				Collection<Comment> more = data.data;
				if (more != null) {
					for (Comment comment : more) {
						comment.ui_type = 2;
					}
					comments.addAll(more);
				}
			} else {
				// 刷新，加载
				ArrayList<Comment> result = data.data;
				if (result != null) {
					for (Comment comment : result) {
						comment.ui_type = 2;
					}
				}
				comments = result;
			}
			// An empty or null list shows the no-data text in the container and reveals
			// emptyLayout; otherwise emptyLayout is hidden.
			showLoadingWithText(comments == null || comments.isEmpty(), getString(R.string.pd_imress_no_data));
			if (comments == null || comments.isEmpty()) {
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.GONE);
			}
			refreshComments();

		}

		@Override
		public void onSuccess(CommentResponse data) {
			// Paging state is stored before binding, so onFinish passes the fresh hasMore to the
			// list.
			super.onSuccess(data);
			moreParams = data.more_params;
			hasMore = data.is_more;
			bindComments(data);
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
			loadComments(0);
		}

	}

	/**
	 * 计算列表的滚动距离
	 * 
	 * @param view
	 * @return
	 */
	public int computeScrollY(AbsListView view) {
		View sc = view.getChildAt(0);
		int scrollY = 0;
		if (sc == null) {
			scrollY = 0;// 获取不到listview的具体信息
		} else {
			int top = sc.getTop();

			/**
			 * 1. offset of the first visible child
			 */
			int headerCount = view.getFirstVisiblePosition();
			if (headerCount > 1) {
				scrollY = scrollY + headerScrollOffset + sc.getHeight();
			} else {
				headerScrollOffset = -top;
				scrollY = scrollY + headerScrollOffset;
			}

			/**
			 * 2. sum all children's height
			 */
			for (int i = 0; i < headerCount; i++) {
				if (i != 0) {
					sc = view.getChildAt(i);
					if (sc != null) {
						scrollY += sc.getHeight();
					}
				}
			}
		}
		return scrollY;
	}

	/**
	 * Offset saved while the first headers are on screen and reused once they have scrolled out of
	 * the list.
	 */
	private int headerScrollOffset;

	/**
	 * Shows a centered dialog for one service item, 50 dp narrower than the screen, that closes on
	 * outside touch or its close button. It is only shown when the activity is not finishing, but
	 * is returned either way.
	 */
	public Dialog showServiceSupportDialog(ProductDetail.ServiceSupport support) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_servicesupport, null);
		PopupDialog dialog = new PopupDialog(this, R.style.CustomDialog_Full, layout);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		layout.setMinimumWidth(SystemUtil.screenWidth() - UiUtil.dp2px(50));
		dialog.onWindowAttributesChanged(params);

		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		if (!isFinishing()) {
			dialog.show();
		}

		TextView titleView = (TextView) layout.findViewById(R.id.dialog_ss_title);
		LinearLayout closeView = (LinearLayout) layout.findViewById(R.id.dialog_ss_close);
		TextView descView = (TextView) layout.findViewById(R.id.dialog_ss_desc);
		closeView.setOnClickListener(new DialogDismissClickListener(this, dialog));

		titleView.setText(support.name);
		descView.setText(support.desc);

		return dialog;
	}

	/**
	 * When loadType is 1 the views are rebuilt first, so the fields below refer to the new views.
	 * Image auto-scroll is restarted, and firstLoad is cleared, only when there are images.
	 */
	protected void bindProductDetail(ProductDetail data) {
		if (loadType == 1) {
			initViews();
		}
		productDetail = data;

		titleBar.setVisibility(View.GONE);

		if (productDetail.is_favorite == 0) {
			favoriteButton.setSelected(false);
		} else {
			favoriteButton.setSelected(true);
		}

		if (productDetail.images != null && productDetail.images.size() > 0) {
			// Bind images
			imagePager.setImages(imageLoader, productDetail.images);
			imagePager.stopAutoScroll();
			imagePager.startAutoScroll(3000, 3000);
			firstLoad = false;
		}

		nameView.setText(data.name);
		if (!TextUtils.isEmpty(data.age_range_desc)) {
			descView.setVisibility(View.VISIBLE);
			descView.setText(data.age_range_desc);
		} else {
			descView.setVisibility(View.GONE);
		}
		salePriceView.setText(TextUtil.formatPrice(data.sale_price));

		if (!TextUtils.isEmpty(data.rebate_info)) {
			rebateView.setText(data.rebate_info);
			rebateView.setVisibility(View.VISIBLE);
		} else {
			rebateView.setVisibility(View.GONE);
		}

		// An empty sale count leaves the view's visibility unchanged.
		if (!TextUtils.isEmpty(data.sale_num_str)) {
			saleNumView.setVisibility(View.VISIBLE);
			saleNumView.setText(data.sale_num_str);
		}

		bindServiceSupport(data);

		bindSellerInfo(data);

		// Resets to the first tab, which also inflates the content WebView on the first bind.
		selectTab(0);

		bindRecommend(data);

		// 根据不同状态渲染various button
		if (productDetail.is_show_button == 1) {
			bottomLayout.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.VISIBLE);
			buyButton.setEnabled(true);
			String buttonText = productDetail.button_status_text;
			if (!TextUtils.isEmpty(buttonText)) {
				buyButton.setEnabled(false);
				buyButton.setText(buttonText);
			} else if (productDetail.join_status != 0) {
				if (productDetail.join_status == 1) {
					buyButton.setText("立即报名");
				} else {
					buyButton.setText("立即购买");
				}
			}
		} else if (productDetail.is_show_button == 0) {
			buyButton.setVisibility(View.GONE);
		}

		// For join_status 2 with a ticket set, the SKU matcher is cleared and refilled so a rebind
		// does not keep old SKUs.
		if (productDetail.join_status == 2) {
			if (productDetail.tickets != null) {
				salePriceDescView.setVisibility(View.VISIBLE);
				// 生成推荐的sku列表
				skuMatcher.clear();
				if (productDetail.tickets.sku_list != null && productDetail.tickets.sku_list.size() > 0) {
					skuMatcher.addSkuList(productDetail.tickets.sku_list);
				}
			} else if (productDetail.ticket != null) {
				salePriceDescView.setVisibility(View.GONE);
			}
		} else if (productDetail.join_status == 3) {
			salePriceDescView.setVisibility(View.VISIBLE);
		}
		// Closes any SKU dialog left open from before this bind, such as after a refresh.
		dismissDialog(dialog);
	}

	/******************************************* Activity Status Handle *****************************************/
	@Override
	protected void initData(Bundle savedInstanceState) {
		// The matcher and image loader are created before the request starts, because binding the
		// result uses both.
		skuMatcher = new SkuMatcher();
		imageLoader = new ImageLoader(this);
		productId = getIntent().getStringExtra("product_id");

		loadProductDetail(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops image auto-scroll while the activity is not in the foreground.
		imagePager.stopAutoScroll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts auto-scroll with the same 3000 ms values as bindProductDetail, but only once
		// images have been bound.
		if (!firstLoad) {
			imagePager.startAutoScroll(3000, 3000);
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void initViews() {
		setContentView(R.layout.activity_productdetail);
		registerCloseReceiver();
		initScreenWidth();
		listView = (PullListView) findViewById(R.id.lv_pd);

		// Add header views one by one.
		initHeaderView();
		listView.addHeaderView(headerView);
		initTabView();
		listView.addHeaderView(tabHeaderView);
		initEmptyFooter();
		listView.addHeaderView(footerContainer);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);

		listView.setPullListViewListener(this);
		listView.setScrollViewListener(this);
		listView.setOnScrollListener(this);

		commentAdapter = new CommentAdapter(this, comments, true, false);
		listView.setAdapter(commentAdapter);
		listView.setOnItemClickListener(new CommentItemClickListener(this));

		initFooterView();
		listView.addFooterView(footerView);

		bottomLayout = (LinearLayout) findViewById(R.id.pd_bottom_ll);
		buyButton = (TextView) findViewById(R.id.pd_go);
		shareButton = (TextView) findViewById(R.id.pd_share);

		shareButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);

		imagePager.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderHeightLayoutListener(this));
		initToolbar();
	}

	@Override
	public void onListScroll(PullListView view, int left, int top, int oldLeft, int oldTop) {
		updateTitleAlpha();
		updateStickyTab(top);
	}

	@Override
	public void handleEvent(Object event) {
		super.handleEvent(event);
		if (event instanceof RefreshProductEvent) {
			loadProductDetail(3);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab0:
		case R.id.tv_tab00:
			selectTab(0);
			break;

		case R.id.tv_tab1:
		case R.id.tv_tab11:
			selectTab(1);
			break;

		case R.id.tv_tab2:
		case R.id.tv_tab22:
			selectTab(2);
			break;

		case R.id.pd_share:
			EventTracker.onEvent(this, "TrackingDetail_ShareMenu");
			if (productDetail.share != null) {
				ShareManager.shareText(false, this, productDetail.share.title, productDetail.share.desc,
						productDetail.share.url, productDetail.share.thumb);
			}
			break;

		case R.id.pd_go:
			onBuyClicked();
			break;

		case R.id.ll_seller_address:
			openSellerAddress();
			break;

		case R.id.ll_seller_name:
			EventTracker.onEvent(this, "TrackingDetail_Business");
			if (productDetail.merchant_info != null) {
				startActivity(new Intent(this, SellerDetailActivity.class).putExtra(
						"seller_id", productDetail.merchant_info.id));
			}
			break;

		case R.id.iv_back2:
			finish();
			break;
		case R.id.iv_shoucang2:
			// Asks for the opposite of the bound is_favorite state, where 0 means not a favorite.
			setFavorite(v, productDetail.is_favorite == 0 ? true : false);
			break;
		case R.id.iv_phone2:
			callService();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog(dialog);

		if (productRequest != null) {
			productRequest.cancel();
		}
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}
	}

	private ProductSkuDialog ticketDialogHelper;

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore(int id) {
		if (hasMore) {
			loadComments(2);
		} else {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setHasMore(hasMore);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		scrollY = computeScrollY(view);
	}

	/**
	 * First scroll top seen when the sticky tab bar appears; 0 means it has not been recorded yet.
	 */
	private int stickyTabPosition;
	/**
	 * Comment-tab position and top offset saved during scrolling, which switchContent uses to
	 * restore the list when the tab is reopened.
	 */
	private int savedFirstVisible;
	private int savedFirstTop;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (currentTab != 2) {
			return;
		}
		if (scrollState == SCROLL_STATE_IDLE) {
			savedFirstVisible = view.getFirstVisiblePosition();
		}
		if (view != null) {
			View topChild = view.getChildAt(0);
			savedFirstTop = (topChild == null) ? 0 : topChild.getTop();
		}
	}

}
