/*
 * Tracks an image download's progress for one cover row. Each callback stores the percentage under
 * the picture URL in the adapter's shared map, and updates the row's progress bar only while the
 * bar's tag still names the position this load began for.
 */
package com.prinodor.haowan.ui.adapter;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.ui.adapter.CoverAdapter.CoverViewHolder;

class CoverProgressListener implements ImageLoader.ProgressListener {
    final CoverAdapter adapter;
    final String picUrl;
    final CoverViewHolder holder;
    final int position;
    
    CoverProgressListener(CoverAdapter adapter, String picUrl, CoverViewHolder holder, int position) {
    	this.adapter = adapter;
    	this.picUrl = picUrl;
    	this.holder = holder;
    	this.position = position;
    }
    
    @Override
    public void onProgress(long total, long current) {
        // For example, current 50 of total 200 gives 25.
        int progress = (int) (100.0f * current / total);
        adapter.progressMap.put(picUrl, progress);
        // 利用tag,使progressBar只显示对应position加载的图片进度
        if (Integer.parseInt(holder.progressBar.getTag().toString()) == position) {
        	holder.progressBar.setProgress(progress);
            adapter.showProgress(holder);
        }
    }
}
