/*
 * Loads the album list off the UI thread through the repository's PhotoDao, then hands it to the
 * caller's AlbumCallback on the UI thread.
 */
package com.prinodor.haowan.api;

import android.os.AsyncTask;

import com.prinodor.haowan.entity.AlbumModel;

import java.util.List;

/**
 * 加载相册
 */
class AlbumLoadTask extends AsyncTask<Void, Void, List<AlbumModel>> {
    final PhotoRepository owner;
    final PhotoRepository.AlbumCallback callback;
    
    AlbumLoadTask(PhotoRepository repository, 
            PhotoRepository.AlbumCallback cb) {
        this.owner = repository;
        this.callback = cb;
    }

    @Override
    protected List<AlbumModel> doInBackground(Void... params) {
        // Runs on a background thread; owner.repository is the PhotoDao built in PhotoRepository's
        // constructor.
        return owner.repository.getAlbums();
    }

    @Override
    protected void onPostExecute(List<AlbumModel> result) {
        super.onPostExecute(result);
        // The DAO's result is passed through unchanged.
        callback.onLoaded(result);
    }
}
