/*
 * Click handler for a ticket's plus button. It increments the shown count, stores it in selectNum
 * and re-enables minus. It then shows unit price times the new count.
 */
package com.prinodor.haowan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.haowan.entity.ProductDetail;
import com.prinodor.haowan.util.TextUtil;

class TicketPlusListener implements View.OnClickListener {
		final ProductSkuDialog owner;
		/** 数量*/
		final TextView countView;
		final ProductDetail.Ticket ticket;
		final ImageView minusButton;
		/**
		 * Upper bound on the count; reaching it disables the plus button.
		 */
		final int maxNum;
		final ImageView plusButton;
		
		final TextView priceView;
		
		TicketPlusListener(ProductSkuDialog owner, TextView countView,
				ProductDetail.Ticket ticket, ImageView minusButton, 
				int maxNum, ImageView plusButton, TextView priceView){
			this.owner = owner;
			this.countView = countView;
			this.ticket = ticket;
			this.minusButton = minusButton;
			this.maxNum = maxNum;
			this.plusButton = plusButton;
			this.priceView = priceView;
		}

		@Override
		public void onClick(View v) {
			//检查库存
			int currentNum = Integer.valueOf(countView.getText().toString());
			
			int newNum = currentNum + 1;
			countView.setText(newNum + "");
			ticket.selectNum = newNum;
			minusButton.setEnabled(true);
			// Equality test: with maxNum 5, a step from 4 to 5 disables plus.
			if(newNum == maxNum){
				plusButton.setEnabled(false);
			}
			// With sale_price 30 and selectNum 3, the formatted total of 90 follows the yen sign.
			priceView.setText("¥" + TextUtil.formatPrice(ticket.sale_price * ticket.selectNum));
		}
	};
