package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.io.File;
import java.util.ArrayList;

/**
 * The watch's clocks (watch faces) for the plug-in's screens: the watch's data folder, where the
 * host manager keeps the clock list (clocklist.xml) it got from the watch, and the watch's kind.
 */
public class ClockUtils {
    private static final String TAG = ClockUtils.class.getSimpleName();
    public static final String XML_CLOCKLIST = "clocklist.xml";
    private static final String CATEGORY_PREF = "watchface_category";

    /** The watch keeps its clock list in the first form. */
    public static boolean isWC1(Context context) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        return deviceId != null && com.samsung.android.hostmanager.utils.ClockUtils.isWC1(deviceId);
    }

    /** The watch runs the partner release ("solis"). */
    public static boolean isSolis(Context context) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        return deviceId != null && "solis".equalsIgnoreCase(HostManagerUtils.getSupportFeatureWearable(deviceId, "release.version"));
    }

    /** The watch's data folder, with a trailing separator; null when no watch is known. */
    public static String getGMDeviceFolderFullPath(Context context) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return new File(StatusUtils.getDataFileDirAsType(context, XML_CLOCKLIST, deviceId)).getParent() + File.separator;
    }

    /** The clocks installed on the watch, empty when its list has not come yet. */
    public static ClockArrayList<ClocksSetup> getClockSetupList(Context context) {
        String folder = getGMDeviceFolderFullPath(context);
        ArrayList<ClocksSetup> list = folder == null ? null
                : com.samsung.android.hostmanager.utils.ClockUtils.readClockListXML(folder + XML_CLOCKLIST);
        WFLog.d(TAG, "getClockSetupList() " + (list == null ? 0 : list.size()));
        return list == null ? new ClockArrayList<ClocksSetup>() : new ClockArrayList<ClocksSetup>(list);
    }

    /** The image decoded at about the size asked (a power-of-two sample), null when unreadable. */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The watch's OS version as a number ("5.5" gives 5.5), 0 when it is not known. */
    public static float getOSVersion(Context context) {
        String version = HostManagerUtils.getGearOSVersion(context, HostManagerUtils.getCurrentDeviceID(context));
        if (TextUtils.isEmpty(version)) {
            return 0f;
        }
        String[] parts = version.split("\\.");
        try {
            return Float.parseFloat(parts.length > 1 ? parts[0] + "." + parts[1] : parts[0]);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** The watch-face tab can be used while the watch is connected and not in power saving. */
    public static boolean canWFTabBeEnabled(Context context) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        return isDeviceConnectedByBT(context) && !Utilities.isUltraPowerSavingMode(deviceId);
    }

    public static boolean isDeviceConnectedByBT(Context context) {
        return HostManagerUtils.isBTConnected(context);
    }

    /** Side margins of a list: wider on a wide screen, so the list keeps a readable width. */
    public static void setMarginsForListView(Context context, View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        int screenDp = context.getResources().getConfiguration().screenWidthDp;
        int marginDp = screenDp > 600 ? (screenDp - 600) / 2 : 0;
        int margin = HostManagerUtils.convertDpToPx(context, marginDp);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(margin, params.topMargin, margin, params.bottomMargin);
        view.setLayoutParams(params);
    }

    /**
     * Nothing to prepare: the watch-face files live in the watch's data folder, which is made when
     * its path is first asked (getGMDeviceFolderFullPath).
     */
    public static void initWatchfaceFilePath() {
    }

    public static int getCategoryListVersion(Context context, String deviceId) {
        return prefs(context).getInt(deviceId + "_category_version", 0);
    }

    public static void setCategoryListVersion(Context context, int version, String deviceId) {
        prefs(context).edit().putInt(deviceId + "_category_version", version).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(CATEGORY_PREF, Context.MODE_PRIVATE);
    }
}
