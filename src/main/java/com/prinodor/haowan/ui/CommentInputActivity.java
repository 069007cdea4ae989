/*
 * Collects a text review, a star score and up to four photos for one order, then sends them
 * through ItemApi. The photos list holds the picked images plus one unchecked placeholder entry,
 * which the grid shows as an add item. Tapping the placeholder opens the PhotoPicker, and its
 * results come back through onActivityResult. Each onResume drops entries whose thumbnail file is
 * gone and restores the placeholder, and onDestroy deletes every thumbnail file still listed.
 * Submitting fills the Comment from the views, validates it, and only then calls pushComment.
 */
package com.prinodor.haowan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.entity.Comment;
import com.prinodor.haowan.entity.PhotoModel;
import com.prinodor.haowan.ui.adapter.CommentPhotoAdapter;
import com.prinodor.haowan.ui.widget.FitHeightGridView;
import com.prinodor.haowan.util.PhotoPicker;
import com.prinodor.haowan.util.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 评论发表页
 */
public class CommentInputActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set from the "order_id" extra; when it is empty, initData finishes the activity before any
     * other setup.
     */
    private String orderId;
    private boolean needImage;
    private EditText editComment;
    private RatingBar ratingBar;
    private Button submitButton;
    TextView lengthText;
    TextView scoreText;
    private FitHeightGridView imageGrid;
    CommentPhotoAdapter imageAdapter;
    /**
     * Shared by the adapter and the picker flow; picked photos are checked entries, and the add
     * placeholder is the unchecked one.
     */
    List<PhotoModel> photos = new ArrayList<PhotoModel>();

    private ItemApi commentService;
    private Comment comment;
    private PhotoPicker photoPicker;
    
    /**
     * Returns the thumbnail paths of checked entries in list order. As a side effect it removes
     * the last unchecked entry from photos and pushes the list back into the adapter.
     */
    private ArrayList<String> collectSelectedThumbs(List<PhotoModel> datas){
        int uncheckedIndex = -1;
    	ArrayList<String> imagesList = new ArrayList<String>();
        for(int i = 0; i < datas.size(); i ++){
        	PhotoModel photoModel = datas.get(i);
        	
        	if(photoModel.isChecked()){
        		String path = photoModel.getThumbPath();
        		imagesList.add(path);
        	} else {
        		uncheckedIndex = i;
        	}
        }
        if(uncheckedIndex != -1){
        	photos.remove(uncheckedIndex);
        }
        imageAdapter.setItems(photos);
        return imagesList;
    }
    
    /**
     * Opens the viewer, with delete enabled, on the checked thumbnails. Building that list also
     * drops the placeholder, which refreshPhotoList re-adds in onResume when this screen returns.
     */
    private void openPhotoViewer(int selectIndex) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        ArrayList<String> thumbs = collectSelectedThumbs(photos);
        intent.putExtra("imgUrlList", thumbs);
        intent.putExtra("type", 1);
        intent.putExtra("selectIndex", selectIndex);
        intent.putExtra("show_delete", true);
        startActivity(intent);
    }

    /** {@inheritDoc} */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhotoModel image = (PhotoModel) parent.getItemAtPosition(position);
        if (!image.isChecked()) {
        	// 最多4张图片，列表中有一个添加占位项
        	int maxCount = 4 - (photos.size() - 1);
        	photoPicker.setMaxCount(maxCount);
        	photoPicker.startSelector();
        } else {
        	openPhotoViewer(position);
        }
    }
    /** {@inheritDoc} */
    @Override
    protected void initData(Bundle data) {
        orderId = getIntent().getStringExtra("order_id");
        needImage = getIntent().getBooleanExtra("need_image", false);
        if(TextUtils.isEmpty(orderId)){
            finish();
            return;
        }
        commentService = new ItemApi();
        comment = new Comment();
        // Defaults shown before any input: the length hint and a full five-star score, matching
        // the rating bar.
        lengthText.setText(getString(R.string.comment_limit_hint));
        scoreText.setText("5");
        ratingBar.setRating(5f);
        
        photoPicker = new PhotoPicker(this);
        // Picked images are requested at a 1:1 aspect ratio.
        photoPicker.setAspectRatio(600, 600);
    }

	void showMessageDialog(String content) {
		Dialog dialog = UiUtil.showNoticeDialog(this, null, content);
		// Dismissing the notice, including by touching outside it, runs the CommentDismissListener
		// bound to this activity.
		dialog.setOnDismissListener(new CommentDismissListener(this));
		dialog.setCanceledOnTouchOutside(true);
	}

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_comment_input);
        imageGrid = (FitHeightGridView) findViewById(R.id.gv_images);
        // The placeholder is added before the adapter is built, so the grid starts with an add
        // item.
        addPlaceholderPhoto();
        imageAdapter = new CommentPhotoAdapter(this, photos);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(this);
        editComment = (EditText) findViewById(R.id.edit_comment);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar_comment_score);
        submitButton = (Button) findViewById(R.id.btn_comment_submit);
        lengthText = (TextView) findViewById(R.id.tv_comment_length);
        scoreText = (TextView) findViewById(R.id.tv_comment_score);

        titleBar.setMiddleText("秀好玩");
        
        UiUtil.setTouchFeedback(submitButton);
        submitButton.setOnClickListener(this);
        editComment.addTextChangedListener(new CommentTextWatcher(this));
        ratingBar.setOnRatingBarChangeListener(new CommentRatingListener(this));
    }

    /** {@inheritDoc} */
    @Override
    protected boolean requiresLogin() {
        return true;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	super.onActivityResult(requestCode, resultCode, data);
    	// The picker receives every result, and a CommentPhotoCallback bound to this activity
    	// handles the picked photos.
    	photoPicker.onActivityResult(requestCode, resultCode, data, new CommentPhotoCallback(this));
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comment_submit:
            	// The button is disabled for a while before sending, which guards against
            	// duplicate submissions from repeated taps.
            	UiUtil.disableTemporarily(submitButton);
                submitComment();
                break;

            default:
                break;
        }
    }

    private void fillComment() {
        comment.content = editComment.getText().toString();
        comment.score = ratingBar.getRating();
    }

    private boolean validateComment() {
    	boolean result = false;
        // A size of 1 means only the placeholder is present, so no photo was picked. The checks
        // run in order, and only the first failing rule shows a toast.
        if (needImage && (photos == null || photos.size() == 1)) {
            UiUtil.showToastResId(CommentInputActivity.this, R.string.comment_no_image);
        } else if (comment.score < 0.1f) {
            UiUtil.showToastResId(CommentInputActivity.this, R.string.comment_no_score);
        } else if (comment.content.length() < 10) {
            UiUtil.showToastResId(CommentInputActivity.this, R.string.comment_limit_error);
        } else {
        	result = true;
        }
        return result;
    }

    private void submitComment() {
    	fillComment();
        if (validateComment()) {
            // The whole photos list, placeholder included, is passed to the API together with the
            // order id.
            commentService.pushComment(orderId, photos, comment, new CommentSubmitCallback(this));
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	refreshPhotoList();
    }
    
    /**
     * Runs on each resume, so thumbnails whose files were removed while this screen was away are
     * dropped.
     */
    private void refreshPhotoList() {
        
        Iterator<PhotoModel> iterator = photos.iterator();
        while(iterator.hasNext()){
            PhotoModel photoModel = iterator.next();
            // Only entries with an original path are checked; the placeholder, built with null, is
            // skipped.
            if (photoModel.getOriginalPath() != null) {
                String path = photoModel.getThumbPath();
                if(!TextUtils.isEmpty(path)){
                    File file = new File(path);
                    if(!file.exists()){
                        iterator.remove();
                    }
                }
            }
        }
        
        // The placeholder returns only when none exists and fewer than four entries remain; with
        // four checked photos, no add item is shown.
        if (!hasUncheckedPhoto() && photos.size() < 4) {
            addPlaceholderPhoto();
        }
        
        imageAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	deleteCachedPhotos();
    }
    
    /**
     * Deletes, for every entry left in photos, the non-empty thumbnail path if that file still
     * exists.
     */
    private void deleteCachedPhotos() {
        
        for (PhotoModel model : photos) {
            String path = model.getThumbPath();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
    
    final void addPlaceholderPhoto() {
        photos.add(new PhotoModel(null, false));
    }

    final boolean hasUncheckedPhoto(){
        return indexOfUncheckedPhoto() != -1;
    }
    
    /**
     * Returns the first unchecked position, or -1 when every entry is checked or the list is
     * empty.
     */
    private int indexOfUncheckedPhoto() {
    	int result = -1;
        int count = photos.size();
        for (int i = 0; i < count; i++) {
            PhotoModel image = photos.get(i);
            if (!image.isChecked()) {
            	result = i;
            	break;
            }
        }
        return result;
    }
}
