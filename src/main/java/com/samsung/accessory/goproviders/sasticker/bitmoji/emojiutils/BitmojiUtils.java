/*
 * Provides static helpers for the Bitmoji sticker flow. They check whether the Bitmoji status
 * provider reports a usable state on a supported device, give the cache directory path, compare
 * the installed app's versionCode with a fixed threshold, and measure content sizes. getUriSize is
 * the common size probe; setPackSize adds its result to the static packSize total, and
 * BitmojiStickerFileMaker uses the same probe for each file it copies.
 */
package com.samsung.accessory.goproviders.sasticker.bitmoji.emojiutils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * This utility class has a method used for bitmoji related.
 */

public final class BitmojiUtils {
    private static final String TAG = "BitmojiUtils";
    private static final String bitmojiPkgName = "com.bitstrips.imoji";
    private static final int OLD_BITMOJI_APP_VERSION = 1083004694;

    /**
     * A fixed pool of four threads, created once when the class loads and shared by every caller;
     * extra tasks wait in the pool's queue until a thread is free.
     */
    public static final Executor IMAGE_DECODING_EXECUTOR = Executors.newFixedThreadPool(4);
    /**
     * Compared with the provider's "version" column as a double: a reported 0.05 is rejected,
     * while 0.1 or above goes on to the status check.
     */
    public static final double LIMITED_VERSION = 0.1;

    /*Define status for Bitmoji Queries*/
    public static final String PROVIDER_STATUS_REDEAY = "ready";
    public static final String PROVIDER_STATUS_NO_AVATAR = "no_avatar";
    public static final String PROVIDER_STATUS_NO_ACCESS = "no_access";
    public static final String PROVIDER_STATUS_NO_APP = "no_app";

    /**
     * Running byte total for the process, since the field is static; setPackSize only ever adds to
     * it.
     */
    public static long packSize = 0;

    public static long getPackSize(){
        return packSize;
    }

    public static void setPackSize(Context context, Uri uri){
        // getUriSize returns 0 for a null argument or a failed open, so such a URI leaves the
        // total unchanged.
        long fileSize = getUriSize(context, uri);
        packSize = packSize+ fileSize;
    }
    /*
    Queries the Bitmoji status provider; the app is supported only from LIMITED_VERSION on,
    with an avatar and with access granted, and only on Samsung devices.
    */
    public static boolean isBitmojiSupported(Context context) {
        // A null cursor is read as the provider being absent and leaves the result false.
        Cursor cursor = context.getContentResolver().query(BitmojiQueryUris.status(), null, null, null, null);

        boolean result = false;
        if (cursor == null) {
            SAEmojiStickerLog.e(TAG, "The bitmoji app is not installed");
        } else {
            try {
                // Only the first row is read; any exception while reading the row is caught below
                // and leaves the result false.
                cursor.moveToNext();
                double bitmojiVersion = cursor.getDouble(cursor.getColumnIndex("version"));
                String providerStatus = cursor.getString(cursor.getColumnIndex("status"));
                SAEmojiStickerLog.i(TAG,"Bitmoji Query version : "+bitmojiVersion);

                if(bitmojiVersion >= LIMITED_VERSION ){
                    // Only the no_avatar and no_access statuses are rejected; any other status
                    // value passes once the version check passes.
                    if(TextUtils.equals(providerStatus,PROVIDER_STATUS_NO_AVATAR)){
                        SAEmojiStickerLog.e(TAG, "An avatar have not in The bitmoji app or not login");
                    }else if(TextUtils.equals(providerStatus,PROVIDER_STATUS_NO_ACCESS)){
                        SAEmojiStickerLog.e(TAG, "Plugin is not authorized and cannot be accessed.");
                    } else {
                        SAEmojiStickerLog.i(TAG, "Success for access to the bitmoji app");
                        result = true;
                    }
                }
            } catch ( Exception e ){
                SAEmojiStickerLog.e( TAG, "isBitmojiSupported error : " + e.getMessage() );
            } finally {
                // The finally block closes the cursor on every path, including after an exception.
                cursor.close();
            }
        }

        //for only Samsung device.
        boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
        SAEmojiStickerLog.i(TAG,"isSamsungDevice : "+isSamsungDevice);
        // The device check runs after the provider query, so the result is true only when both
        // pass.
        if (result && (!isSamsungDevice)) {
            result = false;
        }

        return result;
    }

    /**
     * The bitmoji directory in this app's cache (/data/data/<app id>/cache for the phone's first
     * user).
     */
    public static String getBitmojiStoragePath(){
        // The path sits under getCacheDir(), so the system may remove these files when storage
        // runs low.
        return HMApplication.getAppContext().getCacheDir() + File.separator +
                "bitmoji";
    }

    public static boolean isOldBitmojiApp(Context context){
        int versionCode = 0;
        try {
            // A missing package throws NameNotFoundException, and that case returns false: an app
            // that is not installed is not treated as old.
            versionCode = context.getPackageManager().getPackageInfo(bitmojiPkgName, 0).versionCode;
            SAEmojiStickerLog.i(TAG, "Bitmoji versionCode : "+versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // The bound is inclusive: a versionCode equal to the threshold counts as old.
        return OLD_BITMOJI_APP_VERSION >= versionCode;
    }

    public static long getUriSize(Context context, Uri uri){
        long fileSize = 0;
        ContentResolver contentResolver;
        ParcelFileDescriptor parcelFileDescriptor;

        // A null context or uri returns 0 without touching the ContentResolver.
        if(context!=null && uri!=null){
            try
            {
                contentResolver = context.getContentResolver();
                parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
                if(parcelFileDescriptor != null){
                    // The size comes from the descriptor's stat, and the descriptor is closed
                    // right away because only the size is needed.
                    fileSize = parcelFileDescriptor.getStatSize();
                    parcelFileDescriptor.close();
                }
            }
            catch (FileNotFoundException e)
            {
                // A failed open leaves fileSize at 0, so callers cannot tell a failure apart from
                // an empty file.
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return fileSize;
    }
}
