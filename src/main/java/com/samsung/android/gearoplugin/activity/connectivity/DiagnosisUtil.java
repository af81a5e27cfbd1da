package com.samsung.android.gearoplugin.activity.connectivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;

/** The connection help's contact-us request and its analytics. */
class DiagnosisUtil {
    private static final String TAG = DiagnosisUtil.class.getSimpleName();
    private static final String SCREEN_ID = "831";

    static void insertConnectButtonClickedSALog() {
        SALogUtil.insertSALog(SCREEN_ID, 8311L, "Connect");
    }

    static void insertContactUsClickedSALog() {
        SALogUtil.insertSALog(SCREEN_ID, 8312L, "Contact us");
    }

    /** Opens the members app's contact-us page with the watch's model and software version. */
    static void startContactUs(Activity activity, String deviceId, Context context) {
        Intent feedback = new Intent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs"));
        feedback.putExtra("packageName", HostManagerApplication.getTuhmPackageName());
        feedback.putExtra("accessoryModelName", HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "bnr_deviceinfo", "MODEL"));
        feedback.putExtra("accessoryBuildNumber", HostManagerInterface.getInstance().getPreferenceWithFilename(deviceId, "bnr_deviceinfo", "SOFTWARE_VERSION"));
        try {
            activity.startActivity(feedback);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startContactUs() no members app : " + e);
        }
    }
}
