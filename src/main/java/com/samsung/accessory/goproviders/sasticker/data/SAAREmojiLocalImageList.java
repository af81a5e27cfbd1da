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
     * URIs that cannot be resolved are skipped, so the result may be shorter than the input, or
     * empty, but never null.
     */
    public static ArrayList<SAAREmojiLocalImage> getUritoLocalImageList(Context context, ArrayList<Uri> arrayList) {
        ArrayList<SAAREmojiLocalImage> localImageList = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            SAAREmojiLocalImage uritoLocalImageList = getUritoLocalImageList(context, arrayList.get(i));
            if (uritoLocalImageList != null) {
                localImageList.add(uritoLocalImageList);
            }
        }
        return localImageList;
    }

    public static ArrayList<SAAREmojiLocalImage> getDeletedImageList(Context context, ArrayList<String> arrayList) {
        ArrayList<SAAREmojiLocalImage> localImageList = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            SAAREmojiLocalImage sAAREmojiLocalImage = new SAAREmojiLocalImage();
            String[] split = arrayList.get(i).split("@");
            if (split != null && split.length == 2) {
                sAAREmojiLocalImage.path = split[0] + "/" + split[1].replace(".png", ".gif");
                sAAREmojiLocalImage.title = split[0] + "/" + split[1].replace(".png", ".gif");
                sAAREmojiLocalImage.size = 0L;
                localImageList.add(sAAREmojiLocalImage);
            }
        }
        return localImageList;
    }

    public static ArrayList<SAAREmojiLocalImage> getLocalImageList(Context context, Intent intent) {
        // Single-URI path: used below API 16, or when there is no ClipData. ClipData is
        // only read on API 16 and up.
        if (Build.VERSION.SDK_INT < 16 || intent.getClipData() == null) {
            if (intent.getData() == null) {
                Log.i(TAG, "No Image URI - finish");
                return null;
            }
            Log.i(TAG, "ALLOW_MULTIPLE not support");
            ArrayList<SAAREmojiLocalImage> arrayList = new ArrayList<>();
            // The element added here may be null if the URI could not be resolved.
            arrayList.add(0, getUritoLocalImageList(context, intent.getData()));
            return arrayList;
        } else {
            Log.i(TAG, "ALLOW_MULTIPLE support");
            ClipData clipData = intent.getClipData();
            ArrayList<Uri> uriList = new ArrayList<>();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uriList.add(clipData.getItemAt(i).getUri());
            }
            if (uriList.size() == 0) {
                Log.i(TAG, "UriList data is null!");
                // Null, not empty, when the clip holds no items, so callers must handle both null
                // and an empty list.
                return null;
            }
            ArrayList<SAAREmojiLocalImage> uritoLocalImageList = getUritoLocalImageList(context, uriList);
            if (uritoLocalImageList == null || uritoLocalImageList.size() == 0) {
                Log.i(TAG, "paths is empty!");
            }
            return uritoLocalImageList;
        }
    }

    /**
     * Resolution order: Google Photos remap, video rejection, app provider copy or a _data query,
     * then a file-scheme fallback, then a MediaStore lookup with a filesystem fallback.
     */
    public static SAAREmojiLocalImage getUritoLocalImageList(Context context, Uri uri) {
        String str;
        if (uri == null) {
            return null;
        }
        if (isFromGooglePhoto(uri)) {
            uri = checkGoogleUriImage(uri);
        }
        // Video URIs from MediaStore are rejected; only images go on.
        if (uri.getPath().contains("/external/video/media/")) {
            Log.i(TAG, "path contains /external/video/media/!");
            return null;
        }
        String[] projection = {"_data"};
        if (isFromAppProviderUri(uri)) {
            str = getFilePathFromAppProviderUri(context, uri);
        } else {
            Cursor query = null;
            try {
                query = context.getContentResolver().query(uri, projection, null, null, null);
                // Reads only the first row's _data column; a provider without that column falls
                // into the catch and yields null.
                str = (query == null || !query.moveToFirst()) ? null : query.getString(0);
            } catch (Exception e) {
                e.printStackTrace();
                str = null;
            } finally {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Exception unused) {
                        Log.i(TAG, "Cursor close error!");
                    }
                }
            }
        }
        if (str == null) {
            // With no resolvable path, only file: URIs can still be read straight from disk.
            if (!"file".equals(uri.getScheme())) {
                return null;
            }
            return getFileUritoLocalImageList(uri);
        }
        SAAREmojiLocalImage pathtoLocalImageList = getPathtoLocalImageList(context, str);
        // Files not indexed in MediaStore are still accepted if they exist on disk, with id -1.
        return pathtoLocalImageList == null ? getPathtoLocalImageListFromFileSystem(str) : pathtoLocalImageList;
    }

    private static SAAREmojiLocalImage getPathtoLocalImageListFromFileSystem(String str) {
        File file = new File(str);
        SAAREmojiLocalImage sAAREmojiLocalImage = null;
        if (file.exists()) {
            sAAREmojiLocalImage = new SAAREmojiLocalImage();
            sAAREmojiLocalImage.path = str;
            sAAREmojiLocalImage.title = file.getName();
            // id -1 marks an image built from the filesystem rather than from a MediaStore row.
            sAAREmojiLocalImage.id = -1;
            // Seconds, to match the MediaStore date_modified column, e.g. 1500123 ms becomes 1500.
            sAAREmojiLocalImage.modifyDate = file.lastModified() / 1000;
            sAAREmojiLocalImage.size = file.length();
        }
        return sAAREmojiLocalImage;
    }

    private static SAAREmojiLocalImage getFileUritoLocalImageList(Uri uri) {
        String path = uri.getPath();
        File file = new File(path);
        SAAREmojiLocalImage sAAREmojiLocalImage = null;
        if (file.exists()) {
            sAAREmojiLocalImage = new SAAREmojiLocalImage();
            sAAREmojiLocalImage.path = path;
            sAAREmojiLocalImage.title = file.getName();
            sAAREmojiLocalImage.id = -1;
            sAAREmojiLocalImage.modifyDate = file.lastModified() / 1000;
            sAAREmojiLocalImage.size = file.length();
        }
        return sAAREmojiLocalImage;
    }

    /**
     * Looks up a file path in MediaStore images; null when there is no row or the query fails.
     */
    public static SAAREmojiLocalImage getPathtoLocalImageList(Context context, String str) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_data", DISPLAY_NAME, "_size", "_id", "date_modified"};
        String selection = "_data = ?";
        String[] selectionArgs = {String.valueOf(str)};
        SAAREmojiLocalImage sAAREmojiLocalImage = null;
        Cursor query = null;
        try {
            query = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            SAEmojiStickerLog.i("SAAREmojiLocalImage", "getPathtoLocalImageList cursor = " + query);
            if (query != null) {
                // Rewinds before the first row so moveToNext below lands on row 0.
                query.moveToPosition(-1);
                int columnIndex = query.getColumnIndex("_data");
                int columnIndex2 = query.getColumnIndex(DISPLAY_NAME);
                int columnIndex3 = query.getColumnIndex("_size");
                int columnIndex4 = query.getColumnIndex("_id");
                int columnIndex5 = query.getColumnIndex("date_modified");
                if (query.moveToNext()) {
                    sAAREmojiLocalImage = new SAAREmojiLocalImage();
                    if (columnIndex >= 0) {
                        sAAREmojiLocalImage.path = query.getString(columnIndex);
                    }
                    if (columnIndex2 >= 0) {
                        sAAREmojiLocalImage.title = query.getString(columnIndex2);
                    } else {
                        // Title stays non-null even when the display name column is missing.
                        sAAREmojiLocalImage.title = "Unknown";
                    }
                    if (columnIndex3 >= 0) {
                        sAAREmojiLocalImage.size = query.getLong(columnIndex3);
                    }
                    if (columnIndex4 >= 0) {
                        sAAREmojiLocalImage.id = query.getLong(columnIndex4);
                    }
                    if (columnIndex5 >= 0) {
                        sAAREmojiLocalImage.modifyDate = query.getLong(columnIndex5);
                    }
                }
                query.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                try {
                    query.close();
                } catch (Exception unused) {
                    Log.i("SAAREmojiLocalImage", "Cursor close error!");
                }
            }
        }
        return sAAREmojiLocalImage;
    }

    public static Uri checkGoogleUriImage(Uri uri) {
        if (uri == null || !isFromGooglePhoto(uri)) {
            return uri;
        }
        String path = uri.getPath();
        if (!path.contains("content://media/external/images/media/")) {
            return uri;
        }
        // Takes the id after the last "media/" up to the next slash, e.g. ".../media/42/ORIGINAL"
        // gives "42". A path with no slash after the id throws.
        String substring = path.substring(path.lastIndexOf("media") + 6);
        return Uri.parse("content://media/external/images/media/" + substring.substring(0, substring.indexOf("/")));
    }

    public static boolean isFromGooglePhoto(Uri uri) {
        // Throws if the URI has no authority.
        return uri.getAuthority().equals(COM_GOOGLE_ANDROID_APPS_PHOTOS_CONTENTPROVIDER);
    }

    private static boolean isFromAppProviderUri(Uri uri) {
        // Substring matches, so any authority containing these strings counts as an app provider.
        return uri.getAuthority().contains(SAMSUNGNOTES_PROVIDER_URI) || uri.getAuthority().contains(SAMSUNGMESSAGE_PROVIDER_URI) || uri.getAuthority().contains("com.whatsapp");
    }

    /**
     * These providers expose no _data path, so the content is copied into a private temp folder
     * and the copy's path is returned.
     */
    private static String getFilePathFromAppProviderUri(Context context, Uri uri) {
        String displayName;
        Cursor query = null;
        try {
            query = context.getContentResolver().query(uri, null, null, null, null);
            // Needs a display name to name the copy; without one this returns null.
            if (query == null || !query.moveToFirst() || query.getColumnIndex(DISPLAY_NAME) <= -1) {
                displayName = null;
            } else {
                displayName = query.getString(query.getColumnIndex(DISPLAY_NAME));
            }
        } catch (Exception e) {
            Log.e("SAAREmojiLocalImage", "query failed!" + e.toString());
            return null;
        } finally {
            if (query != null) {
                try {
                    query.close();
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
            try (InputStream openInputStream = context.getContentResolver().openInputStream(uri);
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // Bytes are copied only when the stream is a FileInputStream; other streams leave
                // an empty file whose path is still returned.
                if (openInputStream instanceof FileInputStream) {
                    FileInputStream fileInputStream = (FileInputStream) openInputStream;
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
                // A partly written copy is removed on failure, but only when the exception has a
                // message.
                if (e.getMessage() != null && file.exists()) {
                    file.delete();
                }
            }
        }
        return path;
    }
}
