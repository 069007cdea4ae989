/*
 * Lists products in rows built from item_product, with the holder finding its seven views once and
 * bindItem filling them from the Product at the position. buildDescription assembles the
 * description line from up to four optional fields. The event notice, sale count and discount
 * label each appear only when their text is non-empty. The price goes through
 * TextUtil.formatPrice, and the thumbnail is loaded by a shared ImageLoader.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.Product;
import com.prinodor.haowan.util.TextUtil;

import java.util.List;

public class ProductAdapter extends BaseListAdapter {
    /**
     * As a non-static inner class, each holder keeps a reference to its enclosing adapter.
     */
    public class ProductViewHolder extends BaseViewHolder {
        public ImageView image;
        public TextView name;
        public TextView desc;
        public TextView eventNotice;
        public TextView num;
        public TextView refundLabel;
        public TextView price;

        public ProductViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.item_image);
            name = (TextView) view.findViewById(R.id.item_name);
            desc = (TextView) view.findViewById(R.id.item_desc);
            eventNotice = (TextView) view.findViewById(R.id.item_event_notice);
            num = (TextView) view.findViewById(R.id.item_num);
            refundLabel = (TextView) view.findViewById(R.id.item_return);
            price = (TextView) view.findViewById(R.id.item_price);
        }
    }

    private ImageLoader imageLoader;

    public ProductAdapter(Context context, List items) {
        super(context, items);

        imageLoader = new ImageLoader(context);
    }

    /**
     * Joins district, distance, age range and item status with full-width commas, skipping null or
     * empty ones; for example, district "A" plus status "B" gives "A，B", and four empty fields
     * give "".
     */
    private String buildDescription(Product model) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(model.district)) {
            stringBuilder.append(model.district);
            stringBuilder.append("，");
        }
        if (!TextUtils.isEmpty(model.distance)) {
            stringBuilder.append(model.distance);
            stringBuilder.append("，");
        }
        if (!TextUtils.isEmpty(model.age_range_desc)) {
            stringBuilder.append(model.age_range_desc);
            stringBuilder.append("，");
        }
        if (!TextUtils.isEmpty(model.item_status_desc)) {
            stringBuilder.append(model.item_status_desc);
            stringBuilder.append("，");
        }
        // trimToSize only shrinks the buffer's capacity and leaves the text unchanged.
        stringBuilder.trimToSize();
        // Each appended field ends with a comma, so deleting the last character removes the
        // trailing separator; the length check avoids deleteCharAt(-1) when nothing was appended.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    protected ProductViewHolder newHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_product, null);

        return new ProductViewHolder(convertView);
    }

    protected void bindItem(ProductViewHolder vh, int position) {
        Product model = (Product) getItem(position);
        vh.name.setText(model.name);
        vh.desc.setText(buildDescription(model));

        // Each optional label sets its visibility in both branches, so a recycled row never shows
        // the previous product's notice, count or discount.
        if (!TextUtils.isEmpty(model.flag_desc)) {
            vh.eventNotice.setText(model.flag_desc);
            vh.eventNotice.setVisibility(View.VISIBLE);
        } else {
            vh.eventNotice.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.sale_num_desc)) {
            vh.num.setText(model.sale_num_desc);
            vh.num.setVisibility(View.VISIBLE);
        } else {
            vh.num.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.discount_desc)) {
            vh.refundLabel.setText(model.discount_desc);
            vh.refundLabel.setVisibility(View.VISIBLE);
        } else {
            vh.refundLabel.setVisibility(View.GONE);
        }
        vh.price.setText(TextUtil.formatPrice(model.sale_price));
        // The default drawable is passed per call because this adapter's loader has none set.
        imageLoader.display(vh.image, model.thumb, R.drawable.ic_default_small);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem((ProductViewHolder) holder, position);
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }
}
