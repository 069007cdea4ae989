/*
 * Click handler that opens the adapter's photo viewer on a fixed image list.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;

import java.util.List;

class ImageClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    final List images;

    ImageClickListener(CommentAdapter adapter, List images) {
        this.adapter = adapter;
        this.images = images;
    }
    
    @Override
    public void onClick(View view) {
        // Index 0: the viewer starts at the first image whatever view was clicked.
        adapter.openPhotoViewer(images, 0);
    }
}
