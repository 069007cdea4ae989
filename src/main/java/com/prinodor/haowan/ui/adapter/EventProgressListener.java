/*
 * Tracks an image download's progress for one home event row. Each callback records the percentage
 * under the picture URL in the adapter's shared map, then reveals and updates the row's event
 * progress bar only while its tag still matches the position this load began for.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.ui.adapter.HomeAdapter.HomeViewHolder;

class EventProgressListener implements ImageLoader.ProgressListener {
    final HomeAdapter adapter;
    final String picUrl;
    final HomeViewHolder holder;
    final int position;
    
    EventProgressListener(HomeAdapter adapter, String picUrl, HomeViewHolder holder, int position) {
    	this.adapter = adapter;
    	this.picUrl = picUrl;
    	this.holder = holder;
    	this.position = position;
    }
    
    @Override
    public void onProgress(long total, long current) {
        int progress = (int) (100.0f * current / total);
        // The value is stored even after the row has been rebound, so the map keeps the latest
        // percentage for this URL.
        adapter.progressMap.put(picUrl, progress);
        // 利用tag,使progressBar只显示对应position加载的图片进度
        if (Integer.parseInt(holder.eventProgress.getTag().toString()) == position) {
        	holder.eventProgress.setVisibility(View.VISIBLE);
        	holder.eventProgress.setProgress(progress);
        }
    }
}
