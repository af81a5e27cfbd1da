/*
 * Bridges the phone's sticker-center content provider and local storage so avatar and preloaded
 * emoji stickers can be listed, copied as files and tracked per watch. Support is decided by
 * isAREmojiSupported, which chains package, provider-authority, query and platform-version checks.
 * Listing methods query provider URIs under the TypeB1 path and read the PKG_NAME, FILE_NAME and
 * EXTRA_* columns. Copy methods open the provider's large variant of a sticker and stream it into
 * the "arsticker" or "temp" folder under a fixed internal files path, always renaming it to
 * ".gif". Sync state lives in two SharedPreferences files as colon-joined package lists and
 * per-device flags, with device IDs masked before logging.
 */
package com.samsung.accessory.goproviders.sasticker.arutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArEmojiUtil {

    /**
     * Log tag shared by every log call here, through both SAEmojiStickerLog and android.util.Log.
     */
    private static final String TAG = "AR_EMOJI_" + ArEmojiUtil.class.getSimpleName();
    /**
     * Absolute internal files path that every stored and temp sticker folder is built from, giving
     * for example "/data/data/<pkg>/files/Sticker/arsticker".
     */
    private static final String mInternalDir = File.separator + "data" + File.separator + "data" + File.separator + "com.samsung.android.geargplugin" + File.separator + "files" + File.separator;
    private static final String TEST_FILE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String TEST_FILE_NAME_FOR_TRANSFER_FAIL = "ar_sticker_transfer_fail.test";
    /**
     * Threshold that isCheckOneUi compares against after subtracting 90000 from the platform
     * value.
     */
    private static final int ONE_UI_VERSION = 20500;

    /**
     * Tests for an installed package by asking PackageManager for its ApplicationInfo;
     * NameNotFoundException is the only "not installed" signal and maps to false.
     */
    private static boolean isPackageAvailable(Context context, String packageName) {
        SAEmojiStickerLog.i(TAG, "isPackageAvailable: Package name: " + packageName);
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            SAEmojiStickerLog.i(TAG, "isPackageAvailable: Package name found");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            SAEmojiStickerLog.i(TAG, "isPackageAvailable: Cannot find a package name");
            return false;
        }
    }

    /**
     * Reads the maker field by reflection so the code still runs on platforms whose Build.VERSION
     * lacks it. For example 110500 - 90000 = 20500 passes the check, while a missing field leaves
     * 0, giving -90000 and false.
     */
    private static boolean isCheckOneUi() {
        // The maker's platform version field; a platform without it has no One UI version (0).
        int semPlatformInt = 0;
        try {
            semPlatformInt = Build.VERSION.class.getField("SEM_PLATFORM_INT").getInt(null);
        } catch (ReflectiveOperationException e) {
            SAEmojiStickerLog.i(TAG, "Build.VERSION.SEM_PLATFORM_INT : not on this platform");
        }
        int oneUi = semPlatformInt - 90000;
        SAEmojiStickerLog.i(TAG, "Build.VERSION.SEM_PLATFORM_INT : " + semPlatformInt + ", oneUI :  " + oneUi);

        return oneUi >= ONE_UI_VERSION;
    }

    /**
     * Private methods
     */
    private static String getAREmojiStoredDirectoryPath() {
        // Folder of kept stickers. storeEmojiFiles writes here, and isEmojiFileExists,
        // getUriImageList and deleteARStickerFromStorage(false) read from or clear it.
        return mInternalDir + "Sticker" + File.separator + "arsticker";
    }

    /**
     * Temp methods
     */
    public static String getTempAREmojiStoredDirectoryPath() {
        // Scratch folder used only by getFileSize for its measuring copies and cleared by
        // deleteARStickerFromStorage(true).
        return mInternalDir + "Sticker" + File.separator + "temp";
    }

    /**
     * Public methods
     */
    public static ArrayList<String> getAllAREmojiPackageNames(Context context) {
        // Collects package names from the wildcard TypeB1 query, keeping only rows whose EXTRA_1
        // is "AVATAR" or "PRELOAD". A null or empty cursor yields an empty list, never null.
        SAEmojiStickerLog.i(TAG, "getAllAREmojiPackageNames inside");

        String uri = "content://com.samsung.android.stickercenter.provider/sticker/TypeB1/*";
        Uri mapUri = Uri.parse(uri);
        Cursor cursor = context.getContentResolver().query(mapUri, null, null, null, null);
        ArrayList<String> packageNames = new ArrayList<>();

        // getCount is checked before moveToFirst so the do/while body never reads from an empty
        // cursor.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String name = cursor.getString(cursor.getColumnIndex("PKG_NAME"));
                String extra1 = cursor.getString(cursor.getColumnIndex("EXTRA_1"));
                SAEmojiStickerLog.i(TAG, "getAllAREmojiPackageNames: Name: " + name + " Extra 1: " + extra1);
                if ("AVATAR".equals(extra1) || "PRELOAD".equals(extra1)) {
                    packageNames.add(name);
                } else {
                    SAEmojiStickerLog.i(TAG, "3rd party sticker package... ignore");
                }
            } while (cursor.moveToNext());
        } else {
            SAEmojiStickerLog.e(TAG, "getAllAREmojiPackageNames Cursor is NULL");
        }
        // Closed on both the data and no-data paths, since a cursor can be non-null yet empty.
        if (cursor != null) {
            cursor.close();
        }
        return packageNames;
    }

    /**
     * Same per-package query as getAllPreviewImagesFromPackageName, but only the first row is
     * read, so the map holds at most one entry, mapping file name to package name.
     */
    public static HashMap<String, String> getFirstPreviewImagesFromPackageName(Context context, String packageName) {
        String uri = String.format("content://com.samsung.android.stickercenter.provider/sticker/TypeB1/%s/*", packageName);
        Log.i(TAG, "getAllPreviewImagesFromPackageName uri: " + uri);
        Uri mapUri = Uri.parse(uri);
        Cursor cursor = context.getContentResolver().query(mapUri, null, null, null, null);
        HashMap<String, String> emojiFileNames = new HashMap<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
            Log.i(TAG, "getAllPreviewImagesFromPackageName: FILE_NAME: " + fileName);
            emojiFileNames.put(fileName, packageName);
        } else {
            Log.e(TAG, "getAllPreviewImagesFromPackageName Cursor is NULL");
        }
        if (cursor != null) {
            cursor.close();
        }

        return emojiFileNames;
    }

    /**
     * Maps every FILE_NAME row of the package to the package name. Because the file name is the
     * key, duplicate names across rows collapse into one entry.
     */
    public static HashMap<String, String> getAllPreviewImagesFromPackageName(Context context, String packageName) {
        String uri = String.format("content://com.samsung.android.stickercenter.provider/sticker/TypeB1/%s/*", packageName);
        Log.i(TAG, "getAllPreviewImagesFromPackageName uri: " + uri);
        Uri mapUri = Uri.parse(uri);
        Cursor cursor = context.getContentResolver().query(mapUri, null, null, null, null);
        HashMap<String, String> emojiFileNames = new HashMap<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
                Log.i(TAG, "getAllPreviewImagesFromPackageName: FILE_NAME: " + fileName);
                emojiFileNames.put(fileName, packageName);
            } while (cursor.moveToNext());
        } else {
            Log.e(TAG, "getAllPreviewImagesFromPackageName Cursor is NULL");
        }
        if (cursor != null) {
            cursor.close();
        }
        return emojiFileNames;
    }

    /**
     * Lists the package's file names in cursor order and skips rows whose EXTRA_2 is "promotion".
     * Unlike the map variants, duplicates are kept.
     */
    public static ArrayList<String> getArrayListOfPreviewImagesFromPackageName(Context context, String packageName) {
        String uriString = String.format("content://com.samsung.android.stickercenter.provider/sticker/TypeB1/%s/*", packageName);
        Log.i(TAG, "getArrayListOfPreviewImagesFromPackageName uri: " + uriString);
        Uri mapUri = Uri.parse(uriString);
        ArrayList<String> previewImages = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(mapUri, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));

                    String extra2 = cursor.getString(cursor.getColumnIndex("EXTRA_2"));
                    String extra1 = cursor.getString(cursor.getColumnIndex("EXTRA_1"));
                    Log.i(TAG, "Extra 1: " + extra1 + " Extra 2: " + extra2);

                    if ("promotion".equals(extra2)) {
                        Log.i(TAG, "Promotion sticker... Ignore");
                    } else {
                        previewImages.add(fileName);
                    }

                } while (cursor.moveToNext());
            } else {
                Log.e(TAG, "getArrayListOfPreviewImagesFromPackageName Cursor is NULL");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            return previewImages;
        }
    }

    /**
     * Looks for the cached copy under the same name rewrite that storeEmojiFiles uses. If the
     * stored folder itself is missing, the answer is false without checking the file.
     */
    private static boolean isEmojiFileExists(String emojiFileName) {
        File emojiStoredDirectory = new File(getAREmojiStoredDirectoryPath());
        if (emojiStoredDirectory.exists()) {
            // Replaces the last four characters with ".gif", for example "smile.png" becomes
            // "smile.gif". Names shorter than four characters throw
            // StringIndexOutOfBoundsException.
            String uriStickFileName = emojiFileName.substring(0, emojiFileName.length() - 4) + ".gif";
            File storedFile = new File(getAREmojiStoredDirectoryPath(), uriStickFileName);

            return storedFile.exists();
        }

        return false;
    }

    /**
     * Measures a sticker by copying its large variant into the temp folder and returning the
     * copy's length in bytes. It returns -1 for a null argument or when the provider gives no
     * descriptor.
     */
    public static long getFileSize(Context context, String packageName, String emojiFileName) {
        if (packageName == null || emojiFileName == null) {
            SAEmojiStickerLog.i(TAG, "getFileSize: File or avatar is null");
            return -1;
        }

        // The "/LG/#name" URI selects the large version of one file within the package, for
        // example ".../TypeB1/pkgA/LG/#smile.png".
        String uri = String.format("content://com.samsung.android.stickercenter.provider/sticker/TypeB1/%s/LG/#%s", packageName, emojiFileName);
        SAEmojiStickerLog.i(TAG, "Creating EMOJI file getFileSize URI: " + uri);
        Uri fileUri = Uri.parse(uri);
        FileInputStream inputStream;
        OutputStream outputStream = null;
        ParcelFileDescriptor fileHandle = null;
        try {
            fileHandle = context.getContentResolver().openFileDescriptor(fileUri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileHandle == null) {
            SAEmojiStickerLog.e(TAG, "getFileSize ParcelFileDescriptor is null");
            return -1;
        }
        inputStream = new FileInputStream(fileHandle.getFileDescriptor());

        // The temp folder is created on demand, so the FileOutputStream below can open a file
        // inside it.
        File tempEmojiStoredDirectory = new File(getTempAREmojiStoredDirectoryPath());

        if (!tempEmojiStoredDirectory.exists()) {
            tempEmojiStoredDirectory.mkdirs();
        }

        // Same rename as the stored copy, so a temp copy of "smile.png" is written as
        // "temp/smile.gif".
        String uriStickFileName = emojiFileName.substring(0, emojiFileName.length() - 4) + ".gif";
        File storedFile = new File(getTempAREmojiStoredDirectoryPath(), uriStickFileName);
        SAEmojiStickerLog.i(TAG, "getFileSize: FILE: " + storedFile.getAbsolutePath());

        try {
            outputStream = new FileOutputStream(storedFile);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Returned from finally, so an IOException during the copy still yields the length of
            // whatever reached the file, and File.length gives 0 if none was created.
            return storedFile.length();
        }
    }

    /**
     * Returns 1 when the sticker is already cached or is copied now, and 0 on null input, an
     * unopenable descriptor or a copy failure. An existing cached file short-circuits the provider
     * call entirely.
     */
    public static int storeEmojiFiles(Context context, String packageName, String emojiFileName, Handler handler) {
        if (emojiFileName == null || packageName == null) {
            SAEmojiStickerLog.i(TAG, "EMOJI file or avatar is null.");
            return 0;
        }

        if (isEmojiFileExists(emojiFileName)) {
            SAEmojiStickerLog.i(TAG, "EMOJI file is there no need to store again.");
            return 1;
        }

        String uri = String.format("content://com.samsung.android.stickercenter.provider/sticker/TypeB1/%s/LG/#%s", packageName, emojiFileName);
        SAEmojiStickerLog.i(TAG, "Creating EMOJI file storeArEmojiFiles URI: " + uri);
        Uri fileUri = Uri.parse(uri);
        FileInputStream inputStream;
        OutputStream outputStream = null;
        ParcelFileDescriptor fileHandle = null;
        try {
            fileHandle = context.getContentResolver().openFileDescriptor(fileUri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileHandle == null) {
            SAEmojiStickerLog.e(TAG, "storeArEmojiFiles ParcelFileDescriptor is null");
            return 0;
        }
        // From here the provider's stream is read directly, with the same "/LG/#name" source that
        // getFileSize uses.
        inputStream = new FileInputStream(fileHandle.getFileDescriptor());

        File emojiStoredDirectory = new File(getAREmojiStoredDirectoryPath());

        // mkdirs also creates the missing Sticker parent on first use.
        if (!emojiStoredDirectory.exists()) {
            emojiStoredDirectory.mkdirs();
        }

        String uriStickFileName = emojiFileName.substring(0, emojiFileName.length() - 4) + ".gif";
        File storedFile = new File(getAREmojiStoredDirectoryPath(), uriStickFileName);
        SAEmojiStickerLog.i(TAG, "storeArEmojiFiles: FILE: " + storedFile.getAbsolutePath());

        boolean isStored = false;
        try {
            outputStream = new FileOutputStream(storedFile);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            // When a handler is given, it receives what=2 with the original image name and the
            // package name in a Bundle under "imagename" and "packagename". This message goes out
            // after the bytes are written but before flush and close.
            if (handler != null) {
                Bundle bundle = new Bundle();
                bundle.putString("imagename", emojiFileName);
                bundle.putString("packagename", packageName);
                Message message = new Message();
                message.what = 2;
                message.obj = bundle;
                handler.sendMessage(message);
            }

            outputStream.flush();
            // Set only after the whole copy loop and flush finish without an IOException, so a
            // partial write reports 0.
            isStored = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Returned from finally, which converts the stored flag into the 1/0 result expected
            // by callers.
            return isStored ? 1 : 0;
        }
    }

    public static ArrayList<Uri> getUriImageList(ArrayList<String> filesPath) {
        ArrayList<Uri> imageList = new ArrayList<>();

        if (filesPath != null && filesPath.size() > 0) {
            for (String file : filesPath) {
                if (file != null) {
                    String gifName = file.substring(0, file.length() - 4) + ".gif";
                    File dataFile = new File(getAREmojiStoredDirectoryPath() + File.separator + gifName);
                    Log.i(TAG, "filename getAbsolutePath: " + dataFile.getAbsolutePath());
                    imageList.add(Uri.fromFile(dataFile));
                }
            }
        }
        return imageList;
    }

    /**
     * The checks run in short-circuit order, so the cheap device and package checks come before
     * the provider scan and the live query. The reflection-based platform check runs last.
     */
    public static boolean isAREmojiSupported(Context context) {
        SAEmojiStickerLog.i(TAG, "isAREmojiSupported inside");

        return SharedCommonUtils.isSamsungDevice() && isPackageAvailable(context, "com.samsung.android.aremoji") &&
                isPackageAvailable(context, "com.samsung.android.stickercenter") &&
                isAuthorityValid(context, "com.samsung.android.stickercenter.provider") &&
                checkIfQueryIsValid(context) && isCheckOneUi();
    }

    /**
     * Any non-null cursor counts as valid, even one with no rows. A SQLiteException or a null
     * cursor leaves the result false.
     */
    private static boolean checkIfQueryIsValid(Context context) {
        SAEmojiStickerLog.i(TAG, "checkIfQueryIsValid inside");
        String uriString = "content://com.samsung.android.stickercenter.provider/sticker/TypeB1/*";
        Uri uri = Uri.parse(uriString);
        boolean isQueryValid = false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                SAEmojiStickerLog.i(TAG, "checkIfQueryIsValid cursor is null");
            } else {
                SAEmojiStickerLog.i(TAG, "checkIfQueryIsValid cursor is not null --> data access available");
                isQueryValid = true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            SAEmojiStickerLog.i(TAG, "checkIfQueryIsValid result " + isQueryValid);
            // Returned from finally so the close and the result log always happen before the value
            // is handed back.
            return isQueryValid;
        }
    }

    /**
     * Walks every installed package with provider info and succeeds only when the sticker-center
     * package declares a provider with the given authority. Finding the package without the
     * authority falls through to false.
     */
    private static boolean isAuthorityValid(Context context, String authority) {
        SAEmojiStickerLog.i(TAG, "isAuthorityValid: Authority " + authority);
        List<PackageInfo> packrecord = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        for (PackageInfo pack : packrecord) {
            if (pack != null) {
                if ("com.samsung.android.stickercenter".equals(pack.packageName)) {
                    ProviderInfo[] providerInfos = pack.providers;
                    if (providerInfos != null) {
                        for (ProviderInfo providerInfo : providerInfos) {
                            if (providerInfo != null) {
                                if (authority.equals(providerInfo.authority)) {
                                    SAEmojiStickerLog.i(TAG, "AR Emoji Authority found");
                                    return true;
                                }
                            }
                        }
                        SAEmojiStickerLog.i(TAG, "AR Emoji Authority not found");
                    }
                }
            }
        }
        return false;
    }

    /**
     * Deletes the direct children of the chosen folder and then the folder itself. File.delete
     * does not remove a non-empty directory, so a child that could not be deleted (such as a
     * subfolder) leaves the folder in place.
     */
    public static void deleteARStickerFromStorage(boolean isTemp) {
        String pathToRead = isTemp ? getTempAREmojiStoredDirectoryPath() : getAREmojiStoredDirectoryPath();
        File file = new File(pathToRead);
        if (!file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File deletingFile : files) {
                    deletingFile.delete();
                }
            }
        }
        file.delete();
    }

    /**
     * A null screen ID is logged locally only. Otherwise an event with that screen view and event
     * name is sent through the analytics singleton.
     */
    public static void insertSALog(String screenID, String eventName) {
        Log.i(TAG, "screenID = " + screenID + " / event = " + eventName);
        if (screenID != null) {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder().setScreenView(screenID).setEventName(eventName).build());
        }
    }

    /**
     * A null preferences object falls back to the same "package_name_sticker_pref" file that
     * addModifiedPackagePref writes. An absent key reads as "" and so gives an empty list.
     */
    public static ArrayList<String> getModifiedPackagePrefValues(SharedPreferences packagePref) {
        if (packagePref == null) {
            packagePref = HMApplication.getAppContext().getSharedPreferences("package_name_sticker_pref", Context.MODE_PRIVATE);
        }
        String filter = "sticker_latest_package_name";
        String packageName = packagePref.getString(filter, "");
        SAEmojiStickerLog.i(TAG, "getModifiedPackagePrefValues: Value = " + packageName);
        return getArrayListFromPackageString(packageName);
    }

    /**
     * Per-device key, for example "dev1" reads "dev1_sticker_last_synced_emoji_list" and returns
     * its colon-separated names as a list.
     */
    public static ArrayList<String> getLastSyncedPackagesInWatch(String deviceID) {
        SharedPreferences pref = HMApplication.getAppContext().getSharedPreferences("sticker_provider_transfer_pref", Context.MODE_PRIVATE);
        String filter = deviceID + "_sticker_last_synced_emoji_list";
        String currentList = pref.getString(filter, "");
        SAEmojiStickerLog.i(TAG, "getLastSyncedPackagesInWatch: DeviceId = " + maskDeviceId(deviceID) + " Value = " + currentList);
        return getArrayListFromPackageString(currentList);
    }

    /**
     * Joins the names with ":", for example ["a","b"] is stored as "a:b", and a null list stores
     * "". This is the format getArrayListFromPackageString reads back.
     */
    public static void setLastSyncedPackagesInWatch(String deviceID, ArrayList<String> packageNames) {
        SharedPreferences pref = HMApplication.getAppContext().getSharedPreferences("sticker_provider_transfer_pref", Context.MODE_PRIVATE);
        String value = "";
        if (packageNames != null) {
            for (String name : packageNames) {
                // An empty running value marks the first element, so no leading ":" is written.
                if (value.isEmpty()) {
                    value = name;
                } else {
                    value += ":" + name;
                }
            }
        }
        SharedPreferences.Editor editor = pref.edit();
        String filter = deviceID + "_sticker_last_synced_emoji_list";
        editor.putString(filter, value);
        SAEmojiStickerLog.i(TAG, "setLastSyncedPackagesInWatch: DeviceId = " + maskDeviceId(deviceID) + " Value = " + value);
        editor.apply();
    }

    /**
     * Splits on ":", for example "a:b" gives ["a","b"] and "a::b" gives ["a","","b"]. String.split
     * drops trailing empty strings, so "a:b:" gives ["a","b"], while null or "" gives an empty
     * list.
     */
    public static ArrayList<String> getArrayListFromPackageString(String packageList) {
        ArrayList<String> result = new ArrayList<>();

        if (!TextUtils.isEmpty(packageList)) {
            String[] values = packageList.split(":");
            for (String value : values) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Records a package in a recent list of up to three entries without repeats. If the name is
     * already present, the list is written back unchanged.
     */
    public static void addModifiedPackagePref(String packageUri) {
        SharedPreferences pref = HMApplication.getAppContext().getSharedPreferences("package_name_sticker_pref", Context.MODE_PRIVATE);
        ArrayList<String> packageValuesList = getModifiedPackagePrefValues(pref);

        SharedPreferences.Editor editor = pref.edit();
        String filter = "sticker_latest_package_name";
        if (packageValuesList == null || packageValuesList.size() == 0) {
            editor.putString(filter, packageUri);
            SAEmojiStickerLog.i(TAG, "addModifiedPackagePref: Value = " + packageUri);
        } else {
            int size = packageValuesList.size();
            boolean isFound = false;
            for (int i = 0; i < size; i++) {
                if (packageValuesList.get(i).equals(packageUri)) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                // At three or more entries, the first is dropped by shifting: for example "a:b:c"
                // plus "d" becomes "b:c:d". Below three, the name is simply appended and size is
                // bumped so the join below includes it.
                if (size >= 3) {
                    packageValuesList.set(0, packageValuesList.get(1));
                    packageValuesList.set(1, packageValuesList.get(2));
                    packageValuesList.set(2, packageUri);
                } else {
                    packageValuesList.add(packageUri);
                    size++;
                }
            }

            // Rebuilds the colon-joined value from index 0 up to size, for example ["b","c","d"]
            // gives "b:c:d".
            String value = packageValuesList.get(0);
            for (int i = 1; i < size; i++) {
                value += ":" + packageValuesList.get(i);
            }
            editor.putString(filter, value);
            SAEmojiStickerLog.i(TAG, "addModifiedPackagePref: Value = " + value);
        }
        editor.apply();
    }

    /**
     * A device with no stored flag reads as true, so a device seen for the first time reports that
     * a reset is required.
     */
    public static boolean isResetRequired(String deviceID) {
        SharedPreferences pref = HMApplication.getAppContext().getSharedPreferences("sticker_provider_transfer_pref", Context.MODE_PRIVATE);
        String filter = deviceID + "_sticker_reset_all_previous_emoji";
        boolean value = pref.getBoolean(filter,true);
        SAEmojiStickerLog.i(TAG, "isResetRequired: Deviceid = " + maskDeviceId(deviceID) + " Value = " + value);
        return value;
    }

    /**
     * Writes the per-device reset flag that isResetRequired reads. apply() stores it
     * asynchronously.
     */
    public static void setIsResetRequired(String deviceID, boolean value) {
        SAEmojiStickerLog.i(TAG, "setIsResetRequired: Deviceid = " + maskDeviceId(deviceID) + " Value = " + value);
        SharedPreferences pref = HMApplication.getAppContext().getSharedPreferences("sticker_provider_transfer_pref", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        String filter = deviceID + "_sticker_reset_all_previous_emoji";
        editor.putBoolean(filter, value);
        editor.apply();
    }

    /**
     * Reads the single latest package name for the device, with "" when none was stored.
     */
    public static String getLatestSyncedPackageInWatch(String deviceID) {
        SharedPreferences pref = HMApplication.getAppContext().getSharedPreferences("sticker_provider_transfer_pref", Context.MODE_PRIVATE);
        String filter = deviceID + "_sticker_latest_synced_emoji";
        String value = pref.getString(filter, "");
        SAEmojiStickerLog.i(TAG, "getLatestSyncedPackageInWatch: Deviceid = " + maskDeviceId(deviceID) + " Value = " + value);
        return value;
    }

    /**
     * Stores the latest package name under the same per-device key that
     * getLatestSyncedPackageInWatch reads.
     */
    public static void setLatestSyncedPackageInWatch(String deviceID, String value) {
        SAEmojiStickerLog.i(TAG, "setLatestSyncedPackageInWatch: Deviceid = " + maskDeviceId(deviceID) + " Value = " + value);
        SharedPreferences pref = HMApplication.getAppContext().getSharedPreferences("sticker_provider_transfer_pref", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        String filter = deviceID + "_sticker_latest_synced_emoji";
        editor.putString(filter, value);
        editor.apply();
    }

    /**
     * Keeps the last two colon-separated groups and replaces each earlier group with "##", for
     * example "AA:BB:CC:DD:EE:FF" becomes "##:##:##:##:EE:FF". Null or empty input gives "".
     */
    private static String maskDeviceId(String deviceId) {
        String maskedDeviceId = "";
        try {
            if (deviceId != null && deviceId.length() > 0) {
                String arr[] = deviceId.split(":");
                int len = arr.length;
                for (int i = 0; i < arr.length; i++) {
                    // A single-group ID such as "ABC" is left as is, because index 0 is not below
                    // 1 - 2.
                    if (i < arr.length - 2) {
                        maskedDeviceId = maskedDeviceId + "##";
                    } else {
                        maskedDeviceId = maskedDeviceId + arr[i];
                    }
                    if (i < arr.length - 1) {
                        maskedDeviceId = maskedDeviceId + ":";
                    }
                }
            }
        } catch(Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            // Returned from finally, so any exception while masking still yields the partial
            // string built so far.
            return maskedDeviceId;
        }
    }
}
