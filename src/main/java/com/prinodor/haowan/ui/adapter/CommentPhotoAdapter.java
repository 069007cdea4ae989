/*
 * Shows photo models as thumbnails, one per grid cell, using the thumbnail path of each
 * PhotoModel. createViewHolder and bindViewHolder forward to createPhotoHolder and bindPhoto, and
 * every cell uses one image loader built in the constructor.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.PhotoModel;

import java.util.List;

public class CommentPhotoAdapter extends BaseListAdapter{

	/**
	 * Created once per adapter and set to show a small default drawable.
	 */
	private ImageLoader imageLoader;
	
	public CommentPhotoAdapter(Context context, List list) {
		super(context, list);
		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultImage(R.drawable.ic_default_small);
	}
	
	protected PhotoViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
		return new PhotoViewHolder(inflater.inflate(R.layout.item_input_image, null));
	}
	
	@Override
	protected void bindViewHolder(BaseViewHolder holder, int position) {
		bindPhoto((PhotoViewHolder) holder, position);
	}

	protected void bindPhoto(PhotoViewHolder holder, int position) {
		// The list is raw, so each entry is cast here, and an entry that is not a PhotoModel
		// throws ClassCastException.
		PhotoModel item = (PhotoModel) getItem(position);
	    imageLoader.display(holder.imageView, item.getThumbPath());
	}
	
	class PhotoViewHolder extends BaseViewHolder {
		public ImageView imageView;
		
		public PhotoViewHolder(View view) {
			super(view);
			imageView = (ImageView) view.findViewById(R.id.iv_icon);
		}
	}

	@Override
	protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
		return createPhotoHolder(parent, viewType);
	}
}
