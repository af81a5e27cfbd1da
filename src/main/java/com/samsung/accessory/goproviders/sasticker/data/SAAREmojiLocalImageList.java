/*
 * Turns images handed to the app into SAAREmojiLocalImage records, and also builds records from
 * deleted item names. A picked intent yields one URI from its data or several from its ClipData,
 * and each URI is resolved to a file path. Google Photos URIs are first rewritten to a MediaStore
 * URI, and video media URIs are rejected. URIs from a few app providers are copied into a private
 * temp folder under their display name, while others are queried for their "_data" column. The
 * path is then looked up in MediaStore images for metadata, with java.io.File as a fallback.
 */
package com.samsung.accessory.goproviders.sasticker.data;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SAAREmojiLocalImageList {
    private static final String COM_GOOGLE_ANDROID_APPS_PHOTOS_CONTENTPROVIDER = "com.google.android.apps.photos.contentprovider";
    private static final String DISPLAY_NAME = "_display_name";
    private static final String SAMSUNGMESSAGE_PROVIDER_URI = "com.samsung.android.withtalk.file";
    private static final String SAMSUNGNOTES_PROVIDER_URI = "com.samsung.android.app.notes.shareprovider";
    private static final String TAG = "SAAREmojiLocalImage";
    private static final String TEMP_DIR_NAME = "/sagallery_resize_image_tmp/";
    private static final String WHATSAPP_PROVIDER_URI = "com.whatsapp";

    /**
     * URIs that resolve to null are dropped, so the result can be shorter than the input but is
     * never null.
     */
    public static ArrayList<SAAREmojiLocalImage> getUritoLocalImageList(Context context, ArrayList<Uri> uris) {
        ArrayList<SAAREmojiLocalImage> localImageList = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            SAAREmojiLocalImage localImage = getUritoLocalImageList(context, uris.get(i));
            if (localImage != null) {
                localImageList.add(localImage);
            }
        }
        return localImageList;
    }

    public static ArrayList<SAAREmojiLocalImage> getDeletedImageList(Context context, ArrayList<String> deletedItems) {
        ArrayList<SAAREmojiLocalImage> localImageList = new ArrayList<>();
        for (int i = 0; i < deletedItems.size(); i++) {
            SAAREmojiLocalImage localImage = new SAAREmojiLocalImage();
            String[] split = deletedItems.get(i).split("@");
            if (split != null && split.length == 2) {
                localImage.path = split[0] + "/" + split[1].replace(".png", ".gif");
                localImage.title = split[0] + "/" + split[1].replace(".png", ".gif");
                localImage.size = 0L;
                localImageList.add(localImage);
            }
        }
        return localImageList;
    }

    public static ArrayList<SAAREmojiLocalImage> getLocalImageList(Context context, Intent intent) {
        // Single-URI path: used below API 16, or when there is no ClipData. ClipData is
        // only read on API 16 and up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || intent.getClipData() == null) {
            if (intent.getData() == null) {
                Log.i(TAG, "No Image URI - finish");
                return null;
            }
            Log.i(TAG, "ALLOW_MULTIPLE not support");
            ArrayList<SAAREmojiLocalImage> localImages = new ArrayList<>();
            // This list is not filtered, so it can hold a single null element when the URI cannot
            // be resolved.
            localImages.add(0, getUritoLocalImageList(context, intent.getData()));
            return localImages;
        } else {
            Log.i(TAG, "ALLOW_MULTIPLE support");
            ClipData clipData = intent.getClipData();
            ArrayList<Uri> uriList = new ArrayList<>();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                // Items without a URI add null here; the per-URI overload returns null for them
                // and the list overload drops them.
                uriList.add(clipData.getItemAt(i).getUri());
            }
            if (uriList.size() == 0) {
                Log.i(TAG, "UriList data is null!");
                return null;
            }
            ArrayList<SAAREmojiLocalImage> localImages = getUritoLocalImageList(context, uriList);
            // An empty list is only logged and still returned; null comes back only when there are
            // no URIs at all.
            if (localImages == null || localImages.size() == 0) {
                Log.i(TAG, "paths is empty!");
            }
            return localImages;
        }
    }

    /**
     * Resolves one URI to a record, or returns null when no path or file can be found.
     */
    public static SAAREmojiLocalImage getUritoLocalImageList(Context context, Uri uri) {
        String path;
        if (uri == null) {
            return null;
        }
        // The Google Photos rewrite happens before the video check, so the rewritten URI is the
        // one tested.
        if (isFromGooglePhoto(uri)) {
            uri = checkGoogleUriImage(uri);
        }
        if (uri.getPath().contains("/external/video/media/")) {
            Log.i(TAG, "path contains /external/video/media/!");
            return null;
        }
        String[] projection = {"_data"};
        if (isFromAppProviderUri(uri)) {
            path = getFilePathFromAppProviderUri(context, uri);
        } else {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // The projection holds only "_data", so column 0 is the file path. A null cursor,
                // no rows or a thrown query exception all leave path null.
                path = (cursor == null || !cursor.moveToFirst()) ? null : cursor.getString(0);
            } catch (Exception e) {
                e.printStackTrace();
                path = null;
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception unused) {
                        Log.i(TAG, "Cursor close error!");
                    }
                }
            }
        }
        if (path == null) {
            // Without a resolved path, only file-scheme URIs get a second chance, read straight
            // from the file system.
            if (!"file".equals(uri.getScheme())) {
                return null;
            }
            return getFileUritoLocalImageList(uri);
        }
        SAAREmojiLocalImage localImage = getPathtoLocalImageList(context, path);
        // MediaStore supplies id, size and date when the path is indexed there; otherwise the
        // record is built from the file itself.
        return localImage == null ? getPathtoLocalImageListFromFileSystem(path) : localImage;
    }

    /**
     * Builds a record from the file alone: id -1 marks it as not from MediaStore, and modifyDate
     * is in seconds, e.g. 1,500,000 ms becomes 1500. Returns null if the file does not exist.
     */
    private static SAAREmojiLocalImage getPathtoLocalImageListFromFileSystem(String path) {
        File file = new File(path);
        SAAREmojiLocalImage localImage = null;
        if (file.exists()) {
            localImage = new SAAREmojiLocalImage();
            localImage.path = path;
            localImage.title = file.getName();
            localImage.id = -1;
            localImage.modifyDate = file.lastModified() / 1000;
            localImage.size = file.length();
        }
        return localImage;
    }

    /**
     * Same as the file-system variant, but the path is taken from the file URI.
     */
    private static SAAREmojiLocalImage getFileUritoLocalImageList(Uri uri) {
        String path = uri.getPath();
        File file = new File(path);
        SAAREmojiLocalImage localImage = null;
        if (file.exists()) {
            localImage = new SAAREmojiLocalImage();
            localImage.path = path;
            localImage.title = file.getName();
            localImage.id = -1;
            localImage.modifyDate = file.lastModified() / 1000;
            localImage.size = file.length();
        }
        return localImage;
    }

    /**
     * Looks up the exact path in MediaStore external images and uses only the first matching row.
     * Columns the provider lacks keep their defaults, except that title falls back to "Unknown".
     * No match or any exception returns null.
     */
    public static SAAREmojiLocalImage getPathtoLocalImageList(Context context, String path) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_data", DISPLAY_NAME, "_size", "_id", "date_modified"};
        String selection = "_data = ?";
        String[] selectionArgs = {String.valueOf(path)};
        SAAREmojiLocalImage localImage = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            SAEmojiStickerLog.i("SAAREmojiLocalImage", "getPathtoLocalImageList cursor = " + cursor);
            if (cursor != null) {
                // Moving to position -1 makes the following moveToNext land on the first row.
                cursor.moveToPosition(-1);
                int pathIndex = cursor.getColumnIndex("_data");
                int titleIndex = cursor.getColumnIndex(DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex("_size");
                int idIndex = cursor.getColumnIndex("_id");
                int modifyDateIndex = cursor.getColumnIndex("date_modified");
                if (cursor.moveToNext()) {
                    localImage = new SAAREmojiLocalImage();
                    if (pathIndex >= 0) {
                        localImage.path = cursor.getString(pathIndex);
                    }
                    if (titleIndex >= 0) {
                        localImage.title = cursor.getString(titleIndex);
                    } else {
                        localImage.title = "Unknown";
                    }
                    if (sizeIndex >= 0) {
                        localImage.size = cursor.getLong(sizeIndex);
                    }
                    if (idIndex >= 0) {
                        localImage.id = cursor.getLong(idIndex);
                    }
                    if (modifyDateIndex >= 0) {
                        localImage.modifyDate = cursor.getLong(modifyDateIndex);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception unused) {
                    Log.i("SAAREmojiLocalImage", "Cursor close error!");
                }
            }
        }
        return localImage;
    }

    public static Uri checkGoogleUriImage(Uri uri) {
        if (uri == null || !isFromGooglePhoto(uri)) {
            return uri;
        }
        String path = uri.getPath();
        if (!path.contains("content://media/external/images/media/")) {
            return uri;
        }
        String substring = path.substring(path.lastIndexOf("media") + 6);
        return Uri.parse("content://media/external/images/media/" + substring.substring(0, substring.indexOf("/")));
    }

    public static boolean isFromGooglePhoto(Uri uri) {
        // Exact authority match.
        return uri.getAuthority().equals(COM_GOOGLE_ANDROID_APPS_PHOTOS_CONTENTPROVIDER);
    }

    private static boolean isFromAppProviderUri(Uri uri) {
        // Substring matching, so any authority containing one of these names is treated as an app
        // provider.
        return uri.getAuthority().contains(SAMSUNGNOTES_PROVIDER_URI) || uri.getAuthority().contains(SAMSUNGMESSAGE_PROVIDER_URI) || uri.getAuthority().contains("com.whatsapp");
    }

    /**
     * Copies the URI's content into a private temp folder named after its display name and returns
     * the copy's path. A later copy with the same name replaces the earlier one. Returns null when
     * the name can't be read or the copy throws IOException.
     */
    private static String getFilePathFromAppProviderUri(Context context, Uri uri) {
        String displayName;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // A row and a "_display_name" column are both needed; otherwise no copy is made.
            if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(DISPLAY_NAME) <= -1) {
                displayName = null;
            } else {
                displayName = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
            }
        } catch (Exception e) {
            Log.e("SAAREmojiLocalImage", "query failed!" + e.toString());
            return null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception unused) {
                    Log.i("SAAREmojiLocalImage", "Cursor close error!");
                }
            }
        }
        String path = null;
        if (displayName != null) {
            File tempDir = new File(context.getFilesDir().toString() + "/sagallery_resize_image_tmp/");
            if (!tempDir.isDirectory()) {
                tempDir.mkdirs();
            }
            // Keep only the last path segment so the copy stays inside the temp folder
            File file = new File(tempDir, new File(displayName).getName());
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // Bytes are copied only when the provider's stream is a FileInputStream. Otherwise
                // the output file is left empty but its path is still returned.
                if (inputStream instanceof FileInputStream) {
                    FileInputStream fileInputStream = (FileInputStream) inputStream;
                    byte[] buffer = new byte[8000];
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                }
                path = Uri.fromFile(file).getPath();
            } catch (IOException e) {
                Log.e("SAAREmojiLocalImage", "IOException caught while opening or reading stream", e);
                // The partial copy is deleted only when the exception carries a message.
                if (e.getMessage() != null && file.exists()) {
                    file.delete();
                }
            }
        }
        return path;
    }
}
