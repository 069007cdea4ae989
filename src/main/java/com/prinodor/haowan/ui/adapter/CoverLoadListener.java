/*
 * Receives the result of one cover image load for CoverAdapter. A bitmap or an error marks the URL
 * finished at 100 in the adapter's progressMap and switches the row from the progress bar to the
 * title text, so a failed image does not leave the bar showing. In each case the image loader then
 * shows the outcome in the row's image view.
 */
package com.prinodor.haowan.ui.adapter;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.prinodor.haowan.entity.ItemHome;
import com.prinodor.haowan.ui.adapter.CoverAdapter.CoverViewHolder;

class CoverLoadListener implements ImageListener {
    final CoverAdapter adapter;
    final String picUrl;
    final CoverViewHolder holder;
    final ItemHome home;
    
    CoverLoadListener(CoverAdapter adapter, String picUrl, CoverViewHolder holder, ItemHome home) {
    	this.adapter = adapter;
    	this.picUrl = picUrl;
    	this.holder = holder;
    	this.home = home;
    }
    
    @Override
    public void onResponse(ImageContainer container, boolean cached) {
        // A response without a bitmap leaves the row in its progress state; only the image view is
        // updated.
        if (container.getBitmap() != null) {
            adapter.progressMap.put(picUrl, 100);
            adapter.showCover(holder, home);
        }
        adapter.imageLoader.showResult(holder.coverImage, container, true, cached);
    }
    
    @Override
    public void onErrorResponse(VolleyError err) {
        // A failure is also stored as 100, so later binds of this URL show the text instead of the
        // bar.
        adapter.progressMap.put(picUrl, 100);
        adapter.showCover(holder, home);
        adapter.imageLoader.showResult(holder.coverImage, null, false, false);
    }
}
