/*
 * Feeds a square-celled grid of items whose type is 0 for a camera entry or 1 for a photo. The
 * cell size comes from the screen width and sizes both new cells and ImageLoader decoding. Clicks
 * and check changes go through small listener objects that are built on each bind and read this
 * adapter's listener fields.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.PhotoModel;
import com.prinodor.haowan.util.SystemUtil;

import java.util.ArrayList;

public class PhotoAdapter extends BaseListAdapter<PhotoModel, BaseViewHolder> {

    /**
     * This is the number of columns the screen width is divided into. itemSize holds the side
     * length in pixels of one square cell.
     */
    private int spanCount = 3;
    private int itemSize;

    /**
     * These are package-private so that the click listeners created in onBindViewHolder can reach
     * them.
     */
    OnPhotoCheckListener checkListener;
    OnItemClickListener itemClickListener;

    private ImageLoader imageLoader;

    /**
     * Creates imageLoader first, which the public constructor needs before it calls
     * updateItemSize.
     */
    private PhotoAdapter(Context context, ArrayList<PhotoModel> photos) {
        super(context, photos);
        imageLoader = new ImageLoader(context);
    }

    public PhotoAdapter(Context context, ArrayList<PhotoModel> photos, OnPhotoCheckListener checkListener, OnItemClickListener itemClickListener) {
        this(context, photos);
        updateItemSize();
        this.checkListener = checkListener;
        this.itemClickListener = itemClickListener;
    }

    public void updateItemSize() {
        // Subtracts the gaps between columns and splits the rest. A width of 1080 with S at 10
        // gives (1080 - 20) / 3 = 353, and images decode at (int)(353 * 1.2) = 423.
        itemSize = (SystemUtil.screenWidth() - context.getResources().getDimensionPixelSize(R.dimen.S) * (spanCount - 1)) / spanCount;
        imageLoader.setImageSize((int) (itemSize * 1.2), (int) (itemSize * 1.2));
    }

    @Override
    protected void onBindViewHolder(final BaseViewHolder baseHolder, final int position) {

        final PhotoModel photo = getItem(position);
        // Types other than 0 and 1 are left unbound. The casts rely on createViewHolder having
        // built the holder that matches getItemViewType.
        switch (photo.getType()) {
            case 0:
                // camera entry
                CameraViewHolder cameraHolder = (CameraViewHolder) baseHolder;
                cameraHolder.cameraText.setOnClickListener(new CameraClickListener(this, position));
                break;
            case 1:
                // photo
                final PhotoViewHolder photoHolder = (PhotoViewHolder) baseHolder;
                ImageView photoImage = photoHolder.photoImage;
                CheckBox photoCheckBox = photoHolder.photoCheckBox;
                // The listeners are recreated on each bind so that a recycled cell reports its
                // current position and photo.
                imageLoader.display(photoImage, photo.getOriginalPath());
                photoImage.setOnClickListener(new PhotoClickListener(this, position));
                photoCheckBox.setChecked(photo.isChecked());
                photoCheckBox.setOnClickListener(new CheckClickListener(this, photo, photoCheckBox));
                photoCheckBox.setOnCheckedChangeListener(new CheckFilterListener(this, photoCheckBox, photoImage));
                break;
        }
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh;
        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.layout_camera, null);
                // itemSize is read only here when a cell is created, so cells built before a later
                // updateItemSize keep their old size.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemSize, itemSize);
                view.setLayoutParams(params);
                vh = new CameraViewHolder(view);
                break;
            default:
                View photo = inflater.inflate(R.layout.layout_photoitem, null);
                AbsListView.LayoutParams photoParams = new AbsListView.LayoutParams(itemSize, itemSize);
                photo.setLayoutParams(photoParams);
                vh = new PhotoViewHolder(photo);
                break;
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns the model's type, so every item's type must be 0 or 1 to stay
        // within this count.
        return 2;
    }

    public static class PhotoViewHolder extends BaseViewHolder {

        private ImageView photoImage;
        private CheckBox photoCheckBox;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            this.photoImage = (ImageView) itemView.findViewById(R.id.iv_photo_lpsi);
            this.photoCheckBox = (CheckBox) itemView.findViewById(R.id.cb_photo_lpsi);
        }
    }

    public static class CameraViewHolder extends BaseViewHolder {
        TextView cameraText;

        public CameraViewHolder(View view) {
            super(view);
            this.cameraText = (TextView) view.findViewById(R.id.tv_camera_vc);
        }
    }

    public interface OnPhotoCheckListener {
        public void onPhotoChecked(PhotoModel image, CompoundButton buttonView, boolean isChecked);
    }

    public interface OnItemClickListener {
        public void onPhotoItemClick(int position);
    }
}
