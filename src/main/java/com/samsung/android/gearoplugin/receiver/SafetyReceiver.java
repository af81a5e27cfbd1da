/*
 * Handles broadcasts for the SOS safety-service integration. Depending on the action, it opens
 * HMRootActivity with a "fromSafetyReceiver" extra, switches the sos_s1_service_available system
 * setting, or answers contact-list and setting-info requests with a reply broadcast sent through
 * BroadcastHelper. Every settings read and write goes through the app's own Settings provider on
 * API 23 and later, and through android.provider.Settings.System below that, so both branches must
 * be kept in step whenever a key changes. openGearManager is the shared path for a package install
 * and an install-notification request: it resets the popup flags, then picks the tips screen or
 * the settings screen from the stored mode.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.utils.SOSUtil;

import java.util.ArrayList;

public class SafetyReceiver extends BroadcastReceiver {
    private static final String TAG = SafetyReceiver.class.getSimpleName();
    private static final String PREF_EMERGENCY_CALL_NUMBER = "send_help_emergency_contact_number_pref";

    private HostManagerInterface mHostManagerInterface = null;
    /**
     * These three lists are filled in parallel by the contact-info request, so entry i of
     * sContactName, sContactNumber and sContactId all describe the same contact. They are public
     * and static, so they outlive a single onReceive call. Each request clears and rebuilds them
     * instead of appending.
     */
    public static ArrayList<String> sContactName = new ArrayList<String>();
    public static ArrayList<String> sContactNumber = new ArrayList<String>();
    public static ArrayList<String> sContactId = new ArrayList<String>();

    /**
     * Actions are compared case-insensitively. The package-added check is a separate if, so after
     * it runs the else-if chain below is still tested, although none of its actions can match that
     * action. Results go back to the sender only as broadcasts; nothing is returned.
     */
    public void onReceive(final Context context, Intent intent) {
        Log.d(TAG, "onReceive()");

        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "action : " + action);
        Log.d(TAG, "extras : " + bundle);

        if(action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
            Uri data = intent.getData();
            // A package-added broadcast without a data URI gives no package name to compare, so
            // nothing is done.
            if(data == null) return;

            // For a package: URI the scheme-specific part is the bare package name, so
            // "package:kr.co.s1.safeservice.gearmobile.alarm" yields exactly the string compared
            // below.
            String packagePath = data.getSchemeSpecificPart();
            Log.d(TAG, "ACTION_PACKAGE_ADDED = " + packagePath);
            if(packagePath.equalsIgnoreCase("kr.co.s1.safeservice.gearmobile.alarm")) {
                openGearManager(context);
            }
        }

        if(action.equalsIgnoreCase("UHM.ACTION_SHOW_S1_SERVICE_START")) {
            Log.d(TAG, "s1 is abailable");
            // NEW_TASK is needed because a receiver's context is not an activity. The value start,
            // stop, open or install tells HMRootActivity which screen to show.
            Intent openSetting = new Intent(context.getApplicationContext(), HMRootActivity.class);
            openSetting.putExtra("fromSafetyReceiver", "start");
            openSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(openSetting);

        } else if(action.equalsIgnoreCase("UHM.ACTION_SHOW_S1_SERVICE_STOP")) {
            Log.d(TAG, "s1 is not abailable");
            Intent openSetting = new Intent(context.getApplicationContext(), HMRootActivity.class);
            openSetting.putExtra("fromSafetyReceiver", "stop");
            openSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(openSetting);

        } else if(action.equalsIgnoreCase("UHM.ACTION_ENABLE_S1_SERVICE_START")) {
            // openGearManager later reads this same key to choose its screen, so the value written
            // here ("1", and "0" in the stop case) decides whether an install opens settings or
            // tips.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putString(context, "sos_s1_service_available", "1");
            } else {
                android.provider.Settings.System.putString(context.getContentResolver(), "sos_s1_service_available", "1");
            }

        } else if(action.equalsIgnoreCase("UHM.ACTION_ENABLE_S1_SERVICE_STOP")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putString(context, "sos_s1_service_available", "0");
            } else {
                android.provider.Settings.System.putString(context.getContentResolver(), "sos_s1_service_available", "0");
            }

        } else if(action.equalsIgnoreCase("UHM.ACTION_SHOW_S1_INSTALL_NOTIFICATION")) {
            openGearManager(context);

        } else if(action.equalsIgnoreCase("UHM.ACTION_SEND_S1_CONTACT_INFO")) {
            Log.d(TAG, "request contact info from S1");
            // Clearing first keeps the three lists aligned with the reply about to be built.
            // Without it, a second request would send the earlier contacts again.
            sContactNumber.clear();
            sContactName.clear();
            sContactId.clear();

            ArrayList<String> contact_Ids = SOSUtil.getSOSContact_Ids(context);
            for (String contactId : contact_Ids) {
                SOSUtil.SoSRawContact contact = new SOSUtil.SoSRawContact();
                // The call fills contact in place and reports whether the id still resolves. An id
                // that no longer resolves is removed from the stored SOS list, so later requests
                // skip it, and it is left out of this reply.
                boolean isContactExists = SOSUtil.getUpdatedDataFromContact(context, contactId, contact);
                if (isContactExists) {
                    Log.d(TAG, "Contact exists, add to SOS list : " + contactId + " , "
                            + contact._name + ", " + contact._number);
                    sContactName.add(contact._name);
                    sContactNumber.add(contact._number);
                    sContactId.add(contactId);
                } else {
                    SOSUtil.removeSOSContact(context, contactId);
                }
            }

            // setAction replaces the action given to the constructor, so only the response action
            // is broadcast. Only numbers and names are sent; the ids stay in sContactId.
            Intent settingData = new Intent("com.android.samsung.gearmanager.safety.sendto");
            settingData.setAction("kr.co.s1.safeservice.sos.contactlist.response");
            settingData.putStringArrayListExtra("contactlist_num", sContactNumber);
            settingData.putStringArrayListExtra("contactlist_name", sContactName);
            BroadcastHelper.sendBroadcast(context, settingData);

        } else if(action.equalsIgnoreCase("UHM.ACTION_SEND_S1_SETTING_INFO")) {
            Log.d(TAG, "request setting info from S1");
            Intent settingData = new Intent("com.android.samsung.gearmanager.safety.sendto");
            settingData.setAction("kr.co.s1.safeservice.sos.settinginfo.response");

            // The boolean is turned into 1 or 0 because the reply carries it as an int extra.
            boolean openEnableSOS = SOSUtil.isSOSTurnOn(context);
            int isEnableSOS;
            if (openEnableSOS == true) {
                isEnableSOS = 1;
            } else {
                isEnableSOS = 0;
            }

            String isEnableS1;
            // On API 23 and later a missing value comes back as the default "none". Below that the
            // platform call returns null, so the isEnableS1 extra can be null on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isEnableS1 = Settings.System.getString(context, "send_help_silent_call_pref", "none");
            } else {
                isEnableS1 = android.provider.Settings.System.getString(context.getContentResolver(),
                        "send_help_silent_call_pref");
            }

            settingData.putExtra("isEnableSOS", isEnableSOS);
            settingData.putExtra("isEnableS1", isEnableS1);
            BroadcastHelper.sendBroadcast(context, settingData);

        } else if(action.equalsIgnoreCase("UHM.ACTION_SHOW_SOS_PAGE")) {
            Log.d(TAG, "request open sos page from S1");
            Intent openSetting = new Intent(context.getApplicationContext(), HMRootActivity.class);
            openSetting.putExtra("fromSafetyReceiver", "open");
            openSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(openSetting);

        } else if(action.equalsIgnoreCase("UHM.ACTION_SHOW_ADT_INSTALL_NOTIFICATION")) {
            String serviceAvailable;
            String gmMode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                serviceAvailable = Settings.System.getString(context,
                        "sos_adt_service_available", "0");
            } else {
                serviceAvailable = android.provider.Settings.System.getString(context.getContentResolver(),
                        "sos_adt_service_available");
            }
            // A null read, which only the pre-23 path can produce, is treated as "0".
            gmMode = serviceAvailable;
            if(gmMode == null) {
                gmMode = "0";
            }

            // Init sign up, selection popup
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putInt(context, "pref_show_sos_popup_sign_up", 0);
            } else {
                android.provider.Settings.System.putInt(context.getContentResolver(), "pref_show_sos_popup_sign_up", 0);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putInt(context, "pref_show_adt_popup_select_adt", 0);
            } else {
                android.provider.Settings.System.putInt(context.getContentResolver(), "pref_show_adt_popup_select_adt", 0);
            }

            Log.d(TAG, "safety_adt_mode :: " + serviceAvailable );
            // Only mode "0" launches anything here. Any other stored value just leaves the two
            // popup flags reset.
            if(gmMode.equalsIgnoreCase("0")) {
                Log.d(TAG, "adt is not abailable");
                //open adt solution
                Intent LaunchIntent = context.getPackageManager()
                        .getLaunchIntentForPackage(HostManagerApplication.getTuhmPackageName());
                // The app's launcher activity is started by component. The tips key is written
                // before startActivity, so the launched screen already finds show_adt set.
                Intent tipsIntent = new Intent();
                tipsIntent.setComponent(LaunchIntent.getComponent());
                tipsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Log.d(TAG, "SHOW_ADT_TIPS_PREF");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.putString(context, "show_sos_solution_tips_pref", "show_adt");
                } else {
                    android.provider.Settings.System.putString(context.getContentResolver(), "show_sos_solution_tips_pref", "show_adt");
                }

                context.startActivity(tipsIntent);
            }

        }
    }

    /**
     * Reads the stored mode, resets the sign-up and select popup flags, then routes on it. "0" or
     * "2" stores show_s1 and opens the launcher activity for tips. "1" or "3" opens HMRootActivity
     * with "install". Any other value opens nothing. In every case the method ends by broadcasting
     * this app's package name.
     */
    private void openGearManager(Context context) {
        String serviceAvailable;
        String gmMode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            serviceAvailable = Settings.System.getString(context,
                        "sos_s1_service_available", "0");
        } else {
            serviceAvailable = android.provider.Settings.System.getString(context.getContentResolver(),
                        "sos_s1_service_available");
        }
        gmMode = serviceAvailable;
        if(gmMode == null) {
            gmMode = "0";
        }

        // Init sign up, selection popup
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.putInt(context, "pref_show_s1_popup_sign_up", 0);
        } else {
            android.provider.Settings.System.putInt(context.getContentResolver(), "pref_show_s1_popup_sign_up", 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.putInt(context, "pref_show_s1_popup_select_s1", 0);
        } else {
            android.provider.Settings.System.putInt(context.getContentResolver(), "pref_show_s1_popup_select_s1", 0);
        }

        Log.d(TAG, "safety_s1_mode :: " + gmMode );
        // For example, a pre-23 device where the key was never set reads null, which becomes "0",
        // so it takes the tips path.
        if(gmMode.equalsIgnoreCase("0") || gmMode.equalsIgnoreCase("2")) {
            Log.d(TAG, "s1 is not abailable");
            //open s1 solution
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This is written before the activity starts, so the tips screen finds show_s1
                // already set.
                Settings.System.putString(context, "show_sos_solution_tips_pref", "show_s1");
            } else {
                android.provider.Settings.System.putString(context.getContentResolver(), "show_sos_solution_tips_pref", "show_s1");
            }
            Intent LaunchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(HostManagerApplication.getTuhmPackageName());
            Intent tipsIntent = new Intent();
            tipsIntent.setComponent(LaunchIntent.getComponent());
            tipsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Log.d(TAG, "SHOW_S1_TIPS_PREF");
            context.startActivity(tipsIntent);

        }else  if(gmMode.equalsIgnoreCase("1") || gmMode.equalsIgnoreCase("3")) {
            Log.d(TAG, "s1 is abailable");
            //open gm
            Intent openSetting = new Intent(context.getApplicationContext(), HMRootActivity.class);
            openSetting.putExtra("fromSafetyReceiver", "install");
            openSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(openSetting);
        }
        // This broadcast is sent whatever branch ran above, including when no activity was
        // started. It reuses the contact-list response action but carries plugin_packagename
        // instead of the lists.
        String pluginPkgName = context.getPackageName().toString();
        Intent SafetyIntent = new Intent("com.android.samsung.gearmanager.safety.sendto");
        SafetyIntent.setAction("kr.co.s1.safeservice.sos.contactlist.response");
        SafetyIntent.putExtra("plugin_packagename", pluginPkgName);
        BroadcastHelper.sendBroadcast(context, SafetyIntent);
    }
}
