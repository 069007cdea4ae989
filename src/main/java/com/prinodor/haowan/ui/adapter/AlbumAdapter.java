/*
 * List adapter for album rows, each built from item_album and filled from an AlbumModel with name,
 * photo count, a check marker and a cover image. The base adapter's createViewHolder and
 * onBindViewHolder hooks forward to newHolder and bindItem, which cast to the album holder. One
 * ImageLoader, sized in the constructor, serves every row.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.AlbumModel;

import java.util.ArrayList;

public class AlbumAdapter extends BaseListAdapter {

    public static class AlbumViewHolder  extends BaseViewHolder {
        public ImageView cover;
        public ImageView indexIcon;
        public TextView nameText;
        public TextView countText;

        public AlbumViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.iv_album_la);
            indexIcon = (ImageView) view.findViewById(R.id.iv_index_la);
            nameText = (TextView) view.findViewById(R.id.tv_name_la);
            countText = (TextView) view.findViewById(R.id.tv_count_la);
        }
    }

    private ImageLoader imageLoader;

    public AlbumAdapter(Context context, ArrayList<AlbumModel> list) {
        super(context, list);
        imageLoader = new ImageLoader(context);
        // The decode size is 1.2 times the item content height, truncated to int: a 100 px height
        // gives 120 px, used for both width and height.
        int size = (int) (context.getResources().getDimensionPixelOffset(R.dimen.albumitem_content_height) * 1.2);
        imageLoader.setImageSize(size, size);
    }

    protected AlbumViewHolder newHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout's own root layout parameters are not applied.
        View convertView = inflater.inflate(R.layout.item_album, null);

        return new AlbumViewHolder(convertView);
    }

    protected void bindItem(AlbumViewHolder vh, int position) {
        AlbumModel album = (AlbumModel) getItem(position);
        vh.nameText.setText(album.getName());
        vh.countText.setText(album.getCount() + "张");
        // Both branches set visibility, so a holder bound again shows this item's state and not an
        // earlier one.
        vh.indexIcon.setVisibility(album.isCheck() ? View.VISIBLE : View.GONE);
        imageLoader.display(vh.cover, album.getRecent());
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem((AlbumViewHolder)holder, position);
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }
}
