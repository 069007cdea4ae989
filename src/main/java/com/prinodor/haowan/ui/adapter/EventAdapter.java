/*
 * Shows products as event rows. createViewHolder inflates item_event_online, and EventViewHolder
 * looks up its views once. onBindViewHolder casts the holder back and fills it from the Product at
 * that position. One ImageLoader, created in the constructor with a small default drawable, loads
 * every cover. is_show_price decides per row whether the price block is shown.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.Product;
import com.prinodor.haowan.util.TextUtil;

import java.util.List;

public class EventAdapter extends BaseListAdapter {
    static class EventViewHolder extends BaseViewHolder {
        public ImageView cover;
        public TextView name;
        public TextView originPrice;
        public TextView salePrice;
        public TextView saleCount;
        public View saleInfo;

        public EventViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.iv_event_cover);
            name = (TextView) view.findViewById(R.id.tv_event_name);
            originPrice = (TextView) view.findViewById(R.id.tv_origin_price);
            salePrice = (TextView) view.findViewById(R.id.tv_sale_price);
            saleCount = (TextView) view.findViewById(R.id.tv_sale_count);
            saleInfo = view.findViewById(R.id.ll_item_sale_info);
            // The strike-through flag crosses out the original price, and anti-aliasing keeps the
            // struck text smooth; both are set once per holder, so rebinding a reused row keeps
            // them.
            originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originPrice.getPaint().setAntiAlias(true);
        }
    }

    private ImageLoader imageLoader;

    public EventAdapter(Context context, List items) {
        super(context, items);
        imageLoader = new ImageLoader(context);
        // The default drawable is set on the loader here, which is why bindItem calls display
        // without a placeholder argument.
        imageLoader.setDefaultImage(R.drawable.ic_default_small);
    }

    protected EventViewHolder newHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_event_online, null);

        return new EventViewHolder(convertView);
    }

    protected void bindItem(EventViewHolder vh, int pos) {
        Product model = (Product) getItem(pos);

        imageLoader.display(vh.cover, model.thumb);
        vh.name.setText(model.name);

        // An is_show_price of 0 hides the whole sale block and any other value fills and shows it;
        // both branches set visibility, so a recycled row never keeps the previous row's state.
        if (model.is_show_price == 0) {
            vh.saleInfo.setVisibility(View.GONE);
        } else {
            // Only the original price gets the yuan sign; prefixing "" turns the other values into
            // Strings, so an int sale_num is shown as text rather than taken as a resource id by
            // setText.
            vh.originPrice.setText("￥" + TextUtil.formatPrice(model.origin_price));
            vh.salePrice.setText("" + TextUtil.formatPrice(model.sale_price));
            vh.saleCount.setText("" + model.sale_num);
            vh.saleInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem((EventViewHolder) holder, position);
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }
}
