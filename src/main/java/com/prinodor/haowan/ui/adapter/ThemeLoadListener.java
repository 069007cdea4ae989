/*
 * Receives the result of one theme image load for HomeAdapter. A bitmap or an error marks the URL
 * finished at 100 in the adapter's progressMap and hides the theme progress bar. The outcome is
 * then handed to the image loader to show in the theme image view.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.prinodor.haowan.ui.adapter.HomeAdapter.HomeViewHolder;

class ThemeLoadListener implements ImageListener {
    final HomeAdapter adapter;
    final String picUrl;
    final HomeViewHolder holder;
    
    ThemeLoadListener(HomeAdapter adapter, String picUrl, HomeViewHolder holder) {
    	this.adapter = adapter;
    	this.picUrl = picUrl;
    	this.holder = holder;
    }
    
    @Override
    public void onResponse(ImageContainer container, boolean cached) {
        // A response carrying no bitmap leaves the bar and the stored percentage unchanged.
        if (container.getBitmap() != null) {
            adapter.progressMap.put(picUrl, 100);
            holder.themeProgress.setVisibility(View.GONE);
        }
        adapter.imageLoader.showResult(holder.themeImage, container, true, cached);
    }
    
    @Override
    public void onErrorResponse(VolleyError err) {
        // Treating an error as finished stops later binds of this URL from showing the bar again.
        adapter.progressMap.put(picUrl, 100);
        holder.themeProgress.setVisibility(View.GONE);
        adapter.imageLoader.showResult(holder.themeImage, null, false, false);
    }
}
