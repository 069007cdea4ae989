/*
 * Item-click handler that opens the adapter's photo viewer on a fixed image list.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final CommentAdapter adapter;
    final ArrayList images;

    ImageItemClickListener(CommentAdapter adapter, ArrayList images) {
        this.adapter = adapter;
        this.images = images;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position,
            long id) {
        // The AdapterView position becomes the start index, so it must line up with the order of
        // images in the list.
        adapter.openPhotoViewer(images, position);
    }
}
