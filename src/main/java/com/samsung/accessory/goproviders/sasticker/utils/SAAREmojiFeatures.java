/*
 * Collects static helpers for the sticker feature. They cover a check that a paired watch is
 * connected over Bluetooth, device and OS checks from build values and the sales code, a tint for
 * the platform overscroll drawables, a bucket ID hashed from a folder name, and a read of the
 * ultra power saving preference. The connection check combines a content-provider query, whose URI
 * and column names come from DeviceInfo, with the host manager's report of the connection type.
 * The nested interfaces hold the constants these checks compare against.
 */
package com.samsung.accessory.goproviders.sasticker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.service.ICHostManager;

public class SAAREmojiFeatures {
    public static final String TAG = SAAREmojiFeatures.class.getSimpleName();

    private static final int N_VERSION = 24;

    public static final String[] deviceNames = {
            "Gear O",
            "Gear S2",
            "Gear S3",
            "Gear A",
            "Gear C",
            "Gear POP",
            "Gear Sport",
            "Gear S4",
            "Galileo",
            "Galaxy Watch"
    };

    /**
     * Walks the device rows until one reports BT_CONNECTED and keeps that row's ID. The cursor is
     * closed whether or not a row matched, and only then is the host manager asked for that
     * device's connection type. Example: a row with connected 2 whose type comes back as 2 gives
     * false, while type 1 gives true.
     */
    public static boolean isBTConnected(Context context) {
        boolean isConnected = false;
        Cursor deviceCursor = context.getContentResolver().
                query(DeviceInfo.DEVICE_CONTENT_URI, null, null, null, null);
        String btID = null;
        if (deviceCursor != null && deviceCursor.moveToFirst()) {
            while (true) {
                int nState;
                // getColumnIndex returns -1 for a column the provider lacks, so both column names
                // must exist in the device table.
                nState = deviceCursor.getInt(deviceCursor.getColumnIndex(DeviceInfo.DEVICE_CONNECTED));
                btID = deviceCursor.getString(deviceCursor.getColumnIndex(DeviceInfo.DEVICE_BT_ID));
                Log.i(TAG, "Connection status. isConnected = " + nState);
                if (nState == DeviceBTState.BT_CONNECTED) {
                    isConnected = true;
                    break;
                }
                // move to next device
                if (!deviceCursor.moveToNext()) {
                    break;
                }
            }
        }

        if(deviceCursor != null){
            deviceCursor.close();
            deviceCursor = null;
        }

        // Only a Bluetooth connection counts as connected
        if (isConnected) {
            int nConnType = ICHostManager.getInstance().getConnectedType(btID);
            Log.i(TAG, "Connection type = " + nConnType);
            if (nConnType != DeviceConnectType.CONNECT_TYPE_BT) {
                isConnected = false;
            }
        }

        return isConnected;
    }

    /**
     * Tints both platform overscroll drawables with one fixed color using SRC_IN, which keeps each
     * drawable's shape and replaces its color. A drawable name the platform lacks gives identifier
     * 0; getDrawable then throws NotFoundException, which is caught and logged.
     */
    public static void brandGlowEffect(Context context) {
        try {
            Resources res = context.getResources();
            res.getDrawable(res.getIdentifier("overscroll_glow", "drawable", "android"))
                    .setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
            res.getDrawable(res.getIdentifier("overscroll_edge", "drawable", "android"))
                    .setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
        } catch (Resources.NotFoundException e) {
            iLog.e(TAG, "brandGlowEffect - not found resources");
        }
    }

    public static String getSalesCode() {
        return SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
    }

    public static boolean isUSModel() {
        String cscCode = getSalesCode();
        Log.i(TAG, "Sales code = " + cscCode);
        // Exact, case-sensitive match against fifteen codes; a null code, or a listed code in a
        // different case, returns false.
        if (cscCode != null && (cscCode.equals("ATT") ||
                cscCode.equals("VZW") ||
                cscCode.equals("SPR") ||
                cscCode.equals("TMB") ||
                cscCode.equals("USC") ||
                cscCode.equals("XAS") ||
                cscCode.equals("VMU") ||
                cscCode.equals("MTR") ||
                cscCode.equals("CRI") ||
                cscCode.equals("XAR") ||
                cscCode.equals("CSP") ||
                cscCode.equals("LRA") ||
                cscCode.equals("AIO") ||
                cscCode.equals("TFN") ||
                cscCode.equals("BST"))) {
            return true;
        }
        return false;
    }

    public static boolean isSamsungGEDModel() {
        String modelName = android.os.Build.MODEL;
        // Substring match, so a model name with extra characters around either code also counts.
        if (modelName != null && (modelName.contains("SM-G900FG") || modelName.contains("GT-I9505G"))) {
            Log.i("ZKVAN", "SamsungGEDModel : " + modelName);
            return true;
        }
        return false;
    }

    public static boolean isSamsungDevice() {
        // Checked first, so these two models report false even when the manufacturer string
        // matches.
        if (isSamsungGEDModel()) {
            return false;
        }

        return Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
    }

    public static boolean isOverLollipopVersion() {
        // The comparison is >=, so a device running exactly the named API level counts as over it.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isOverNVersion() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
    }

    /**
     * Get a bucket ID for the given folder name, computed from its lowercase form. This method
     * will always return the same ID for the same input.
     *
     * @param folderName The name of a folder on the storage
     * @return The bucket ID
     */
    public static String getBucketId(String folderName) {
        // Names that differ only in case share an ID, because the name is lowercased before
        // hashing; String.hashCode can be negative, giving an ID with a leading minus sign, and a
        // null name throws.
        String ndas_folder_id = String.valueOf(folderName.toLowerCase().hashCode());

        return ndas_folder_id;
    }

    public final static boolean isUltraPowerSavingMode() {
        SharedPreferences mSharedPreferences =
                HMApplication.getAppContext().getSharedPreferences("bnr_hm_shared_preference", android.content.Context.MODE_PRIVATE);
        // Defaults to "0" when unset; "0" and "1" give false, "2" or higher gives true, and a
        // non-numeric value makes parseInt throw NumberFormatException.
        String psMode = mSharedPreferences.getString("ups_mode_status_pref", "0");
        int powerSavingMode = Integer.parseInt(psMode);

        if (powerSavingMode > 1) {
            return true;
        }

        return false;
    }

    /* The Preferences */
    public static final String PREFS_NAME = "SAStickerTransferPreference";
    /**
     * Same file name as the literal that isUltraPowerSavingMode reads.
     */
    public static final String BNR_HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";
    public static final String UPS_MODE = "com.samsung.android.gearoplugin.wearable.upsmode";

    public interface DeviceConnectType {
        int CONNECT_TYPE_NONE = -1;
        /**
         * isBTConnected treats only CONNECT_TYPE_BT as connected; any other reported type turns
         * its result to false.
         */
        int CONNECT_TYPE_BT = 1;
        int CONNECT_TYPE_SCS = 2;
    }

    public interface DeviceInfo {
        String AUTHORITY = "com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider";
        /**
         * Device table of the registry provider; isBTConnected reads DEVICE_CONNECTED and
         * DEVICE_BT_ID from its rows.
         */
        Uri DEVICE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/Device");
        String DEVICE_FIXED_NAME = "device_fixed_name";
        String DEVICE_CONNECTED = "connected";
        String DEVICE_BT_ID = "bt_id";
    }

    public interface DeviceBTState {
        public static final int BT_UNPAIRED = 0;
        public static final int BT_DISCONNECTED = 1;
        /**
         * Compared against the DEVICE_CONNECTED column; only this value stops the row walk in
         * isBTConnected.
         */
        public static final int BT_CONNECTED = 2;
    }
}
