/*
 * Receives the album list loaded by the photo repository and passes it into the selector
 * activity's album adapter, replacing the items it showed.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.PhotoRepository;
import com.prinodor.haowan.entity.AlbumModel;

import java.util.List;

class AlbumListListener implements PhotoRepository.AlbumCallback {

    final PhotoSelectorActivity activity;

    AlbumListListener(PhotoSelectorActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onLoaded(List<AlbumModel> albums) {

        activity.albumAdapter.setItems(albums);
    }
}
