/*
 * Handles a tap on a ticket row's plus button. It raises the shown count by one, stores it on the
 * SKU, adds or replaces the SKU in the adapter's selected list and notifies the listener.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;

import com.prinodor.haowan.entity.ProductDetail.Tickets.Sku;

class TicketPlusClickListener implements View.OnClickListener {
    final com.prinodor.haowan.ui.adapter.TicketAdapter.TicketViewHolder holder;
    final int maxNumber;
    final Sku sku;
    final TicketAdapter outer;

    TicketPlusClickListener(TicketAdapter adapter, TicketAdapter.TicketViewHolder holder, Sku sku, int maxNumber) {
        this.outer = adapter;
        this.holder = holder;
        this.sku = sku;
        this.maxNumber = maxNumber;
    }

    @Override
    public void onClick(View v) {
        int number = Integer.valueOf(holder.numberView.getText().toString()) + 1;
        holder.numberView.setText(number + "");
        sku.selectNum = number;
        holder.minusButton.setEnabled(true);
        // Example: with stock 3, going from 2 to 3 disables plus. The check uses the cap captured
        // at bind time.
        if (number == maxNumber) {
            holder.plusButton.setEnabled(false);
        }
        outer.addOrReplaceSku(sku);
        outer.notifySkuChanged();
    }
}
