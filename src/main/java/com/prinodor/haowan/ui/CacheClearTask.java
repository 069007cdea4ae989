/*
 * Clears the app's internal and external cache directories off the UI thread for the settings
 * screen. A loading dialog is shown in onPreExecute and dismissed in onPostExecute, and the cache
 * label is reset to 0M only while the activity is not finishing.
 */
package com.prinodor.haowan.ui;

import android.os.AsyncTask;

import com.prinodor.haowan.util.FileUtils;
import com.prinodor.haowan.util.UiUtil;

class CacheClearTask extends AsyncTask<Void, Void, Boolean> {
    private final SettingActivity activity;

    CacheClearTask(SettingActivity activity) {
        this.activity = activity;
    }

    protected Boolean clearCacheDirs(Void... params) {
        FileUtils.deleteRecursively(activity.getApplicationContext().getCacheDir());
        FileUtils.deleteRecursively(activity.getApplicationContext().getExternalCacheDir());
        // The result is always true, and onCacheCleared does not read it.
        return true;
    }

    protected void onCacheCleared(Boolean cleared) {
        UiUtil.dismissLoadingDialog(activity);
        if (!activity.isFinishing()) {
            UiUtil.showToast(activity.getApplicationContext(), "缓存清除成功！");
            activity.clearCacheView.setText("0M");
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return clearCacheDirs(params);
    }

    @Override
    protected void onPostExecute(Boolean cleared) {
        onCacheCleared(cleared);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        UiUtil.showLoadingDialogDefault(activity);
    }
}
