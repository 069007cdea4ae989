/*
 * Receives photos loaded by the repository, marks the ones already in the activity's selection as
 * checked, shows them in the grid and scrolls to the top.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.PhotoRepository;
import com.prinodor.haowan.entity.PhotoModel;

import java.util.List;

class PhotoListListener implements PhotoRepository.PhotoCallback {

    final PhotoSelectorActivity activity;

    PhotoListListener(PhotoSelectorActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onLoaded(List<PhotoModel> photos) {

        // Matching uses contains, so it depends on how PhotoModel defines equals.
        for (PhotoModel photo : photos)
            if (activity.selectedPhotos.contains(photo))
                photo.setChecked(true);

        activity.photoAdapter.setItems(photos);

        activity.photoGrid.smoothScrollToPosition(0);
    }
}
