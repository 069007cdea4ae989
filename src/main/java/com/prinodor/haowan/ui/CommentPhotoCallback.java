/*
 * Merges photos returned by PhotoRepository into the comment screen's photo list, keeps a trailing
 * placeholder slot while there are fewer than four entries, and then pushes the list to the image
 * adapter.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.PhotoRepository;
import com.prinodor.haowan.entity.PhotoModel;

import java.util.List;

class CommentPhotoCallback implements PhotoRepository.PhotoCallback {
    private final CommentInputActivity activity;

    CommentPhotoCallback(CommentInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(List<PhotoModel> data) {
        if (data != null) {
            // When hasUncheckedPhoto() is true, the last entry is removed before appending, so the
            // placeholder does not end up between real photos; for example, 2 photos plus a
            // placeholder plus 1 new photo gives 3 photos and then a fresh placeholder.
            if (activity.hasUncheckedPhoto()) {
                activity.photos.remove(activity.photos.size() - 1);
            }
            activity.photos.addAll(data);
            // With 3 entries a placeholder is appended, making 4; with 4 or more, none is added.
            if (activity.photos.size() < 4) {
                activity.addPlaceholderPhoto();
            }
        }
        // Runs even when data is null, so the adapter is refreshed with the unchanged list.
        activity.imageAdapter.setItems(activity.photos);
    }
}
