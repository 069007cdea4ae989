/*
 * Pages through a list of image URLs, showing each in a zoomable PhotoView with a round progress
 * bar. Per-page download progress lives in progressMap, keyed by position and shared with the load
 * and progress listeners. A value of 100 marks a finished or failed load, so revisiting that page
 * skips the bar. Each getView resets the view, sets the bar from the stored progress, then starts
 * the display request.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.ui.widget.RoundProgressBar;
import com.prinodor.haowan.ui.widget.photoview.PhotoView;

import java.util.List;

public class PhotoPagerAdapter extends ViewPagerAdapter {

    private Context context;
    private List<String> urls;
    ImageLoader imageLoader;
    SparseIntArray progressMap;

    public PhotoPagerAdapter(Context context, List<String> urls, ImageLoader imageLoader) {
        this.context = context;
        this.urls = urls;
        this.imageLoader = imageLoader;
        progressMap = new SparseIntArray();
    }

    @Override
    public int getItemPosition(final Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged
        // instead of keeping existing ones.
        return POSITION_NONE;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup container) {
        PagerViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_photo_view, null);
            holder = new PagerViewHolder(view);
        } else {
            holder = (PagerViewHolder) view.getTag();
        }

        final PhotoView photoView = holder.photoView;
        RoundProgressBar progressBar = holder.progressBar;

        String url = urls.get(position);
        photoView.reset();
        progressBar.setTag(position);

        if (progressMap.get(position) == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            // A page seen for the first time gets an explicit entry of 0, so the bar starts empty
            // and the page counts as started.
            if (progressMap.indexOfKey(position) < 0) {
                progressMap.put(position, 0);
            }
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progressMap.get(position));
        }

        imageLoader.display(photoView, url, new ImageLoadListener(this, position, photoView, progressBar),
                new DownloadProgressListener(this, position, progressBar));

        return view;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    static class PagerViewHolder extends BaseViewHolder {
        public PhotoView photoView;
        public RoundProgressBar progressBar;

        public PagerViewHolder(View v) {
            super(v);
            photoView = (PhotoView) v.findViewById(R.id.photoview);
            progressBar = (RoundProgressBar) v.findViewById(R.id.prsbar);
        }
    }
}
