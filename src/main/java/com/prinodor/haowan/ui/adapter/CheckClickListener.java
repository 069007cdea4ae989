/*
 * Handles a tap on a photo's check box by copying the box's checked state into its PhotoModel and
 * passing model, box and state on to the adapter's listener.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.prinodor.haowan.entity.PhotoModel;

class CheckClickListener implements View.OnClickListener {

    final PhotoAdapter adapter;
    final PhotoModel model;
    final CheckBox checkBox;

    CheckClickListener(PhotoAdapter photoAdapter, PhotoModel photoModel, CheckBox photoCheckBox) {
        this.adapter = photoAdapter;
        this.model = photoModel;
        this.checkBox = photoCheckBox;
    }

    @Override
    public void onClick(View v) {
        model.setChecked(checkBox.isChecked());
        // The listener is optional; with none set, only the model is updated.
        if (adapter.checkListener != null) {
            adapter.checkListener.onPhotoChecked(model, checkBox, checkBox.isChecked());
        }
    }
}
