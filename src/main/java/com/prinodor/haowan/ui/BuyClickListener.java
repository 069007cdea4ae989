/*
 * Turns the chosen tickets of the multi-option buy dialog into an order request when the confirm
 * button is pressed. It reads the owner dialog's adapter selection and its per-group choices, and
 * builds one order ticket per selected option. In mode 0 it opens the order confirmation screen;
 * in any other mode it hands the same Intent to the owner's result callback. If nothing is
 * selected, it shows a toast instead.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.view.View;

import com.prinodor.haowan.entity.OrderCreatedForm;
import com.prinodor.haowan.entity.ProductDetail;
import com.prinodor.haowan.util.UiUtil;

import java.util.ArrayList;

class BuyClickListener implements View.OnClickListener{
		
	private final ProductSkuDialog owner;
	
	BuyClickListener(ProductSkuDialog owner){
		this.owner = owner;
	}
	
		@Override
		public void onClick(View v) {
			com.analytics.agent.EventTracker.onEvent(owner.context, "TrackingDetail_BuyOK");
			//检验选择的数量
			if(owner.skuAdapter != null && owner.skuAdapter.selectedSkus != null && owner.skuAdapter.selectedSkus.size() > 0){
				// Each selected Sku becomes one order ticket carrying its name, id, sale price and
				// chosen count.
				ArrayList<OrderCreatedForm.Ticket> ticketList
				= new ArrayList<OrderCreatedForm.Ticket>();
				for(ProductDetail.Tickets.Sku item : owner.skuAdapter.selectedSkus){
					OrderCreatedForm.Ticket t = new OrderCreatedForm.Ticket();
					t.name = item.tname;
					t.tid = item.id;
					t.price = item.sale_price;
					t.num = item.selectNum;
					ticketList.add(t);
				}
				// Flattens the per-group choices, one value per group key, into a list whose order
				// follows HashMap iteration.
				ArrayList<ProductDetail.Tickets.SkuGroup.SkuItem> skuItems = new ArrayList<ProductDetail.Tickets.SkuGroup.SkuItem>();
				for(String key : owner.selectedItems.keySet()){
					skuItems.add(owner.selectedItems.get(key));
				}
				// Both branches also pass the raw selection list and map, so that loadFromIntent
				// can restore the same choices when the dialog is reopened.
				if(owner.mode != 0){
					if(owner.resultCallback != null){
						Intent data = new Intent();
						data.putExtra("product", owner.product);
						data.putExtra("skuitem_list", skuItems);
						data.putExtra("ticket_list", ticketList);
						data.putExtra("skuitem_selected_list", owner.skuAdapter.selectedSkus);
						data.putExtra("skuitem_selected_map", owner.selectedItems);
						owner.resultCallback.onResult(data);
					}
				}else{
					Intent intent = new Intent(owner.context, OrderConfirmActivity.class);
					intent.putExtra("product", owner.product);
					intent.putExtra("skuitem_list", skuItems);
					intent.putExtra("ticket_list", ticketList);
					// 恢复以前的选择
					intent.putExtra("skuitem_selected_list", owner.skuAdapter.selectedSkus);
					intent.putExtra("skuitem_selected_map", owner.selectedItems);
					owner.context.startActivity(intent);
				}
			}else{
				// If every group but one has a choice, only the ticket count is missing; for
				// example, with 3 groups and 2 chosen, the toast asks for at least one ticket.
				// Otherwise it asks for an option to be picked first.
				if(owner.selectedItems.size() == owner.product.tickets.sku_group.size() - 1){
					UiUtil.showToast(owner.context, "至少得买1张票才能下单");
				}else{
					UiUtil.showToast(owner.context, "亲，先选个规格");
				}
			}
		}
	}
