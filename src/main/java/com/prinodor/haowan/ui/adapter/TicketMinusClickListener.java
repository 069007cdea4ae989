/*
 * Handles a tap on a ticket row's minus button. It lowers the shown count by one and stores it on
 * the SKU. It then updates the adapter's selected list, removing the SKU when the count reaches
 * zero, and notifies the listener.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;

import com.prinodor.haowan.entity.ProductDetail.Tickets.Sku;

class TicketMinusClickListener implements View.OnClickListener {
    final com.prinodor.haowan.ui.adapter.TicketAdapter.TicketViewHolder holder;
    final Sku sku;
    final TicketAdapter outer;

    TicketMinusClickListener(TicketAdapter adapter, TicketAdapter.TicketViewHolder holder, Sku sku) {
        this.outer = adapter;
        this.holder = holder;
        this.sku = sku;
    }

    @Override
    public void onClick(View v) {
        // The current count is parsed from the shown text, which bindTicket, bindSku and both
        // click listeners always set to a number.
        int number = Integer.valueOf(holder.numberView.getText().toString()) - 1;
        holder.numberView.setText(number + "");
        sku.selectNum = number;
        holder.plusButton.setEnabled(true);
        if (number == 0) {
            holder.minusButton.setEnabled(false);
            Sku selectedSku = outer.findSkuById(sku.id);
            if(selectedSku != null) {
	            outer.selectedSkus.remove(selectedSku);
            }
        } else {
            outer.addOrReplaceSku(sku);
        }
        outer.notifySkuChanged();
    }
}
