/*
 * Saves the bitmap from a Volley image request as a JPEG in the app's save directory, named by the
 * current time in milliseconds, and then shows the saved path in a toast. A response without a
 * bitmap, or a request error, shows a failure toast instead.
 */
package com.prinodor.haowan.ui;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.prinodor.haowan.util.FileUtils;
import com.prinodor.haowan.util.StoragePaths;
import com.prinodor.haowan.util.UiUtil;

class ImageSaveCallback implements ImageListener {

    final PhotoViewActivity activity;

    ImageSaveCallback(PhotoViewActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (response.getBitmap() != null) {
            String fileName = StoragePaths.saveDir + "/" + System.currentTimeMillis() + ".jpg";
            FileUtils.saveBitmap(response.getBitmap(), fileName);
            UiUtil.showToast(activity, "图片已经成功保存到:" + fileName);
        } else {
            UiUtil.showToast(activity, "图片保存失败!");
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        UiUtil.showToast(activity, "图片保存失败!");
    }
}
