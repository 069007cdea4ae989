/*
 * Loads albums and photos from the device through a PhotoDao and writes scaled copies of images.
 * Each load method starts a fresh AsyncTask that reads through the package-private repository
 * field on a background thread and reports to an AlbumCallback or PhotoCallback on the UI thread.
 * compressAndSave decodes a downsized bitmap and writes it into the temp directory under a
 * timestamped name.
 */
package com.prinodor.haowan.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.lib.core.image.BitmapUtils;
import com.prinodor.haowan.dao.PhotoDao;
import com.prinodor.haowan.entity.AlbumModel;
import com.prinodor.haowan.entity.PhotoModel;
import com.prinodor.haowan.util.FileUtils;
import com.prinodor.haowan.util.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotoRepository {

	/**
	 * Package-private so the load tasks can call the DAO directly from their background threads.
	 */
	PhotoDao repository;

	public PhotoRepository( Context context ) {
		this.repository = new PhotoDao( context );
    }

    /**
     * Keeps the source's extension from its last dot (".png" when there is none) and prefixes a
     * millisecond timestamp and the position; photo.jpg at position 3 becomes
     * IMG_<yyyyMMdd_HHmmssSSS>_3.jpg.
     */
    private String buildImageName( String origin, int position ) {
    	String ext = ".png";
		int extPos = origin.lastIndexOf('.');
		if( extPos != -1 ) {
			ext = origin.substring( extPos, origin.length() );
		}
    	Date    date = new Date( System.currentTimeMillis() );
        SimpleDateFormat imageDateFormat =
			new SimpleDateFormat( "'IMG'_yyyyMMdd_HHmmssSSS", Locale.getDefault() );
        return imageDateFormat.format(date) + "_" + position + ext;
    }

	/**
	 * Returns the saved file's absolute path, or null when the image could not be decoded.
	 */
	String compressAndSave( String origin, int desireWidth, int desireHeight, int pos ) {
		String thumbPath = null;
		Bitmap thumb = BitmapUtils.decodeBitmap(null, origin, desireWidth, desireHeight);
		if (thumb != null) {
			File tempDir = new File(StoragePaths.tempDir);
			if( !tempDir.exists() ) {
				tempDir.mkdirs();
			}
			final String name =  buildImageName( new File(origin).getName(), pos );
			File file = new File(tempDir, name);
			FileUtils.saveBitmap(thumb, file.getAbsolutePath());

			// Recycling comes after the save, and the bitmap cannot be drawn once recycled.
			if (thumb != null && !thumb.isRecycled()) {
				thumb.recycle();
			}
			thumbPath = file.getAbsolutePath();
		}
		return thumbPath;
	}

	public void loadAlbums( AlbumCallback callback ) {
		new AlbumLoadTask(this, callback).execute();
	}

	public void loadPhotos( PhotoCallback callback ) {
		new PhotoListTask(this, callback).execute();
	}

	public void loadAlbumPhotos( String albumId, PhotoCallback callback ) {
		new AlbumPhotoLoadTask(this, albumId, callback).execute();
	}

	//生成缩略图
	public void generateThumbs(List<PhotoModel> data, int thumbWidth, int cellThumbHeight, PhotoCallback callback) {
		new ThumbGenerateTask(this, data, thumbWidth, cellThumbHeight, callback).execute();
	}

	/**
	 * Invoked from the tasks' onPostExecute, so on the UI thread.
	 */
	public interface AlbumCallback {
		public void onLoaded(List<AlbumModel> retData);
	}

	public interface PhotoCallback {
		public void onLoaded(List<PhotoModel> retData);
	}
}
