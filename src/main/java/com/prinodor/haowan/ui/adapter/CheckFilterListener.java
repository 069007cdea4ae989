/*
 * Dims a photo thumbnail while its check box is checked: a gray multiply filter darkens the image,
 * and unchecking removes the filter and schedules a redraw.
 */
package com.prinodor.haowan.ui.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

class CheckFilterListener implements CompoundButton.OnCheckedChangeListener {

    final PhotoAdapter adapter;
    final CheckBox checkBox;
    final ImageView imageView;

    CheckFilterListener(PhotoAdapter photoAdapter, CheckBox checkBox, ImageView imageView) {
        this.adapter = photoAdapter;
        this.checkBox = checkBox;
        this.imageView = imageView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the state from the stored box rather than from buttonView or isChecked, so the
        // tint follows the box the listener was built with.
        if (checkBox.isChecked()) {
            imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            imageView.clearColorFilter();
            imageView.postInvalidate();
        }
    }
}
