/*
 * Pages through the image paths passed in "imgUrlList", starting at "selectIndex" and showing the
 * position as n/total. The save button shows only when the "type" extra is 0, and the delete
 * button only when "show_delete" is set. Saving goes through ImageLoader; deleting removes the
 * file and rebuilds the pager. The loader is created in initViews and released in onDestroy.
 */
package com.prinodor.haowan.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.ui.adapter.PhotoPagerAdapter;

import java.io.File;
import java.util.ArrayList;

public class PhotoViewActivity extends BaseActivity {

    private TextView pageStateText;
    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;
    private ImageButton deleteButton;
    private ImageLoader imageLoader;
    private ImageButton controlButton;
    private ArrayList<String> imageUrls;
    /**
     * Page that the delete button acts on; set through updatePageState.
     */
    private int currentPosition;

    @Override
    protected boolean usesTitleBar() {
        return false;
    }

    /**
     * Stores the page and shows it one-based, e.g. position 1 of 3 images shows 2/3.
     */
    void updatePageState(int position) {
        this.currentPosition = position;
        if (imageUrls != null) {
            pageStateText.setText(String
                    .format("%d/%d", position + 1, imageUrls.size()));
        }
    }

    private void deleteImage(int position) {
        // The path leaves the list before the file is removed from disk, so the list and pager
        // agree even when the file is already gone.
        String path = imageUrls.remove(position);
        if (!TextUtils.isEmpty(path)) {
            File img = new File(path);
            if (img.exists()) {
                img.delete();
            }
        }
        // With no images left the viewer closes; otherwise a new adapter is built over the
        // shortened list.
        if (imageUrls.size() == 0) {
            finish();
        }
        else {
            pagerAdapter = new PhotoPagerAdapter(this, imageUrls, imageLoader);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            // Moves back one page, or stays at 0: deleting index 2 of 3 shows index 1 as 2/2, and
            // deleting index 0 shows the new first image as 1/2.
            position = (position == 0 ? 0 : position - 1);
            viewPager.setCurrentItem(position, true);
            updatePageState(position);
        }
    }

    @Override
    protected void initViews() {
        // Drops the window background so that only the layout draws behind the images.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_photo_view);
        imageLoader = new ImageLoader(this);
        pageStateText = (TextView) findViewById(R.id.pageStateTxt);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        controlButton = (ImageButton) findViewById(R.id.ctrlBtn);
        deleteButton = (ImageButton) findViewById(R.id.deleteBtn);
        viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.ctrlBtn:
            saveCurrentImage();
            break;
        case R.id.deleteBtn:
            deleteImage(currentPosition);
            break;
        }
    }

    private void saveCurrentImage() {
        // Saves the image on the page the pager currently shows; ImageSaveCallback gets the
        // outcome.
        imageLoader.saveImage(imageUrls.get(viewPager.getCurrentItem()),
                new ImageSaveCallback(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        imageUrls = getIntent().getStringArrayListExtra("imgUrlList");
        int selectIndex = getIntent().getIntExtra("selectIndex", 0);
        boolean showDelete = getIntent().getBooleanExtra(
                "show_delete", false);
        pageStateText.setText(String.format("%d/%d", (selectIndex + 1),
                imageUrls.size()));
        pagerAdapter = new PhotoPagerAdapter(this, imageUrls, imageLoader);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(selectIndex, false);
        if (getIntent().getIntExtra("type", 0) == 0) {
            controlButton.setVisibility(View.VISIBLE);
        } else {
            controlButton.setVisibility(View.GONE);
        }
        if (showDelete) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        // the word laid over each button shows and hides with it
        ((View) controlButton.getParent()).setVisibility(controlButton.getVisibility());
        ((View) deleteButton.getParent()).setVisibility(deleteButton.getVisibility());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader created in initViews.
        imageLoader.release();
    }
}
