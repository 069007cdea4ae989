/*
 * Shows home topic entries. Each row is inflated from item_home_topic_main, and its icon, title
 * and subtitle views are found once in the holder. bindItem fills them from the
 * HomeModel.Topic.Main at the position and loads the picture through a shared ImageLoader.
 * setItems swaps the whole list and then asks the adapter to refresh.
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

import java.util.List;

public class HomeTopicMainAdapter extends BaseListAdapter {

    public static class HomeTopicMainViewHolder extends BaseViewHolder {
        public ImageView icon;
        public TextView subtitle;
        public TextView title;

        public HomeTopicMainViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    private ImageLoader imageLoader;

    public HomeTopicMainAdapter(Context context, List items) {
        super(context, items);
        imageLoader = new ImageLoader(context);
    }

    protected HomeTopicMainViewHolder newHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_home_topic_main, null);
        return new HomeTopicMainViewHolder(convertView);
    }

    protected void bindItem(HomeTopicMainViewHolder vh, int position) {
        HomeModel.Topic.Main model = (HomeModel.Topic.Main) getItem(position);

        vh.subtitle.setText(model.cover_subtitle);
        vh.title.setText(model.cover_title);
        // The placeholder drawable is passed on each call because this loader is created without a
        // default image.
        imageLoader.display(vh.icon, model.pic, R.drawable.ic_default_small);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem((HomeTopicMainViewHolder) holder, position);
    }

    @Override
    public void setItems(List items) {
        // The caller's list reference is stored as is, not copied; notifyDataSetChanged must
        // follow so the visible rows are rebuilt from the new items.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }
}
