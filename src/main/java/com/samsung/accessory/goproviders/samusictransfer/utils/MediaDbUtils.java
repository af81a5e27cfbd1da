/*
 * Looks up audio rows in the media database for music transfer, turning URIs or file paths into
 * track IDs, track IDs into a summed file size, and the transfer table into a success and total
 * count. Bulk lookups split their inputs into chunks of SQLITE_MAX_VARIABLE_NUMBER and build one
 * "IN (?,?,...)" selection per chunk, so no single query binds more arguments than that. Every
 * query closes its cursor through try-with-resources, and the single-item lookups return 0 or null
 * when nothing matches rather than throwing.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaDbUtils {
    private static final String TAG = "MediaDbUtils";

    /**
     * Chunk size for bulk IN queries; it sits just under SQLite's classic default limit of 999
     * bound parameters per statement.
     */
    public static final int SQLITE_MAX_VARIABLE_NUMBER = 990;

    private MediaDbUtils() {
    }

    /**
     * Sums the SIZE column over the given track IDs by issuing one SUM query per chunk and adding
     * up the results; an empty list returns 0 without querying.
     */
    public static final long getTotalSize(Context context, List<Long> ids) {
        int size = ids.size();
        if (size == 0) {
            return 0;
        }

        long totalSize = 0;

        int ptr = 0;
        while (ptr < size) {
            int len = SQLITE_MAX_VARIABLE_NUMBER;
            int start = ptr;

            ptr += SQLITE_MAX_VARIABLE_NUMBER;
            if (ptr > size) {
                // Since ptr is start plus 990, this works out to size minus start, the number of
                // IDs left; for 2000 IDs the chunks are 990, 990 and then 2000 - 2970 + 990 = 20.
                len = size - ptr + SQLITE_MAX_VARIABLE_NUMBER;
            }

            if (len <= 0) {
                return totalSize;
            }

            StringBuilder selection = new StringBuilder();
            selection.append(MediaStore.Audio.Media._ID).append(
                    " IN (");

            String[] idList = new String[len];
            for (int i = 0; i < len; ++i) {
                selection.append("?,");
                idList[i] = ids.get(start + i).toString();
            }

            // Drops the trailing comma left by the last "?,", so two IDs give "_id IN (?,?)".
            selection.deleteCharAt(selection.lastIndexOf(","));
            selection.append(')');

            try (Cursor cursor = context.getContentResolver().query(
                    MusicContents.Audio.Tracks.CONTENT_URI,
                    new String[] { "SUM(" + MediaStore.MediaColumns.SIZE + ")" },
                    selection.toString(), idList, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    totalSize += cursor.getLong(0);
                }
            } catch (Exception e) {
                // A failing chunk is only logged, so the returned total leaves out that chunk's
                // sizes instead of failing as a whole.
                iLog.e(TAG, "getTotalSize Exception");
            }
        }

        iLog.d(TAG, "getTotalSize size : " + totalSize);

        return totalSize;
    }

    /**
     * Get audio IDs from the specific URIs
     *
     * @param context context
     * @param uriList URI list
     *
     * @return audio ID list
     */
    public static long[] getAudioIds(Context context, ArrayList<Uri> uriList) {
        // Keeps the input order of the URIs, leaving out any that resolve to 0, which getAudioId
        // returns when it finds no row.
        ArrayList<Long> audioIdList = new ArrayList<>();
        for (Uri uri : uriList) {
            long id = getAudioId(context, uri);
            if (id != 0L) {
                audioIdList.add(id);
            }
        }

        if (audioIdList.size() == 0) {
            iLog.e(TAG, "getAudioIds : input size " + uriList.size() + ", return size 0");
            // Callers get null rather than an empty array when no URI resolved.
            return null;
        }

        long[] returnIds = new long[audioIdList.size()];
        int i = 0;
        for (Long id : audioIdList) {
            returnIds[i++] = id;
        }
        return returnIds;
    }

    /**
     * Get audio IDs from the specific file paths
     *
     * @param context   context
     * @param filePaths audio absolute path array
     *
     * @return audio ID list
     */
    public static long[] getAudioIds(Context context, String[] filePaths) {
        // The IDs come from a HashMap, so the returned array follows map order rather than the
        // order of filePaths, and paths with no matching row are dropped.
        HashMap<String, Long> pathToIdMap = getAudioPathToIdMap(context, filePaths);
        if (pathToIdMap == null) {
            iLog.e(TAG, "getAudioIds : filePaths size " +
                    (filePaths == null ? "null" : filePaths.length) + ", return size 0");
            return null;
        }
        int size = pathToIdMap.size();
        if (size == 0) {
            iLog.e(TAG, "getAudioIds : filePaths size " + filePaths.length
                    + ", pathToIdMap size 0");
            return null;
        }

        long[] audioIds = new long[size];
        int i = 0;
        for (Map.Entry<String, Long> entry : pathToIdMap.entrySet()) {
            audioIds[i++] = entry.getValue();
        }
        return audioIds;
    }

    /**
     * Get audio absolute path and ID map from the specific file paths
     *
     * @param context   context
     * @param filePaths audio absolute path array
     *
     * @return path to ID map, null if the input is empty
     */
    public static HashMap<String, Long> getAudioPathToIdMap(Context context, String[] filePaths) {
        // Maps each matched DATA path to its _ID; a null or empty input returns null, while input
        // that matches nothing returns an empty map.
        HashMap<String, Long> pathToIdMap = new HashMap<>();
        if (filePaths == null || filePaths.length == 0) {
            iLog.e(TAG, "getAudioPathToIdMap - filePaths is empty ");
            return null;
        }

        int totalCount = filePaths.length;
        int ptr = 0;

        while (ptr < totalCount) {
            // Query in chunks to stay below the SQLite bound variable limit
            int len = SQLITE_MAX_VARIABLE_NUMBER;
            int start = ptr;

            ptr += SQLITE_MAX_VARIABLE_NUMBER;
            if (ptr > totalCount) {
                // Same chunk arithmetic as getTotalSize: len becomes totalCount minus start, the
                // paths still unprocessed.
                len = totalCount - ptr + SQLITE_MAX_VARIABLE_NUMBER;
            }

            if (len <= 0) {
                return null;
            }

            String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA };

            StringBuilder selection = new StringBuilder();
            selection.append(MediaStore.Audio.Media.DATA).append(
                    " IN (");

            String[] args = new String[len];

            for (int i = 0; i < len; ++i) {
                selection.append("?,");
                // String.valueOf turns a null array element into the text "null" instead of
                // binding a null argument.
                args[i] = String.valueOf(filePaths[start + i]);
            }
            selection.deleteCharAt(selection.lastIndexOf(","));
            selection.append(')');

            // Get media IDs from the contentResolver
            try (Cursor cursor = context.getContentResolver().query(
                    MusicContents.Audio.Tracks.CONTENT_URI, projection, selection.toString(), args,
                    null)) {
                // A chunk that matches no rows is skipped, and matches from other chunks are kept.
                if (cursor == null || cursor.getCount() == 0) {
                    continue;
                }

                // Column indexes are looked up by name because the order of columns in the
                // returned cursor is not assumed.
                int idColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

                long id;
                String path;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    id = cursor.getLong(idColumnIndex);
                    path = cursor.getString(dataColumnIndex);
                    // If two rows share the same path, the row read later overwrites the earlier
                    // ID.
                    pathToIdMap.put(path, id);
                    iLog.d(TAG, "track id: " + id + ", path: " + path);
                }
            }
        }
        return pathToIdMap;
    }

    /**
     * Get audio ID of the specific URI.
     *
     * @param context context
     * @param uri     track URI
     *
     * @return audio ID to be shared
     */
    public static long getAudioId(Context context, Uri uri) {
        // Queries the given URI directly for _ID and returns the first row's value, or 0 when the
        // cursor is null or empty.
        String[] projection = {
                MediaStore.Audio.Media._ID
        };
        ContentResolver cr = context.getContentResolver();
        try (Cursor cursor = cr.query(uri, projection, null, null, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                iLog.e(TAG, "getAudioId : no exist item for uri " + uri);
                return 0;
            }

            // return first audio ID
            cursor.moveToFirst();
            return cursor.getLong(0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Get the full path of the specific URI.
     *
     * @param uri the Uri to query.
     *
     * @return physical file full path
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file URI yields its path directly, a content URI is resolved through its DATA column,
        // and any other or missing scheme leaves the result null.
        String path = null;
        String scheme = uri.getScheme();
        boolean isFileScheme = ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme);

        if (isFileScheme) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            String[] projection = {MediaStore.Audio.Media.DATA};
            ContentResolver contentResolver = context.getContentResolver();

            try (Cursor cursor = contentResolver.query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception e) {
                iLog.e(TAG, "getPathFromUri: " + e.toString());
            }
        }
        return path;
    }

    /**
     * Get audio ID for the file path specified
     *
     * @param context  context
     * @param filePath file path
     *
     * @return audio ID to be shared
     */
    public static long getAudioId(Context context, String filePath) {
        long audioId = 0;
        // This overload searches the standard external audio table by exact DATA match, not the
        // MusicContents track table used by the bulk lookups.
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media._ID};
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] selectionArgs = new String[]{filePath};
        ContentResolver contentResolver = context.getContentResolver();

        try (Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs,
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                audioId = cursor.getLong(0);
            }
        } catch (Exception e) {
            iLog.e(TAG, "getAudioId" + e.toString());
        }

        // Stays 0 when no row matches or the query throws, the same not-found value as the URI
        // overload.
        return audioId;
    }

    /**
     * Get Sending information
     *
     * @param context context
     * @return array list , get(0) is original success count , get(1) is original total count.
     */
    public static List<Integer> getSendInfoCount(Context context) {
        // Counts a row as a success when its status text equals either the added or the
        // transferred string resource, so the result is [success, total].
        List<Integer> sendInfoCountList = new ArrayList<Integer>();
        int successCount = 0;
        int totalCount = 0;

        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{"status"};
        try (Cursor cursor = contentResolver.query(MusicContents.MusicTransfer.CONTENT_URI,
                projection, null, null, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                // A missing or empty transfer table gives null, not a list of two zeros.
                return null;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String status = cursor.getString(0);
                if (status.equals(context.getString(R.string.music_transfer_added))
                        || status.equals(
                        context.getString(R.string.music_transfer_transferred))) {
                    successCount += 1;
                }
                totalCount += 1;
            }
        }
        sendInfoCountList.add(successCount);
        sendInfoCountList.add(totalCount);

        iLog.d(TAG, "getSendInfoCount successCount : " + successCount + ", totalCount : " + totalCount);
        return sendInfoCountList;
    }
}
