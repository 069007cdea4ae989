/*
 * Compresses each photo's original image into a thumbnail on a background thread and stores the
 * returned path on the model. It then gives the same list back to the callback on the main thread.
 */
package com.prinodor.haowan.api;

import android.os.AsyncTask;

import com.prinodor.haowan.entity.PhotoModel;

import java.util.List;

/**
 * 生成图片压缩文件
 */
class ThumbGenerateTask extends AsyncTask<Void, Void, List<PhotoModel>> {
    final PhotoRepository owner;
    final List<PhotoModel> data;
    final int thumbWidth;
    final int thumbHeight;
    final PhotoRepository.PhotoCallback callback;

    ThumbGenerateTask(PhotoRepository repository, final List<PhotoModel> mods,
            final int thumbWidth, final int thumbHeight, PhotoRepository.PhotoCallback cb) {
        this.owner = repository;
        this.data = mods;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.callback = cb;
    }

    @Override
    protected List<PhotoModel> doInBackground(Void... params) {
        final int size = data.size();
        for (int i = 0; i < size; i++) {
            PhotoModel entry = data.get(i);
            // The loop index is passed to compressAndSave with the target size. The list is
            // changed in place, so the caller's models gain their thumb paths.
            entry.setThumbPath(owner.compressAndSave( entry.getOriginalPath(), thumbWidth, thumbHeight, i ) );
        }
        return data;
    }

    @Override
    protected void onPostExecute(List<PhotoModel> result) {
        super.onPostExecute(result);
        callback.onLoaded(result);
    }
}
