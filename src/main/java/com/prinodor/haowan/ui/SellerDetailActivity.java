/*
 * Seller detail page. It loads one seller by the `seller_id` extra and renders its cover, contact
 * info, score, description, facility icons, tags, and preview lists of comments and items.
 * `initData` builds the API and image loader, then calls `loadSellerDetail`, whose
 * `SellerDetailCallback` is given this activity. `refreshView` then draws everything from the
 * `sellerDetail` field. Fields such as `sellerDetail`, `descView`, `descMoreView` and
 * `descMaxLines` are package-private, so the helper callback and layout-listener classes in this
 * package can reach them. Clicks are dispatched by view id to the map screen, the phone dialer,
 * the description toggle, and the full item or comment lists.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.entity.Product;
import com.prinodor.haowan.entity.SellerDetail;
import com.prinodor.haowan.ui.adapter.CommentAdapter;
import com.prinodor.haowan.ui.adapter.EventAdapter;
import com.prinodor.haowan.ui.widget.AutoLineBreakLayout;
import com.prinodor.haowan.ui.widget.FitHeightListView;
import com.prinodor.haowan.util.UiUtil;

/**
 * 商铺详情页面
 */
public class SellerDetailActivity extends BaseActivity implements View.OnClickListener, FitHeightListView.ItemClickListener {

	private AutoLineBreakLayout tagLayout;
	private AutoLineBreakLayout servicesLayout;
	private FitHeightListView itemListView;
	private FitHeightListView commentListView;
	private ImageView mapImage;
	private ImageView phoneImage;
	private ImageView coverImage;
	private TextView nameView;
	private TextView addressView;
	private TextView mobileView;
	/**
	 * The description toggle in `onClick` switches this view between 4 lines and `descMaxLines`.
	 */
	TextView descView;
	TextView descMoreView;
	private TextView itemMoreView;
	private TextView commentMoreView;
	private TextView scoreView;
	private RatingBar ratingBar;

	private View commentsLayout;
	private View commentMoreLayout;
	private View itemMoreLayout;

	/**
	 * Stays null until a load result is stored; `refreshView` and every click branch except the
	 * description toggle check it before use.
	 */
	SellerDetail sellerDetail;
	/**
	 * False means the description is collapsed to 4 lines and the toggle reads "更多".
	 */
	private boolean descExpanded;
	private CommentAdapter commentAdapter;
	private EventAdapter itemAdapter;
	private ImageLoader imageLoader;
	private ItemApi sellerService;

	private String sellerId;

	/**
	 * Line count applied when the description is expanded; this class reads it but never assigns
	 * it.
	 */
	int descMaxLines;

	/**
	 * Requests the merchant for `sellerId`; this activity is handed to `SellerDetailCallback` so
	 * the result can reach it.
	 */
	final void loadSellerDetail(){
		sellerService.loadMerchant(sellerId, new SellerDetailCallback(this, this));
	}

	/**
	 * Does nothing while `sellerDetail` is null. Adapters are created on the first call and only
	 * refilled on later calls, so each list keeps one adapter.
	 */
	final void refreshView(){
		if(sellerDetail != null){
			if(commentAdapter == null){
				commentAdapter = new CommentAdapter(this, sellerDetail.comment_list, false, true);
				commentListView.setAdapter(commentAdapter);
			}else {
				commentAdapter.setItems(sellerDetail.comment_list);
			}
			
			if(itemAdapter == null){
				itemAdapter = new EventAdapter(this, sellerDetail.item_list);
				itemListView.setAdapter(itemAdapter);
			}else {
				itemAdapter.setItems(sellerDetail.item_list);
			}

			// With no comments the whole comments section is hidden. Otherwise the "more" row
			// shows only when the server total exceeds the loaded count; for example,
			// `comment_count` 12 with 3 loaded shows the row with "查看全部12条评论".
			if(sellerDetail.comment_list == null || sellerDetail.comment_list.isEmpty()){
				commentsLayout.setVisibility(View.GONE);
			}else{
				commentsLayout.setVisibility(View.VISIBLE);
				commentMoreView.setText("查看全部"+sellerDetail.comment_count +"条评论");
				commentMoreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_rightarrow, 0);
				commentMoreView.setEnabled(true);
				commentMoreLayout.setVisibility(sellerDetail.comment_count>sellerDetail.comment_list.size()?View.VISIBLE:View.GONE);
			}
			// Unlike comments, an empty item list keeps the section and shows a disabled
			// placeholder row without the arrow; `onClick` ignores taps on it for the same
			// condition.
			if(sellerDetail.item_list == null || sellerDetail.item_list.isEmpty()){
				itemMoreView.setText("暂无商品~");
				itemMoreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				itemMoreView.setEnabled(false);
				itemMoreLayout.setVisibility(View.VISIBLE);
			}else {
				itemMoreView.setText("查看全部"+sellerDetail.item_count+"件商品");
				itemMoreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_rightarrow, 0);
				itemMoreView.setEnabled(true);
				// For example, `item_count` 5 with all 5 loaded hides the row, because nothing
				// more would be shown.
				itemMoreLayout.setVisibility(sellerDetail.item_count>sellerDetail.item_list.size()?View.VISIBLE:View.GONE);
			}

			// The cover is requested as a 115dp square converted to pixels, for both width and
			// height.
			int pixel = UiUtil.dp2px(115);
			imageLoader.display(pixel, pixel, coverImage, sellerDetail.cover);

			nameView.setText(sellerDetail.name);
			addressView.setText("商家地址："+sellerDetail.address);
			mobileView.setText("商家电话："+sellerDetail.telephone);
			descView.setText(sellerDetail.desc);
			// String concatenation turns the numeric score into text; the same value drives the
			// rating bar's stars.
			scoreView.setText(sellerDetail.score +"");
			ratingBar.setRating(sellerDetail.score);
			//描述是否超过N行
			descView.getViewTreeObserver().addOnGlobalLayoutListener(new SellerDetailLineListener(this));

			// Old icons are cleared only when a new non-empty list arrives. Code "1" maps to
			// `bt_depot`, "2" to `bt_wifi`, and any other value to `bt_cafeteria`.
			if(sellerDetail.circum_facility != null && !sellerDetail.circum_facility.isEmpty()){
				servicesLayout.removeAllViews();
				for(String service:sellerDetail.circum_facility){
					ImageView img = new ImageView(getApplicationContext());
					int padding = getResources().getDimensionPixelOffset(R.dimen.L);
					img.setPadding(padding, 0, padding, 0);
					if("1".equals(service)){
						img.setImageResource(R.drawable.bt_depot);
					}else if("2".equals(service)){
						img.setImageResource(R.drawable.bt_wifi);
					}else{
						img.setImageResource(R.drawable.bt_cafeteria);
					}
					servicesLayout.addView(img);
				}
			}

			// Tag views are inflated with a null parent, so the tag layout supplies their layout
			// params when they are added.
			if(sellerDetail.tags != null && !sellerDetail.tags.isEmpty()){
				tagLayout.removeAllViews();
				for(SellerDetail.Tag tag:sellerDetail.tags){
					View tagView = inflater.inflate(R.layout.item_seller_tag, null);
					TextView tagViewText = (TextView)tagView.findViewById(R.id.tv_tag);
					tagViewText.setText(tag.name);
					tagLayout.addView(tagView);
				}
			}
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// A missing or empty id closes the screen before any API object or image loader is
		// created.
		sellerId = getIntent().getStringExtra("seller_id");
		if(TextUtils.isEmpty(sellerId)){
			finish();
		}else {
			sellerService = new ItemApi();

			imageLoader = new ImageLoader(this);
			imageLoader.setDefaultImage(R.drawable.ic_default_small);
			
			loadSellerDetail();
		}
	}

	@Override
	public void onItemClick(ViewGroup parent, View view, int position) {
		if(itemAdapter != null){
			// Sets the shared static `ItemApi.from` before opening the product, so later reads of
			// that static see "business".
			ItemApi.from = "business";
			Product product = (Product)itemAdapter.getItem(position);
			startActivity(new Intent(this, ProductDetailActivity.class).putExtra("product_id", product.id));
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_seller_detail);

		tagLayout = (AutoLineBreakLayout) findViewById(R.id.layout_seller_tag);
		servicesLayout = (AutoLineBreakLayout) findViewById(R.id.layout_seller_services);
		itemListView = (FitHeightListView) findViewById(R.id.lv_event_list);
		commentListView = (FitHeightListView) findViewById(R.id.lv_comment_list);
		mapImage = (ImageView) findViewById(R.id.iv_seller_map);
		phoneImage = (ImageView) findViewById(R.id.iv_seller_phone);
		coverImage = (ImageView) findViewById(R.id.iv_seller_cover);
		nameView = (TextView) findViewById(R.id.tv_seller_name);
		addressView = (TextView) findViewById(R.id.tv_seller_address);
		mobileView = (TextView) findViewById(R.id.tv_seller_mobile);
		descView = (TextView) findViewById(R.id.tv_seller_desc);
		descMoreView = (TextView) findViewById(R.id.tv_seller_desc_more);
		itemMoreView = (TextView) findViewById(R.id.tv_item_more);
		commentMoreView = (TextView) findViewById(R.id.tv_comment_more);
		scoreView = (TextView) findViewById(R.id.tv_seller_score);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar_seller_score);

		commentsLayout = findViewById(R.id.ll_comments);
		commentMoreLayout = findViewById(R.id.ll_comment_more);
		itemMoreLayout = findViewById(R.id.ll_item_more);

		titleBar.setMiddleText("商家详情");
		mapImage.setOnClickListener(this);
		phoneImage.setOnClickListener(this);
		itemMoreLayout.setOnClickListener(this);
		commentMoreLayout.setOnClickListener(this);
		descMoreView.setOnClickListener(this);
		itemListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_seller_map:
			if(sellerDetail != null){
				Intent intent = new Intent(this, SellerAddressActivity.class);
				// `FLAG_ACTIVITY_NEW_TASK` is set on both the map and dial intents.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(SellerAddressActivity.latExtra, sellerDetail.lat);
				intent.putExtra(SellerAddressActivity.lngExtra, sellerDetail.lng);
				intent.putExtra(SellerAddressActivity.sellerNameExtra, sellerDetail.name);
				intent.putExtra(SellerAddressActivity.sellerAddressExtra, sellerDetail.address);
				intent.putExtra(SellerAddressActivity.titleNameExtra, "商户地址");
				startActivity(intent);
			}
			break;
		case R.id.iv_seller_phone:
			if(sellerDetail != null){
				// `ACTION_DIAL` only opens the dialer with the number filled in; the user still
				// has to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+sellerDetail.telephone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.tv_seller_desc_more:
			// The button text always names the next action: "收起" while expanded, "更多" while
			// collapsed.
			if(descExpanded){
				descMoreView.setText("更多");
				descView.setLines(4);
				descExpanded = false;
			}else{
				descMoreView.setText("收起");
				descView.setLines(descMaxLines);
				descExpanded = true;
			}
			break;
		case R.id.ll_item_more:
			// Opens the full list only when at least one item was loaded, which matches the
			// disabled placeholder shown in `refreshView`.
			if(sellerDetail != null && sellerDetail.item_list != null && !sellerDetail.item_list.isEmpty()){
				startActivity(new Intent(this, OnLineEventListActivity.class).putExtra("seller_id", sellerDetail.id));
			}
			break;
		case R.id.ll_comment_more:
			if(sellerDetail != null && sellerDetail.comment_list != null && !sellerDetail.comment_list.isEmpty()){
				startActivity(new Intent(this, CommentListActivity.class).putExtra("seller_id", sellerDetail.id));
			}
			break;
		}
	}
}
