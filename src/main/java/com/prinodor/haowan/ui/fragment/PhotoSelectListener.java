/*
 * Uploads the first returned photo's thumbnail as the user's avatar through UserApi. An empty
 * photo list does nothing.
 */
package com.prinodor.haowan.ui.fragment;

import com.prinodor.haowan.api.PhotoRepository;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.entity.PhotoModel;

import java.util.List;

class PhotoSelectListener implements PhotoRepository.PhotoCallback {

	final MineFragment fragment;
	PhotoSelectListener(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void onLoaded(List<PhotoModel> receivedPhotos) {
		if (!receivedPhotos.isEmpty()) {
			UserApi.getInstance().uploadAvatar(receivedPhotos.get(0).getThumbPath(), new AvatarCallback(this));
		}
	}

}
