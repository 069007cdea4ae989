package com.prinodor.haowan.ui.adapter;

import android.view.View;

import com.prinodor.haowan.ui.widget.RoundProgressBar;

class DownloadProgressListener implements com.a.a.t.c_2 {

    final PhotoPagerAdapter adapter;
    final int position;
    final RoundProgressBar progressBar;

    DownloadProgressListener(PhotoPagerAdapter adapter, int position, RoundProgressBar progressBar) {
        this.adapter = adapter;
        this.position = position;
        this.progressBar = progressBar;
    }

    @Override
    public void a(long total, long current) {
        int progress = (int) (100.0f * (float) current / (float) total);
        adapter.progressMap.put(position, progress);
        if (Integer.parseInt(progressBar.getTag().toString()) == position) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }
}
