/*
 * Turns launch requests from notifications, widgets and other apps into screens of this app. Each
 * action builds an intent for HMRootActivity, or delegates to Navigator or ActivityLauncher, and
 * adds extras that tell the target which page to open. Every launch carries
 * FLAG_ACTIVITY_NEW_TASK, since it starts from a receiver context. A null action is ignored, and
 * unmatched actions fall to default with no effect. Settings fragments named by class are loaded
 * with Class.forName before launching, so a name that cannot be loaded is printed instead of
 * opened.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.HMSyncDnDFragment;
import com.samsung.android.gearoplugin.activity.setting.textinput.SAQuickMessageListActivity;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class SettingLauncherReceiver extends BroadcastReceiver {
    private static final String TAG = SettingLauncherReceiver.class.getSimpleName();
    private static final String LAUNCH_REMOTE_PAGE_ACTION_FROM_CMC = "com.samsung.android.mdecservice.EXT_GALAXY_WEARABLE";
    /**
     * Name of the fragment opened for the external remote-connection request. HMRootActivity
     * receives it as a string through showFragmentInSetting.
     */
    private static final String REMOTE_CONNECTION_CLASS_NAME = "com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupRemoteFragment";

    public void onReceive(Context context, Intent intent){

        String action = intent.getAction();
        Log.d(TAG, "in SettingsLaunchReceiver" + " intent= " + intent +
                " " + intent.getExtras());

        // This only logs. The extra itself is forwarded later, by the backup-restore case, through
        // putExtras.
        if (intent.hasExtra("isBackupOrRestore")){
            Log.d(TAG, "Launch backup settings " +
                    "intent.getExtras() : " + intent.getStringExtra("isBackupOrRestore"));
        }

        // switch on a String throws on null, so this guard is what lets broadcasts without an
        // action pass through harmlessly.
        if(action != null){
            Log.d(TAG, "SettingLauncherReceiver.onReceive() starts... " + action);
            switch(action){
                case "com.samsung.android.gearoplugin.ACTION_LAUNCH_WIDGET":
                    Log.d(TAG, "ACTION_LAUNCH_WIDGET");
                    Intent openSetting = new Intent(context.getApplicationContext(), HMRootActivity.class);
                    openSetting.putExtra("fromWidgetManagerReceiver", "true");
                    openSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                            .FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(openSetting);
                    break;

                case "com.samsung.android.gearoplugin.ACTION_LAUNCH_NOTIFICATION":
                    Log.d(TAG, "ACTION_LAUNCH_NOTIFICATION");
                    Intent openNotification = new Intent(context.getApplicationContext(), HMRootActivity.class);
                    openNotification.putExtra("fromNotificationListLauncherReceiver", "true");
                    // deviceid is copied from the incoming intent. If the sender omitted it, the
                    // extra is null.
                    openNotification.putExtra("deviceid",intent.getStringExtra("deviceid"));
                    openNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                            .FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    context.startActivity(openNotification);
                    break;

                case "com.samsung.android.mdecservice.EXT_GALAXY_WEARABLE":
                    try {
                        // Class.forName either returns a class or throws, so the null test always
                        // passes when reached; the real check is the exception path. A missing
                        // class or a failing static initializer is only printed, and nothing is
                        // launched.
                        if ((Class.forName(REMOTE_CONNECTION_CLASS_NAME)) != null) {
                            Intent launchIntent = new Intent(context.getApplicationContext(),
                                    HMRootActivity.class);
                            launchIntent.putExtra("showFragmentInSetting",
                                    REMOTE_CONNECTION_CLASS_NAME);
                            // Marks the launch as coming from another application; this flag is
                            // set only in this case.
                            launchIntent.putExtra("isFromExternalApplication", true);
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                        }
                    } catch (ExceptionInInitializerError e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException | LinkageError e) {
                        e.printStackTrace();
                    }
                    break;

                case "com.samsung.android.gearoplugin.ACTION_LAUNCH_TTS":
                    // dest decides which "from...LauncherReceiver" extra HMRootActivity gets. Each
                    // comparison calls equalsIgnoreCase on the literal, so a null dest matches
                    // nothing and reaches the final else, which launches TTS.
                    Bundle bundle = intent.getExtras();
                    String dest = bundle.getString("dest");
                    Log.d(TAG, "android.intent.action.ACTION_LAUNCH_TTS dest = " + dest);

                    Intent Launchintent = new Intent(context.getApplicationContext(), HMRootActivity.class);

                    if ("texttempate".equalsIgnoreCase(dest)) {
                        Log.d(TAG, "Launch texttempate ");
                        Launchintent.putExtra("fromTextTemplateLauncherReceiver", "true");
                    } else if ("callrejection".equalsIgnoreCase(dest)) {
                        Log.d(TAG, "Launch callrejection ");
                        Launchintent.putExtra("fromCallrejectionLauncherReceiver", "true");
                    }  else if ("updategm".equalsIgnoreCase(dest)) {
                        Log.d(TAG, "Launch update ger manager ");
                        Launchintent.putExtra("fromUpdateGMLauncherReceiver", "true");
                    } else if ("findmygear".equalsIgnoreCase(dest)) {
                        Log.d(TAG, "Launch find my gear ");
                        Launchintent.putExtra("fromFindmygearLauncherReceiver", "true");
                    } else if ("esim_activation".equalsIgnoreCase(dest)) {
                        Log.d(TAG, "Launch eSim Activation");
                        // eSIM activation goes to ActivityLauncher and returns early, so the
                        // shared deviceid, flags and startActivity below are skipped for it.
                        String deviceId = intent.getStringExtra("deviceid");
                        ActivityLauncher.launchESIMFirstActivity(context, deviceId,
                                    "showondevice");
                        return;
                    } else if ("esim2_activation".equalsIgnoreCase(dest)) {
                        Log.d(TAG, "Launch mobile networks");
                        Launchintent.putExtra("fromMobileNetworkReceiver", "true");
                        // Bundle getBoolean and getInt return false and 0 when the keys are
                        // absent, so a sender that omits them is read as no SIM inserted and zero
                        // profiles.
                        Launchintent.putExtra("insertedSIM", bundle.getBoolean("insertedSIM"));
                        Launchintent.putExtra("profileCount",  bundle.getInt("profileCount"));
                    } else {
                        Log.d(TAG, "Launch TTS ");
                        Launchintent.putExtra("fromTTSLauncherReceiver", "true");
                    }
                    // Every dest that reaches this point, the TTS fallback included, also gets the
                    // sender's deviceid.
                    Launchintent.putExtra("deviceid",intent.getStringExtra("deviceid"));
                    Launchintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(Launchintent);
                    break;

                case "com.samsung.android.gearoplugin.ACTION_LAUNCH_QUICK_RESPONSE": {
                    // Navigator builds the intent for SAQuickMessageListActivity and calls
                    // addDataToIntent so the flag and message type are added before launch.
                    Navigator.startSecondLvlFragment(context, SAQuickMessageListActivity.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("quickMessageType", "text_template");
                        }
                    });
                    break;
                }
                case "com.samsung.android.gearoplugin.ACTION_LAUNCH_SETTINGS_SUB_MENU":
                    String fragmentName = intent.getStringExtra("host_class_name");
                    try {
                        // Here the fragment class name comes from the sender. As in the remote
                        // case, load failures are only printed.
                        if((Class.forName(fragmentName)) != null) {
                            Intent launchIntent = new Intent(context.getApplicationContext(), HMRootActivity.class);
                            launchIntent.putExtra("showFragmentInSetting", fragmentName);
                            // Unlike the other cases, deviceid here is the currently connected
                            // wearable rather than a value taken from the incoming intent.
                            launchIntent.putExtra("deviceid", HostManagerUtils.getConnectedWearableDeviceID(context));
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                        }
                    }catch (ExceptionInInitializerError ex){
                        ex.printStackTrace();
                    }catch (ClassNotFoundException | LinkageError ex){
                        ex.printStackTrace();
                    }

                    break;

                case "android.intent.action.GEAR_APP_ACTION_LAUNCH_WATCHFACE":
                    Intent intentWf = new Intent();
                    intentWf.setClass(context, HMRootActivity.class);
                    intentWf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                            .FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // This is the only case that passes tabtoselect. It reuses the plain
                    // HMRootActivity launch with NEW_TASK and BROUGHT_TO_FRONT.
                    intentWf.putExtra("tabtoselect", 1);
                    context.startActivity(intentWf);
                    break;

                case "android.intent.action.GEAR_APP_ACTION_LAUNCH_SOS":
                    // intentWf was declared in the watchface case. Java switch cases share one
                    // scope, so it is reassigned here rather than declared again. Any exception
                    // from starting is logged and swallowed.
                    intentWf = null;
                    try {
                        intentWf = new Intent();
                        intentWf.setClass(context, HMRootActivity.class);
                        intentWf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        context.startActivity(intentWf);
                    } catch (Exception e) {
                        com.samsung.android.gearoplugin.util.Log.e(TAG, "exception in ACTION_LAUNCH_SOS", e);
                    }
                    break;

                case "com.samsung.android.gearoplugin.ACTION_LAUNCH_BNR_MENU":
                    try {
                        Intent intentOpenBnRMenu = new Intent(context.getApplicationContext(), HMRootActivity.class);
                        // menuItem is passed through as launchBNRMenu. If the sender omitted it,
                        // the value is null.
                        intentOpenBnRMenu.putExtra("launchBNRMenu", intent.getStringExtra("menuItem"));
                        intentOpenBnRMenu.putExtra("deviceid",intent.getStringExtra("deviceid"));
                        intentOpenBnRMenu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        context.startActivity(intentOpenBnRMenu);
                    } catch (Exception e) {
                        com.samsung.android.gearoplugin.util.Log.e(TAG, "exception in ACTION_LAUNCH_BNR_MENU", e);
                    }
                    break;

                case "com.samsung.android.hostmanager.ACTION_LAUNCH_SYNC_DND":
                    Navigator.startSecondLvlFragment(context, HMSyncDnDFragment.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            // CLEAR_TASK together with NEW_TASK clears any existing task of the
                            // target activity before it starts, so back does not return to earlier
                            // screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("fromWhere", "from_sync_dnd_noti");
                        }
                    });
                    break;

                case "com.samsung.android.hostmanager.OPEN_BACKUP_RESTORE_PAGE_THROUGH_NOTI":
                    Intent intentOpenBnR = new Intent(context.getApplicationContext(), HMRootActivity.class);
                    Log.d(TAG, "Launch backup settings intent.getExtras() : " + intent.getStringExtra("isBackupOrRestore"));
                    // All incoming extras are copied first, including isBackupOrRestore. deviceid
                    // is then written again with the same value it already had.
                    intentOpenBnR.putExtras(intent.getExtras());
                    intentOpenBnR.putExtra("deviceid",intent.getStringExtra("deviceid"));
                    intentOpenBnR.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentOpenBnR);
                    break;

                default:
                    break;
            }
        }
    }
}
