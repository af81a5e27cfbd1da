package com.samsung.accessory.goproviders.sagallery.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's photo albums (image folders) and their images, from the media library.
 */
public class SAGalleryLocalAlbum {
    private final Context mContext;

    public static class AlbumData {
        public String id;
        public String name;
        public int count;
        public String coverPath;
    }

    public SAGalleryLocalAlbum(Context context) {
        mContext = context;
    }

    /**
     * Every album with its number of images; the newest image is its cover.
     */
    public List<AlbumData> findAlbums() {
        Map<String, AlbumData> albums = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                AlbumData album = albums.get(id);
                if (album == null) {
                    album = new AlbumData();
                    album.id = id;
                    album.name = cursor.getString(1);
                    album.coverPath = cursor.getString(2);
                    albums.put(id, album);
                }
                album.count++;
            }
        } catch (RuntimeException e) {
            // a media library without images
        }
        return new ArrayList<>(albums.values());
    }

    /**
     * The paths of the newest images of the albums, at most limit of them.
     */
    public List<String> findNewestImages(List<String> albumIds, int limit) {
        List<String> paths = new ArrayList<>();
        if (albumIds.isEmpty()) {
            return paths;
        }
        StringBuilder selection = new StringBuilder(MediaStore.Images.Media.BUCKET_ID + " IN (");
        for (int i = 0; i < albumIds.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(')');
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection.toString(), albumIds.toArray(new String[0]),
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext() && paths.size() < limit) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }
}
