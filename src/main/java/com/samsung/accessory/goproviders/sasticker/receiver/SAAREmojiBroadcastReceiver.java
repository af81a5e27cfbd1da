/*
 * Handles four sticker notification actions that arrive as broadcasts. The sync-start action
 * dismisses the update notification, records a log event, obtains the sticker provider agent
 * asynchronously and hands it a JSON message asking it to start syncing. The show action posts the
 * update notification. The block action dismisses it, sets a "later clicked" flag with a timestamp
 * in the sticker preferences, and arms an alarm that sends the stop-block action back to this
 * receiver a day later. The stop-block action clears the flag and the timestamp again, in the same
 * preference file that the other receiver also uses.
 */
package com.samsung.accessory.goproviders.sasticker.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.samsung.accessory.goproviders.sasticker.arutils.ArEmojiUtil;
import com.samsung.accessory.goproviders.sasticker.datamodel.SAStickerNotification;
import com.samsung.accessory.goproviders.sasticker.provider.SAStickerProvider;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONException;
import org.json.JSONObject;

public class SAAREmojiBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = SAAREmojiBroadcastReceiver.class.getSimpleName();
    /**
     * Holds a notification only briefly: each cancelling branch sets it back to null afterwards,
     * so only the show branch leaves an instance stored in it.
     */
    private SAStickerNotification mSaStickerNotification = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        SAEmojiStickerLog.i(TAG, "onReceive ");
        if (intent == null) {
            Log.i(TAG, "intent is null ");
            return;
        }
        // A null action is only logged and execution continues, but no branch below matches,
        // because equals(null) is false for each constant, so nothing else happens.
        if (intent.getAction() == null) {
            Log.i(TAG, "intent action is null");
        }
        String action = intent.getAction();
        SAEmojiStickerLog.i(TAG, "action = " + action);

        if ("com.samsung.accessory.goproviders.sasticker.notification.stickerupdatestart".equals(action)) {
            SAEmojiStickerLog.i(TAG, "action is provider sync start");

            // Both arms end the same way, with a cancel and a null field; when no instance is
            // held, a fresh one is built on the application context just to issue the cancel.
            if (mSaStickerNotification != null) {
                SAEmojiStickerLog.i(TAG, "SA Sticker notification cancel : not null");
                mSaStickerNotification.onCancel();
                mSaStickerNotification = null;
            } else {
                SAEmojiStickerLog.i(TAG, "SA Sticker notification cancel : null");
                mSaStickerNotification = new SAStickerNotification(HMApplication.getAppContext());
                mSaStickerNotification.onCancel();
                mSaStickerNotification = null;
            }
            ArEmojiUtil.insertSALog("820", "8225");
            Intent i = new Intent(action);
            i.setComponent(new ComponentName(context, SAStickerProvider.class));

            //Start the provider
            SAAgentV2.requestAgent(context.getApplicationContext(), SAStickerProvider.class.getName(),
                    new SAAgentV2.RequestAgentCallback() {
                        @Override
                        public void onAgentAvailable(SAAgentV2 agent) {
                            // Runs once the agent is available; the agent is cast to the class
                            // whose name was requested, so the name passed to requestAgent and the
                            // cast type must stay the same class.
                            SAEmojiStickerLog.i(TAG, "onAgentAvailable");
                            SAStickerProvider saStickerProvider = (SAStickerProvider) agent;

                            JSONObject dataJsonObject = new JSONObject();
                            // JSONObject.put throws only for a null key or a non-finite number,
                            // and neither can occur with this literal key and string value, so the
                            // catch only prints.
                            try {
                                dataJsonObject.put("msgId", "sticker-start-provider-sync");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The start request is passed as a JSON string to the provider's
                            // channel-data method, for example
                            // {"msgId":"sticker-start-provider-sync"}.
                            saStickerProvider.onDataAvailableOnChannel(dataJsonObject.toString());
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            // A failure to get the agent is only logged; the error code and
                            // message are dropped and no sync is started.
                            Log.i(TAG, "ERROR _____");
                        }
                    });

        } else if ("com.samsung.accessory.goproviders.sasticker.notification.notificationshow".equals(action)) {
            // A new instance is created each time and kept in the field, so a later cancel branch
            // in the same receiver instance reuses it instead of building one.
            mSaStickerNotification = new SAStickerNotification(HMApplication.getAppContext());
            mSaStickerNotification.showStickerUpdateNotification();

        } else if ("com.samsung.accessory.goproviders.sasticker.notification.notificationblock".equals(action)) {
            SAEmojiStickerLog.i(TAG, "action is provider sync later");

            if (mSaStickerNotification != null) {
                SAEmojiStickerLog.i(TAG, "SA Sticker notification cancel : not null");
                mSaStickerNotification.onCancel();
                mSaStickerNotification = null;
            } else {
                SAEmojiStickerLog.i(TAG, "SA Sticker notification cancel : null");
                mSaStickerNotification = new SAStickerNotification(HMApplication.getAppContext());
                mSaStickerNotification.onCancel();
                mSaStickerNotification = null;
            }
            ArEmojiUtil.insertSALog("820", "8226");

            // Update preference to not show messages
            SharedPreferences sharedPreferences = HMApplication.getAppContext()
                    .getSharedPreferences("package_name_sticker_pref", Context.MODE_PRIVATE);
            // The flag and the wall-clock time of the click go into one edit, and apply writes
            // them in the background.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("sticker_is_later_clicked", true);
            editor.putLong("sticker_is_later_clicked_time", System.currentTimeMillis());
            editor.apply();

            // 24 Hr time slot for the lastupdate not to happen again
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Create an intent that would fire at the expired time of 24 hrs
            Intent alarmIntent = new Intent(context, SAAREmojiBroadcastReceiver.class);
            alarmIntent.setAction("com.samsung.accessory.goproviders.sasticker.notification.stopnotificationblock");
            // Request code 0 with an intent for this same receiver and action yields the same
            // PendingIntent each time, so a repeated block replaces the earlier alarm instead of
            // adding a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            // Elapsed time keeps counting during sleep and ignores wall-clock changes, and the
            // WAKEUP type wakes the device. For example, with elapsedRealtime at 1,000,000 ms the
            // alarm fires at 87,400,000 ms.
            alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() +
                            86400000L, pendingIntent);
        } else if ("com.samsung.accessory.goproviders.sasticker.notification.stopnotificationblock".equals(action)) {
            SAEmojiStickerLog.i(TAG, "action is provider sync later stop");
            // Reverses the block: the flag goes back to false and the timestamp to -1 in a single
            // edit.
            SharedPreferences sharedPreferences = HMApplication.getAppContext()
                    .getSharedPreferences("package_name_sticker_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("sticker_is_later_clicked", false);
            editor.putLong("sticker_is_later_clicked_time", -1);
            editor.apply();
        }
    }


}
