/*
 * Receives ImageLoader download progress for one pager position and stores it as a whole
 * percentage in the adapter's progressMap. It moves the progress bar only while that bar's tag
 * still names this position.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.ui.widget.RoundProgressBar;

class DownloadProgressListener implements ImageLoader.ProgressListener {

    final PhotoPagerAdapter adapter;
    final int position;
    final RoundProgressBar progressBar;

    DownloadProgressListener(PhotoPagerAdapter adapter, int position, RoundProgressBar progressBar) {
        this.adapter = adapter;
        this.position = position;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgress(long total, long current) {
        // Scales to 0 to 100 and truncates, so a current of 512 out of a total of 2048 gives 25.
        int progress = (int) (100.0f * current / total);
        adapter.progressMap.put(position, progress);
        // The tag's string form must parse as an int, and a mismatch means the bar now shows
        // another position, so only the map is updated.
        if (Integer.parseInt(progressBar.getTag().toString()) == position) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }
}
