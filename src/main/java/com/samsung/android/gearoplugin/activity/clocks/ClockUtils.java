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
import com.samsung.android.hostmanager.constant.GlobalConst;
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

    /** The watch is the sport model, as its Bluetooth name tells it. */
    public static boolean isGearSport(Context context) {
        return "Gear Sport".equals(HostManagerUtils.getBTName(context));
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

    /** The folder of the watch faces' images (the clocks' resource cache), with a trailing separator. */
    public static String getClockRscFolderFullPath(Context context) {
        return com.samsung.android.hostmanager.utils.ClockUtils.getClockRscCacheFolderFullPath(context,
                HostManagerUtils.getCurrentDeviceID(context));
    }

    public static boolean isExistedFile(String path) {
        return path != null && new File(path).exists();
    }

    /** The number, 0 when the text is none. */
    public static int parseInteger(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static String removeSpace(String value) {
        return value == null ? null : value.replaceAll("\\s", "");
    }

    /** The file name without the post-fix (and what follows it), null when it has none. */
    public static String removePostFix(String fileName, String postFix) {
        if (fileName == null || TextUtils.isEmpty(postFix) || !fileName.contains(postFix)) {
            return null;
        }
        int index = fileName.lastIndexOf(postFix);
        String extension = fileName.lastIndexOf('.') > index ? fileName.substring(fileName.lastIndexOf('.')) : "";
        return fileName.substring(0, index) + extension;
    }

    /**
     * A background's name without its state post-fix ("_com_on_vi_off": complication on, ...) and
     * without ".png".
     */
    public static String removeBackgroundPostFix(String fileName) {
        String name = fileName.endsWith(".png") ? fileName.substring(0, fileName.length() - 4) : fileName;
        return name.replaceAll("_com_(on|off)_vi_(on|off)$", "");
    }

    /** The background's image for the state post-fix, e.g. "bg_01.png" and "_com_off_vi_off" give "bg_01_com_off_vi_off.png". */
    public static String getBackgroundImageFileName(Context context, String fileName, String postFix) {
        return removeBackgroundPostFix(fileName) + postFix + ".png";
    }

    /** The watch's "my photo" watch face (its package names it a "photo" face), null when the watch has none. */
    public static ClocksSetup getMyPhotoClockSetup(Context context) {
        for (ClocksSetup clocksSetup : getClockSetupList(context)) {
            if (clocksSetup.getPackageName() != null
                    && clocksSetup.getPackageName().contains(GlobalConst.MY_PHOTO_CLOCK_NAME)) {
                return clocksSetup;
            }
        }
        return null;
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
