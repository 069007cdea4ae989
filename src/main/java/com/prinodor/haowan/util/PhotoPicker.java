/*
 * Starts the app's photo selector from an activity or a fragment and processes its result. The
 * options live in a Serializable PickerOptions that is sent as the "param" extra. The selector's
 * result for request code 3001 must be passed on to onActivityResult. In single-choice mode it
 * hands the chosen paths straight to the callback; otherwise PhotoRepository makes thumbnails
 * behind a loading dialog. buildCropIntent builds a system crop request from the same options.
 */
package com.prinodor.haowan.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.prinodor.haowan.api.PhotoRepository;
import com.prinodor.haowan.ui.PhotoSelectorActivity;

import java.io.Serializable;
import java.util.List;

public class PhotoPicker {

    /**
     * Context used by the helpers and the dialog; package-visible so PickCallbackAdapter can
     * dismiss the dialog. In the fragment constructor it is taken from getActivity(), so the
     * fragment must already be attached.
     */
    Activity activity;
    /**
     * Set only by the activity constructor; startSelector uses it when no fragment is held.
     */
    private Activity activityRef;
    private Fragment fragment;
    private PhotoRepository photoLoader;
    private PickerOptions options;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
        this.activityRef = activity;
        initHelpers();
    }

    public PhotoPicker(Fragment fragment) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        initHelpers();
    }

    /**
     * The output size reuses the aspect values, so with the defaults the crop comes out at screen
     * size, e.g. 1080×1920 on such a screen. The JPEG is written to the output URI instead of
     * being returned in the intent.
     */
    public static Intent buildCropIntent(Uri source, Uri output, PickerOptions options) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", options.aspectX);
        intent.putExtra("aspectY", options.aspectY);
        intent.putExtra("outputX", options.aspectX);
        intent.putExtra("outputY", options.aspectY);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("output", output);
        return intent;
    }

    private void initHelpers() {
        photoLoader = new PhotoRepository(activity);
        options = new PickerOptions();
    }

    public void startSelector() {
        Intent intent = new Intent(activity, PhotoSelectorActivity.class);
        intent.putExtra("param", options);
        // The fragment takes priority, so the result is delivered to the fragment's
        // onActivityResult.
        if (fragment != null) {
            fragment.startActivityForResult(intent, 3001);

        } else if (activityRef != null) {
            activityRef.startActivityForResult(intent, 3001);
        }
    }

    public void setMaxCount(int maxCount) {
        this.options.maxCount = maxCount;
        // Single choice forces a count of 1 whatever the call order, because setSingleChoice does
        // the same. Turning single choice off later leaves the count at 1 until it is set again.
        if (this.options.singleChoice) {
            options.maxCount = 1;
        }
    }

    /**
     * These values set both the crop ratio and the thumbnail size passed to generateThumbs.
     */
    public void setAspectRatio(int numerator, int denominator) {
        this.options.aspectX = numerator;
        this.options.aspectY = denominator;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, final PhotoRepository.PhotoCallback callback) {
        // Only RESULT_OK with code 3001 is handled, and a non-null data intent is expected then.
        // If "imgUrlList" is missing, nothing happens.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3001:
                    Bundle bd = data.getExtras();
                    List srcList = (List) bd.getSerializable("imgUrlList");
                    if (srcList != null) {
                        if (this.options.singleChoice) {
                            // Single choice skips thumbnail generation, so no dialog is shown.
                            callback.onLoaded(srcList);
                        } else {
                            // PickCallbackAdapter dismisses this dialog once the thumbnails are
                            // loaded.
                            UiUtil.showLoadingDialogDefault(activity);
                            photoLoader.generateThumbs(srcList, this.options.aspectX, this.options.aspectY, new PickCallbackAdapter(this, callback));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void setSingleChoice(boolean singleChoice) {
        options.singleChoice = singleChoice;
        if (options.singleChoice) {
            options.maxCount = 1;
        }
    }

    /**
     * By default it allows several images, up to 6, and its aspect values are the screen width and
     * height read when the options object is created.
     */
    public static class PickerOptions implements Serializable {
        public boolean singleChoice;
        public int maxCount = 6;
        public int aspectX = SystemUtil.screenWidth();
        public int aspectY = SystemUtil.screenHeight();

    }

}
