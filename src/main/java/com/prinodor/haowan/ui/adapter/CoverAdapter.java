/*
 * Binds home-list items as full-width cover cards, each with a cover image, a notice flag, a
 * description and, once the image is finished, a title and subtitle. Binding sizes the image from
 * the screen width and the item's ratio, fills the text, then passes the image URL to the image
 * loader with a CoverLoadListener and a CoverProgressListener. progressMap is shared with those
 * listeners through package access and remembers each URL's load percentage, so a recycled row can
 * restore its bar or go straight to the text. A row shows either the progress bar or the title
 * pair; showProgress and showCover switch between them.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.ItemHome;
import com.prinodor.haowan.ui.fragment.BaseFragment;
import com.prinodor.haowan.util.FloatParser;
import com.prinodor.haowan.util.SystemUtil;
import com.prinodor.haowan.util.UiUtil;

import java.util.HashMap;
import java.util.List;

public class CoverAdapter extends BaseListAdapter<ItemHome, CoverAdapter.CoverViewHolder> {

    private BaseFragment fragment;
    ImageLoader imageLoader;
    /**
     * Load percentage per image URL, from 0 to 100. A value of 100 marks the URL as finished,
     * whether it loaded or failed, and CoverLoadListener writes that value.
     */
    HashMap<String, Integer> progressMap;
    
    public CoverAdapter(Context context, List<ItemHome> items, BaseFragment fragment) {
        super(context, items);
        this.fragment = fragment;
        imageLoader = new ImageLoader(context);
        progressMap = new HashMap<String, Integer>();
    }

	public ItemHome getItemHome(int position) {
		return items.get(position);
	}

	protected CoverViewHolder createCoverViewHolder(ViewGroup parent, int viewType) {
	    // Inflated with a null parent, so the row is not attached here; every cover row uses the
	    // item_home_event layout.
	    return new CoverViewHolder(inflater.inflate(R.layout.item_home_event, null));
	}

    @Override
    public void bindViewHolder(CoverViewHolder holder, int position) {
	    bindCoverItem(holder, position);
	}
    
    /**
     * Sets every part of the row on each call, because rows are recycled and any view left
     * untouched would keep the previous item's state.
     */
    public void bindCoverItem(CoverViewHolder holder, int position) {
        final ItemHome itemHome = getItemHome(position);
        int layoutW;
        int layoutH;
        layoutW = SystemUtil.screenWidth();
        // The image height follows the cover ratio (width over height). With no ratio it is half
        // the screen width, e.g. a 1080 px screen gives 540 px.
        if (TextUtils.isEmpty(itemHome.cover.ratio)) {
            layoutH = layoutW / 2;
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, layoutH);
            holder.coverImage.setLayoutParams(params);
        } else {
            // A ratio that fails to parse falls back to 2.0, the same as the empty case; for "1.5"
            // on a 1080 px screen the height is 720 px.
            float ratio = FloatParser.parseFloatOr(itemHome.cover.ratio, 2.0f);
            layoutH = (int) (layoutW / ratio);
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, layoutH);
            holder.coverImage.setLayoutParams(params);
        }
        
        // The flag label is hidden when empty so a recycled row does not keep an old flag.
        if (TextUtils.isEmpty(itemHome.cover_flag)) {
            holder.noticeText.setVisibility(View.GONE);
        } else {
            holder.noticeText.setVisibility(View.VISIBLE);
            holder.noticeText.setText(itemHome.cover_flag);
        }
        
        String coverDesc = itemHome.cover_desc;
        if (TextUtils.isEmpty(coverDesc)) {
            holder.coverDesc.setVisibility(View.GONE);
        } else {
            holder.coverDesc.setVisibility(View.VISIBLE);
            holder.coverDesc.setText(coverDesc);
        }

        // Runs after the text is set because it decides whether the title and subtitle are visible
        // at all.
        loadCover(holder, position, itemHome);
        
        // Hides the separator below the last row only; e.g. with 5 items, position 4 gets no line.
        if (position + 1 == getCount()) {
            holder.paddingLine.setVisibility(View.GONE);
        } else {
            holder.paddingLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Progress state: the bar takes the place of the title and subtitle until the cover is
     * finished.
     */
    void showProgress(CoverViewHolder holder) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.coverTitle.setVisibility(View.GONE);
        holder.coverSubtitle.setVisibility(View.GONE);
    }

    /**
     * The bar is tagged with the position so the progress listener can skip updates meant for an
     * earlier item after the row is recycled.
     */
    private void loadCover(CoverViewHolder holder, int position, final ItemHome item) {
        // 加载图片
        String imageUrl = item.cover.pic;
        // 设置进度
        holder.progressBar.setTag(position);
        // A URL seen for the first time starts at 0, so the lookups below never return null and
        // unbox without failing.
        if (!progressMap.containsKey(imageUrl)) {
            progressMap.put(imageUrl, 0);
        }
        // A URL already at 100 goes straight to the text; otherwise the bar reappears at the last
        // stored percentage.
        if (progressMap.get(imageUrl) == 100) {
            showCover(holder, item);
        } else {
            showProgress(holder);
            holder.progressBar.setProgress(progressMap.get(imageUrl));
        }
        // （带进度条）
        ImageContainer container = imageLoader.display(holder.coverImage, imageUrl, new CoverLoadListener(this, imageUrl, holder, item), new CoverProgressListener(this, imageUrl, holder, position));
        // When the bitmap is already there on return, as from a cache, the text is shown at once
        // rather than waiting for the listener.
        if (container != null && container.getBitmap() != null) {
            showCover(holder, item);
        }
    }

    /**
     * The title is always shown; the subtitle is hidden when empty.
     */
    private void bindCoverText(CoverViewHolder holder, final ItemHome item) {
        holder.coverTitle.setText(item.cover_title);
        holder.coverTitle.setVisibility(View.VISIBLE);
        String coverSubtitle = item.cover_subtitle;
        if (TextUtils.isEmpty(coverSubtitle)) {
            holder.coverSubtitle.setVisibility(View.GONE);
        } else {
            holder.coverSubtitle.setVisibility(View.VISIBLE);
            holder.coverSubtitle.setText(coverSubtitle);
        }
    }

    /**
     * Finished state, also used after a failed load: it hides the bar and shows the text, then
     * bindCoverText hides the subtitle again if it has no text.
     */
    void showCover(CoverViewHolder holder, final ItemHome item) {
        holder.progressBar.setVisibility(View.GONE);
        holder.coverTitle.setVisibility(View.VISIBLE);
        holder.coverSubtitle.setVisibility(View.VISIBLE);
        bindCoverText(holder, item);
    }

    /**
     * Holds the views of one item_home_event row, looked up once per inflated view.
     */
    static class CoverViewHolder extends BaseViewHolder {

        public ImageView coverImage;
		public TextView coverTitle;
        public TextView coverSubtitle;
		public TextView noticeText;
		public TextView coverDesc;
		public View paddingLine;
		public ProgressBar progressBar;

        public CoverViewHolder(View view) {
            super(view);
            this.coverImage = (ImageView) view.findViewById(R.id.image_event);
            this.coverTitle = (TextView) view.findViewById(R.id.tv_cover_title);
            this.coverSubtitle = (TextView) view.findViewById(R.id.tv_cover_subtitle);
            this.noticeText = (TextView) view.findViewById(R.id.tv_event_notice);
            this.coverDesc = (TextView) view.findViewById(R.id.tv_cover_desc);
		    this.paddingLine = view.findViewById(R.id.view_line_padding);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar_event);
            
            UiUtil.setTouchFeedback(coverImage);
		}
	}

	@Override
	protected CoverViewHolder createViewHolder(ViewGroup parent, int viewType) {
		return createCoverViewHolder(parent, viewType);
	}

	@Override
	public ItemHome getItem(int position) {
		return getItemHome(position);
	}

	@Override
	public void setItems(List<ItemHome> items) {
		// Keeps the caller's list itself rather than a copy, then redraws so each visible row is
		// bound again.
		this.items = items;
		notifyDataSetChanged();
	}
	
}
