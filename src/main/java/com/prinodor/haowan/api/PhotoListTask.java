/*
 * Builds the photo picker list on a background thread and hands it to the callback on the main
 * thread through AsyncTask.
 */
package com.prinodor.haowan.api;

import android.os.AsyncTask;

import com.prinodor.haowan.entity.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载所有图片列表
 */
class PhotoListTask extends AsyncTask<Void, Void, List<PhotoModel>> {
    final PhotoRepository owner;
    final PhotoRepository.PhotoCallback callback;

    PhotoListTask(PhotoRepository repository, PhotoRepository.PhotoCallback cb) {
        this.owner = repository;
        this.callback = cb;
    }

    @Override
    protected List<PhotoModel> doInBackground(Void... params) {
        List<PhotoModel> photos = new ArrayList<PhotoModel>();
        // Index 0 always holds this entry with no photo data, so real photos start at index 1; an
        // empty gallery yields a one-item list.
        PhotoModel photoModel = new PhotoModel();
        photoModel.setType(PhotoModel.TYPE_CAMERA);
        // 列表首项为类型0的占位项
        photos.add(photoModel);
        photos.addAll(owner.repository.getAllPhotos());
        return photos;
    }

    @Override
    protected void onPostExecute(List<PhotoModel> result) {
        super.onPostExecute(result);
        callback.onLoaded(result);
    }
}
