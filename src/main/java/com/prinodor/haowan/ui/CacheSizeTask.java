/*
 * Measures the internal cache directory in the background and writes its size in megabytes, with
 * two decimals, into the settings cache label.
 */
package com.prinodor.haowan.ui;

import android.os.AsyncTask;

import com.image.loader.core.display.ImageLoader;

class CacheSizeTask extends AsyncTask<Void, Void, Float> {
    private final SettingActivity activity;

    CacheSizeTask(SettingActivity activity) {
        this.activity = activity;
    }

    protected Float loadCacheSize(Void... params) {
        long size = ImageLoader.getDirectorySize(activity.getApplicationContext().getCacheDir());
        // Bytes are divided by 1024 twice in float arithmetic, so 5242880 bytes becomes 5.0 and
        // displays as 5.00M.
        return (float) size / 1024 / 1024;
    }

    protected void showCacheSize(Float size) {
        if (!activity.isFinishing()) {
            activity.clearCacheView.setText(String.format("%.2fM", size));
        }
    }

    @Override
    protected Float doInBackground(Void... params) {
        return loadCacheSize(params);
    }

    @Override
    protected void onPostExecute(Float size) {
        showCacheSize(size);
    }
}
