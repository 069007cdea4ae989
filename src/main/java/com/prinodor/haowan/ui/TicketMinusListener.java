/*
 * Click handler for a ticket's minus button. It decrements the shown count, stores it in the
 * ticket's selectNum and re-enables plus. It then shows unit price times count.
 */
package com.prinodor.haowan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.haowan.entity.ProductDetail;
import com.prinodor.haowan.util.TextUtil;

class TicketMinusListener implements View.OnClickListener {
		final ProductSkuDialog owner;
		/** 数量*/
		final TextView countView;
		final ProductDetail.Ticket ticket;
		/** 减号按钮*/
		final ImageView minusButton;
		final ImageView plusButton;
		
		final TextView priceView;
		
		TicketMinusListener(ProductSkuDialog owner,  TextView countView,
				ProductDetail.Ticket ticket, ImageView plusButton, 
				ImageView minusButton, TextView priceView){
			this.owner = owner;
			this.countView = countView;
			this.ticket = ticket;
			this.minusButton = minusButton;
			this.plusButton =plusButton;
			this.priceView = priceView;
		}

		@Override
		public void onClick(View v) {
			// The count is parsed from the TextView text, so that view holds the current quantity.
			int currentNum = Integer.valueOf(countView.getText().toString());
			int newNum = currentNum - 1;
			countView.setText(newNum + "");
			ticket.selectNum = newNum;
			plusButton.setEnabled(true);
			// Minus is disabled at 1, so going from 2 to 1 leaves no further decrement.
			if(newNum <= 1){
				minusButton.setEnabled(false);
			}
			priceView.setText("¥" + TextUtil.formatPrice(ticket.sale_price * ticket.selectNum));
		}
	};
