/*
 * Routes four broadcast actions to the PepperMintManager singleton and the Smp SDK. When the setup
 * wizard finishes with a package-replaced sub-action, Smp is told the app was updated, but only if
 * the manager confirms it is the plugin update case. A received push message has its JSON copied
 * into a new Intent's string extras, and if it carries a "ppmt" entry that entry is parsed and
 * handed to the manager. Wearable connect and disconnect events store the device address and set
 * custom data to true or false; only connect also sets the token. Any other action passes through
 * the switch and does nothing.
 */
package com.samsung.android.gearoplugin.activity.pm.peppermint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.sdk.smp.Smp;
import com.samsung.android.sdk.smp.SmpException;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PepperMintReceiver extends BroadcastReceiver {
    private static final String TAG = "PM:" + "PepperMintReceiver";

    private static final String MESSAGE_RECEIVED = "MESSAGE_RECEIVED";
    private static final String REGISTRATION_COMPLETE = "REGISTRATION_COMPLETE";

    private static final String DATA_EXTRA = "DATA_EXTRA";
    private static final String TOKEN_EXTRA = "TOKEN_EXTRA";

    private static final String ACTION_PACKAGE_REPLACED = "ACTION_PACKAGE_REPLACED";

    private static final String PACKAGE_UPDATE = "com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE";
    private static final String CONNECT_ACTION = "com.samsung.android.wearable.action.WEARABLE_DEVICE_CONNECTED";
    private static final String DISCONNECT_ACTION = "com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "context : " + context + ", Intent Action : " + intent.getAction());


        if (intent != null) {
            switch (intent.getAction()) {
                case PACKAGE_UPDATE:
                    String hPackageName = intent.getStringExtra("hPackageName");
                    String subAction = intent.getStringExtra("sub_action");
                    Log.i(TAG, "hPackageName : " + hPackageName);
                    Log.i(TAG, "sub action : " + subAction);
                    // Calling equalsIgnoreCase on the constant lets a null sub_action simply fail
                    // the test, and a value such as "action_package_replaced" still matches.
                    // hPackageName is checked for null before the manager is asked about it.
                    if (ACTION_PACKAGE_REPLACED.equalsIgnoreCase(subAction) && hPackageName != null && PepperMintManager.getInstance().isPluginUpdateCase(context, hPackageName)) {
                        try {
                            Smp.appUpdated(context);
                        } catch (SmpException.NullArgumentException e) {
                            Log.d(TAG, "PACKAGE_UPDATE: NullArgumentException");
                            e.printStackTrace();
                        } catch (SmpException.IllegalStateException e) {
                            Log.d(TAG, "PACKAGE_UPDATE: IllegalStateException");
                            e.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_RECEIVED:
                    String sData = intent.getStringExtra(DATA_EXTRA);
                    // The new Intent has no action of its own; it only carries the message's
                    // top-level keys as string extras.
                    Intent newIntent = new Intent();
                    try {
                        JSONObject totalData = new JSONObject(sData);
                        Iterator<?> keys = totalData.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            // On Android, getString turns non-string values into text, so a nested
                            // "ppmt" object is stored as its JSON string and is parsed again
                            // below.
                            newIntent.putExtra(key, totalData.getString(key));
                            Log.i(TAG, "key : " + key + ", data :" + totalData.getString(key));
                        }
                        // The has() check comes first because get() on a missing key throws
                        // JSONException.
                        if (totalData.has("ppmt") && totalData.get("ppmt") != null) {
                            JSONObject ppmtObject = new JSONObject(newIntent.getStringExtra("ppmt"));
                            PepperMintManager.getInstance().extraParsing(PepperMintManager.getInstance().putJSon(ppmtObject, "extra"));
                            // getType is read from the same singleton only after extraParsing has
                            // run. Its result decides whether messageReceived is called at all.
                            String type = PepperMintManager.getInstance().getType();
                            if (!PepperMintManager.getInstance().shouldShowNotificationOnly(type)) {
                                PepperMintManager.getInstance().messageReceived(context, newIntent);
                            }
                        }
                    } catch (JSONException e) {
                        // If any parse fails, the whole message is dropped after the stack trace
                        // is printed, including extras already copied.
                        e.printStackTrace();
                    }
                    break;
                case CONNECT_ACTION:
                    // Connect and disconnect both read the same "device_address" extra.
                    String deviceId = intent.getStringExtra("device_address");
                    PepperMintManager.getInstance().setDeviceId(context, deviceId);
                    PepperMintManager.getInstance().setCustomData(context, true);
                    PepperMintManager.getInstance().setToken(context);
                    break;
                case DISCONNECT_ACTION:
                    String deviceAddress = intent.getStringExtra("device_address");
                    PepperMintManager.getInstance().setDeviceId(context, deviceAddress);
                    PepperMintManager.getInstance().setCustomData(context, false);
                    break;
            }
        } else {
            Log.i(TAG, "intent is null");
        }
    }
}
