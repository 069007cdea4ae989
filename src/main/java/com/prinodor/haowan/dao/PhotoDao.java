package com.prinodor.haowan.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import com.prinodor.haowan.entity.AlbumModel;
import com.prinodor.haowan.entity.PhotoModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取系统相册中的图片
 */
public class PhotoDao {

    private final Context context;

    public PhotoDao(Context context) {
        this.context = context;
    }

    /** 第一个为“所有图片”，其后每个相册一项，封面为最新的一张 */
    public List<AlbumModel> getAlbums() {
        AlbumModel all = new AlbumModel("所有图片", 0, null, true, AlbumModel.TYPE_ALL);
        Map<String, AlbumModel> albums = new LinkedHashMap<String, AlbumModel>();
        Cursor cursor = query(null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String name = cursor.getString(1);
                if (all.getRecent() == null) {
                    all.setRecent(path);
                }
                all.increaseCount();
                AlbumModel album = albums.get(name);
                if (album == null) {
                    albums.put(name, new AlbumModel(name, 1, path));
                } else {
                    album.increaseCount();
                }
            }
            cursor.close();
        }
        List<AlbumModel> result = new ArrayList<AlbumModel>();
        result.add(all);
        result.addAll(albums.values());
        return result;
    }

    public List<PhotoModel> getAlbumPhotos(String albumName) {
        return toPhotos(query(Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName}));
    }

    public List<PhotoModel> getAllPhotos() {
        return toPhotos(query(null, null));
    }

    private Cursor query(String selection, String[] args) {
        return context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                new String[]{Media.DATA, Media.BUCKET_DISPLAY_NAME}, selection, args, Media.DATE_ADDED + " DESC");
    }

    private static List<PhotoModel> toPhotos(Cursor cursor) {
        List<PhotoModel> photos = new ArrayList<PhotoModel>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(new PhotoModel(cursor.getString(0)));
            }
            cursor.close();
        }
        return photos;
    }
}
