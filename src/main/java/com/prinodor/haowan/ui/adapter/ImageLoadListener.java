/*
 * Receives the result of one pager page's image request. On a bitmap or an error, it marks the
 * page as 100 in the adapter's progressMap so later rebinds hide the bar, and it hides the bar
 * itself. It then passes the result, or null on failure, to the adapter's image loader for
 * display.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.prinodor.haowan.ui.widget.RoundProgressBar;
import com.prinodor.haowan.ui.widget.photoview.PhotoView;

class ImageLoadListener implements ImageListener {

    final PhotoPagerAdapter adapter;
    final int position;
    final PhotoView photoView;
    final RoundProgressBar progressBar;

    ImageLoadListener(PhotoPagerAdapter adapter, int position, PhotoView photoView, RoundProgressBar progressBar) {
        this.adapter = adapter;
        this.position = position;
        this.photoView = photoView;
        this.progressBar = progressBar;
    }

    @Override
    public void onResponse(ImageContainer result, boolean fromMemory) {
        // Volley may call onResponse with a null bitmap before the network result arrives, so
        // progress and the bar stay untouched until a bitmap comes.
        if (result.getBitmap() != null) {
            adapter.progressMap.put(position, 100);
            progressBar.setVisibility(View.GONE);
        }
        adapter.imageLoader.showResult(photoView, result, true, fromMemory);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        adapter.progressMap.put(position, 100);
        adapter.imageLoader.showResult(photoView, null, false, false);
        progressBar.setVisibility(View.GONE);
    }
}
