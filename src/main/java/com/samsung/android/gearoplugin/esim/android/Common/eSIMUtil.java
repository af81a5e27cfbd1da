/*
 * Static helpers behind the watch eSIM setup screens on the phone: feature checks, profile
 * bookkeeping, SIM discovery, JSON requests to the watch and the dialogs that drive operator
 * lookup and profile enabling. Most state is read from preference files through
 * HostManagerInterface, keyed either per device via getSharedPreferenceFileName or in shared files
 * such as esim_operator_info. Profile data flows from the stored esim_profile_list JSON through
 * getEsimProfileList into ProfileInfo objects, which the carrier and one-number checks then
 * compare with the phone SIMs from getPhoneSimList. Three static dialog references are shared
 * across calls, so at most one waiting, ES-address and SIM-selection dialog is tracked at a time,
 * and each dismiss path resets its reference to null.
 */
package com.samsung.android.gearoplugin.esim.android.Common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.eSIMTestUtil;
import com.samsung.android.gearoplugin.esim.android.TransparentBackgroundDialogActivity;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.GMFeatureInfo;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimListViewAdapter;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.WebviewDataCookies;
import com.samsung.android.hostmanager.aidl.WebviewDataHeaders;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.constant.eSIMConstant;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class eSIMUtil {
    private static final String TAG = eSIMUtil.class.getSimpleName();

    /**
     * Shared waiting dialog used by showWaitingDialog, hideWaitingDialog and the operator-info
     * flow; each new show replaces the reference, so hideWaitingDialog only dismisses the most
     * recently created one.
     */
    private static CommonDialog commonDialogWaiting = null;
    /**
     * ES-address picker kept as a singleton; it is set back to null only by its own cancel or
     * selection handler, so a second request reuses the existing dialog and its earlier captured
     * deviceID, type and address list.
     */
    private static CustomDialog mESAddressDialog = null;
    /**
     * Single reference shared by both SIM selection dialogs; their dismiss listeners and
     * closeDualSimSelectDialog reset it to null so the next create starts fresh.
     */
    private static CommonDialog dualSimDialog = null;

    public static boolean isFromEsimNotificationReceiver = false;
    public static boolean isFromEsimAddProfile = false;

    /**
     * Each of these support checks asks Utilities for one named wearable feature flag of the given
     * device and returns its boolean unchanged.
     */
    public static boolean isSupportESIMActivation(String deviceID) {
        return Utilities.isSupportFeatureWearable(deviceID, "support.esim.activation");
    }

    public static boolean isSupportESIM2Activation(String deviceID) {
        return Utilities.isSupportFeatureWearable(deviceID, "support.esim2.activation");
    }

    public static boolean isSupportSplitDownload(String deviceID) {
        return Utilities.isSupportFeatureWearable(deviceID, "support.esim2.split.download.profile");
    }

    public static boolean isSupportNoRebootEnableProfile(String deviceID) {
        return Utilities.isSupportFeatureWearable(deviceID, "support.esim2.noreboot.enable.profile");
    }

    public static boolean isSupportDirectMessage(String deviceID) {
        return Utilities.isSupportFeatureWearable(deviceID, "support.esim2.direct.message");
    }

    /**
     * Reads the boolean nick_name from the per-device esim_feature_list file, e.g.
     * "watch1_esim_feature_list" for device "watch1"; the initial false is always overwritten by
     * the read.
     */
    public static boolean isSupportNickName(String deviceID) {
        boolean isSupport = false;
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_feature_list");
        isSupport = HostManagerInterface.getInstance().getPreferenceBooleanFromCe(mSharedPreferenceFile, "nick_name");
        EsimLog.d(TAG, "isSupportNickName() : " + isSupport + " ,mSharedPreferenceFile  : " + mSharedPreferenceFile);
        return isSupport;
    }

    /**
     * Same lookup pattern as isSupportNickName, but for hot_swap; showTurnOnNetworkPopup uses the
     * result to pick which confirmation message to show.
     */
    public static boolean isSupportHotSwap(String deviceID) {
        boolean isSupport = false;
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_feature_list");
        isSupport = HostManagerInterface.getInstance().getPreferenceBooleanFromCe(mSharedPreferenceFile, "hot_swap");
        EsimLog.d(TAG, "isSupportHotSwap() : " + isSupport + " ,mSharedPreferenceFile  : " + mSharedPreferenceFile);
        return isSupport;
    }

    public static boolean isSingleSku(String deviceID) {
        boolean isSingleSku = false;
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_feature_list");
        isSingleSku = HostManagerInterface.getInstance().getPreferenceBooleanFromCe(mSharedPreferenceFile, "sku");
        EsimLog.d(TAG, "isSingleSku() : " + isSingleSku + " ,mSharedPreferenceFile  : " + mSharedPreferenceFile);
        return isSingleSku;
    }

    /**
     * Parses the wearable feature value as a decimal count: "3" gives 3, while an empty value or
     * text such as "abc" gives 0, so callers must treat 0 as no known limit or unsupported.
     */
    public static int getMaxProfileCount(String deviceID) {
        int maxProfileCount = 0;
        String value = Utilities.getSupportFeatureWearable(deviceID, "support.esim2.max.profile");
        if (TextUtils.isEmpty(value)) {
            EsimLog.e(TAG, "getMaxProfileCount() - value is null");
            return maxProfileCount;
        }

        try {
            maxProfileCount = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            EsimLog.e(TAG, "getMaxProfileCount() - Exception : " + e.toString());
        }

        return maxProfileCount;
    }

    /**
     * Broadcast restricted to this app's own package through setPackage, so only receivers inside
     * the app get the START action.
     */
    public static void sendEsimManagerConnected(Context context) {
        EsimLog.d(TAG, "sendEsimManagerConnected()");
        Intent broadcastIntent = new Intent("com.samsung.android.gearoplugin.esim.START");
        broadcastIntent.setPackage(context.getPackageName());
        broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BroadcastHelper.sendBroadcast(context, broadcastIntent);
    }

    /**
     * Walks the profiles stored for the currently addressed device and returns the first one that
     * isProvisioningProfile reports as false, meaning its stored primary-device identifier matches
     * this phone and its provisioning flag is not "true"; returns null when no profiles are stored
     * or none qualify.
     */
    public static String getProvisioningNeededProfileId(Context context) {
        ArrayList<ProfileInfo> profileList = getEsimProfileList(HostManagerUtils.getAddressPath(context,
                        false));
        if (profileList == null) {
            EsimLog.dw(TAG, "getProvisioningProfileId() - profileList is null");
            return null;
        }

        for (ProfileInfo profile : profileList) {
            String targetProfileId = profile.getProfileId();
            if (!eSIMUtil.isProvisioningProfile(context, targetProfileId)) {
                EsimLog.dw(TAG, "getProvisioningProfileId() - find profileid : " + eSIMUtil.convertLog (targetProfileId));
                return targetProfileId;
            }
        }
        EsimLog.dw(TAG, "getProvisioningProfileId() - not find matched id");
        return null;
    }

    /**
     * Both preference files here are global and keyed by profileId, not per device. Returns true
     * when either value is missing or when provisioning is "true" in any case; otherwise it
     * returns false only if the stored identifier equals one of the values from getPhoneICCID, so
     * a profile recorded on another phone stays true.
     */
    public static boolean isProvisioningProfile(Context context, String profileId) {
        String provisioing = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_provisioning_status", profileId);
        String imsi = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_primary_device_IMSI",
                profileId);

        if (TextUtils.isEmpty(provisioing) || TextUtils.isEmpty(imsi)) {
            EsimLog.dw(TAG, "isProvisioningProfile() - no checking provisioning");
            return true;
        } else if ("true".equalsIgnoreCase(provisioing)) {
            EsimLog.dw(TAG, "isProvisioningProfile() - profile is provisioning.");
            return true;
        }

        // The stored identifier must be in the same form getPhoneICCID produces on this API level:
        // plain subscription ids on Q and above, hex SHA-256 digests below it.
        ArrayList<String> subscriptionId = eSIMUtil.getPhoneICCID(context);
        for (String value : subscriptionId) {
            if (imsi.equals(value)) {
                EsimLog.dw(TAG, "isProvisioningProfile() - find matching primary device IMSI.");
                return false;
            }
        }

        EsimLog.dw(TAG, "isProvisioningProfile() - no matching primary device IMSI");
        return true;
    }

    /**
     * A non-null message selects the variant that carries text; a null message builds the plain
     * variant. The dialog is never cancelable by an outside touch, so only code or the dialog's
     * own buttons close it.
     */
    public static void showWaitingDialog(Context context, String msg) {
        EsimLog.dw(TAG, "showWaitingDialog()");
        if (msg != null) {
            commonDialogWaiting = new CommonDialog(context, 0, 12, 0);
            commonDialogWaiting.createDialog();
            commonDialogWaiting.setMessage(msg);
        } else {
            commonDialogWaiting = new CommonDialog(context, 0, 4, 0);
            commonDialogWaiting.createDialog();
        }
        commonDialogWaiting.setCanceledOnTouchOutside(false);
    }

    public static boolean isShowingWaitingDialog() {
        return (commonDialogWaiting != null && commonDialogWaiting.isShowing());
    }

    public static void hideWaitingDialog() {
        EsimLog.dw(TAG, "hideWaitingDialog()");
        if (isShowingWaitingDialog()) {
            commonDialogWaiting.dismiss();
        }
    }

    /**
     * Builds a single-choice list of ES addresses for the user; context must be an Activity
     * because of the isFinishing casts below.
     */
    private static void createESAddressDialog(Context context, final String deviceID,
                final int manageSubscriptionType, final MobileNetworksInfo mobileNetworksInfo) {
        boolean mIsDialogCancel = false;
        ArrayList<String> esAdrList = mobileNetworksInfo.getESAdr();
        int esAdrListSize = esAdrList.size();
        String esAdrs[] = null;

        EsimLog.iw(TAG, "createESAddressDialog() - esAdrListSize: " + esAdrListSize);
        // Copies the address list into an array in list order, so the position the user picks
        // matches the index used against getESAdr() in the selection handler.
        esAdrs = new String[esAdrListSize];

        int index = 0;
        for (String esAdr : esAdrList) {
            esAdrs[index] = esAdr;
            index++;
        }

        if (mESAddressDialog == null) {
            mIsDialogCancel = false;
            mESAddressDialog = new CustomDialog(context, 26, true,
                    mIsDialogCancel);
            mESAddressDialog.setCanceledOnTouchOutside(false);
            mESAddressDialog.setTitleText(R.string.select_es_address);
            // Cancelling clears the singleton and also hides the waiting dialog, ending the
            // request flow without calling requestChangeSubscription.
            mESAddressDialog.setCancelHandler(new Handler() {
                public void handleMessage(android.os.Message msg) {
                    mESAddressDialog.dismiss();
                    mESAddressDialog = null;
                    hideWaitingDialog();
                };
            });
            // msg.what carries the picked row index; e.g. choosing the second row looks up
            // getESAdr().get(1), saves it as selected_es_address in the per-device esim_activation
            // file, and only then requests the subscription change so the request can find the
            // saved address.
            mESAddressDialog.setSingleSelectHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mESAddressDialog.dismiss();
                    mESAddressDialog = null;

                    String esAddress = mobileNetworksInfo.getESAdr().get(msg.what);
                    EsimLog.dw(TAG, "EsAddressSelectHandler - msg.what : " + msg.what + ", esAddress : " + esAddress);

                    String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
                    HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile,
                            "selected_es_address", esAddress);
                    ICHostManager.getInstance().requestChangeSubscription(deviceID, manageSubscriptionType);
                }
            });

            // The list adapter is set after show(), and nothing is shown if the Activity is
            // already finishing; the singleton is still kept in that case.
            if (!((Activity) context).isFinishing()) {
                mESAddressDialog.show();
                mESAddressDialog.setListAdapter(esAdrs);
            }
        } else {
            // Reuse path: an existing picker is only re-shown, not rebuilt, so the new
            // manageSubscriptionType and addresses are not applied to it.
            if (mESAddressDialog != null) {
                if (!mESAddressDialog.isShowing() && !((Activity) context).isFinishing()) {
                    mESAddressDialog.show();
                }
            }
        }
    }

    /**
     * Chooses which phone SIM to base the operator lookup on and fires requestOperatorInfo; the
     * response is delivered to operatorInfoHandler, which is registered with HostManagerInterface
     * before each request and unregistered when the waiting dialog is dismissed.
     */
    public static void handleOperatorInfoRequest(final Context context, final String deviceID,
                                                final Handler operatorInfoHandler) {
        if (operatorInfoHandler == null) {
            EsimLog.d(TAG, "handleOperatorInfoRequest: operatorInfoHandler is null");
            return;
        }
        final ArrayList<SimInfo> simInfoList = getPhoneSimList(context, deviceID);
        EsimLog.dw(TAG, "handleOperatorInfoRequest() api :" + Build.VERSION.SDK_INT);

        // From API 22 the SIM list comes from SubscriptionManager and may hold several entries:
        // none only logs, one is used directly, two or more open the SIM picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (simInfoList == null || simInfoList.isEmpty()) {
                EsimLog.d(TAG, "handleOperatorInfoRequest: no sim case");
            } else if (simInfoList.size() == 1) {
                String slotId = simInfoList.get(0).getSimId();
                EsimLog.d(TAG, "handleOperatorInfoRequest: single-sim case slotId : " + slotId);
                // The chosen SIM's slot id is saved as esim_selected_sim_slot so later calls such
                // as getSelectedPhoneSim and getSelectOperatorName work on the same SIM.
                String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
                HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile,
                        "esim_selected_sim_slot", slotId);
                showWaitingDialog(context, context.getResources().getString(R.string.mobile_networks_search_info));
                // Clearing the wait handler on dismiss means a response that arrives after the
                // user closes the waiting dialog is not delivered to a stale handler.
                commonDialogWaiting.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(null);
                    }
                });
                HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(operatorInfoHandler);
                ICHostManager.getInstance().requestOperatorInfo(deviceID);
            } else {
                EsimLog.d(TAG, "handleOperatorInfoRequest: dual-sim case");
                // createDualSimSelectDialog is passed this method's name as the from tag, which
                // makes it skip its one-number filtering and list every SIM; it returns null when
                // it did not build a list, so no click listener is attached.
                SimListViewAdapter adapter = createDualSimSelectDialog(context, deviceID,
                        "handleOperatorInfoRequest", simInfoList);
                if (adapter != null) {
                    adapter.setOnSimClickListener(new SimListViewAdapter.SimClickListener() {
                        @Override
                        public void onSimClick(SimInfo simInfo) {
                            EsimLog.iw(TAG, "setupSimSelectionList:onSimClick():" + simInfo.getSimName());
                            eSIMUtil.closeDualSimSelectDialog();
                            String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID,
                                    "esim_activation");
                            HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile,
                                    "esim_selected_sim_slot", simInfo.getSimId());
                            EsimLog.dw(TAG, "setupSimSelectionList:onSimClick():mOperatorInfoResponseHandler:"
                                    + operatorInfoHandler);
                            HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(operatorInfoHandler);
                            eSIMUtil.showWaitingDialog(context, context.getResources().getString(
                                    R.string.mobile_networks_search_info));
                            commonDialogWaiting.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(null);
                                }
                            });
                            ICHostManager.getInstance().requestOperatorInfo(deviceID);
                        }
                    });
                }
            }
        } else {
            // Below API 22 only slot 1 is ever reported, so an empty list shows the
            // no-SIM-in-slot-1 dialog and anything else uses the first entry.
            if (simInfoList == null || simInfoList.isEmpty()) {
                EsimLog.d(TAG, "handleOperatorInfoRequest: no sim case");
                showNoSimSlot1Dialog(context);
            } else {
                String slotId = simInfoList.get(0).getSimId();
                EsimLog.d(TAG, "handleOperatorInfoRequest: single-sim case slotId : " + slotId);
                String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
                HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile,
                        "esim_selected_sim_slot", slotId);
                showWaitingDialog(context, context.getResources().getString(R.string.mobile_networks_search_info));
                commonDialogWaiting.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(null);
                    }
                });
                HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(operatorInfoHandler);
                ICHostManager.getInstance().requestOperatorInfo(deviceID);
            }
        }
    }

    /**
     * Returns the only SIM when the phone has exactly one, ignoring the saved slot; with several
     * SIMs it needs esim_selected_sim_slot to equal a SimInfo id, e.g. saved "1" matches the SIM
     * whose slot index is 1. Returns null on no SIMs, no saved value or no match.
     */
    public static SimInfo getSelectedPhoneSim(Context context, String deviceID) {
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        String selectedSim = HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile,
                "esim_selected_sim_slot");
        ArrayList<SimInfo> simInfoList = getPhoneSimList(context, deviceID);

        if (simInfoList.size() == 1) {
            EsimLog.dw(TAG, "getSelectedPhoneSim() - Phone has only one SIM.");
            return simInfoList.get(0);
        }

        if (!TextUtils.isEmpty(selectedSim)) {
            for (SimInfo simInfo : simInfoList) {
                if (selectedSim.equals(simInfo.getSimId())) {
                    EsimLog.dw(TAG, "getSelectedPhoneSim() - find Sim Info. mcc : " + simInfo.getMcc() + " / mnc : "
                            + simInfo.getMnc());
                    return simInfo;
                }
            }
        }

        EsimLog.dw(TAG, "getSelectedPhoneSim() - cannot find simId : " + selectedSim);
        return null;
    }

    /**
     * Confirmation dialog for the one-SIM case; it only proceeds with a list of exactly one SIM.
     */
    public static void createSimSlot1SelectDialog(final Context context, final String deviceID, final String from,
            final ArrayList<SimInfo> simInfoList) {
        EsimLog.dw(TAG, "createSimSlot1SelectDialog");
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View layout = inflater.inflate(R.layout.dialog_sim_slot1_selection, null);

        // Any other list size aborts: an open selection dialog is cancelled, or, if none is open,
        // a TransparentBackgroundDialogActivity host is finished so no empty screen is left
        // behind.
        if (simInfoList == null || simInfoList.size() != 1) {
            EsimLog.d(TAG, "setupSimSelectionList simInfoList is NULl OR simInfoList.size() > 1");
            if (dualSimDialog != null) {
                EsimLog.d(TAG, "dialog is not null");
                dualSimDialog.cancel();
                dualSimDialog = null;
            } else if (context instanceof TransparentBackgroundDialogActivity) {
                ((TransparentBackgroundDialogActivity) context).finish();
            }

            return;
        }

        // list setting

        ListView listView = (ListView) layout.findViewById(R.id.sim_list);
        listView.setVisibility(View.VISIBLE);
        SimListViewAdapter simListViewAdapter = new SimListViewAdapter(simInfoList);
        listView.setAdapter(simListViewAdapter);

        dualSimDialog = new CommonDialog(context, 1, 9, 3);
        dualSimDialog.createDialog();
        dualSimDialog.setTitle(context.getResources().getString(R.string.sim_slot1_top_text));
        dualSimDialog.setCanceledOnTouchOutside(true);
        dualSimDialog.setCancelable(true);

        LinearLayout message = (LinearLayout) dualSimDialog.getLayout(R.id.popup_scroll_message_layout);
        if (message != null) {
            message.removeAllViews();
            message.addView(layout);
        }

        dualSimDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK always uses the single entry: saves its slot id, launches the mobile network
                // screen with the caller's from tag, then closes this dialog.
                String slotId = simInfoList.get(0).getSimId();
                EsimLog.d(TAG, "single-sim case slotId : " + slotId);
                String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
                HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile,
                        "esim_selected_sim_slot", slotId);
                ActivityLauncher.launchMobileNetworkActivity(context, deviceID, from);
                closeDualSimSelectDialog();
            }
        });

        dualSimDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDualSimSelectDialog();
            }
        });

        // Back on key-down dismisses and consumes the event; key-up and other keys pass through
        // unconsumed.
        dualSimDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isConsume = false;

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dualSimDialog.dismiss();
                    isConsume = true;
                }

                return isConsume;
            }
        });

        // Dismiss finishes a TransparentBackgroundDialogActivity host and clears the shared
        // reference, whichever way the dialog was closed.
        dualSimDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context instanceof TransparentBackgroundDialogActivity) {
                    ((TransparentBackgroundDialogActivity) context).finish();
                }
                dualSimDialog = null;
            }

        });
    }

    /**
     * Safe to call when nothing is open; the reference is cleared right after cancel so repeated
     * calls do nothing.
     */
    public static void closeDualSimSelectDialog() {
        if (dualSimDialog != null) {
            dualSimDialog.cancel();
            dualSimDialog = null;
        }
    }

    /**
     * Builds the phone SIM picker and returns its adapter so the caller can attach a click
     * listener; returns null whenever no picker is built.
     */
    public static SimListViewAdapter createDualSimSelectDialog(final Context context, final String deviceID,
            final String from, final ArrayList<SimInfo> simInfoList) {
        EsimLog.dw(TAG, "createDualSimSelectDialog()");
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View layout = inflater.inflate(R.layout.dialog_dual_sim_selection, null);
        SimListViewAdapter simListViewAdapter = null;

        // With zero or one SIM there is nothing to choose, so the mobile network screen is
        // launched straight away and any open picker or transparent host is closed.
        if (simInfoList == null || simInfoList.size() <= 1) {
            EsimLog.d(TAG, "setupSimSelectionList simInfoList.size() <= 1");
            ActivityLauncher.launchMobileNetworkActivity(context, deviceID, from);

            if (dualSimDialog != null) {
                EsimLog.d(TAG, "dialog is not null");
                eSIMUtil.closeDualSimSelectDialog();
            } else if (context instanceof TransparentBackgroundDialogActivity) {
                ((TransparentBackgroundDialogActivity) context).finish();
            }
            return simListViewAdapter;
        } else {
            // list setting

            ListView listView = (ListView) layout.findViewById(R.id.sim_list);
            listView.setVisibility(View.VISIBLE);

            // Filtering applies only to callers other than handleOperatorInfoRequest. QR-only
            // operators and a selected SIM on a listed carrier keep every SIM; otherwise filtering
            // runs only when the watch holds exactly one eSIM profile.
            if (!from.equalsIgnoreCase("handleOperatorInfoRequest")) {
                if (isSupportedQR() && !isSupportedODA()) {
                    EsimLog.dw(TAG, "Only QR supported case. Display both sim cards.");
                } else if (isChinaOperatorCarrier(context, deviceID)) {
                    EsimLog.dw(TAG, "China operator case. Display both sim cards.");
                } else if (eSIMUtil.getESIMProfileCount(deviceID) == 1) {
                    ArrayList<ProfileInfo> profileList = eSIMUtil.getEsimProfileList(deviceID);
                    if (profileList != null) {
                        ProfileInfo profileInfo = profileList.get(0);
                        boolean isESAddressSupport = isSupportedES();
                        boolean isOnenumber = isOneNumberActivated(context, profileInfo.getProfileId());

                        EsimLog.dw(TAG, "createDualSimSelectDialog() - esSupport : " + isESAddressSupport
                                + ", isOnenumber : " + isOnenumber);

                        // If that profile already has one number active, the saved slot is parsed
                        // and used as a list position, e.g. "1" removes the element at index 1; a
                        // non-numeric value throws NumberFormatException.
                        if (isOnenumber) {
                            String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID,
                                    "esim_activation");
                            String selectedSim = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                                    mSharedPreferenceFile, "esim_selected_sim_slot");

                            EsimLog.dw(TAG, "createDualSimSelectDialog() - remove " + selectedSim);
                            if (!TextUtils.isEmpty(selectedSim)) {
                                simInfoList.remove(Integer.parseInt(selectedSim));
                            }

                        } else {
                            // Without ES support, SIMs whose MCC/MNC give a one-number match for
                            // the profile are removed. The loop runs from the end so removals do
                            // not shift the indices still to be visited.
                            if (!isESAddressSupport) {
                                for (int index = simInfoList.size() - 1; index >= 0; index--) {
                                    SimInfo simInfo = simInfoList.get(index);
                                    String mcc = simInfo.getMcc();
                                    String mnc = simInfo.getMnc();
                                    if (isOneNumberActivatedMatchWithSim(context, profileInfo.getProfileId(), mcc,
                                            mnc)) {
                                        EsimLog.dw(TAG, "Removing sim which has a matching one number profile");
                                        simInfoList.remove(index);
                                    }
                                }
                            }

                            // If every SIM was filtered out, no dialog is built and null is
                            // returned, so the caller attaches nothing.
                            if (simInfoList.size() == 0) {
                                EsimLog.ew(TAG, "createDualSimSelectDialog() - simInfoList is empty.");
                                return simListViewAdapter;
                            }

                        }
                    }
                }
            }
            // The filtering above changes the caller's own simInfoList, and the adapter is built
            // on that same list.
            simListViewAdapter = new SimListViewAdapter(simInfoList);
            listView.setAdapter(simListViewAdapter);
        }

        dualSimDialog = new CommonDialog(context, 1, 9, 2);
        dualSimDialog.createDialog();
        dualSimDialog.setTitle(context.getResources().getString(R.string.mobile_networks_select_phone_sim_msg));
        dualSimDialog.setCanceledOnTouchOutside(true);
        dualSimDialog.setCancelable(true);

        LinearLayout message = (LinearLayout) dualSimDialog.getLayout(R.id.popup_scroll_message_layout);
        if (message != null) {
            message.removeAllViews();
            message.addView(layout);
        }

        dualSimDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDualSimSelectDialog();
            }
        });

        // Unlike the slot-1 dialog, this key handler checks the shared reference first, since
        // closeDualSimSelectDialog may already have cleared it.
        dualSimDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isConsume = false;

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (dualSimDialog != null) {
                        dualSimDialog.dismiss();
                    }
                    isConsume = true;
                }

                return isConsume;
            }
        });

        dualSimDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context instanceof TransparentBackgroundDialogActivity) {
                    ((TransparentBackgroundDialogActivity) context).finish();
                }
                dualSimDialog = null;
            }

        });

        EsimLog.dw(TAG, "createDualSimSelectDialog done");
        return simListViewAdapter;
    }

    /**
     * Both senders pass a string payload straight to sendJSONDataFromUHM with a fixed message id
     * and build no JSON here.
     */
    public static void sendSelectedButton(String deviceID, String value) {
        HostManagerInterface.getInstance().sendJSONDataFromUHM(deviceID, 7006,
                value);
    }

    public static void sendFinishNetworkSetup(String deviceID, String result) {
        EsimLog.dw(TAG, "sendFinishNetworkSetup() - result : " + result);
        HostManagerInterface.getInstance().sendJSONDataFromUHM(deviceID, 6116,
                result);
    }

    /**
     * Wraps the download type and data as {"type", "data"}; if building the JSON fails, nothing is
     * sent.
     */
    public static void sendProfileDownload(String deviceID, String type, String data) {
        EsimLog.dw(TAG, "sendProfileDownload - type : " + type);
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("type", type);
            json.put("data", data);
        } catch (JSONException e) {
            EsimLog.ew(TAG, "sendProfileDownload() - Failed to put data");
            e.printStackTrace();
            return;
        }
        HostManagerInterface.getInstance()
                .sendJSONDataFromApp(deviceID, 6110, json.toString());
    }

    /**
     * The confirmation code is masked through convertLog for logging only; the JSON sent to the
     * watch carries it unmasked along with result and the OOBE flag.
     */
    public static void sendProfileAllowResponse(String deviceID, String result, String confirmationCode,
                                                 boolean isOOBE) {
        EsimLog.dw(TAG, "sendProfileAllowResponse() - result : " + result + ", confirmationCode : "
                + convertLog(confirmationCode) + ", isOOBE : " + isOOBE);
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("result", result);
            json.put("confirmationCode", confirmationCode);
            json.put("OOBE", isOOBE);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceID,
                6119, json.toString());
    }

    /**
     * Shared sender for enable, disable, delete and reset: builds {"profileId", "type", "OOBE"}
     * and sends it through sendJSONDataFromUHM. With org.json, putting a null profileId removes
     * that key, so a reset request carries only type and OOBE.
     */
    private static void sendModifyProfileRequest(String deviceID, String profileId, String modifyType, boolean isOOBE) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("profileId", profileId);
            json.put("type", modifyType);
            json.put("OOBE", isOOBE);
        } catch (JSONException e) {
            EsimLog.dw(TAG, "sendModifyProfileRequest() - putting profileId : " + profileId
                    + " / modifyType : " + modifyType + " / isOOBE : " + isOOBE + " occurs exception.");
            e.printStackTrace();
            return;
        }

        EsimLog.dw(TAG, "sendModifyProfileRequest() - modifyType : " + modifyType + ", isOOBE : " + isOOBE);
        HostManagerInterface.getInstance().sendJSONDataFromUHM(deviceID,
                6112, json.toString());
    }

    /**
     * The enable, disable and delete wrappers each drop a null profileId without sending anything;
     * reset needs no profile and always sends.
     */
    public static void sendEnableProfileRequest(String deviceID, final String profileId, boolean isOOBE) {
        if (profileId == null) {
            EsimLog.dw(TAG, "sendEnableProfileRequest() - profileId is null");
            return;
        }

        final String modifyType = "enable";
        sendModifyProfileRequest(deviceID, profileId, modifyType, isOOBE);
    }

    public static void sendDisableProfileRequest(String deviceID, final String profileId, boolean isOOBE) {
        if (profileId == null) {
            EsimLog.dw(TAG, "sendDisableProfileRequest() - profileId is null");
            return;
        }

        final String modifyType = "disable";
        sendModifyProfileRequest(deviceID, profileId, modifyType, isOOBE);
    }

    public static void sendDeleteProfileRequest(String deviceID, final String profileId, boolean isOOBE) {
        if (profileId == null) {
            EsimLog.dw(TAG, "sendDeleteProfileRequest() - profileId is null");
            return;
        }

        final String modifyType = "delete";
        sendModifyProfileRequest(deviceID, profileId, modifyType, isOOBE);
    }

    public static void sendResetProfileRequest(String deviceID, boolean isOOBE) {
        final String modifyType = "reset";
        sendModifyProfileRequest(deviceID, null, modifyType, isOOBE);
    }

    /**
     * In automatic test mode the test count is returned and the normal count is skipped. Otherwise
     * profile_count is parsed from the per-device esim_activation file; empty or the literal
     * "null" gives 0, and any other non-numeric text throws NumberFormatException.
     */
    public static int getESIMProfileCount(String deviceID) {
        int count = 0;

        if (isAutomaticTestModeOn(deviceID)) {
            return getTestProfileCount(deviceID);
        } else {
            String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
            String countStr = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                    mSharedPreferenceFile, "profile_count");

            if (!TextUtils.isEmpty(countStr) && !"null".equals(countStr)) {
                count = Integer.parseInt(countStr);
            }
        }
        EsimLog.dw(TAG, "getESIMProfileCount() - profileCount : " + count);
        return count;
    }

    /**
     * Fills fields in a fixed order and stops at the first missing or mistyped key, leaving later
     * fields at their defaults; e.g. JSON lacking "plmn" still gets id, names and display name but
     * no plmn, enabled or ppr. It always returns a non-null object.
     */
    private static ProfileInfo loadProfile(JSONObject json) {
        ProfileInfo profileInfo = new ProfileInfo();

        try {
            profileInfo.setProfileId(json.getString("profileId"));
            profileInfo.setProfileName(json.getString("profileName"));
            profileInfo.setCarrierName(json.getString("providerName"));
            profileInfo.setDisplayName(json.getString("displayName"));
            profileInfo.setPlmn(json.getString("plmn"));
            profileInfo.setEnabled(json.getString("enabled"));
            profileInfo.setPprType(json.getInt("ppr"));
        } catch (JSONException e) {
            EsimLog.dw(TAG, "loadProfile() - Failed to get JSON : " + json);
            e.printStackTrace();
        }

        EsimLog.dw(TAG, "loadProfile() - success");
        return profileInfo;
    }

    /**
     * Reads the raw esim_profile_list string for the device; a missing or malformed value becomes
     * null.
     */
    private static JSONArray getEsimProfileListJsonArray(String deviceID) {
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        String JsonString = HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile,
                "esim_profile_list");
        return convertStringToJSONArray(JsonString);
    }

    /**
     * Returns null both for a null input and for text that does not parse as a JSON array, so
     * callers cannot tell the two cases apart.
     */
    public static JSONArray convertStringToJSONArray(String JsonString) {
        if (JsonString != null) {
            try {
                return new JSONArray(JsonString);
            } catch (JSONException e) {
                EsimLog.dw(TAG, "convertStringToJSONArray() - JSONArray has wrong value : " + JsonString);
                e.printStackTrace();
            }
        } else {
            EsimLog.dw(TAG, "convertStringToJSONArray() - JSONString is null.");
        }
        return null;
    }

    public static String getSecondaryDeviceIMEI(String deviceID) {
        EsimLog.dw(TAG, "getSecondaryDeviceIMEI()");
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        return HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile, "esim_imei");
    }

    public static String getSecondaryDeviceEID(String deviceID) {
        EsimLog.dw(TAG, "getSecondaryDeviceEID()");
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        return HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile, "esim_eid");
    }

    /**
     * Converts each array element that is a JSON object into a ProfileInfo, keeping array order;
     * elements that are not objects are skipped. Returns null only for a null array, and an empty
     * list for an empty array.
     */
    public static ArrayList<ProfileInfo> getEsimProfileList(JSONArray json) {
        if (json == null) {
            return null;
        }

        ArrayList<ProfileInfo> profileList = new ArrayList<ProfileInfo>();
        ProfileInfo profileInfo = null;
        int length = json.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject profileJson = json.getJSONObject(i);
                profileInfo = eSIMUtil.loadProfile(profileJson);

                if (profileInfo == null) {
                    continue;
                }

                profileList.add(profileInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
        }

        EsimLog.dw(TAG, "getEsimProfileList() - Getting ProfileList completed : " + profileList.size());

        return profileList;
    }

    /**
     * Empty gives 0; other text must be numeric, since parseInt is not guarded here.
     */
    public static int getTestProfileCount(String deviceID) {
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        String count = HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile,
                "test_profile_count");

        if (TextUtils.isEmpty(count)) {
            return 0;
        } else {
            return Integer.parseInt(count);
        }
    }

    /**
     * Test mode returns generated profiles sized by test_profile_count. Otherwise the stored JSON
     * is parsed only when profile_count is positive, so a stale list with a zero count is ignored
     * and null is returned.
     */
    public static ArrayList<ProfileInfo> getEsimProfileList(String deviceID) {
        if (isAutomaticTestModeOn(deviceID)) {
            EsimLog.dw(TAG, "getEsimProfileList() - isAutomaticTestModeOn");
            return eSIMTestUtil.getTestProfileList(getTestProfileCount(deviceID));
        } else {
            int profileCount = getESIMProfileCount(deviceID);
            if (profileCount <= 0) {
                EsimLog.dw(TAG, "getEsimProfileList() - No Profile List");
                return null;
            }

            return getEsimProfileList(getEsimProfileListJsonArray(deviceID));
        }
    }

    /**
     * Returns the first profile in stored order whose enabled flag is set, or null if none is
     * enabled or the list is missing.
     */
    public static ProfileInfo getEnabledProfileInfo(String deviceID) {
        EsimLog.dw(TAG, "getEnabledProfileInfo()");
        ArrayList<ProfileInfo> profileList = getEsimProfileList(deviceID);
        if (profileList == null) {
            return null;
        }

        int size = profileList.size();
        for (int i = 0; i < size; i++) {
            ProfileInfo info = profileList.get(i);
            if (info != null && info.isEnabled()) {
                return info;
            }
        }

        return null;
    }

    /**
     * Returns the first non-null profile's id regardless of its enabled state;
     * getEnabledProfileICCID is the variant that requires an enabled profile.
     */
    public static String getProfileICCID(String deviceID) {
        EsimLog.dw(TAG, "getProfileICCID()");
        String profileICCID = null;
        ArrayList<ProfileInfo> profileList = getEsimProfileList(deviceID);
        if (profileList == null) {
            return null;
        }

        int size = profileList.size();
        for (int i = 0; i < size; i++) {
            ProfileInfo info = profileList.get(i);
            if (info != null) {
                profileICCID = info.getProfileId();
                return profileICCID;
            }
        }

        return null;
    }

    public static String getEnabledProfileICCID(String deviceID) {
        String enabledProfileICCID = null;

        ProfileInfo profileInfo = getEnabledProfileInfo(deviceID);

        if (profileInfo != null) {
            enabledProfileICCID = profileInfo.getProfileId();
        }

        return enabledProfileICCID;
    }

    /**
     * Looks up the profile among those stored for the device path returned by
     * HostManagerUtils.getAddressPath(context, false); a null id or the literal string "null"
     * returns null before any search.
     */
    public static ProfileInfo getProfile(Context context, String profileId) {
        ArrayList<ProfileInfo> profileList = getEsimProfileList(HostManagerUtils.getAddressPath(context,
                        false));
        if (profileList == null || profileId == null || "null".equals(profileId)) {
            EsimLog.dw(TAG, "getProfile() - null value : " + profileId);
            return null;
        }

        for (ProfileInfo profile : profileList) {
            if (profileId.equals(profile.getProfileId())) {
                return profile;
            }
        }

        EsimLog.dw(TAG, "getProfile() - cannot find matched profile : " + profileId);
        return null;
    }

    /**
     * Digests the input with SHA-256 and renders each byte as two lowercase hex digits, giving 64
     * characters. Adding 0x100 before toString(16) and dropping the first character pads the
     * value: byte 0x0a becomes "10a" and then "0a". The input must be non-null; if the algorithm
     * is unavailable, the input is returned unchanged.
     */
    private static String generateSHA1Hash(String input) {
        String hash = input;
        try {
            byte[] bytes = input.getBytes(Charset.defaultCharset());
            MessageDigest sha1Digest = MessageDigest.getInstance("SHA-256");
            sha1Digest.reset();
            byte[] digest = sha1Digest.digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            hash = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            EsimLog.d(TAG, "Exception : " + e.toString());
        }
        return hash;
    }

    /**
     * Builds the phone-side identifiers compared in isProvisioningProfile. From Q, plain
     * subscription ids are returned unhashed; below API 22, the single SIM serial is hashed; in
     * between, each active subscription's ICCID is hashed.
     */
    private static ArrayList<String> getPhoneICCID(Context context) {
        EsimLog.dw(TAG, "getPhoneICCID()");
        ArrayList<String> iccidList = new ArrayList<String>();

        if (isAndroidQAbove() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return getSubscriptionId();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String iccid = null;
            if (telephonyManager != null) {
                try {
                    // Only SecurityException is caught, so a missing permission leaves the list
                    // empty instead of failing the caller.
                    iccid = telephonyManager.getSimSerialNumber();
                    iccid = generateSHA1Hash(iccid);
                    iccidList.add(iccid);
                } catch (SecurityException e) {
                    EsimLog.d(TAG, "Exception: " + e.toString());
                }
            }
        } else {
            SubscriptionManager sm = SubscriptionManager.from(context);
            List<SubscriptionInfo> subInfoList = sm.getActiveSubscriptionInfoList();
            int simSize = subInfoList != null ? subInfoList.size() : 0;
            EsimLog.dw(TAG, "simSize : " + simSize);
            for (int i = 0; i < simSize; i++) {
                iccidList.add(generateSHA1Hash(subInfoList.get(i).getIccId()));
            }
        }
        return iccidList;
    }

    private static boolean isAndroidQAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Uses the application context, not the caller's, and returns each active subscription id as a
     * decimal string, e.g. "3"; the list is empty when no subscription is active.
     */
    private static ArrayList<String> getSubscriptionId() {
        ArrayList<String> iccidList = new ArrayList<String>();

        SubscriptionManager subscriptionManager
                        = (SubscriptionManager) HostManagerApplication.getAppContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<SubscriptionInfo> subInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        if (subInfoList != null && subInfoList.size() > 0) {
            for (int i = 0; i < subInfoList.size(); i++) {
                iccidList.add(Integer.toString(subInfoList.get(i).getSubscriptionId()));
            }
        }
        EsimLog.dw(TAG, "getSubscriptionId as this is above android P iccidList: " + iccidList);
        return iccidList;
    }

    /**
     * The state is sent as the string "true" or "false", not as a JSON boolean, together with the
     * profile id.
     */
    public static void sendOneNumberStateToGear(String deviceID, String profileId, boolean state) {
        EsimLog.dw(TAG, "sendOneNumberStateToGear() - state : " + state);
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("profileId", profileId);
            json.put("is_onenumber_activated", Boolean.toString(state));
        } catch (JSONException e) {
            EsimLog.dw(TAG, "sendOneNumberStateToGear() - putting activated : " + state + " occurs exception.");
            e.printStackTrace();
            return;
        }

        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceID, 6114,
                json.toString());
    }

    /**
     * Both status getters read global preference files keyed by deviceID and map a missing value
     * to "UNKNOWN"; an empty string is returned as is.
     */
    public static String getSubscriptionStatus(String deviceID) {
        String subscriptionstatus = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_subscription_status", deviceID);
        EsimLog.dw(TAG, "getSubscriptionStatus() - state : " + subscriptionstatus);

        if (subscriptionstatus == null) {
            subscriptionstatus = "UNKNOWN";
        }

        return subscriptionstatus;
    }

    public static String getNetworkActivated(String deviceID) {
        String activatedStatus = HostManagerInterface.getInstance()
                .getPreferenceStringFromCe("esim_activated_status", deviceID);
        EsimLog.dw(TAG, "getNetworkActivateStatus() - state : " + activatedStatus);

        if (activatedStatus == null) {
            activatedStatus = "UNKNOWN";
        }

        return activatedStatus;
    }

    /**
     * Returns the raw global esim_onenumber_status value for the given key, with no default, so
     * callers must handle null.
     */
    public static String getOneNumberActivated(String deviceID) {
        String oneNumberActivated = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_onenumber_status", deviceID);
        EsimLog.dw(TAG, "getOneNumberActivated() - state : " + oneNumberActivated);
        return oneNumberActivated;
    }

    /**
     * The profileId is used as the key into esim_onenumber_status. With no stored value, the
     * answer comes from operator info: only when the phone's MCC and MNC match the profile's does
     * the callforking_support flag decide, and a missing flag parses as false. A stored value is
     * true only for "SUPPORT" in any case, so "UNKNOWN" is false here.
     */
    public static boolean isOneNumberActivated(Context context, String profileId) {
        String oneNumberActivated = getOneNumberActivated(profileId);
        if (TextUtils.isEmpty(oneNumberActivated)) {
            EsimLog.dw(TAG, "isOneNumberActivated() - state is null. get value from operator info");

            String simMcc = CallforwardingUtil.getMCC();
            String simMnc = CallforwardingUtil.getMNC();
            ProfileInfo profileInfo = getProfile(context, profileId);
            if (profileInfo == null) {
                EsimLog.dw(TAG, "isOneNumberActivated() - wrong profile : " + profileId);
                return false;
            }

            if (CallforwardingUtil.compareValue(simMcc, profileInfo.getMcc())
                    && CallforwardingUtil.compareValue(simMnc, profileInfo.getMnc())) {
                String callforkSupport = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                        "esim_operator_info", "callforking_support");

                EsimLog.dw(TAG, "isOneNumberActivated() - same operator. return from operator callforkSupport value : "
                        + callforkSupport);
                return Boolean.parseBoolean(callforkSupport);
            } else {
                EsimLog.dw(TAG, "isOneNumberActivated() - different operator from phone.");
                return false;
            }
        }

        EsimLog.dw(TAG, "isOneNumberActivated() - state : " + oneNumberActivated);
        if ("SUPPORT".equalsIgnoreCase(oneNumberActivated)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same decision as isOneNumberActivated, but compares against the MCC/MNC of a given SIM
     * instead of CallforwardingUtil's values, and treats a stored "UNKNOWN" like a missing value
     * so operator info is consulted.
     */
    public static boolean isOneNumberActivatedMatchWithSim(Context context, String profileId, String mcc, String mnc) {
        String oneNumberActivated = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_onenumber_status", profileId);

        if (TextUtils.isEmpty(oneNumberActivated) || "UNKNOWN".equalsIgnoreCase(oneNumberActivated)) {
            EsimLog.dw(TAG, "isOneNumberActivated() - state is null. get value from operator info");
            ProfileInfo profileInfo = getProfile(context, profileId);
            if (profileInfo == null) {
                EsimLog.dw(TAG, "isOneNumberActivated() - wrong profile : " + profileId);
                return false;
            }

            if (CallforwardingUtil.compareValue(mcc, profileInfo.getMcc())
                            && CallforwardingUtil.compareValue(mnc, profileInfo.getMnc())) {
                String callforkSupport = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                        "esim_operator_info", "callforking_support");

                EsimLog.dw(TAG, "isOneNumberActivatedMatchWithSim() - same operator."
                        + " return from operator callforkSupport value : " + callforkSupport);
                return Boolean.parseBoolean(callforkSupport);
            } else {
                EsimLog.dw(TAG, "isOneNumberActivatedMatchWithSim() - different operator from phone.");
                return false;
            }
        }
        EsimLog.dw(TAG, "isOneNumberActivatedMatchWithSim() - state : " + oneNumberActivated);
        if ("SUPPORT".equalsIgnoreCase(oneNumberActivated)) {
            return true;
        } else {
            return false;
        }
    }

    public static void showNoConnectivityDialog(Context context) {
        EsimLog.dw(TAG, "showNoConnectivityDialog()");

        // The context must be an Activity; nothing is shown once it is finishing, which avoids
        // showing a dialog on a closing window.
        if (!((Activity) context).isFinishing()) {
            final CommonDialog errorDialog = new CommonDialog(context, 0, 0, 1);
            errorDialog.createDialog();
            errorDialog.setMessage(context.getResources().getString(R.string.esim_network_error_dialog_text));
            errorDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                }
            });
            errorDialog.show();
        }
    }

    /**
     * Falls back to an empty name in the title when the profile cannot be found, so the dialog is
     * still built.
     */
    public static void showDeleteFailDialog(Context context, String profileId) {
        String manageProfileName = "";
        ProfileInfo profileInfo = getProfile(context, profileId);

        if (profileInfo == null) {
            EsimLog.dw(TAG, "showDeleteFailDialog() - profileInfo is null");
        } else {
            manageProfileName = profileInfo.getDisplayName();
        }

        EsimLog.dw(TAG, "showDeleteFailDialog()");
        final CommonDialog replaceErrorDialog = new CommonDialog(context, 1, 0, 1);
        replaceErrorDialog.createDialog();
        replaceErrorDialog.setTitle(context.getString(R.string.replace_error_dialog_title, manageProfileName));
        replaceErrorDialog.setMessage(context.getString(R.string.sa_network_error_text));
        replaceErrorDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceErrorDialog.dismiss();
            }
        });
    }

    /**
     * Case-sensitive exact match on the carrier name; isProfileFromNorthAmericaOperator compares
     * the same name ignoring case.
     */
    public static boolean needInstallOnlyOneProfile(ProfileInfo profileInfo) {
        if (profileInfo == null) {
            return false;
        }

        EsimLog.dw(TAG, "needInstallOnlyOneProfile() - carrierName : " + profileInfo.getCarrierName());
        return "T-Mobile".equals(profileInfo.getCarrierName());
    }

    /**
     * Creates missing parent directories and the file, then overwrites it with the value's bytes
     * in the platform default charset. Creation and write failures are only logged; an IOException
     * from close() is the only error that reaches the caller.
     */
    private static void writeFile(String value, String path) throws IOException {
        EsimLog.dw(TAG, "writeFile");
        FileOutputStream fos = null;

        try {
            File f = new File(path);
            if (!f.exists()) {
                File pf = new File(f.getParent());
                EsimLog.dw(TAG, "create dir:" + pf.mkdirs());
            }
            try {
                EsimLog.dw(TAG, "create file:" + f.createNewFile());
            } catch (IOException e) {
                EsimLog.d(TAG, "Exception: " + e.toString());
            }

            fos = new FileOutputStream(f);
            fos.write(value.getBytes());

        } catch (Exception e) {
            EsimLog.d(TAG, "Exception: " + e.toString());
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Writes a small JSON descriptor of three fixed fields to eSIMConstant.CU_ROOT_PATH, but only
     * with WRITE_EXTERNAL_STORAGE granted and external storage mounted; otherwise it only logs.
     */
    public static void writeEMPackageInfoToFile(Context context) {
        EsimLog.dw(TAG, "writeEMPackageInfoToFile");

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            EsimLog.d(TAG, "WRITE_EXTERNAL_STORAGE permission not granted !!!");
            return;
        }

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String path = eSIMConstant.CU_ROOT_PATH;
            EsimLog.dw(TAG, "path:" + path);
            try {

                JSONObject json = new JSONObject();
                json.put("packageName", "com.samsung.android.esimmanager.app");
                json.put("interface-version", "1.0");
                json.put("oem-name", "Samsung");
                writeFile(json.toString(), path);
            } catch (Exception e) {
                EsimLog.d(TAG, "Exception: " + e.toString());
            }
        } else {
            EsimLog.dw(TAG, "not mount success");
        }
    }

    /**
     * Exact, case-sensitive "on" in qr_test_mode; any other value, including null, means off.
     */
    public static boolean isQRTestModeOn(String deviceID) {
        boolean isQRTestModeOn = false;
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        String qrTestmode = HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile,
                "qr_test_mode");
        EsimLog.dw(TAG, "isQRTestModeOn() - qrTestmode : " + qrTestmode);

        if ("on".equals(qrTestmode)) {
            isQRTestModeOn = true;
        }
        return isQRTestModeOn;
    }

    /**
     * Test mode is on if either the string automatic_test_mode is exactly "on" or the boolean
     * automatic_esim_subscription_test_mode is set; isAutoTestOn checks only the boolean.
     */
    public static boolean isAutomaticTestModeOn(String deviceID) {
        boolean testMode = false;
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        String automaticTestmode = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                mSharedPreferenceFile, "automatic_test_mode");
        boolean automaticEsimTestModeOn = HostManagerInterface.getInstance().getPreferenceBooleanFromCe(
                getSharedPreferenceFileName(deviceID, "esim_activation"),
                "automatic_esim_subscription_test_mode");

        if ("on".equals(automaticTestmode) || automaticEsimTestModeOn) {
            testMode = true;
        }
        return testMode;
    }

    /**
     * Generic test mode is on for test_mode equal to "on" or whenever QR test mode is on.
     */
    public static boolean isTestModeOn(String deviceID) {
        boolean isTestOn = false;
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        String genericTestmode = HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile,
                "test_mode");

        if ("on".equals(genericTestmode)) {
            EsimLog.dw(TAG, "isTestModeOn() - Test mode : " + genericTestmode);
            isTestOn = true;
        } else if (isQRTestModeOn(deviceID)) {
            isTestOn = true;
        }

        return isTestOn;
    }

    /**
     * Decided from the selected phone SIM: MCC "460" with one of thirteen listed MNC values gives
     * true; no selected SIM gives false. The carrier name fetched here is only logged and does not
     * affect the result.
     */
    public static boolean isChinaOperatorCarrier(Context context, String deviceID) {
        boolean isChina = false;

        SimInfo selectedSimInfo = getSelectedPhoneSim(context, deviceID);
        if (selectedSimInfo == null) {
            EsimLog.dw(TAG, "getSelectedPhoneSim SimInfo is NULL");
            return false;
        }
        String simMcc = selectedSimInfo.getMcc();
        String simMnc = selectedSimInfo.getMnc();

        String carrierName = HostManagerInterface.getInstance().getSIMCarrier(deviceID, simMcc, simMnc);
        EsimLog.dw(TAG, "carrier name: " + carrierName + " mcc: " + simMcc + " mnc: " + simMnc);

        if (CallforwardingUtil.compareValue(simMcc, "460")
                        && (CallforwardingUtil.compareValue(simMnc, "00")
                                || CallforwardingUtil.compareValue(simMnc, "02")
                        || CallforwardingUtil.compareValue(simMnc, "07")
                                || CallforwardingUtil.compareValue(simMnc, "08")
                                || CallforwardingUtil.compareValue(simMnc, "10")
                                || CallforwardingUtil.compareValue(simMnc, "20")
                        || CallforwardingUtil.compareValue(simMnc, "30")
                                || CallforwardingUtil.compareValue(simMnc, "03")
                                || CallforwardingUtil.compareValue(simMnc, "11")
                        || CallforwardingUtil.compareValue(simMnc, "12")
                                || CallforwardingUtil.compareValue(simMnc, "01")
                                || CallforwardingUtil.compareValue(simMnc, "06")
                        || CallforwardingUtil.compareValue(simMnc, "09"))) {
            isChina = true;
        }

        return isChina;
    }

    /**
     * Reads the operator name saved in the global esim_operator_info file, not per device.
     */
    public static String getPhoneOperatorName() {
        String operatorName = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_operator_info", "operator_name");
        EsimLog.dw(TAG, "getOperatorName() - operatorName : " + operatorName);
        return operatorName;
    }

    /**
     * The saved slot is used as an index into the active subscription list, e.g. saved "1" with
     * two subscriptions reads the second entry's carrier name. An index at or past the list size
     * returns null, and the saved value must be numeric because Integer.valueOf is not guarded.
     */
    public static String getSelectOperatorName(Context context, String deviceID) {
        String mSharedPreferenceFile = getSharedPreferenceFileName(deviceID, "esim_activation");
        String selectedSim = HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile,
                "esim_selected_sim_slot");
        String carrierName = null;
        int simSize;
        int simSlot;
        SubscriptionManager sm = SubscriptionManager.from(context);
        List<SubscriptionInfo> subInfoList = sm.getActiveSubscriptionInfoList();
        EsimLog.d(TAG, "getSelectOperatorName() - Selectvalue : " + selectedSim);
        if (subInfoList != null) {
            simSize = subInfoList.size();

            simSlot = Integer.valueOf(selectedSim);
            if (simSlot < simSize) {
                carrierName = String.valueOf(subInfoList.get(simSlot).getCarrierName());
            }
            EsimLog.d(TAG, "getSelectOperatorName() - simSize : " + simSize + ", simSlot : " + simSlot
                    + ", operatorName : " + carrierName);
        }
        return carrierName;
    }

    /**
     * The ES, QR and ODA checks each read one flag from the global esim_operator_info file; only
     * "true" in any case counts, and a missing flag is false.
     */
    public static boolean isSupportedES() {
        String esSupport = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_operator_info", "es_support");
        if ("true".equalsIgnoreCase(esSupport)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSupportedQR() {
        String qrSupport = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_operator_info", "qr_support");
        if ("true".equalsIgnoreCase(qrSupport)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSupportedODA() {
        String onlineSupport = HostManagerInterface.getInstance().getPreferenceStringFromCe(
                "esim_operator_info", "online_support");
        if ("true".equalsIgnoreCase(onlineSupport)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same carrier if the profile's MCC and MNC both match the selected phone SIM, or failing that
     * if the profile's carrier name equals the saved phone operator name, ignoring case; a null
     * profile or no selected SIM gives false.
     */
    public static boolean isProfileFromSameCarrier(Context context, String deviceID, ProfileInfo profileInfo) {
        if (profileInfo == null) {
            EsimLog.dw(TAG, "isProfileFromSameCarrier ProfileInfo is NULL");
            return false;
        } else {
            SimInfo selectedSimInfo = getSelectedPhoneSim(context, deviceID);
            if (selectedSimInfo == null) {
                EsimLog.dw(TAG, "isProfileFromSameCarrier SimInfo is NULL");
                return false;
            }
            if (CallforwardingUtil.compareValue(profileInfo.getMcc(), selectedSimInfo.getMcc())
                    && CallforwardingUtil.compareValue(profileInfo.getMnc(), selectedSimInfo.getMnc())) {
                EsimLog.dw(TAG, "isProfileFromSameCarrier() - MCC / MNC is same");
                return true;
            } else {
                String PhoneOperatorName = getPhoneOperatorName();
                if (profileInfo.getCarrierName() != null
                        && profileInfo.getCarrierName().equalsIgnoreCase(PhoneOperatorName)) {
                    EsimLog.dw(TAG, "isProfileFromSameCarrier() - carrierName is Same : "
                            + profileInfo.getCarrierName());
                    return true;
                }
                EsimLog.dw(TAG, "isProfileFromSameCarrier() - not same profile carrier : "
                        + profileInfo.getCarrierName() + " / phone carrier : " + PhoneOperatorName);
            }
        }
        return false;
    }

    /**
     * Sends the message with a null payload.
     */
    public static void sendESIMBackground(String deviceID) {
        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceID,
                6137, null);
    }

    /**
     * Returns a single fake SIM in slot "0" when test MCC/MNC values are set. Otherwise from API
     * 22 each active subscription becomes one SimInfo; below that only slot 1 is reported. The
     * returned list is never null, only possibly empty.
     */
    public static ArrayList<SimInfo> getPhoneSimList(Context context, String deviceID) {
        ArrayList<SimInfo> simInfoList = new ArrayList<SimInfo>();

        String simMcc = CallforwardingUtil.getTestMCC();
        String simMnc = CallforwardingUtil.getTestMNC();

        if (simMcc != null && !simMcc.isEmpty() && simMnc != null && !simMnc.isEmpty()) {
            EsimLog.dw(TAG, "Test MCC & MNC found. mcc = " + simMcc + " mnc = " + simMnc);
            simInfoList.add(new SimInfo("0", "Test SIM", "1234567890", simMcc, simMnc, null));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                int simSize = 0;
                String simName = null;
                String simNumber = null;
                Bitmap simIcon = null;

                SubscriptionManager sm = SubscriptionManager.from(context);
                List<SubscriptionInfo> subInfoList = sm.getActiveSubscriptionInfoList();

                if (subInfoList != null) {
                    simSize = subInfoList.size();
                    // Test info
                    EsimLog.dw(TAG, "simSize : " + simSize);

                    for (int i = 0; i < simSize; i++) {
                        SubscriptionInfo subscriptionInfo = subInfoList.get(i);
                        if (subscriptionInfo != null) {
                            // The SimInfo id is the physical slot index, not the subscription id;
                            // slot 0 gets the SIM 1 label and any other slot the SIM 2 label.
                            int subscriptionId = subscriptionInfo.getSimSlotIndex();

                            if (subscriptionId == 0) {
                                simName = context.getResources().getString(R.string.esim_sim_1_name);
                            } else {
                                simName = context.getResources().getString(R.string.esim_sim_2_name);
                            }

                            simNumber = subscriptionInfo.getNumber();
                            simMcc = String.valueOf(subscriptionInfo.getMcc());
                            simMnc = String.valueOf(subscriptionInfo.getMnc());
                            simIcon = subscriptionInfo.createIconBitmap(context);

                            // A blank phone number is replaced by the carrier name so the list row
                            // still shows something.
                            if (simNumber == null || simNumber.trim().isEmpty()) {
                                simNumber = String.valueOf(subscriptionInfo.getCarrierName());
                            }

                            SimInfo simInfo = new SimInfo(String.valueOf(subscriptionId), simName, simNumber, simMcc,
                                    simMnc, simIcon);
                            simInfoList.add(simInfo);

                            // Test info
                            EsimLog.dw(TAG, "simName : " + simName + ", simNumber : "
                                            + getHiddenPhoneNumber(simNumber) + ", MCC : " + simMcc + ", MNC : "
                                            + simMnc);

                        } else {
                            EsimLog.dw(TAG, "Subscription info not available");
                        }
                    }
                }
            } else {
                // Without a SIM in slot 1 the empty list is returned and nothing is read from
                // CallforwardingUtil.
                if (!CallforwardingUtil.hasPhoneSimInSlot1(deviceID)) {
                    return simInfoList;
                }

                String simNumber = CallforwardingUtil.getPhoneNumber(context);
                String simName = context.getResources().getString(R.string.esim_sim_1_name);
                simMcc = CallforwardingUtil.getMCCSim1(context);
                simMnc = CallforwardingUtil.getMNCSim1(context);

                EsimLog.dw(TAG, "sim found in slot-1. simNumber = " + getHiddenPhoneNumber(simNumber)
                        + " mcc = " + simMcc + " mnc = " + simMnc);
                simInfoList.add(new SimInfo("0", simName, simNumber, simMcc, simMnc, null));

            }
        }
        return simInfoList;
    }

    /**
     * Masks every digit except those in the last three positions, e.g. "0123456789" becomes
     * "XXXXXXX789"; non-digit characters such as '+' or '-' are kept. Strings of three characters
     * or fewer are returned unchanged.
     */
    private static String getHiddenPhoneNumber(String simNumber) {
        if (TextUtils.isEmpty(simNumber)) {
            return simNumber;
        }

        StringBuilder sb = new StringBuilder(simNumber);
        int length = simNumber.length();

        for (int i = 0; i < length - 3; i++) {
            if (simNumber.charAt(i) >= '0' && simNumber.charAt(i) <= '9') {
                sb.setCharAt(i, 'X');
            }
        }

        return sb.toString();
    }

    /**
     * Clears the whole global esim_operator_info file, so the ES/QR/ODA flags, callforking_support
     * and operator_name all read as missing afterwards.
     */
    public static void resetOperatorInfo() {
        EsimLog.dw(TAG, "resetOperatorInfo()");
        if (HostManagerInterface.getInstance() == null) {
            EsimLog.dw(TAG, "HostManagerInterface.getInstance() is null");
            return;
        }
        HostManagerInterface.getInstance().clearPreferenceFromCe("esim_operator_info");
    }

    public static void resetOneNumberInfo() {
        EsimLog.dw(TAG, "resetOneNumberInfo()");
        HostManagerInterface.getInstance().clearPreferenceFromCe("esim_onenumber_status");
    }

    /**
     * True only for MCC "450" with MNC "05", "06", "005" or "006", compared as exact strings.
     */
    private static boolean isProfileFromKoreanOperator(ProfileInfo profileInfo) {
        boolean isKorean = false;
        if (profileInfo == null) {
            EsimLog.dw(TAG, "isProfileFromKoreanOperator() - profile info is null");
            return false;
        }

        String profileMcc = profileInfo.getMcc();
        String profileMnc = profileInfo.getMnc();
        if ("450".equals(profileMcc)) {
            isKorean = ("05".equals(profileMnc) || "06".equals(profileMnc) || "005".equals(profileMnc) || "006".equals(profileMnc));
        }
        EsimLog.dw(TAG, "Korean Operator = " + isKorean + " mcc: " + profileMcc + " mnc: " + profileMnc);
        return isKorean;
    }

    /**
     * Same MCC "460" and MNC list as isChinaOperatorCarrier, applied to the profile instead of the
     * phone SIM.
     */
    private static boolean isProfileFromChinaOperator(ProfileInfo profileInfo) {
        boolean isChina = false;
        if (profileInfo == null) {
            EsimLog.dw(TAG, "isProfileFromChinaOperator() - profile info is null");
            return false;
        }

        String profileMcc = profileInfo.getMcc();
        String profileMnc = profileInfo.getMnc();
        if (CallforwardingUtil.compareValue(profileMcc, "460")
                && (CallforwardingUtil.compareValue(profileMnc, "00")
                || CallforwardingUtil.compareValue(profileMnc, "02")
                || CallforwardingUtil.compareValue(profileMnc, "07")
                || CallforwardingUtil.compareValue(profileMnc, "08")
                || CallforwardingUtil.compareValue(profileMnc, "10")
                || CallforwardingUtil.compareValue(profileMnc, "20")
                || CallforwardingUtil.compareValue(profileMnc, "30")
                || CallforwardingUtil.compareValue(profileMnc, "03")
                || CallforwardingUtil.compareValue(profileMnc, "11")
                || CallforwardingUtil.compareValue(profileMnc, "12")
                || CallforwardingUtil.compareValue(profileMnc, "01")
                || CallforwardingUtil.compareValue(profileMnc, "06")
                || CallforwardingUtil.compareValue(profileMnc, "09"))) {
            isChina = true;
        }
        EsimLog.dw(TAG, "China Operator = " + isChina + " mcc: " + profileMcc + " mnc: " + profileMnc);
        return isChina;
    }

    /**
     * Either of the two MCC/MNC checks above is enough to hide removal for the profile.
     */
    public static boolean shouldHideRemovingProfile(ProfileInfo profileInfo) {
        if (isProfileFromKoreanOperator(profileInfo)) {
            EsimLog.dw(TAG, "shouldHideRemovingProfile() - Korean profile");
            return true;
        } else if (isProfileFromChinaOperator(profileInfo)) {
            EsimLog.dw(TAG, "shouldHideRemovingProfile() - China profile");
            return true;
        }

        EsimLog.dw(TAG, "shouldHideRemovingProfile() - false");
        return false;
    }

    /**
     * Matches the carrier name case-insensitively against seven fixed names; a null profile or
     * carrier name gives false.
     */
    public static boolean isProfileFromNorthAmericaOperator(ProfileInfo profileInfo) {
        boolean isAmerica = false;
        if (profileInfo == null) {
            EsimLog.dw(TAG, "isProfileFromNorthAmerica ProfileInfo is NULL");
            return isAmerica;
        }

        EsimLog.dw(TAG, "isProfileFromNorthAmericaOperator() - profileInfo.getCarrierName() "
                + profileInfo.getCarrierName());
        if (profileInfo.getCarrierName() != null) {
            if ("T-Mobile".equalsIgnoreCase(profileInfo.getCarrierName())
                    || "Verizon".equalsIgnoreCase(profileInfo.getCarrierName())
                    || "VZW".equalsIgnoreCase(profileInfo.getCarrierName())
                    || "Sprint".equalsIgnoreCase(profileInfo.getCarrierName())
                    || "AT&T".equalsIgnoreCase(profileInfo.getCarrierName())
                    || "ATT".equalsIgnoreCase(profileInfo.getCarrierName())
                    || "U.S. Cellular".equalsIgnoreCase(profileInfo.getCarrierName())) {
                isAmerica = true;
            }
        }
        return isAmerica;
    }


    /**
     * The dialog is returned to the caller, which decides what happens around it.
     */
    public static CommonDialog showNoSimDialog(final Context context) {
        final CommonDialog cd = new CommonDialog(context, 0, 0, 1);
        cd.createDialog();
        cd.setMessage(context.getResources().getString(R.string.esim_no_sim_dialog_message));

        cd.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd.dismiss();
            }
        });
        return cd;
    }

    public static CommonDialog showNoSimSlot1Dialog(final Context context) {
        final CommonDialog cd = new CommonDialog(context, 0, 0, 1);
        cd.createDialog();
        cd.setMessage(context.getResources().getString(R.string.esim_no_sim_slot1_dialog_message));

        cd.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd.dismiss();
            }
        });

        // On dismiss the transparent host activity, if that is the context, is finished, so the
        // no-SIM message ends the flow it interrupted.
        cd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context instanceof TransparentBackgroundDialogActivity) {
                    ((TransparentBackgroundDialogActivity) context).finish();
                }
            }
        });
        return cd;
    }

    /**
     * A null context is logged and ignored; the caller's dismiss listener runs whenever the dialog
     * closes, including after OK.
     */
    public static void showActivatingPopup(final Context context, DialogInterface.OnDismissListener onDismissListener) {
        if (context == null) {
            EsimLog.ew(TAG, "showActivatingPopup() - context is null");
            return;
        }

        EsimLog.dw(TAG, "showActivatingPopup()");
        final CommonDialog cd = new CommonDialog(context, 0, 0, 1);
        cd.createDialog();
        cd.setTitle(context.getString(R.string.esim_dialog_content_setting_up_network_service_for_your_watch_title));
        cd.setMessage(context.getString(R.string.esim_dialog_content_setting_up_network_service_for_your_watch));
        cd.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd.dismiss();
            }
        });
        cd.setOnDismissListener(onDismissListener);
    }

    public static void showCantConnectPopupForNoEnable(final Context context, String profileId) {
        if (context == null) {
            EsimLog.ew(TAG, "showCantConnectPopupForNoEnable() - context is null");
            return;
        }

        EsimLog.dw(TAG, "showCantConnectPopupForNoEnable() - carrier : " + profileId);
        final CommonDialog commonDialog = new CommonDialog(context, 1, 0, 1);
        commonDialog.createDialog();
        commonDialog.setTitle(context.getString(R.string.esim_network_not_supported_dialog_title));
        commonDialog.setMessage(context.getString(R.string.esim_network_not_supported_dialog_text));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
    }

    /**
     * Public form with no dismiss listener.
     */
    public static void showTurnOnNetworkPopup(final Context context, final String deviceID, final String profileId,
                                               final Runnable extraWorkOkClicked) {
        showTurnOnNetworkPopup(context, deviceID, profileId, extraWorkOkClicked, null);
    }

    private static void showTurnOnNetworkPopup(
                final Context context, final String deviceID, final String profileId,
                final Runnable extraWorkOkClicked, DialogInterface.OnDismissListener onDismiss) {
        // Needs an Activity and a profile known for the current device; otherwise nothing is
        // shown.
        if (context == null || !(context instanceof Activity)) {
            EsimLog.dw(TAG, "showTurnOnNetworkPopup() - wrong context : " + context);
            return;
        }

        EsimLog.dw(TAG, "showTurnOnNetworkPopup() - context : " + context + ", profileID : " + eSIMUtil.convertLog (profileId));
        final ProfileInfo profileInfo = eSIMUtil.getProfile(context, profileId);
        if (profileInfo == null) {
            EsimLog.ew(TAG, "showTurnOnNetworkPopup() - failed to get profileId : "
                    + eSIMUtil.convertLog (profileId));
            return;
        }
        final CommonDialog commonDialog = new CommonDialog(context, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setMsgVisibility(View.GONE);

        // Without hot swap the generic enable message is always shown. With hot swap a message
        // naming the enabled profile is shown only if a different profile is enabled now;
        // otherwise the message area stays hidden.
        if (!eSIMUtil.isSupportHotSwap(deviceID)) {
            commonDialog.setMessage(context.getString(R.string.enable_network_popup_msg));
            commonDialog.setMsgVisibility(View.VISIBLE);
        } else {
            ProfileInfo enabledProfileInfo = eSIMUtil.getEnabledProfileInfo(deviceID);
            if (enabledProfileInfo != null
                && !TextUtils.equals(profileId, enabledProfileInfo.getProfileId())) {
                commonDialog.setMessage(context.getString(R.string.enable_network_popup_msg_hotswap,
                        enabledProfileInfo.getDisplayName()));
                commonDialog.setMsgVisibility(View.VISIBLE);
            }
        }
        commonDialog.setTitle(context.getString(R.string.enable_network_popup_title, profileInfo.getDisplayName()));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.dw(TAG, "showTurnOnNetworkPopup()::OkBtn_Click - enable profile : "
                        + eSIMUtil.convertLog (profileId));
                // The enable request, the one-number state for the profile and the caller's extra
                // work run in that order once the host manager is connected; the dialog is
                // dismissed right away, without waiting for them.
                eSIMUtil.runWithHostManagerConnected(context, new Runnable() {
                    @Override
                    public void run() {
                        EsimLog.dw(TAG, "showTurnOnNetworkPopup() - HostManagerInterface: onConnected()");
                        eSIMUtil.sendEnableProfileRequest(deviceID, profileInfo.getProfileId(), false);
                        final boolean oneNumberActivated = eSIMUtil.isOneNumberActivated(context,
                                profileInfo.getProfileId());
                        eSIMUtil.sendOneNumberStateToGear(deviceID, profileInfo.getProfileId(), oneNumberActivated);

                        if (extraWorkOkClicked != null) {
                            extraWorkOkClicked.run();
                        }
                    }
                });
                commonDialog.dismiss();
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.dw(TAG, "showTurnOnNetworkPopup()::CancelBtn_Click");
                commonDialog.cancel();
            }
        });

        commonDialog.setOnDismissListener(onDismiss);
    }

    /**
     * Runs r at once on the calling thread if connected. Otherwise the callback is queued before
     * init() starts reconnecting, so it is in place when onConnected fires and r runs then.
     */
    public static void runWithHostManagerConnected(Context context, final Runnable r) {
        if (HostManagerInterface.getInstance().IsAvailable()) {
            r.run();
        } else {
            EsimLog.d(TAG, "runWithHostManagerConnected() - HostManager is not connected. try reconnect");
            HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    EsimLog.d(TAG, "runWithHostManagerConnected() - reconnect completed. run the task");
                    r.run();
                }
            }, 0);
            HostManagerInterface.getInstance().init(context);
        }
    }

    /**
     * The profileId text itself is shown as the dialog message.
     */
    public static void showCannotEnableDialog(Context context, String deviceID, String profileId) {
        EsimLog.dw(TAG, "showCannotEnableDialog()");
        final CommonDialog cannotEnableDialog = new CommonDialog(context, 0, 0, 1);
        cannotEnableDialog.createDialog();
        cannotEnableDialog.setMessage(profileId);

        cannotEnableDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cannotEnableDialog.dismiss();
            }
        });
    }

    /**
     * The same display name is put into both the title and the description strings.
     */
    public static void showDeactivatedNoReuseDialog(Context context, String disNameout) {
        EsimLog.dw(TAG, "showDeactivatedNoReuseDialog()");

        String desMessage = context.getResources().getString(R.string.sim_change_remove_profile_direction_desc,
                disNameout);
        String dialogTitle = context.getResources().getString(R.string.sim_change_remove_profile_direction_title,
                disNameout);

        final CommonDialog deactivatedNoReuseDialog = new CommonDialog(context, 1, 0, 1);
        deactivatedNoReuseDialog.createDialog();
        deactivatedNoReuseDialog.setTitle(dialogTitle);
        deactivatedNoReuseDialog.setMessage(desMessage);

        deactivatedNoReuseDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deactivatedNoReuseDialog.dismiss();
            }
        });
    }


    /**
     * Writes through the platform SharedPreferences file of the same name, not the CE preference
     * store; phase 2 takes precedence over phase 1, and neither flag is cleared when support is
     * absent.
     */
    public static void updateSupporteSIMPhase(Context context, String deviceId) {
        EsimLog.dw(TAG, "updateSupporteSIMPhase()");
        SharedPreferences prefs = context.getSharedPreferences(getSharedPreferenceFileName(deviceId,
                "esim_activation"), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (isSupportESIM2Activation(deviceId)) {
            EsimLog.dw(TAG, "updateSupporteSIMPhase-2");
            editor.putBoolean(deviceId + "support_esim2", true).apply();
        } else if (isSupportESIMActivation(deviceId)) {
            EsimLog.dw(TAG, "updateSupporteSIMPhase-1");
            editor.putBoolean(deviceId + "support_esim1", true).apply();
        } else {
            EsimLog.dw(TAG, "eSIMPhase-1 & eSIMPhase-2 both are false");
        }
    }

    /**
     * Reads the flag written by updateSupporteSIMPhase; a key never written gives false.
     */
    public static boolean getSupportEsim2(Context context, String deviceId) {
        SharedPreferences prefs = context.getSharedPreferences(getSharedPreferenceFileName(deviceId,
                "esim_activation"), Context.MODE_PRIVATE);
        if (prefs.contains(deviceId + "support_esim2")) {
            return prefs.getBoolean(deviceId + "support_esim2", false);
        } else {
            return false;
        }
    }

    /**
     * The same scenario type is set locally and in ICHostManager before the request, so the
     * response is handled under that scenario.
     */
    public static void requestCheckOperatorInfo(String deviceID, MobileNetworksInfo mobileNetworksInfo) {

        EsimLog.dw(TAG, "requestCheckOperatorInfo() called");
        mobileNetworksInfo.setPhoneScenarioType(7);
        ICHostManager.getInstance().setPhoneScenarioType(7);
        ICHostManager.getInstance().requestOperatorInfo(deviceID);
    }

    /**
     * Copies the operator-info response into mobileNetworksInfo. When the SharedCommonUtils device
     * check fails, offline support is turned off if GMFeatureInfo says so, and ES support is
     * dropped unless extended auth is supported.
     */
    public static void handleSuccessOpearatorInfo(Context context, String deviceID, Bundle data,
            MobileNetworksInfo mobileNetworksInfo) {
        boolean esSupport = data.getBoolean("es_support");
        boolean onlineSupport = data.getBoolean("online_support");
        boolean qrSupport = data.getBoolean("qr_support");
        boolean offlineSupport = data.getBoolean("offline_support");
        boolean resultCallForkStatus = data.getBoolean("result_callfork_status");
        boolean externalAuthSupport = data.getBoolean("extendedAuth_support");
        int supportedGear = data.getInt("supported_Gear");
        String operatorName = data.getString("operator_name");

        mobileNetworksInfo.setMobileNetworksInfo(esSupport, onlineSupport, qrSupport, offlineSupport,
                externalAuthSupport, resultCallForkStatus, supportedGear);
        mobileNetworksInfo.setOperatorName(operatorName);

        if (!SharedCommonUtils.isSamsungDevice()) {
            EsimLog.dw(TAG, "handleOperatorInfo() - non samsung device");
            if (GMFeatureInfo.getInstance().isNoDownloadNonSamsung()) {
                mobileNetworksInfo.setOfflineSupport(false);
            }
            if (!externalAuthSupport) {
                mobileNetworksInfo.setESSupport(false);
            }
        }

        // ES addresses are stored only for a selected SIM not on the listed carriers and only when
        // ES support survived the adjustments above; a missing address list leaves the previous
        // one unchanged.
        if (!(eSIMUtil.isChinaOperatorCarrier(context, deviceID))) {
            boolean mESSupportStatus = mobileNetworksInfo.getESSupport();
            if (mESSupportStatus) {
                ArrayList<String> esAdrList = data.getStringArrayList("es_address");
                if (esAdrList != null) {
                    EsimLog.dw(TAG, "handleOperatorInfo() - esAdrList.size() : " + esAdrList.size());
                    mobileNetworksInfo.setESAdr(esAdrList);
                }
            }
        }
    }

    /**
     * The URL is cleared first so a stale one is not reused. More than one ES address means the
     * user must pick one before requestChangeSubscription runs; zero or one address sends the
     * request directly.
     */
    public static void requestManageSubscription(Context context, String deviceID,
                                           MobileNetworksInfo mobileNetworksInfo, int manageSubscriptionType) {
        EsimLog.d(TAG, "requestManageSubscription() - manageSubscriptionType : " + manageSubscriptionType);
        mobileNetworksInfo.setUrl(null);

        ArrayList<String> esAdrList = mobileNetworksInfo.getESAdr();
        if (esAdrList != null && esAdrList.size() > 1) {
            createESAddressDialog(context, deviceID, manageSubscriptionType, mobileNetworksInfo);
        } else {
            ICHostManager.getInstance().requestChangeSubscription(deviceID, manageSubscriptionType);
        }
    }

    /**
     * Headers become a key-value map, where a repeated key keeps its last value, and cookies
     * become a set of their values only, so duplicate cookie values collapse into one.
     */
    public static void setWebviewData(Bundle data, MobileNetworksInfo mobileNetworksInfo) {
        EsimLog.dw(TAG, "setWebviewData()");
        String methodType = data.getString("methodType");
        String url = data.getString("url");
        ArrayList<WebviewDataHeaders> headers = data.getParcelableArrayList("headers");
        HashMap<String, String> webviewData = new HashMap<String, String>();

        if (headers != null) {
            for (WebviewDataHeaders header : headers) {
                webviewData.put(header.getKey(), header.getValue());
            }
        }

        String body = data.getString("body");
        ArrayList<WebviewDataCookies> cookiesList = data.getParcelableArrayList("cookies");
        HashSet<String> cookies = new HashSet<String>();
        if (cookiesList != null) {
            for (WebviewDataCookies cookie : cookiesList) {
                cookies.add(cookie.getValue());
            }
        }
        mobileNetworksInfo.setWebviewURLData(methodType, url, webviewData, body, cookies);
    }

    /**
     * Per-device file names join id and base name, e.g. "watch1" and "esim_activation" give
     * "watch1_esim_activation".
     */
    public static String getSharedPreferenceFileName(String deviceID, String fileName) {
        return deviceID + "_" + fileName;
    }

    /**
     * Calls the getMobileDataEnabled method by reflection, looked up only on the exact runtime
     * class; any lookup or call failure is logged and reported as disabled.
     */
    public static boolean checkMobileDataConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean enabled = false;
        try {
            Class conmanClass = Class.forName(cm.getClass().getName());
            Method method = conmanClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            enabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            EsimLog.e(TAG, e.toString());
        }
        EsimLog.d(TAG, "mobileDataEnabled : " + enabled);

        return enabled;
    }

    public static void showTurnOnMobileDataDialog(final Context context) {
        final CommonDialog turnOnMobileDataDialog = new CommonDialog(context, 0, 0, 3);
        turnOnMobileDataDialog.createDialog();
        turnOnMobileDataDialog.setTextToOkBtn(context.getResources().getString(R.string.sim_change_tip_button));
        turnOnMobileDataDialog.setMessage(context.getResources().getString(R.string.turn_on_mobile_data_title));

        // OK opens the system wireless settings screen and then closes the dialog; Cancel only
        // closes it.
        turnOnMobileDataDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                turnOnMobileDataDialog.dismiss();
            }
        });

        turnOnMobileDataDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnOnMobileDataDialog.cancel();
            }
        });
    }

    public static boolean isAutoTestOn(String deviceID) {
        String auoteTestName = getSharedPreferenceFileName(deviceID, "esim_activation");
        boolean  autotestOn = HostManagerInterface.getInstance().getPreferenceBooleanFromCe(auoteTestName,
                "automatic_esim_subscription_test_mode");
        return autotestOn;
    }

    /**
     * Maps known numeric issue codes to fixed names by switching on their decimal text, e.g. -3
     * gives "WATCH_NOT_SUPPORTED_IN_THE_REGION"; any other code, including 0, gives "No Error".
     */
    public static String getIssueCodeStr(int issueCode) {
        EsimLog.d(TAG, "getIssueCodeStr() - IssueCode : " + issueCode);
        String issue;

        switch (String.valueOf(issueCode)) {
            case "-1":
                issue = "PHONE_NOT_COMPATIBLE";
                break;
            case "-2":
                issue = "WATCH_NOT_SUPPORTED_BY_THE_CARRIER";
                break;
            case "-3":
                issue = "WATCH_NOT_SUPPORTED_IN_THE_REGION";
                break;
            case "-4":
                issue = "PPR_NOT_ALLOWED";
                break;
            case "-6":
                issue = "SPRINT_WARNING";
                break;
            case "-5":
                issue = "VF_UK_ERROR";
                break;
            case "1":
                issue = "QR_ESIM_EXCEPTION_DISCONNECT_BT";
                break;
            case "111":
                issue = "MISSED_CONFIRMATION_CODE_ERROR";
                break;
            case "112":
                issue = "INVALID_CONFIRMATION_CODE_ERROR";
                break;
            case "113":
                issue = "WRONG_CONFIRMATION_CODE_ERROR";
                break;
            case "114":
                issue = "TOO_MANY_WRONG_CONFIRMATION_CODE_TRIAL_ERROR";
                break;
            case "4":
                issue = "WEBVIEW_TYPE_ERROR_PAGE";
                break;
            case "103":
                issue = "PROFILE_ALREADY_USED_IN_ANOTHER_DEVICE_ERROR";
                break;
            case "118":
                issue = "EID_NOT_MATCHED_WITH_WATCH_ERROR";
                break;
            case "403":
                issue = "VODA_ERROR";
                break;
            case "117":
                issue = "QRCODE_NOT_VALID_ERROR";
                break;
            case "2":
                issue = "QR_ESIM_EXCEPTION_NOT_SUPPORT_ESIM";
                break;
            case "109":
                issue = "OFFLINE_NO_PROFILE_OR_INVALID_PROFILE_ERROR";
                break;
            case "4002":
                issue = "VZW_MVS_NOT_AVAILABLE_ERROR";
                break;
            case "4010":
                issue = "ESIM_PROFILE_NOT_PREPARED_ERROR";
                break;
            case "4011":
                issue = "ESIM_NETWORK_FIREWALL_ERROR";
                break;
            case "4012":
                issue = "ESIM_PROFILE_POSTPONED_ERROR";
                break;
            default:
                issue = "No Error";
        }
        return issue;
    }

    /**
     * Debuggable builds log values as they are. Otherwise all characters except the last four are
     * masked with '*', e.g. "8901234567" becomes "******4567"; four characters or fewer are fully
     * masked, and null or empty input returns null.
     */
    public static String convertLog (String value) {
        if (SharedCommonUtils.DEBUGGABLE()) {
            return value;
        }
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value);
        int mLength = sb.length();
        int end;
        if (mLength > 4) {
            end = mLength - 4;
        } else {
            end = mLength;
        }
        for (int i = 0; i < end; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }
}
