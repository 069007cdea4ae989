/*
 * Adapter for topic sub-items on the home screen, each bound from a HomeModel.Topic.Main with
 * title, subtitle and cover picture. Title color and a right-hand divider depend only on the row
 * position, so the look repeats in fixed cycles. One shared ImageLoader loads every cover and
 * falls back to a small default drawable.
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

public class HomeTopicSubAdapter extends BaseListAdapter {
    public static class HomeTopicSubViewHolder extends BaseViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView subtitle;
        public View rightLine;

        public HomeTopicSubViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.iv_icon);
            subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
            title = (TextView) view.findViewById(R.id.tv_title);
            rightLine = view.findViewById(R.id.view_right_line);
        }
    }

    private ImageLoader imageLoader;

    public HomeTopicSubAdapter(Context context, List items) {
        super(context, items);
        imageLoader = new ImageLoader(context);
    }

    protected HomeTopicSubViewHolder newHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_home_topic_sub, null);
        return new HomeTopicSubViewHolder(convertView);
    }

    protected void bindItem(HomeTopicSubViewHolder vh, int pos) {
        // Items are cast here, so the list must hold HomeModel.Topic.Main objects.
        HomeModel.Topic.Main model = (HomeModel.Topic.Main) getItem(pos);

        vh.subtitle.setText(model.cover_subtitle);
        vh.title.setText(model.cover_title);
        applyColor(vh, pos);

        // Odd positions hide the divider and even ones show it; setting both states keeps a
        // rebound holder from keeping its old one.
        if (pos % 2 != 0) {
            vh.rightLine.setVisibility(View.GONE);
        } else {
            vh.rightLine.setVisibility(View.VISIBLE);
        }
        imageLoader.display(vh.cover, model.pic, R.drawable.ic_default_small);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem((HomeTopicSubViewHolder)holder, position);
    }

    private void applyColor(HomeTopicSubViewHolder vh, int pos) {
        int textColor;
        // Colors repeat every four positions: pos 0 gives 1 and sub1, pos 2 gives 3 and sub3, and
        // pos 3 gives 0, which falls to default and sub4.
        switch ((pos + 1) % 4) {
            case 1:
                textColor = R.color.c_home_sub1;
                break;
            case 2:
                textColor = R.color.c_home_sub2;
                break;
            case 3:
                textColor = R.color.c_home_sub3;
                break;
            default:
                textColor = R.color.c_home_sub4;
                break;
        }

        // getColor turns the resource id into the actual color value before it is applied.
        vh.title.setTextColor(context.getResources().getColor(textColor));
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }
}
