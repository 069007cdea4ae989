/*
 * Shows comment images as thumbnails, one per grid cell. createViewHolder and bindViewHolder
 * forward to createImageHolder and bindImage, and every cell uses the one image loader handed in
 * by the caller.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.Comment.CommentImages;

import java.util.List;

/**评论图片适配器*/
public class CommentImageAdapter extends BaseListAdapter {

    /**
     * Passed in by the caller rather than built here, so its settings come from the caller.
     */
    private ImageLoader imageLoader;

    public CommentImageAdapter(Context context, List<CommentImages> list, ImageLoader imageLoader) {
        super(context, list);
        this.imageLoader = imageLoader;
    }

    protected CommentImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        return new CommentImageViewHolder(inflater.inflate(R.layout.comment_gridview_item, null));
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, int position) {
        bindImage((CommentImageViewHolder) holder, position);
    }

    protected void bindImage(CommentImageViewHolder holder, int position) {
        CommentImages image = (CommentImages) getItem(position);
        
        // Loads the entry's thumb field into the cell, and passes the one small default drawable
        // for both trailing image arguments.
        imageLoader.display(holder.imageView, image.thumb, R.drawable.ic_default_small, R.drawable.ic_default_small);
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    static class CommentImageViewHolder extends BaseViewHolder {
        public ImageView imageView;

        public CommentImageViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }

}
