/*
 * Confirm handler for a product with one ticket type. With a positive count it builds a
 * one-element order ticket list; in mode 0 it opens order confirmation, otherwise it passes the
 * list to the dialog's callback. A count of 0 shows a toast instead.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.view.View;

import com.prinodor.haowan.entity.OrderCreatedForm;
import com.prinodor.haowan.entity.ProductDetail;
import com.prinodor.haowan.util.UiUtil;

import java.util.ArrayList;

class SingleTicketBuyListener implements View.OnClickListener {

	private final ProductSkuDialog owner;
	private final ProductDetail.Ticket ticket;
	SingleTicketBuyListener(ProductSkuDialog owner, ProductDetail.Ticket ticket){
		this.owner = owner;
		this.ticket = ticket;
	}
	
	@Override
	public void onClick(View v) {
		com.analytics.agent.EventTracker.onEvent(owner.context, "TrackingDetail_BuyOK");
		if(ticket.selectNum > 0){
			//创建订单
			ArrayList<OrderCreatedForm.Ticket> ticketList
			= new ArrayList<OrderCreatedForm.Ticket>();
			OrderCreatedForm.Ticket t = new OrderCreatedForm.Ticket();
			t.name = ticket.name;
			t.tid = ticket.id;
			t.price = ticket.sale_price;
			t.num = ticket.selectNum;
			ticketList.add(t);
			// Only the product and ticket list are passed here. loadFromIntent later reads the
			// first ticket back as the pending count.
			if(owner.mode != 0){
				
				if(owner.resultCallback != null){
					Intent data = new Intent();
					data.putExtra("product", owner.product);
					data.putExtra("ticket_list", ticketList);
					owner.resultCallback.onResult(data);
				}
			}else{
				Intent intent = new Intent(owner.context, OrderConfirmActivity.class);
				intent.putExtra("product", owner.product);
				intent.putExtra("ticket_list", ticketList);
				owner.context.startActivity(intent);
			}
			
		}else{
			UiUtil.showToast(owner.context, "至少得买1张票才能下单");
		}
	}
	
}
