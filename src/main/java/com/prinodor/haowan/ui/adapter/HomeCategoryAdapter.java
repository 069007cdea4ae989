/*
 * Binds a list of HomeModel.Icon entries to item views that each show a name and an icon image.
 * The base adapter asks createViewHolder for a holder, and createViewHolder delegates to newHolder
 * to inflate the item layout. onBindViewHolder casts the holder and hands it to bindItem, which
 * fills it from the item at that position. One ImageLoader, built from the adapter's context,
 * serves all rows.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.HomeModel;
import com.prinodor.haowan.util.UiUtil;

import java.util.List;

public class HomeCategoryAdapter extends BaseListAdapter {

    private ImageLoader imageLoader;

    public HomeCategoryAdapter(Context context, List items) {
        super(context, items);
        imageLoader = new ImageLoader(context);
    }

    protected CategoryHolder newHolder(ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so the root layout parameters in the XML are not
        // applied here.
        return new CategoryHolder(inflater.inflate(R.layout.item_home_event_category, null));
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem((CategoryHolder) holder,position);
    }

    protected void bindItem(CategoryHolder holder, int position) {
        // Every item in the list must be a HomeModel.Icon, or this cast throws.
        HomeModel.Icon homeIcon = (HomeModel.Icon) getItem(position);
        holder.name.setText(homeIcon.name);
        imageLoader.display(holder.icon, homeIcon.icon, R.drawable.ic_default_normal);
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }


    public static class CategoryHolder extends BaseViewHolder{
        public ImageView icon;
        public TextView name;
        public CategoryHolder(View view){
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            name = (TextView) view.findViewById(R.id.tv_name);
            UiUtil.setTouchFeedback(icon);
        }
    }
}
