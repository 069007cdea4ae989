/*
 * Wraps the caller's photo callback so that the loading dialog shown by PhotoPicker is dismissed
 * just before the results are forwarded. With a null callback nothing happens, and the dialog
 * stays open.
 */
package com.prinodor.haowan.util;

import com.prinodor.haowan.api.PhotoRepository;
import com.prinodor.haowan.entity.PhotoModel;

import java.util.List;

class PickCallbackAdapter implements PhotoRepository.PhotoCallback {

    final PhotoPicker picker;
    final PhotoRepository.PhotoCallback callback;

    PickCallbackAdapter(PhotoPicker picker, PhotoRepository.PhotoCallback callback) {
        this.picker = picker;
        this.callback = callback;
    }

    @Override
    public void onLoaded(List<PhotoModel> response) {
        if (callback != null) {
            UiUtil.dismissLoadingDialog(picker.activity);
            callback.onLoaded(response);
        }
    }
}
