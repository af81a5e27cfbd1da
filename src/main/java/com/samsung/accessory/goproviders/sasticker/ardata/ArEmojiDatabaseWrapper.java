/*
 * Keeps a per-package record of emoji image names in a shared SQLite database, with one table per
 * package whose name is the package name with its dots removed. Every public method resolves that
 * table name the same way, lazily builds the static database helper from the given context when it
 * is still null, and then queries, inserts, updates or deletes rows by image_name. Each row tracks
 * three integer flags: sync_with_gear, sync_with_stick and is_deleted. Most readers first confirm
 * the table through isTableExistsInDB, which re-reads sqlite_master on every call. Deletion either
 * removes rows outright or, for gear-synced rows, only sets is_deleted to 1 so that
 * getDeletedImageNamesFromPackageName can report them later.
 */
package com.samsung.accessory.goproviders.sasticker.ardata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.samsung.accessory.goproviders.sasticker.arutils.ArEmojiUtil;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;

import java.util.ArrayList;

public class ArEmojiDatabaseWrapper {
    private static final String TAG = "AR_EMOJI_" + ArEmojiDatabaseWrapper.class.getSimpleName();

    /**
     * Created lazily by getInstance; the check-then-assign there has no synchronization.
     */
    private static ArEmojiDatabaseWrapper instance;

    /**
     * Static and shared by every caller: createDatabase replaces it, and most other methods create
     * it from their context only while it is still null, so the first helper built stays in use
     * until createDatabase is called again.
     */
    private static ArEmojiDatabaseHelper databaseHelper;

    /**
     * Throws if an instance already exists, so a second object cannot be built through reflection
     * after getInstance has run.
     */
    private ArEmojiDatabaseWrapper() {
        if (instance != null) {
            throw new RuntimeException(
                    "Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Returns the single wrapper, creating it on first use; later calls return the same object.
     */
    public static ArEmojiDatabaseWrapper getInstance() {
        if (instance == null) {
            instance = new ArEmojiDatabaseWrapper();
        }
        return instance;

    }

    /**
     * Replaces the shared helper unconditionally, passing the package list on to the helper's
     * constructor, so any helper built earlier by the lazy paths is discarded.
     */
    public void createDatabase(Context context,
                               ArrayList<String> packageList) {
        databaseHelper = new ArEmojiDatabaseHelper(context, packageList);
    }

    public ArEmojiDatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    /**
     * Adds one row for the image unless a row with the same image_name already exists, so calling
     * it twice for one image leaves a single row and the second syncedWithGear value is ignored.
     */
    public void insertEmoji(Context context, String packagename,
                            String imageName, int syncedWithGear) {
        SAEmojiStickerLog.i(TAG, "ADDING: " + packagename + " imageName: "
                + imageName);

        // Lazy creation uses the constructor without a package list, unlike createDatabase.
        if (null == databaseHelper) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }


        // ensure same image is not added already in the respective table
        if (!isImageEntryAlreadyPresent(databaseHelper, packagename, imageName)) {
            // Table names drop every dot, so package "a.b.c" maps to table "abc"; two packages
            // differing only in dots would share a table.
            String tableName = packagename.replace(".", "");
            ContentValues values = new ContentValues();

            values.put("package_name", packagename);
            values.put("image_name", imageName);
            values.put("sync_with_gear", syncedWithGear);
            values.put("is_deleted", 0);
            // sync_with_stick is not put here, so the row takes whatever default the table defines
            // for it.
            databaseHelper.getWritableDatabase().insert(tableName, null, values);
        }


    }

    /**
     * Returns an image to the unsynced, undeleted state: an existing row has all three flags
     * cleared, while a missing row is inserted with cleared flags only when isImageExist is false;
     * a missing row with isImageExist true is left absent.
     */
    public void resetEmoji(Context context, String packagename,
                           String imageName, boolean isImageExist) {
        SAEmojiStickerLog.i(TAG, "RESET: " + packagename + " imageName: "
                + imageName);

        if (null == databaseHelper) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }

        // The presence check also asks the helper to create the table first, so the update below
        // runs against a table that the helper has just been asked to create.
        if (isImageEntryAlreadyPresent(databaseHelper, packagename, imageName)) {
            String tableName = packagename.replace(".", "");
            ContentValues values = new ContentValues();

            values.put("sync_with_stick", 0);
            values.put("sync_with_gear", 0);
            values.put("is_deleted", 0);
            // Every row whose image_name matches is updated, not only the first.
            databaseHelper.getWritableDatabase().update(tableName, values, "image_name = ?", new String[]{imageName});


        } else if (!isImageExist) {
            String tableName = packagename.replace(".", "");
            ContentValues values = new ContentValues();

            values.put("package_name", packagename);
            values.put("image_name", imageName);
            values.put("sync_with_stick", 0);
            values.put("sync_with_gear", 0);
            values.put("is_deleted", 0);
            databaseHelper.getWritableDatabase().insert(tableName, null, values);
        }


    }

    /**
     * syncedFilter 0 returns rows with sync_with_gear 0, 1 returns rows with sync_with_gear 1, and
     * any other value returns every row; a missing table gives an empty list rather than an error.
     */
    public ArrayList<ArEmojiItemData> getEmojiItemsDataFromPackageName(
            Context context, String packageName, int syncedFilter) {
        SAEmojiStickerLog.i(TAG, "getEmojiItemsDataFromPackageName: packageName: " + packageName + " Sycned type: " + syncedFilter);
        if (null == databaseHelper) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        ArrayList<ArEmojiItemData> emojiItemArrayList = new ArrayList<>();
        String tableName = packageName.replace(".", "");

        boolean isTableExits = isTableExistsInDB(context, tableName);
        if (!isTableExits) {
            SAEmojiStickerLog.i(TAG, "Table doesn't exist");
            return emojiItemArrayList;
        }
        Cursor cursor = databaseHelper.getReadableDatabase().query(tableName,
                null, null, null, null, null, null);
        // An empty table skips the loop entirely, because moveToFirst on an empty cursor would
        // leave no row to read.
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            Log.i(TAG, "Cursor Values: " + DatabaseUtils.dumpCursorToString(cursor));

            do {
                String emojiName = cursor.getString(cursor
                        .getColumnIndex("image_name"));
                // In a do-while, continue jumps to the moveToNext condition, so a null name skips
                // only this row and the loop still advances.
                if (emojiName == null) {
                    Log.i(TAG, "fileName is null");
                    continue;
                }
                String emojiPackageName = cursor.getString(cursor.getColumnIndex(
                        "package_name"));
                int syncedWithGear = cursor.getInt(cursor.getColumnIndex(
                        "sync_with_gear"));
                Log.i(TAG, "getEmojiItemsDataFromPackageName emojiName: " + emojiName);

                // syncedWithGear read above is only logged; the filter reads the column again.
                if (syncedFilter == 0) {
                    if (cursor.getInt(cursor.getColumnIndex("sync_with_gear")) == 0) {
                        emojiItemArrayList.add(new ArEmojiItemData(emojiPackageName, emojiName));
                    }
                } else if (syncedFilter == 1) {
                    if (cursor.getInt(cursor.getColumnIndex("sync_with_gear")) == 1) {
                        emojiItemArrayList.add(new ArEmojiItemData(emojiPackageName, emojiName));
                    }
                } else {
                    //get all
                    emojiItemArrayList.add(new ArEmojiItemData(emojiPackageName, emojiName));
                }

            } while (cursor.moveToNext());
        } else {
            SAEmojiStickerLog.i(TAG, "Cursor is either null or no values");
        }
        if (cursor != null) {
            cursor.close();
        }

        return emojiItemArrayList;
    }

    /**
     * Picks up to fifteen non-deleted image names, newest id first. With 15 or fewer rows every
     * non-null name is returned in id order; with more, files of at least 1 MiB are taken first
     * and smaller files fill the remaining slots.
     */
    public ArrayList<String> getFifteenImageNamesFromPackageName(
            Context context, String packageName) {
        SAEmojiStickerLog.i(TAG, "getFifteenImageNamesFromPackageName: packageName: " + packageName);
        if (null == databaseHelper) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        ArrayList<String> imageNameArrayList = new ArrayList<>();
        String tableName = packageName.replace(".", "");

        boolean isTableExits = isTableExistsInDB(context, tableName);
        if (!isTableExits) {
            SAEmojiStickerLog.i(TAG, "Table does not exist");
            return imageNameArrayList;
        }

        Cursor cursor = null;
        int count = 0;
        ArrayList<String> smallFileList = new ArrayList<>();
        try {

            // Soft-deleted rows (is_deleted 1) are excluded from the selection.
            String mCondition = "is_deleted=?";
            String mConArr[] = {Integer.toString(0)};
            cursor = databaseHelper.getReadableDatabase().query(tableName,
                    null, mCondition, mConArr, null, null, "id DESC");
            if (cursor != null && cursor.getCount() > 0) {

                boolean isListLesserThanFifteen = false;
                // Exactly 15 rows still counts as small, so file sizes are only read when there
                // are 16 or more rows.
                if (cursor.getCount() <= 15) {
                    isListLesserThanFifteen = true;
                }

                // If count is greater than 15 then we have to check the file size
                cursor.moveToFirst();
                do {
                    String fileName = cursor.getString(cursor
                            .getColumnIndex("image_name"));
                    SAEmojiStickerLog.i(TAG, "getFifteenImageNamesFromPackageName fileName: " + fileName);

                    if (fileName != null) {
                        // If count is <= 15 images then dont check for file size
                        if (isListLesserThanFifteen) {
                            imageNameArrayList.add(fileName);

                        } else {
                            long fileSize =
                                    ArEmojiUtil.getFileSize(context, packageName, fileName);
                            SAEmojiStickerLog.i(TAG, "getFifteenImageNamesFromPackageName fileSize: " + fileSize);
                            // A size of -1 drops the image completely; it is neither counted nor
                            // kept as a small file.
                            if (fileSize != -1) {
                                // 1048576 bytes is 1 MiB, so a 1048576-byte file counts as large
                                // and a 1048575-byte file goes to smallFileList.
                                if (fileSize >= 1048576L) {
                                    if (count < 15) {
                                        imageNameArrayList.add(fileName);
                                        count++;
                                    } else {
                                        // Once fifteen large files are found the scan stops, so
                                        // later rows are never size-checked and count is already
                                        // 15, which skips the fill step below.
                                        break;
                                    }
                                } else {
                                    smallFileList.add(fileName);
                                }
                            }
                        }
                    }

                } while (cursor.moveToNext());

            } else {
                SAEmojiStickerLog.i(TAG, "Cursor is either null or no values");
            }

        } catch (RuntimeException e) {
            SAEmojiStickerLog.i(TAG, "Runtime exception in retrieving table values");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Tops up from small files in id-descending order. Example: 20 rows with 4 large files, 14
        // small and 2 of size -1 give the 4 large names followed by the first 11 small names, 15
        // in all; in the 15-or-fewer path count stays 0 but smallFileList is empty, so nothing is
        // added.
        if (count < 15) {
            int smallFileListSize = smallFileList.size();
            for (int i = 0; count < 15 && i < smallFileListSize; i++) {
                imageNameArrayList.add(smallFileList.get(i));
                count++;
            }
        }

        SAEmojiStickerLog.i(TAG, "getFifteenImageNamesFromPackageName final images: " + imageNameArrayList.toString());
        return imageNameArrayList;
    }

    /**
     * Uses the same syncedFilter rule as getEmojiItemsDataFromPackageName but returns bare names
     * and, unlike it, includes soft-deleted rows because no is_deleted condition is applied.
     */
    public ArrayList<String> getImageNamesFromPackageName(Context context,
                                                          String packageName, int syncedFilter) {
        SAEmojiStickerLog.i(TAG, "getImageNamesFromPackageName: packageName: " + packageName);
        if (null == databaseHelper) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        ArrayList<String> imageNameArrayList = new ArrayList<>();
        String tableName = packageName.replace(".", "");

        boolean isTableExits = isTableExistsInDB(context, tableName);
        if (!isTableExits) {
            SAEmojiStickerLog.i(TAG, "Table does not exist");
            return imageNameArrayList;
        }

        Cursor cursor = null;
        try {
            cursor = databaseHelper.getReadableDatabase().query(tableName,
                    null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String fileName = cursor.getString(cursor
                            .getColumnIndex("image_name"));
                    SAEmojiStickerLog.i(TAG, "getImageNamesFromPackageName fileName: " + fileName);

                    if (syncedFilter == 0) {
                        if (cursor.getInt(cursor.getColumnIndex("sync_with_gear")) == 0) {
                            imageNameArrayList.add(fileName);
                        }//not synced
                    } else if (syncedFilter == 1) {
                        if (cursor.getInt(cursor.getColumnIndex("sync_with_gear")) == 1) {
                            imageNameArrayList.add(fileName);
                        }// synced
                    } else {
                        //get all
                        imageNameArrayList.add(fileName);
                    }


                } while (cursor.moveToNext());
            } else {
                SAEmojiStickerLog.i(TAG, "Cursor is either null or no values");
            }
        } catch (RuntimeException e) {
            SAEmojiStickerLog.i(TAG, "Runtime exception in retrieving table values");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        SAEmojiStickerLog.i(TAG, "getImageNamesFromPackageName final images: " + imageNameArrayList.toString());
        return imageNameArrayList;
    }

    // Get all the tables in the db
    public ArrayList<String> getAllTableNamesInLocalDB(Context context) {
        // Lists user tables by reading SQLite's sqlite_master catalog, skipping Android's
        // android_metadata table and the sqlite_sequence table SQLite keeps for autoincrement,
        // sorted by name.
        ArrayList<String> tableNameList = new ArrayList<>();
        if (null == databaseHelper) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        String selectQuery = "SELECT name FROM sqlite_master WHERE type='table' " +
                "AND name!='android_metadata' AND name!='sqlite_sequence' order by name";
        Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                // moveToNext past the last row sets isAfterLast, which ends the loop.
                while (!cursor.isAfterLast()) {
                    SAEmojiStickerLog.i(TAG, "getAllTableNamesInLocalDB tableName: " + cursor.getString(cursor
                            .getColumnIndex("name")));
                    tableNameList.add(cursor.getString(cursor.getColumnIndex("name")));
                    cursor.moveToNext();
                }
            }

        } else {
            SAEmojiStickerLog.i(TAG, "Cursor is null or empty");
        }

        if (cursor != null) {
            cursor.close();
        }

        return tableNameList;

    }

    /**
     * Sets sync_with_gear on every row with this image_name. A null or empty package is skipped
     * before the table name is built, since replace on a null name would throw.
     */
    public void setSyncedWithGear(Context context, String packageName, String imageName, int syncedType) {
        if (packageName == null || packageName.isEmpty()) {
            Log.i(TAG,"Packagenmae is null... skip DB operation");
            return;
        }
        String tableName = packageName.replace(".", "");
        if (null == databaseHelper) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        ContentValues values = new ContentValues();
        values.put("sync_with_gear",
                syncedType);
        // No table-existence check is made here; rowsUpdated is 0 when no row matches.
        int rowsUpdated = databaseHelper.getWritableDatabase().update(tableName, values, "image_name = ?", new String[]{imageName});
        SAEmojiStickerLog.i(TAG, "setSyncedWithGear for Image Name: " + imageName + " sync Value: " + syncedType
                + " result: " + rowsUpdated);
    }

    /**
     * Returns true when at least one row matches imageName. It first asks the helper to create the
     * package's table, so every caller, including insertEmoji and resetEmoji, runs that creation
     * step as a side effect.
     */
    public boolean isImageEntryAlreadyPresent(ArEmojiDatabaseHelper mDbHelper, String packageName, String imageName) {

        mDbHelper.createTable(packageName);

        String tableName = packageName.replace(".", "");
        String mConArr[] = {imageName};
        String mCondition = "image_name=?";

        Cursor cursor = mDbHelper.getReadableDatabase().query(tableName,
                null, mCondition, mConArr, null, null, null);

        // The cursor is closed on both branches before returning; the true branch closes it itself
        // because it returns early.
        if (cursor != null && cursor.getCount() > 0) {
            SAEmojiStickerLog.i(TAG, "isImageEntryAlreadyPresent packageName: " + packageName + " imageName: " + imageName + " RESULT: TRUE");
            cursor.close();
            return true;
        } else {
            SAEmojiStickerLog.i(TAG, "isImageEntryAlreadyPresent packageName: " + packageName + " imageName: " + imageName + " RESULT: FALSE");
        }

        if (cursor != null) {
            cursor.close();
        }

        return false;
    }

    /**
     * Returns the image_name of the first row with sync_with_stick 1, or the empty string when
     * none matches. This method uses the shared helper without creating it and checks for no
     * table, so createDatabase or another method must have set the helper first.
     */
    public String getFirstSyncedImageName(String packageName) {
        Log.i(TAG, "inside getFirstSyncedImageName");
        String tableName = packageName.replace(".", "");
        String fileName = "";
        String mCondition = "sync_with_stick=?";
        String mConArr[] = {Integer.toString(1)};
        Cursor cursor = databaseHelper.getReadableDatabase().query(tableName,
                null, mCondition, mConArr, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            fileName = cursor.getString(cursor
                    .getColumnIndex("image_name"));
            Log.i(TAG, "getFirstSyncedImageName imageName: " + fileName);
        }

        if (cursor != null) {
            cursor.close();
        }

        return fileName;
    }

    /**
     * Returns null when the table is missing, the empty string when it exists but no row has
     * sync_with_gear 1, and otherwise the first matching row's image_name in query order.
     */
    public String getFirstGearSyncedImageName(Context context, String packageName) {
        Log.i(TAG, "inside getFirstGearSyncedImageName");
        if (null == databaseHelper) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        String tableName = packageName.replace(".", "");
        ArrayList<String> imageNameArrayList = new ArrayList<>();
        String fileName = "";

        boolean isTableExits = isTableExistsInDB(context, tableName);
        if (!isTableExits) {
            Log.i(TAG, "Table does not exist");
            return null;
        }

        String mCondition = "sync_with_gear=?";
        String mConArr[] = {Integer.toString(1)};
        Cursor cursor = databaseHelper.getReadableDatabase().query(tableName,
                null, mCondition, mConArr, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            fileName = cursor.getString(cursor
                    .getColumnIndex("image_name"));
            Log.i(TAG, "getFirstGearSyncedImageName imageName: " + fileName);
        }

        if (cursor != null) {
            cursor.close();
        }

        return fileName;
    }

    /**
     * Sets sync_with_stick on every row with this image_name, with no table-existence check.
     */
    public void setSyncWithSticker(Context context, String packageName, String imageName, int syncType) {
        SAEmojiStickerLog.i(TAG, "inside setSyncWithSticker");
        String tableName = packageName.replace(".", "");

        if (null == databaseHelper) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        ContentValues values = new ContentValues();
        values.put("sync_with_stick", syncType);
        int rowsUpdated =
                databaseHelper.getWritableDatabase().update(tableName, values, "image_name = ?", new String[]{imageName});
        SAEmojiStickerLog.i(TAG, "setSyncWithSticker for Image Name: " + imageName + " sync Value: " + syncType
                + " result: " + rowsUpdated);
    }

    /**
     * With a null imageName, every unsynced row is deleted and every gear-synced row is marked
     * is_deleted 1. With a name, fullDelete removes all rows with that name, otherwise the row is
     * removed only if unsynced and marked if synced. The table is dropped once no rows remain.
     */
    public void setRowsAsDeleted(Context context, String packageName, String imageName, boolean fullDelete) {
        SAEmojiStickerLog.i(TAG, "inside setIsColumnDeleted");
        String tableName = packageName.replace(".", "");

        if (null == databaseHelper) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }

        boolean isTableExist = isTableExistsInDB(context, tableName);
        if (!isTableExist) {
            SAEmojiStickerLog.i(TAG, "Table does not exist");
            return;
        }
        Cursor cursor = null;
        try {
            // This first query only probes the table; its cursor is closed right away.
            cursor = databaseHelper.getReadableDatabase().query(tableName,
                    null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                isTableExist = true;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (!isTableExist) {
                return;
            }
            int updateRowsResult = 0;
            int deleteRowResult = 0;
            // Clearing the reference to the already-closed cursor lets finally close only the
            // cursor opened by the emptiness check below.
            cursor = null;
            ContentValues values = new ContentValues();
            values.put("is_deleted", 1);
            if (imageName == null) {
                // Delete the rows not synced with gear
                deleteRowResult =
                        databaseHelper.getWritableDatabase().delete(tableName, "sync_with_gear = ?", new String[]{String.valueOf(0)});

                // Mark the rows synced with gear as deleted
                updateRowsResult =
                        databaseHelper.getWritableDatabase().update(tableName, values, "sync_with_gear = ?", new String[]{String.valueOf(1)});
                // Because gear-synced rows are kept and only marked, a package with any synced
                // image keeps a non-empty table and is not dropped.
                SAEmojiStickerLog.i(TAG, "setIsColumnDeleted package: DeleteResult = " + deleteRowResult + " UpdateResult = " + updateRowsResult);
            } else {
                if (fullDelete) {
                    // Hard delete
                    deleteRowResult = databaseHelper.getWritableDatabase().delete(tableName, "image_name = ?", new String[]{imageName});
                } else {
                    // soft delete
                    deleteRowResult =
                            databaseHelper.getWritableDatabase().delete(tableName, "image_name = ? AND sync_with_gear = ?", new String[]{imageName, String.valueOf(0)});

                    // Update the table
                    updateRowsResult =
                            databaseHelper.getWritableDatabase().update(tableName, values, "image_name = ? AND sync_with_gear = ?", new String[]{imageName, String.valueOf(1)});
                }
            }

            // Re-reading the table after the changes decides the drop: soft-deleted rows still
            // count as rows here.
            cursor = databaseHelper.getReadableDatabase().query(tableName,
                    null, null, null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                // Drop the table once it is empty
                databaseHelper.dropTable(packageName);
            }
            SAEmojiStickerLog.i(TAG,
                    "setSyncWithSticker for Image Name: " + imageName + " Update Result: " + updateRowsResult + " Delete result: " + deleteRowResult);
        } catch (RuntimeException e) {
            // Any runtime failure in the steps above is logged with this one message, whatever its
            // cause.
            SAEmojiStickerLog.i(TAG, "Table does not exist");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Logs the whole table through DatabaseUtils.dumpCursorToString; it changes no data and
     * returns early when the table is missing.
     */
    public void printTableValues(Context context, String packageName) {
        Log.i(TAG, "printTableValues: packageName: " + packageName);

        if (null == databaseHelper) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        String tableName = packageName.replace(".", "");

        boolean isTableExist = isTableExistsInDB(context, tableName);
        if (!isTableExist) {
            Log.i(TAG, "Table does not exist");
            return;
        }
        Cursor cursor = null;
        try {
            cursor = databaseHelper.getReadableDatabase().query(tableName,
                    null, null, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                Log.i(TAG, "Table values: " + DatabaseUtils.dumpCursorToString(cursor));

            } else {
                Log.i(TAG, "Cursor is null");
            }
        } catch (RuntimeException e) {
            Log.i(TAG, "Table does not exist");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Scans every listed package and returns names of rows that are both gear-synced and
     * soft-deleted, which are the rows setRowsAsDeleted marks instead of removing. Missing tables
     * are skipped, so an empty list means nothing is pending.
     */
    public ArrayList<String> getDeletedImageNamesFromPackageName(Context context, ArrayList<String> packageList) {
        SAEmojiStickerLog.i(TAG, "getDeletedImageNamesFromPackageName: packageNames size: " + packageList.size());
        if (null == databaseHelper) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        ArrayList<String> imageNameArrayList = new ArrayList<>();
        for (String packageName : packageList) {
            String tableName = packageName.replace(".", "");

            boolean isTableExits = isTableExistsInDB(context, tableName);
            if (!isTableExits) {
                SAEmojiStickerLog.i(TAG, "Table doesn't exist");
                continue;
            }


            Cursor cursor = databaseHelper.getReadableDatabase().query(tableName,
                    null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    String fileName = cursor.getString(cursor
                            .getColumnIndex("image_name"));
                    SAEmojiStickerLog.i(TAG, "getImageNamesFromPackageName fileName: " + fileName);

                    // Both flags must equal 1; soft-deleted rows with sync_with_gear 0 are not
                    // reported, though setRowsAsDeleted removes such rows rather than marking
                    // them.
                    if (cursor.getInt(cursor.getColumnIndex("sync_with_gear")) == 1) {
                        if (cursor.getInt(cursor.getColumnIndex("is_deleted")) == 1) {
                            // Entries are returned as packageName@fileName
                            String val = packageName + "@" + fileName;

                            imageNameArrayList.add(val);

                        }
                    }

                } while (cursor.moveToNext());
            } else {
                SAEmojiStickerLog.i(TAG, "Cursor is either null or no values");
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return imageNameArrayList;
    }

    /**
     * Removes every row with this image_name, whatever its flags. A runtime failure such as a
     * missing table is logged and the result stays 0; the table is not dropped even if this
     * empties it.
     */
    public void deleteImageNamesFromPackageName(Context context, String packageName, String imageName) {
        Log.i(TAG, "getDeletedImageNamesFromPackageName: packageName: " + packageName + " ImageName : " + imageName);
        if (null == databaseHelper) {
            databaseHelper = new ArEmojiDatabaseHelper(context);
        }
        String tableName = packageName.replace(".", "");

        int deleteRowResult = 0;
        try {

            deleteRowResult = databaseHelper.getWritableDatabase().delete(tableName, "image_name = ?", new String[]{imageName});
        } catch (RuntimeException e) {
            Log.i(TAG,"Issue in deleting row "+e.getMessage());
        }

        Log.i(TAG, "Delete result: " + deleteRowResult);
    }

    /**
     * Compares against the full sqlite_master listing with case-sensitive equals and keeps
     * scanning after a match. Each call runs a full catalog query, so methods that call it once
     * per package repeat that query.
     */
    public boolean isTableExistsInDB(Context context, String tableName) {
        boolean isTableExit = false;
        ArrayList<String> tableNames = getAllTableNamesInLocalDB(context);
        for (String tableNameString : tableNames) {
            if (tableNameString.equals(tableName)) {
                isTableExit = true;
            }
        }
        return isTableExit;
    }
}
