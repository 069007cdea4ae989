package com.prinodor.haowan.ui.adapter;

import android.view.View;

import com.prinodor.haowan.ui.widget.RoundProgressBar;
import com.prinodor.haowan.ui.widget.photoview.PhotoView;

class ImageLoadListener implements com.a.a.c.o.d_2 {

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
    public void a(com.a.a.c.o.c_2 result, boolean fromMemory) {
        if (result.b() != null) {
            adapter.progressMap.put(position, 100);
            progressBar.setVisibility(View.GONE);
        }
        adapter.imageLoader.a(photoView, result, true, fromMemory);
    }

    @Override
    public void a(com.a.a.z error) {
        adapter.progressMap.put(position, 100);
        adapter.imageLoader.a(photoView, null, false, false);
        progressBar.setVisibility(View.GONE);
    }
}
