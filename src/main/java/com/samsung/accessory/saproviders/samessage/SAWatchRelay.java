/*
 * Static helpers that relay read status, sync state and report text between the accessory side and
 * the phone's message stores. markAsRead maps a notification URI to a type index in URI and marks
 * stored events through SAAccessoryDbHelper. It then either broadcasts the read status to the
 * message app or, below KitKat, writes the read flags itself. makeDdmTitle and makeDdmDescription
 * build the title and the "body : status" text of delivery, read and MMS notification reports from
 * string resources. The requestChangeDefault methods open a messaging app or settings screen,
 * chosen by whether AM is preloaded and set as default.
 */
package com.samsung.accessory.saproviders.samessage;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;
import com.samsung.accessory.saproviders.samessage.utils.SADummyFramework;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;

public class SAWatchRelay {
    private static final String TAG = "GM/WatchRelay";

    public static final int REPORT_NOTIFICATION_ID = 888;
    public static final int NOTIFICATION_CMAS_ID = 1052;
    // emergency message.
    public static final int NOTIFICATION_EMERGENCY_ID = 777;
    public static final int NOTI_ID = 123;



    public static final String NOTIFICATION_CLEAR_ALL = "com.samsung.sms.action.CLEAR_ALL";
    public static final String NOTIFICATION_CLEAR_MESSAGE = "com.samsung.sms.action.SWEEP_NOTIFICATION";
    public static final String NOTIFICATION_DELETED_ACTION = "com.android.mms.NOTIFICATION_DELETED_ACTION";

    public static final String NOTIFICATION_PACKAGE_NAME = "NOTIFICATION_PACKAGE_NAME";
    public static final String NOTIFICATION_PROVIDER_ITEM_ID = "NOTIFICATION_ITEM_ID";
    public static final String NOTIFICATION_PROVIDER_ITEM_URI = "NOTIFICATION_ITEM_URI";

    public static final String NOTIFICATION_PROVIDER_PACKAGE_NAME = "NOTIFICATION_PACKAGE_NAME";
    public static final String UPDATE_NOTI_ACK = "com.samsung.accessory.intent.action.UPDATE_NOTI_ACK";

    public static final String UPDATE_READ_STATUS_FROM_NOTI_PROVIDER = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM";
    public static final String UPDATE_READ_STATUS_FROM_GEAR = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM_GEAR";
    public static final String EXTRA_MESSAGE_TYPE = "EXTRA_MESSAGE_TYPE";


    private static final String CMC_USER_SETTINGS_ACTIVITY = "CmcUserConsentSettingsActivity";
    private static final String ANDROMEDA_SETTING_DEEP_LINK = "com.google.android.apps.messaging.samsung.settings.AndromedaSettingsDeeplink";
    private static final String EXTRA_ANDROMEDA_SETTINGS_CLASS_NAME = "EXTRA_ANDROMEDA_SETTINGS_CLASS_NAME";
    private static final String CHANGE_DEFAULT_SMS_APPLICATION = "com.samsung.accessory.intent.action.CHANGE_DEFAULT_SMS_APPLICATION";
    public static final int REPORT_TYPE_SMS_DELIVERY = 0;
    public static final int REPORT_TYPE_MMS_DELIVERY = 1;
    public static final int REPORT_TYPE_MMS_READ = 2;
    public static final int REPORT_TYPE_MMS_NOTIFICATION_IND = 3;

    /**
     * Built by appending "wap-push-messages" to the MmsSms content URI, and stored at index 2 of
     * URI.
     */
    public static final Uri WAP_PUSH_MESSAGE_BY_ID_CONTENT_URI =
            Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "wap-push-messages");

    public static final String URI_DDM = "directDisplayMessage";
    /**
     * The array position is the message type used by markAsRead. Index 1 and index 4 hold the same
     * SMS URI, so an SMS URI always resolves to 1. The null at index 6 never equals a non-null
     * string.
     */
    public static final String[] URI = {
            Telephony.Mms.CONTENT_URI.toString(),
            Telephony.Sms.CONTENT_URI.toString(),
            WAP_PUSH_MESSAGE_BY_ID_CONTENT_URI.toString(),
            SADummyFramework.Cmas.CONTENT_URI.toString(),
            Telephony.Sms.CONTENT_URI.toString(),
            URI_DDM,
            null,
            Uri.parse("content://im/chat/").toString(),
            Uri.parse("content://im/ft/").toString(),
    };

    /**
     * Matches the length of URI, so the lookup loop in markAsRead checks every entry.
     */
    public static final int READ_MSG_TYPE_SIZE = 9;

    /**
     * mark as read a message
     * @param context
     * @param intent received read status
     */
    public static void markAsRead(Context context, Intent intent) {
        if (intent == null) {
            Log.d(TAG, "markAsRead() intent is null");
            return;
        }
        String packageName = intent.getStringExtra(NOTIFICATION_PACKAGE_NAME);
        int[] msgIds = intent.getIntArrayExtra(NOTIFICATION_PROVIDER_ITEM_ID);
        String readMsgUri = intent.getStringExtra(NOTIFICATION_PROVIDER_ITEM_URI);

        // All three extras must be present, and the package must equal the message package name;
        // otherwise the intent is logged and ignored.
        if (packageName == null || msgIds == null || readMsgUri == null ||
                !packageName.equals(SAPackageInfo.getMessagePackageName())) {
            Log.v(TAG,
                    "UPDATE_READ_STATUS_FROM_NOTI_PROVIDER " +
                            "extra is packageName msgIdArray readMsgUri");
            return;
        }
        // For the DDM URI the ids are not used; only the report notification with id 888 is
        // cancelled.
        if (readMsgUri.equals(URI[5])) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(REPORT_NOTIFICATION_ID);
        } else {
            // unknown URIs are treated as SMS
            int msgType = 1;
            for (int i = 0; i < READ_MSG_TYPE_SIZE; i++) {
                if (readMsgUri.equals(SAWatchRelay.URI[i])) {
                    msgType = i;
                    Log.d(TAG, "msgType = " + msgType);
                    break;
                }
            }
            // Only types 0 and 8 update stored events here. Ids with no stored item are skipped,
            // type 0 updates only items whose mMmsType is 130, and type 8 updates all items except
            // those with mMmsType 3.
            if (msgType == 0) {
                SAMsgItem msgItem;
                for (int id : msgIds) {
                    msgItem = SAAccessoryDbHelper.getMsgItem(context, msgType, id);
                    if (msgItem != null) {
                        if (msgItem.mMmsType == 130) {
                            SAAccessoryDbHelper.updateEvent(context, msgType, id, true, true);
                        }
                    }
                }
            } else if (msgType == 8) {
                SAMsgItem msgItem;
                for (int id : msgIds) {
                    msgItem = SAAccessoryDbHelper.getMsgItem(context, msgType, id);
                    if (msgItem != null) {
                        if (msgItem.mMmsType != 3) {
                            SAAccessoryDbHelper.updateEvent(context, msgType, id, true, true);
                        }
                    }
                }
            }
            // for Samsung
            if (SAAccessoryConfig.isSecDevice()) {
                // The broadcast is limited to the message package by setPackage and carries the
                // same ids and URI it received.
                Intent readStatus = new Intent(UPDATE_READ_STATUS_FROM_NOTI_PROVIDER);
                readStatus.putExtra(NOTIFICATION_PACKAGE_NAME,
                        SAPackageInfo.getMessagePackageName());
                readStatus.putExtra(NOTIFICATION_PROVIDER_ITEM_ID, msgIds);

                readStatus.putExtra(NOTIFICATION_PROVIDER_ITEM_URI, readMsgUri);
                readStatus.setPackage(SAPackageInfo.getMessagePackageName());
                context.sendBroadcast(readStatus);

            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                for (int i = 0; i < msgIds.length; i++) {
                    switch (msgType) {
                        case 1:
                        case 3:
                            if (SATelephonyDbUtils.isMessageChat(context, msgIds[i])) {
                                SATelephonyDbUtils.markChatAsRead(context, msgIds[i]);
                            } else {
                                SATelephonyDbUtils.markSmsAsRead(context, msgIds[i]);
                            }
                            break;
                        case 0:
                            if (SATelephonyDbUtils.isMessageFt(context, msgIds[i])) {
                                SATelephonyDbUtils.markFtAsRead(context, msgIds[i]);
                            } else {
                                SATelephonyDbUtils.markMmsAsRead(context, msgIds[i]);
                            }
                            break;
                        case 2:
                            SATelephonyDbUtils.markWpmAsRead(context, msgIds[i]);
                            break;
                        case 8:
                            SATelephonyDbUtils.markFtAsRead(context, msgIds[i]);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public static String makeDdmTitle(Context context, int reportType) {
        return makeDdmTitle(context, reportType, null);
    }

    /**
     * The body argument is overwritten for every report type except MMS_NOTIFICATION_IND, which
     * returns it unchanged. That means the two-argument overload yields null for that type and ""
     * for unknown types.
     */
    public static String makeDdmTitle(Context context, int reportType, String body) {
        switch (reportType) {
            case SAWatchRelay.REPORT_TYPE_MMS_DELIVERY:
            case SAWatchRelay.REPORT_TYPE_SMS_DELIVERY:
                body = context.getString(R.string.delivery_report_label);
                break;
            case SAWatchRelay.REPORT_TYPE_MMS_NOTIFICATION_IND:
                break;
            case SAWatchRelay.REPORT_TYPE_MMS_READ:
                body = context.getString(R.string.read_report_label);
                break;
            default:
                body = "";
                break;
        }
        return body;
    }

    public static String makeDdmDescription(Context context, int reportType, int statusType,
                String body) {
        // Passes 0 for expiry and size, which only matter for the MMS notification-ind text.
        return makeDdmDescription(context, reportType, statusType, 0, 0, body);
    }

    public static String makeDdmDescription(Context context, int reportType, int statusType,
                    long expiry, long messageSize, String body) {
        String status = "";
        switch (reportType) {
            case SAWatchRelay.REPORT_TYPE_MMS_DELIVERY:
                status = getMmsDeliveryReportText(context, statusType);
                break;
            case SAWatchRelay.REPORT_TYPE_MMS_READ:
                status = getMmsReadReportText(context, statusType);
                break;
            case SAWatchRelay.REPORT_TYPE_SMS_DELIVERY:
                status = getSmsDeliveryReportText(context, statusType);
                break;
            case SAWatchRelay.REPORT_TYPE_MMS_NOTIFICATION_IND:
                status = getMmsNotiIndText(context, expiry, messageSize);
                break;
            default:
                return "";
        }

        return body + " : " + status;
    }

    /**
     * STATUS_COMPLETE, STATUS_PENDING, STATUS_FAILED and 70 each map to a resource string; any
     * other value returns null.
     */
    private static String getSmsDeliveryReportText(Context context, int statusType) {
        String delivery = null;

        switch (statusType) {
            case Telephony.TextBasedSmsColumns.STATUS_COMPLETE:
                delivery = context.getString(R.string.status_report_delivered);
                break;
            case Telephony.TextBasedSmsColumns.STATUS_PENDING:
                delivery = context.getString(R.string.status_pending);
                break;
            case Telephony.TextBasedSmsColumns.STATUS_FAILED:
                delivery = context.getString(R.string.status_failed);
                break;
            case 70:
                delivery = context.getString(R.string.status_expired);
                break;
            default:
                break;
        }

        return delivery;
    }

    private static String getMmsDeliveryReportText(Context context, int statusType) {
        String delivery = null;

        // Any status not listed falls to the failed text, so this helper never returns null.
        switch (statusType) {
            case 130:
                delivery = context.getString(R.string.status_rejected);
                break;
            case 134:
            case 129:
                delivery = context.getString(R.string.status_report_delivered);
                break;
            case 128:
                delivery = context.getString(R.string.status_expired);
                break;
            default:
                delivery = context.getString(R.string.status_failed);
                break;
        }

        return delivery;
    }

    private static String getMmsReadReportText(Context context, int statusType) {
        String readReport = null;

        // Only 128 and 129 map to a string; every other status returns null.
        switch (statusType) {
            case 128:
                readReport = context.getString(R.string.status_read);
                break;
            case 129:
                readReport = context.getString(R.string.status_unread);
                break;
        }

        return readReport;
    }

    private static String getMmsNotiIndText(Context context, long expiry, long messageSize) {
        String mmsNotiInd = "";

        mmsNotiInd += context.getString(R.string.message_size_label);
        // Rounds the size up to whole kilobytes: 0 gives 0, 1 and 1024 give 1, and 1025 gives 2.
        mmsNotiInd += " " + String.format("%d", (messageSize + 1023) / 1024);
        // The left-to-right mark keeps the number and the kilobyte unit in order when the text is
        // laid out right to left.
        mmsNotiInd += ("\u200e" + context.getString(R.string.kilobyte));

        // Expiry is multiplied by 1000 before formatting, so a value of 1,000 is passed on as
        // 1,000,000.
        mmsNotiInd += "\n" +
                context.getString(R.string.expire_on,
                        SAMiniMsgUtils.formatTimeStampString(context, expiry * 1000, true));

        return mmsNotiInd;
    }

    public static void updateSyncState(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Ids arrive here as a long array, unlike the int array read in markAsRead, and the
        // message type defaults to -1 when the extra is missing.
        long [] msgIds = intent.getLongArrayExtra(NOTIFICATION_PROVIDER_ITEM_ID);
        int messageType = intent.getIntExtra(EXTRA_MESSAGE_TYPE, -1);
        SAAccessoryDbHelper.updateEvents(context, messageType, msgIds, false);
    }

    public static void requestChangeDefaultSmsApp(Context context) {
        if (context == null) {
            return;
        }

        // A preloaded AM goes through requestChangeDefaultAM; otherwise the composer of the
        // message package is opened.
        if (SAPackageInfo.isAmPreloaded()) {
            requestChangeDefaultAM(context);
        } else {
            requestChangeDefaultSM(context);
        }
    }

    private static void requestChangeDefaultAM(Context context) {

        SAMessageDefaultChecker defaultCheck = SAMessageDefaultChecker.getInstance(context);
        // If the preloaded AM is already default, its settings deep link is opened; otherwise the
        // app's launcher activity is started.
        if (defaultCheck.isPreloadAndroidMessageDefault()) {
            requestOpenContent(context);
        } else {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                    "com.google.android.apps.messaging");
            // getLaunchIntentForPackage gives null when the package has no launch activity, and
            // nothing is started then.
            if (intent != null) {
                context.startActivity(intent);
            } else {
                Log.e(TAG, "requestChangeDefaultAM no launch intent");
            }
        }
    }

    public static void requestChangeDefaultSM(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(SAPackageInfo.getMessagePackageName(),
                    "com.android.mms.ui.ConversationComposer");
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity, and any
            // start failure is caught below and logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "requestChangeDefaultSM fail : " + e.toString());
        }
    }

    public static void requestOpenContent(Context context) {
        Log.i(TAG, "requestOpenContent");
        Intent intent = new Intent();
        // The extra names the settings screen that the deep-link activity should show. This method
        // has no try/catch, so a failure in startActivity reaches the caller.
        intent.putExtra(EXTRA_ANDROMEDA_SETTINGS_CLASS_NAME, CMC_USER_SETTINGS_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.google.android.apps.messaging",
                ANDROMEDA_SETTING_DEEP_LINK));
        context.startActivity(intent);
    }

    public static int getDdmMmsType(int notificationType) {
        // Returns 130 only for REPORT_TYPE_MMS_NOTIFICATION_IND and 0 for every other report type.
        if (notificationType == REPORT_TYPE_MMS_NOTIFICATION_IND) {
            return 130;
        } else {
            return 0;
        }
    }
}
