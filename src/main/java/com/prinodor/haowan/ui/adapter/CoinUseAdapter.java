/*
 * Binds coin usage history entries to list rows, each showing the signed coin change, time, usage
 * type, order id and item name of one CoinUseInfo.History. Rows are inflated from the
 * item_coin_use layout, their text views are looked up once in CoinUseViewHolder, and the base
 * adapter supplies items by position.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.CoinUseInfo;
import com.prinodor.haowan.util.TextUtil;

import java.util.List;

public class CoinUseAdapter extends BaseListAdapter<CoinUseInfo.History, CoinUseAdapter.CoinUseViewHolder> {

	public CoinUseAdapter(Context context, List<CoinUseInfo.History> historyList) {
		super(context, historyList);
	}

	@Override
	protected CoinUseViewHolder createViewHolder(ViewGroup parent, int viewType) {
		return new CoinUseViewHolder(inflater.inflate(R.layout.item_coin_use, null));
	}

	@Override
	protected void onBindViewHolder(CoinUseViewHolder holder, int position) {
		CoinUseInfo.History history = getItem(position);
		// score_diff must parse as a number, or binding throws NumberFormatException. It is
		// rewritten in place, with a leading plus only for gains: 5 becomes "+" followed by
		// formatPrice(5), while 0 and -3 are formatted without a sign added.
		double price = Double.parseDouble(history.score_diff);
		if (price > 0) {
			history.score_diff = "+" + TextUtil.formatPrice(price);
		} else {
			history.score_diff = TextUtil.formatPrice(price);
		}
        holder.coinView.setText(history.score_diff);
        holder.useTimeView.setText(history.usage_time);
        holder.usePatternView.setText(history.usage_type);
        holder.orderIdView.setText(history.order_id);
        holder.productNameView.setText(history.item_name);
    }

    /**
     * Holds the row's five text views so that binding does no view lookups.
     */
    public static class CoinUseViewHolder extends BaseViewHolder {
        private TextView coinView;
        private TextView useTimeView;
        private TextView usePatternView;
        private TextView orderIdView;
        private TextView productNameView;

        public CoinUseViewHolder(View itemView) {
            super(itemView);

            coinView = (TextView) itemView.findViewById(R.id.tv_coin);
            useTimeView = (TextView) itemView.findViewById(R.id.tv_use_time);
            usePatternView = (TextView) itemView.findViewById(R.id.tv_use_pattern);
            orderIdView = (TextView) itemView.findViewById(R.id.tv_orderid);
            productNameView = (TextView) itemView.findViewById(R.id.tv_product_name);
        }
    }
}
