/*
 * Lets the user pick photos from the device or take one with the camera, and returns them to the
 * caller. initData loads all photos and the album list through PhotoRepository, and choosing an
 * album reloads the grid. Checking a photo adds it to selectedPhotos, up to cropParams.maxCount,
 * and the title button shows the count. finishSelection returns the list as the "imgUrlList"
 * extra; when cropParams.singleChoice is set it first sends the first photo to a crop screen. The
 * crop result (3003) clears singleChoice and calls finishSelection again, so the list is returned
 * then.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.PhotoRepository;
import com.prinodor.haowan.entity.AlbumModel;
import com.prinodor.haowan.entity.PhotoModel;
import com.prinodor.haowan.ui.adapter.AlbumAdapter;
import com.prinodor.haowan.ui.adapter.PhotoAdapter;
import com.prinodor.haowan.util.AnimationHelper;
import com.prinodor.haowan.util.PhotoPicker;
import com.prinodor.haowan.util.StoragePaths;
import com.prinodor.haowan.util.TemplateLog;
import com.prinodor.haowan.util.UiUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 相册选择
 */
public class PhotoSelectorActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PhotoAdapter.OnItemClickListener, PhotoAdapter.OnPhotoCheckListener {

	GridView photoGrid;
	private ListView albumList;
	private TextView albumNameText, previewText;

	private PhotoRepository photoLoader;

	private PhotoRepository.AlbumCallback albumListener = new AlbumListListener(
			this);
	private PhotoRepository.PhotoCallback photoListener = new PhotoListListener(
			this);

	PhotoAdapter photoAdapter;
	AlbumAdapter albumAdapter;

	private RelativeLayout albumLayout;

	/**
	 * Photos the user has chosen, in selection order; finishSelection returns them and the title
	 * shows their count.
	 */
	ArrayList<PhotoModel> selectedPhotos;

	/**
	 * Target file of the last camera capture; onActivityResult builds the selected photo from it.
	 */
	private File cameraFile;
	private PhotoPicker.PickerOptions cropParams;

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The crop and limit options come from the "param" extra, which is read only when the
		// intent carries extras.
		if (getIntent().getExtras() != null) {
			cropParams = (PhotoPicker.PickerOptions) getIntent().getSerializableExtra(
					"param");

		}

		photoLoader = new PhotoRepository(getApplicationContext());
		selectedPhotos = new ArrayList<PhotoModel>();
		// previewText, albumNameText and the two lists are found in initViews, which has to run
		// before this.
		previewText.setOnClickListener(this);
		albumNameText.setOnClickListener(this);

		photoAdapter = new PhotoAdapter(this, new ArrayList<PhotoModel>(),
				this, this);
		photoGrid.setAdapter(photoAdapter);
		albumAdapter = new AlbumAdapter(getApplicationContext(),
				new ArrayList<AlbumModel>());
		albumList.setAdapter(albumAdapter);
		albumList.setOnItemClickListener(this);
		// Both adapters start empty; photos and albums are loaded through the two repository
		// listeners.
		photoLoader.loadPhotos(photoListener);
		photoLoader.loadAlbums(albumListener);
	}

	/**
	 * Makes sure the temp directory exists, names an empty .jpg after the current time in
	 * milliseconds and stores its absolute path on the model as the crop output.
	 */
	private String createThumbPath(PhotoModel model) {
		File tmpFile = new File(StoragePaths.tempDir);
		if (!tmpFile.exists()) {
			tmpFile.mkdirs();
		}
		File file = new File(StoragePaths.tempDir, System.currentTimeMillis() + ".jpg");
		model.setThumbPath(file.getAbsolutePath());
		try {
			file.createNewFile();
		} catch (IOException e) {
		}
		return file.getAbsolutePath();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_photoselector);
		photoGrid = (GridView) this.findViewById(R.id.gv_photos_ar);
		albumList = (ListView) this.findViewById(R.id.lv_ablum_ar);
		albumNameText = (TextView) this.findViewById(R.id.tv_album_ar);
		previewText = (TextView) this.findViewById(R.id.tv_preview_ar);
		albumLayout = (RelativeLayout) this.findViewById(R.id.layout_album_ar);
		titleBar.setMiddleText("图片选择");
		titleBar.setRightButton("确定(0)", 16, 0, 0, new PhotoSelectorClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		TemplateLog.debug("devuser", requestCode);
		if (resultCode == RESULT_OK) {
			// 3002 is the camera request from takePhoto: the captured file replaces any earlier
			// selection as a checked PhotoModel, and the selection finishes straight away.
			if (requestCode == 3002) {
				selectedPhotos.clear();
				PhotoModel model = new PhotoModel(
						cameraFile.getAbsolutePath(), true);
				if (selectedPhotos.size() >= cropParams.maxCount) {
					UiUtil.showToast(this,
							String.format(getString(R.string.max_img_limit_reached),
									cropParams.maxCount));
					model.setChecked(false);
					photoAdapter.notifyDataSetChanged();
				} else {
					if (!selectedPhotos.contains(model)) {
						selectedPhotos.add(model);
					}
				}
				finishSelection();
			} else if (requestCode == 3003) {
				cropParams.singleChoice = false;
				finishSelection();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open album list before leaving the screen.
		if (albumLayout.getVisibility() == View.VISIBLE) {
			hideAlbum();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_album_ar:
			toggleAlbum();
			break;
		case R.id.tv_preview_ar:
			previewSelected();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	final void finishSelection() {
		// An empty selection returns result code 0 with no data.
		if (selectedPhotos.isEmpty()) {
			setResult(0);
		} else {
			if (cropParams.singleChoice) {
				// Only the first selected photo is cropped, from its original path into a new
				// thumb path; returning here keeps the screen open until the crop result arrives.
				PhotoModel model = selectedPhotos.get(0);
				createThumbPath(model);
				startActivityForResult(PhotoPicker.buildCropIntent(
						Uri.fromFile(new File(model.getOriginalPath())),
						Uri.fromFile(new File(model.getThumbPath())),
						cropParams),
						3003);
				return;
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The PhotoModel list itself goes in as a Serializable under "imgUrlList".
				bundle.putSerializable("imgUrlList", selectedPhotos);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
		}
		finish();
	}

	private ArrayList<String> toPaths(List<PhotoModel> photos) {
		ArrayList<String> paths = new ArrayList<String>();
		for (PhotoModel photo : photos) {
			paths.add(photo.getOriginalPath());
		}
		return paths;
	}

	private void previewSelected() {
		// Opens the viewer on the original paths of all selected photos; type 1 makes the viewer
		// hide its save button.
		startActivity(new Intent(this, PhotoViewActivity.class).putExtra(
				"imgUrlList", toPaths(selectedPhotos)).putExtra(
				"type", 1));

	}

	private void takePhoto() {
		// The quoted 'IMG' is literal text, so file names are IMG_ followed by the date and time,
		// plus .jpg.
		SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss",
				Locale.getDefault());
		// 新建一个时间戳
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// 用时间戳按指定格式生成文件名
		String filename = sdf.format(curDate) + ".jpg";
		StoragePaths.cameraDir.mkdirs();// 创建目录
		cameraFile = new File(StoragePaths.cameraDir, filename);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(cameraFile);
		// EXTRA_OUTPUT asks the camera app to write the full image to cameraFile.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(cameraIntent, 3002);
	}

	private void toggleAlbum() {
		// Visibility picks the direction: GONE slides the list up, any other state slides it down.
		if (albumLayout.getVisibility() == View.GONE) {
			showAlbum();

		} else {
			hideAlbum();
		}
	}

	private void showAlbum() {
		albumLayout.setVisibility(View.VISIBLE);
		new AnimationHelper(this.getApplicationContext(),
				R.anim.translate_up_current).withLinearInterpolator()
				.startOn(albumLayout);
	}

	private void hideAlbum() {
		new AnimationHelper(this.getApplicationContext(),
				R.anim.translate_down).withLinearInterpolator().startOn(
				albumLayout);
		albumLayout.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AlbumModel album = (AlbumModel) parent.getItemAtPosition(position);

		// Only the clicked album is marked checked; every other one is cleared.
		for (int i = 0; i < parent.getCount(); i++) {
			AlbumModel al = (AlbumModel) parent.getItemAtPosition(i);
			if (i == position) {
				al.setCheck(true);
			} else {
				al.setCheck(false);
			}
		}
		albumAdapter.notifyDataSetChanged();
		hideAlbum();

		albumNameText.setText(album.getName());
		// Album type 0 reloads all photos; any other type loads the photos of the album with that
		// name.
		if (album.getType() == 0) {
			photoLoader.loadPhotos(photoListener);
		} else {
			photoLoader.loadAlbumPhotos(album.getName(), photoListener);
		}

	}

	@Override
	public void onPhotoItemClick(int position) {
		PhotoModel photoModel = photoAdapter.getItem(position);
		if (photoModel != null) {
			// Grid items of type 0 start the camera; others open that single photo in the viewer.
			if (photoModel.getType() == 0) {
				takePhoto();
				return;
			} else {
				ArrayList<String> imgUrlList = new ArrayList<String>();
				imgUrlList.add(photoModel.getOriginalPath());
				startActivity(new Intent(this, PhotoViewActivity.class)
						.putExtra("imgUrlList",
								imgUrlList).putExtra(
								"type", 1));
			}
		}

	}

	@Override
	public void onPhotoChecked(PhotoModel photo, CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			// At the limit the new check is undone on both the model and the box. With maxCount 3
			// and three chosen, a fourth tap shows the limit toast and the count stays 3.
			if (selectedPhotos.size() >= cropParams.maxCount) {
				UiUtil.showToast(this,
						String.format(getString(R.string.max_img_limit_reached),
								cropParams.maxCount));
				photo.setChecked(false);
				buttonView.setChecked(false);
				photoAdapter.notifyDataSetChanged();
			} else {
				if (!selectedPhotos.contains(photo)) {
					selectedPhotos.add(photo);
				}
			}
			previewText.setEnabled(true);
		} else {
			selectedPhotos.remove(photo);
		}
		// The title button always shows the current count, as in "确定(2)".
		titleBar.getRightTextView().setText("确定(" + selectedPhotos.size() + ")");
		// An empty selection disables preview and resets its text.
		if (selectedPhotos.isEmpty()) {
			previewText.setEnabled(false);
			previewText.setText(getString(R.string.preview));
		}
	}
}
