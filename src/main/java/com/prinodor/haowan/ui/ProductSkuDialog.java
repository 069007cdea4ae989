/*
 * Builds and shows the bottom "buy now" popup for a product, with one of three layouts: options
 * plus a ticket list when product.tickets is set, a single counter when product.ticket is set,
 * otherwise a list of package_infos. The selection state is kept in package-visible fields
 * (selectedItems, skuAdapter, savedSkus, mode, resultCallback) that the separate listener classes
 * read and change. loadFromIntent supplies the product and the earlier choices before
 * showSkuDialog is called, and passing checkChanged true makes the views reapply those choices.
 * Per-id stock is summed once from sku_list and decides which options appear, while skuMatcher
 * resolves a full id combination to one Sku.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.SkuMatcher;
import com.prinodor.haowan.entity.OrderCreatedForm;
import com.prinodor.haowan.entity.ProductDetail;
import com.prinodor.haowan.entity.ProductDetail.Tickets.Sku;
import com.prinodor.haowan.entity.ProductDetail.Tickets.SkuGroup;
import com.prinodor.haowan.entity.ProductDetail.Tickets.SkuGroup.SkuItem;
import com.prinodor.haowan.ui.adapter.PackageAdapter;
import com.prinodor.haowan.ui.adapter.TicketAdapter;
import com.prinodor.haowan.ui.widget.AutoLineBreakLayout;
import com.prinodor.haowan.ui.widget.FixedListView;
import com.prinodor.haowan.ui.widget.PopupDialog;
import com.prinodor.haowan.util.TextUtil;
import com.prinodor.haowan.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * “立即购买”弹出框 
 */
public class ProductSkuDialog implements TicketAdapter.OnSkuChangedListener{
	
	BaseActivity context;
	
	/** 0: 立即下单, 其他: 选择后把结果交给ResultCallback*/
	int mode = 0;
	/**
	 * Dereferenced without a null check in showSkuDialog and the view builders, so it must be set
	 * by loadFromIntent first.
	 */
	ProductDetail product;
	
	/** 选择后的结果处理*/
	public interface ResultCallback{
		public void onResult(Intent data);
	}
	/**
	 * Consulted only when mode is non-zero; if it is null, the confirm buttons build the order
	 * data and then do nothing with it.
	 */
	ResultCallback resultCallback;
	
	public ProductSkuDialog(BaseActivity context, int mode, SkuMatcher matcher){
		this.context = context;
		this.mode = mode;
		this.skuMatcher = matcher;
	}
	
	/**
	 * 从Intent读取产品和上次的选择
	 * @param data
	 */
	public void loadFromIntent(Intent data){
		// These casts are unchecked; missing extras come back as null and are handled below.
		product = (ProductDetail) data.getSerializableExtra("product");
		ArrayList<Sku> skuList = (ArrayList<Sku>) data.getSerializableExtra("skuitem_selected_list");
		HashMap<String, SkuItem> skuMap = (HashMap<String, SkuItem>) data.getSerializableExtra("skuitem_selected_map");
		// savedSkus is reused across loads, so it is cleared to keep stale choices from mixing
		// with the new ones.
		if(savedSkus == null){
			savedSkus = new ArrayList<Sku>();
		}else{
			savedSkus.clear();
		}
		if(skuList != null){
			savedSkus.addAll(skuList);
		}
		// The map is replaced only when the extra is present. A single-ticket result carries no
		// map, so the earlier group choices stay.
		if(skuMap != null){
			selectedItems.clear();
			selectedItems.putAll(skuMap);
		}
		
		ArrayList<OrderCreatedForm.Ticket> tickets = (ArrayList<OrderCreatedForm.Ticket>) data.getSerializableExtra("ticket_list");
		// Only the first ticket is kept, matching the one-element list the single-ticket flow
		// produces.
		if(tickets != null && tickets.size() > 0){
			pendingTicket = tickets.get(0);
		}
		
	}

	private void initPackageView(View view, boolean checkChanged){
		FixedListView lvPackage = (FixedListView) view.findViewById(R.id.lv_packages);
		PackageAdapter packageAdapter = 
				new PackageAdapter(context, product.package_infos);
		// Each package row's button is routed to PackageClickListener, bound to this dialog.
		packageAdapter.setOnButtonClickListener(new PackageClickListener(this));
		lvPackage.setAdapter(packageAdapter);
	}
	
	/**	检测到上次选择的数量*/
	private OrderCreatedForm.Ticket pendingTicket;
	/** 初始化单票类型界面*/
	private void initSingleTicketView(View view, boolean checkChanged){
		final ProductDetail.Ticket ticket = product.ticket;
		// A count carried over from a previous Intent is applied only on reopen, and then cleared
		// so it applies once.
		if(checkChanged && pendingTicket != null){
			ticket.selectNum = pendingTicket.num;
			pendingTicket = null;
		}
		if(ticket != null){
			TextView tvBuy = (TextView) view.findViewById(R.id.sku_confirm);
			LinearLayout llName = (LinearLayout) view.findViewById(R.id.ticket_name_ll);
			TextView tvName = (TextView) view.findViewById(R.id.sku_title);
			TextView tvRebate = (TextView) view.findViewById(R.id.tv_rebate_info);
			TextView tvSoldout = (TextView) view.findViewById(R.id.ske_soldout);
			final TextView tvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
			
			TextView tvPrice = (TextView) view.findViewById(R.id.ske_ticket_price);
			final ImageView ivMinus = (ImageView) view.findViewById(R.id.ske_ticket_minus);
			final TextView tvNum = (TextView) view.findViewById(R.id.ske_ticket_num);
			final ImageView ivPlus = (ImageView) view.findViewById(R.id.ske_ticket_plus);
			if(!TextUtils.isEmpty(ticket.name)){
				llName.setVisibility(View.VISIBLE);
				tvName.setText(ticket.name);
			}else{
				llName.setVisibility(View.GONE);
			}
			if(ticket.sale_price > 0){
				tvPrice.setVisibility(View.VISIBLE);
				tvPrice.setText("¥" + TextUtil.formatPrice(ticket.sale_price));
			}else{
				tvPrice.setVisibility(View.GONE);
			}
			// A stock of 0 shows the sold-out label and leaves the rebate text untouched;
			// otherwise the rebate text shows only when present.
			int stock = ticket.stock_num;
			if(stock == 0){
				tvSoldout.setVisibility(View.VISIBLE);
			}else{
				tvSoldout.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(ticket.comment_rebate_price)){
					tvRebate.setVisibility(View.VISIBLE);
					tvRebate.setText(ticket.comment_rebate_price);
				}else{
					tvRebate.setVisibility(View.GONE);
				}
			}
			
			/** 首次打开时按库存初始化数量*/
			if(!checkChanged){
				// On first open: stock 0 gives a count of 0 with minus disabled; stock 1 gives a
				// count of 1 with plus disabled; larger stock gives a count of 1 with minus
				// disabled and plus enabled.
				if(stock == 0){
					ivMinus.setEnabled(false);
					ticket.selectNum = 0;
					tvNum.setText("0");
				}else if(stock == 1){
					ivPlus.setEnabled(false);
					ticket.selectNum = 1;
					tvNum.setText("1");
				}else{
					ivPlus.setEnabled(true);
					ivMinus.setEnabled(false);
					ticket.selectNum = 1;
					tvNum.setText("1");
				}
			}else{
				/** 同步*/
				tvNum.setText(ticket.selectNum + "");
			}
			
			// The total is the unit price times the count; for example, 25.5 × 2 shows as 51.
			tvTotalPrice.setText("¥" + TextUtil.formatPrice(ticket.sale_price * ticket.selectNum));
			
			/** 减*/
			ivMinus.setOnClickListener(
					new TicketMinusListener(this, tvNum, 
							ticket, ivPlus, ivMinus, tvTotalPrice));
			
			/** 加*/
			ivPlus.setOnClickListener(
					new TicketPlusListener(this, tvNum, 
							ticket, ivMinus, stock, ivPlus, tvTotalPrice));
			
			
			/** 预定按钮*/
			if(mode == 1){
				// Mode 1 relabels the button as OK. Other non-zero modes keep the label but still
				// return through the callback.
				tvBuy.setText(R.string.ok);
			}
			// 购买按钮
			tvBuy.setOnClickListener(new SingleTicketBuyListener(this, ticket));
		}
		
	}

	/** 可选sku列表*/
	private List<ProductDetail.Tickets.SkuGroup.SkuItem> skuItems;
	/** 可见的sku */
	private List<ProductDetail.Tickets.SkuGroup.SkuItem> visibleItems;
	
	/** 每种选择类型的选择列表*/
	HashMap<String, SkuItem> selectedItems = new HashMap<String, SkuItem>();
	TicketAdapter skuAdapter;
	ArrayList<Sku> savedSkus;
	private TextView totalPriceView;
	/**
	 * Rebuilds visibleItems from the choosable list. The list is unfull unless every group but one
	 * has a choice.
	 */
	protected void refreshSkuState(){
		// Nothing to refresh before a choosable group has created the adapter.
		if(skuAdapter == null){
			return;
		}
		// 全选 最后一个未选
		boolean unfull = selectedItems.size() == product.tickets.sku_group.size() - 1? false : true;
		// When unfull, every stocked item is shown and marked hide. When full, each stocked item
		// is tried under its key together with the current choices; it is shown only if skuMatcher
		// finds a Sku that is not STATUS_DOWN, and that Sku is stored on the item.
		visibleItems.clear();
		Map<String, String> selectedIds = new HashMap<String, String>();
		for(String key : selectedItems.keySet()){
			selectedIds.put(key, selectedItems.get(key).id);
		}
		for(SkuItem item : skuItems){
			// stockCounts is already built at this point by filterAvailableItems, which runs
			// before the adapter exists.
			Integer stock = stockCounts.get(item.id);
			if(stock == null || stock <= 0){
				continue;
			}
			if(unfull){
				// 第一次选择的时候所有的都有效
				item.hide = true;
				visibleItems.add(item);
			}else{
				item.hide = false;
				// 已经全选上了 
				selectedIds.put(item.key, item.id);
				Sku sku = skuMatcher.findSku(selectedIds);
				if(sku != null){
					item.sku = sku;
					if(sku.status != Sku.STATUS_DOWN){
						visibleItems.add(item);
					}
				}
			}
		}
		// The adapter's selected Skus are cleared, so counts chosen for an earlier combination do
		// not carry into the new one.
		skuAdapter.selectedSkus.clear();
		skuAdapter.notifyDataSetChanged();
	}
	
	/** 选择组合 */
	private void initMultiSkuView(View view, boolean checkChanged){
		// Groups with is_choosable 0 become rows of option chips and the group with 1 becomes the
		// ticket list; any other value is skipped.
		LinearLayout llAuto = (LinearLayout) view.findViewById(R.id.sku_auto);
		View headView = view.findViewById(R.id.sku_listview_headline);
		View footerView = view.findViewById(R.id.sku_listview_footerline);
		FixedListView lv = (FixedListView) view.findViewById(R.id.sku_listview);
		TextView tvConfirm = (TextView) view.findViewById(R.id.sku_confirm);
		totalPriceView = (TextView) view.findViewById(R.id.sku_total_price);
		/** 预定按钮*/
		if(mode == 1){
			tvConfirm.setText(R.string.ok);
		}
		// The same confirm handler serves both modes; it branches on mode itself.
		tvConfirm.setOnClickListener(new BuyClickListener(this));
		boolean hasGroup = false;
		View line = null;
		if(product.tickets != null){
			List<SkuGroup> skuGroup = product.tickets.sku_group;
			int minChoose = skuGroup.size();
			for(int i = 0, len = minChoose; i < len; i++){
				SkuGroup group = skuGroup.get(i);
				if(group.is_choosable == 0){
					hasGroup = true;
					View item = LayoutInflater.from(context).inflate(R.layout.include_sku_item, null);
					TextView tvTitle = (TextView) item.findViewById(R.id.sku_title);
					AutoLineBreakLayout autoLl = (AutoLineBreakLayout) item.findViewById(R.id.sku_auto_ll);
					tvTitle.setText(group.g_name);
					// Only the last chip group's divider survives in line, and it is hidden after
					// the loop so that no trailing line appears.
					line = item.findViewById(R.id.sku_line);
					bindSkuGroupItems(autoLl, group);
					llAuto.addView(item);
				}else if(group.is_choosable == 1){
					skuItems = group.list;
					if (skuItems != null) {
						visibleItems = new ArrayList<ProductDetail.Tickets.SkuGroup.SkuItem>();
						/** 过滤没库存的*/
						filterAvailableItems(skuItems, headView, footerView);
						skuAdapter = new TicketAdapter(context, visibleItems);
						skuAdapter.setOnSkuChangedListener(this);
						lv.setAdapter(skuAdapter);
					}
				}
			}
			// Without chip groups, every choice is already "full", so the list is filtered by
			// complete matches right away.
			if(!hasGroup){
				refreshSkuState();
			}
			if(line != null){
				line.setVisibility(View.GONE);
			}
		}
		
		if(checkChanged){
			// Posted so the refresh runs after the views are attached, recomputing visible items
			// from the restored choices.
			new Handler().post(new RefreshSkuRunnable(this));
		}
	}
	
	/** 绑定选择组*/
	private void bindSkuGroupItems(AutoLineBreakLayout autoLl, SkuGroup group){
		// stockCounts is built lazily once and reused for later groups and refreshes.
		if(stockCounts == null){
			buildStockMap();
		}
		autoLl.removeAllViews();
		if(group.list != null) for(final SkuItem s : group.list){
			Integer stock = stockCounts.get(s.id);
			// Options with unknown or zero total stock get no chip.
			if(stock == null || stock == 0){
				continue;
			}
			LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_sku, null);
			TextView tv = (TextView) ll.getChildAt(0);
			tv.setText(s.name);
			// The chip is pre-selected when the stored choice for its key has the same id.
			if (selectedItems.containsKey(s.key)) {
				SkuItem existItem = selectedItems.get(s.key);
				if (existItem.id != null && existItem.id.equals(s.id)) {
					tv.setSelected(true);
				}
			}
			tv.setOnClickListener(new SkuItemClickListener(this, autoLl, s));
			autoLl.addView(ll);
		}
	}
	
	public PopupDialog showSkuDialog(boolean checkChanged) {
		// Stays null and is returned as null when the product has none of the three ticket shapes.
		PopupDialog dialog = null;
		LinearLayout llDialog = new LinearLayout(context);
		llDialog.setOrientation(LinearLayout.VERTICAL);
		View space = new View(context);
		// A 90dp empty strip sits above the content; touches on it go to DialogTouchListener.
		llDialog.addView(space, new LayoutParams(LayoutParams.MATCH_PARENT, UiUtil.dp2px(90)));
		
		View view = null;
		ScrollView scrollView = null;
		
		if(product.tickets != null){
			view = LayoutInflater.from(context).inflate(R.layout.dialog_multi_product_sku, null);
			initMultiSkuView(view, checkChanged);
			scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		}else if(product.ticket != null){
			view = LayoutInflater.from(context).inflate(R.layout.dialog_single_product_sku, null);
			initSingleTicketView(view, checkChanged);
		}else if(product.package_infos != null && product.package_infos.size() > 0){
			view = LayoutInflater.from(context).inflate(R.layout.dialog_package_product, null);
			initPackageView(view, checkChanged);
			scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		}else{
			return dialog;
		}
		llDialog.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		dialog = new PopupDialog(context, R.style.CustomDialog_Full_DownIn, llDialog);
		// Anchors the full-width window to the bottom of the screen.
		dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		// The cancel listener is attached after show; it still fires on later back presses or
		// outside touches.
		dialog.setOnCancelListener(new SkuDialogCancelListener(this));
		space.setOnTouchListener(new DialogTouchListener(this, dialog));
		if(scrollView != null){
			// Posted so the scroll happens after layout, starting the content at the top.
			scrollView.post(new ScrollToTopRunnable(this, scrollView));
		}
		return dialog;
	}
	
	/** 统计每个规格id的库存*/
	public void buildStockMap(){
		// Every Sku that is not STATUS_DOWN adds its stock_num to each of its four spec ids. For
		// example, red/L with stock 3 and red/M with stock 2 give red 5, L 3 and M 2. An id that
		// is null is counted under a null key, which HashMap allows.
		List<Sku> skuList = product.tickets.sku_list;
		stockCounts = new HashMap<String, Integer>();
		int size = skuList.size();
		for(int i = 0; i < size; i++){
			Sku sku = skuList.get(i);
			if(sku.status != Sku.STATUS_DOWN){
				String stId1 = sku.st_id_1;
				String stId2 = sku.st_id_2;
				String stId3 = sku.st_id_3;
				String stId4 = sku.st_id_4;
				Integer count1 = stockCounts.get(stId1);
				if(count1 != null){
					stockCounts.put(stId1, count1.intValue() + sku.stock_num);
				}else{
					stockCounts.put(stId1, sku.stock_num);
				}
				
				Integer count2 = stockCounts.get(stId2);
				if(count2 != null){
					stockCounts.put(stId2, count2.intValue() + sku.stock_num);
				}else{
					stockCounts.put(stId2, sku.stock_num);
				}
				
				Integer count3 = stockCounts.get(stId3);
				if(count3 != null){
					stockCounts.put(stId3, count3.intValue() + sku.stock_num);
				}else{
					stockCounts.put(stId3, sku.stock_num);
				}
				
				Integer count4 = stockCounts.get(stId4);
				if(count4 != null){
					stockCounts.put(stId4, count4.intValue() + sku.stock_num);
				}else{
					stockCounts.put(stId4, sku.stock_num);
				}
			}
		}
	}
	
	/** 每个规格id对应的库存总数*/
	private HashMap<String, Integer> stockCounts;
	private SkuMatcher skuMatcher;
	
	/** 过滤没有库存的选择组*/
	private void filterAvailableItems(List<SkuItem> skuItems, 
			View headView, View footerView) {
		// Keeps only options whose summed stock is positive; when none remain, the list's header
		// and footer lines are hidden.
		if(stockCounts == null){
			buildStockMap();
		}
		for(SkuItem item : skuItems){
			Integer count = stockCounts.get(item.id);
			if(count != null && count > 0){
				visibleItems.add(item);
			}
		}
		if(visibleItems.size() == 0){
			headView.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
		}
	}
	
	/** 把所有可选项设为隐藏*/
	final void hideAllItems(){
		// Marks every option in the choosable list as hidden; a null list is ignored.
		if(skuItems != null) for(SkuItem item : skuItems){
			item.hide = true;
		}
	}
	
	/** sku选择改变后要变换价格*/
	@Override
	public void onSkuChanged() {
		// Sums price × count over the selected Skus in float; for example, 2 × 30 + 1 × 15 shows
		// as 75. An empty selection shows a fixed zero price.
		if(totalPriceView != null){
			if(skuAdapter.selectedSkus != null && skuAdapter.selectedSkus.size() > 0){
				float totalPrice = 0;
				for(Sku sku : skuAdapter.selectedSkus){
					double total = sku.sale_price * sku.selectNum;
					totalPrice = (float)(totalPrice + total);
				}
				totalPriceView.setText("¥" + TextUtil.formatPrice(totalPrice));
			}else{
				totalPriceView.setText("￥0.00");
			}
		}
	}
	/**
	 * Used only when mode is non-zero.
	 */
	public void setResultCallback(ResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}

}
