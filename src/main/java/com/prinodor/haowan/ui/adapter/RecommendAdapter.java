/*
 * Binds each recommendation to a row that shows its cover image, loaded through one ImageLoader
 * per adapter, and its name.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.ProductDetail;

import java.util.List;

/**
 * 猜你喜欢
 */
public class RecommendAdapter extends BaseListAdapter<ProductDetail.Recommend, RecommendAdapter.RecommendViewHolder> {

	private ImageLoader imageLoader;

	public RecommendAdapter(Context context, List<ProductDetail.Recommend> recommends) {
		super(context, recommends);
		imageLoader = new ImageLoader(context);
	}

	@Override
	protected RecommendViewHolder createViewHolder(ViewGroup parent, int viewType) {
		// The item is inflated without a parent, so the root attributes of include_recommend that
		// need a parent are not applied here.
		View itemView = inflater.inflate(R.layout.include_recommend, null);
		return new RecommendViewHolder(itemView);
	}

	@Override
	protected void onBindViewHolder(RecommendViewHolder holder, int position) {
		ProductDetail.Recommend recommend = getItem(position);
		// ic_default_large is passed for both of display's drawable arguments, so the same image
		// stands in for the cover whenever one is used.
		imageLoader.display(holder.imageView, recommend.cover, R.drawable.ic_default_large, R.drawable.ic_default_large);
		holder.nameText.setText(recommend.name);
	}

	public static class RecommendViewHolder extends BaseViewHolder {

		private ImageView imageView;
		private TextView nameText;

		public RecommendViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.recommed_imageview);
			nameText = (TextView) itemView.findViewById(R.id.recommed_textview);
		}
	}
}
