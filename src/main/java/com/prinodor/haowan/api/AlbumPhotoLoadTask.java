/*
 * Loads the photos of one album, identified by the id given at construction, on a background
 * thread, and delivers the list to a PhotoCallback on the UI thread.
 */
package com.prinodor.haowan.api;

import android.os.AsyncTask;

import com.prinodor.haowan.entity.PhotoModel;

import java.util.List;

/**
 * 加载相册照片
 */
class AlbumPhotoLoadTask extends AsyncTask<Void, Void, List<PhotoModel>> {
    final PhotoRepository owner;
    final String albumId;
    final PhotoRepository.PhotoCallback callback;

    AlbumPhotoLoadTask(PhotoRepository repository, String albumId,
            PhotoRepository.PhotoCallback cb) {
        this.owner = repository;
        this.albumId = albumId;
        this.callback = cb;
    }

    @Override
    protected List<PhotoModel> doInBackground(Void... params) {
        // An AsyncTask runs only once, so each query for an album needs a new task instance.
        return owner.repository.getAlbumPhotos(albumId);
    }

    @Override
    protected void onPostExecute(List<PhotoModel> result) {
        super.onPostExecute(result);
        callback.onLoaded(result);
    }

}
