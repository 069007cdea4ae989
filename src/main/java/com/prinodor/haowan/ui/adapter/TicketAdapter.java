/*
 * Lists ticket SKU items, each with a price, a stock state, rebate text and a minus/plus counter
 * for picking a quantity. Picked quantities live in selectedSkus, a list shared with
 * TicketMinusClickListener and TicketPlusClickListener, which change it on each click. When a row
 * is bound again, it reads its count back from that list, so counts survive view recycling. Each
 * counter click and each notifyDataSetChanged is reported through the optional
 * OnSkuChangedListener. bindTicket first resets a row to an empty, disabled state, and bindSku
 * then fills in what the SKU allows.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.ProductDetail.Tickets.Sku;
import com.prinodor.haowan.entity.ProductDetail.Tickets.SkuGroup.SkuItem;
import com.prinodor.haowan.util.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TicketAdapter extends BaseListAdapter {

    /**
     * Additions made here and in the click listeners go through addOrReplaceSku, so each id
     * appears at most once. An entry is removed when its count drops to zero.
     */
    public ArrayList<Sku> selectedSkus = new ArrayList<Sku>();
    private OnSkuChangedListener skuChangedListener;

    public TicketAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * Linear search by id. SKUs with a null id never match, so looking up a null id finds nothing.
     */
    Sku findSkuById(String id) {
        Iterator<Sku> itr = selectedSkus.iterator();
        while (itr.hasNext()) {
            Sku sku = itr.next();
            if (sku.id != null && sku.id.equals(id)) {
                return sku;
            }
        }
        return null;
    }

    final void notifySkuChanged() {
        if (skuChangedListener != null) {
            skuChangedListener.onSkuChanged();
        }
    }

    private void bindSku(final TicketViewHolder holder, SkuItem skuItem) {
        final Sku sku = skuItem.sku;
        // Rows with no SKU, or with the hide flag set, keep the reset state from bindTicket and
        // get no click listeners.
        if (sku == null) {
            return;
        }
        if(skuItem.hide) {
        	return;
        }
        // Copies the item name onto the SKU, so entries in selectedSkus carry it.
        sku.tname = skuItem.name;
        if (sku.sale_price > 0) {
            holder.priceView.setVisibility(View.VISIBLE);
            holder.priceView.setText("￥" + TextUtil.formatPrice(sku.sale_price));
        } else {
            holder.priceView.setVisibility(View.GONE);
        }
        // stock_num is the upper bound for the counter. Zero means sold out: the sold-out label is
        // shown, the rebate is hidden and both buttons stay disabled.
        final int maxNumber = sku.stock_num;
        if (maxNumber == 0) {
            holder.soldOutView.setVisibility(View.VISIBLE);
            holder.rebateView.setVisibility(View.GONE);
        } else {
            holder.soldOutView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(sku.comment_rebate_price)) {
                holder.rebateView.setVisibility(View.VISIBLE);
                holder.rebateView.setText(sku.comment_rebate_price);
            } else {
                holder.rebateView.setVisibility(View.GONE);
            }
        }
        
        if(maxNumber == 0) {
        	holder.plusButton.setEnabled(false);
        	holder.minusButton.setEnabled(false);
        } else {
	        holder.plusButton.setEnabled(true);
	        
	        // Example: with stock 5 and a stored count of 5, the row shows 5, enables minus and
	        // disables plus. With no stored entry, the row keeps "0" and only plus is enabled.
	        Sku selectedSku = findSkuById(sku.id);
	        if (selectedSku != null) {
	            sku.selectNum = selectedSku.selectNum;
	            holder.numberView.setText(sku.selectNum + "");
	            holder.minusButton.setEnabled(true);
	            holder.plusButton.setEnabled(sku.selectNum < maxNumber);
	        }
        }
        
        // New listeners are set on every bind, so a recycled row acts on the SKU it now shows and
        // not the one it showed before.
        holder.minusButton.setOnClickListener(new TicketMinusClickListener(this, holder, sku));
        holder.plusButton.setOnClickListener(new TicketPlusClickListener(this, holder, sku, maxNumber));
    }

    /**
     * A replace removes the old entry and appends the new one, so a SKU that changes moves to the
     * end of the list.
     */
    void addOrReplaceSku(Sku sku) {
        int index = indexOfSku(sku.id);
        if (index >= 0) {
            selectedSkus.remove(index);
            selectedSkus.add(sku);
        } else {
            selectedSkus.add(sku);
        }
    }

    private int indexOfSku(String id) {
        Sku sku;
        int size = selectedSkus.size();
        for (int i = 0; i < size; ++i) {
            sku = selectedSkus.get(i);
            if (sku.id != null && sku.id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    protected TicketViewHolder createTicketHolder(ViewGroup parent, int viewType) {
        return new TicketViewHolder(inflater.inflate(R.layout.item_sku_ticket, null));
    }

    protected void bindTicket(TicketViewHolder holder, int position) {
        SkuItem skuItem = (SkuItem) getItem(position);
        holder.titleView.setText(skuItem.name);

        holder.numberView.setText("0");
      
        holder.priceView.setText("");
        holder.rebateView.setVisibility(View.GONE);
        holder.soldOutView.setVisibility(View.GONE);
        holder.minusButton.setEnabled(false);
        holder.plusButton.setEnabled(false);

        bindSku(holder, skuItem);
    }

    static class TicketViewHolder extends BaseViewHolder {

        private View itemView;
        private TextView titleView;
        private TextView priceView;
        private TextView rebateView;
        private TextView soldOutView;
        ImageView minusButton;
        TextView numberView;
        ImageView plusButton;

        public TicketViewHolder(View view) {
            super(view);
            itemView = view.findViewById(R.id.ske_item_view);
            titleView = (TextView) view.findViewById(R.id.ske_ticket_title);
            priceView = (TextView) view.findViewById(R.id.ske_ticket_price);
            rebateView = (TextView) view.findViewById(R.id.ske_rebate_info);
            soldOutView = (TextView) view.findViewById(R.id.ske_soldout);
            minusButton = (ImageView) view.findViewById(R.id.ske_ticket_minus);
            numberView = (TextView) view.findViewById(R.id.ske_ticket_num);
            plusButton = (ImageView) view.findViewById(R.id.ske_ticket_plus);
        }

    }

    public interface OnSkuChangedListener {
        void onSkuChanged();
    }

    public void setOnSkuChangedListener(OnSkuChangedListener listener) {
        this.skuChangedListener = listener;
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, int position) {
        bindTicket((TicketViewHolder) holder, position);
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createTicketHolder(parent, viewType);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifySkuChanged();
    }

}
