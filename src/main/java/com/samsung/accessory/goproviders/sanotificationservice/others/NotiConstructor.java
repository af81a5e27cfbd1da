/*
 * Turns a posted notification, or a control event, into a NotiComponent that holds a header plus a
 * NotificationInfo listing attribute codes. For forwarded notifications, createComponentOtherNoti
 * starts a long bit mask with the id bits, then passes it through the text, image and two data
 * checks, each ORing in one bit per field present on the NotificationUnit.
 * calculateComponentLength and makeComponents then turn that mask, together with the incoming
 * component array, into the final attribute list before buildNotificationComponent fills the
 * header. The sync, dismiss, app-data, ack and create-time builders skip the mask and fill fixed
 * headers directly. Several steps change the caller's NotificationInfo in place: its app id and
 * its component array.
 */
package com.samsung.accessory.goproviders.sanotificationservice.others;

import android.content.Context;
import android.os.Build;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.NotiHeaderComponent;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ImageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.PackageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiConstructor {
    private static final String TAG = "NotificationConstructor";

    /**
     * Entry point for forwarding one notification; flag is passed on unchanged and ends up as the
     * header's sequence number. When the unit's package passes the direct-boot messaging check,
     * the caller's NotificationInfo is changed to app id 9999 before any flags are computed, so
     * checkAppData and the header both see 9999.
     */
    public NotiComponent makeForwardNotificationComponent(NotificationInfo notificationInfo, int flag, NotificationUnit unit) {
        NSLog.d(TAG, "makeNotificationComponent(" + notificationInfo.getDeviceId() + ", " + Integer.toString(notificationInfo.getAppId()) + ", " + flag + ")");
        Context context = NotificationData.getInstance().getContext();
        if (context != null && NotiUtil.isMessageSupport4DirectBoot(unit.getPackage(), context)) {
            notificationInfo.setAppId(9999);
            NSLog.v(TAG, "[FBE] Message new app id = " + notificationInfo.getAppId());
        }
        return createComponentOtherNoti(notificationInfo, flag, unit);
    }

    /**
     * Tests the single bit at the index's position, e.g. value 3 on mask 0b1000 gives true and on
     * 0b0111 gives false.
     */
    private boolean isAddedFlag(long flag, Constants.ComponentAddingFlagIndex flagIndex) {
        if (((flag >> flagIndex.getValue()) & 1) == 1) {
            return true;
        }
        return false;
    }

    /**
     * Mask for one index, e.g. value 3 gives 8; ORing these masks into flagBits is how every check
     * below records a field.
     */
    private long getAddingFlagValue(Constants.ComponentAddingFlagIndex flagIndex) {
        return 1L << flagIndex.getValue();
    }

    /**
     * Returns flagBits unchanged when no DB provider exists. When no app-data row matches this app
     * id and device id, it stores one and sets the unit's app label, so the name and thumbnail
     * stay in the attribute list. When a row already exists, it may add REMOVE_APPNAME_THUMBNAIL,
     * which later drops the codes 6 and 7 from the components.
     */
    private long checkAppData(long flagBits, NotificationInfo notificationInfo, NotificationUnit notificationUnit) {
        NSLog.d(TAG, "checkAppData()");
        if (NotificationData.getInstance().getDBProvider() != null) {
            Context context = NotificationData.getInstance().getContext();
            if (NotificationData.getInstance().getDBProvider().getAppDataObjectByAppIDAndDevID(Integer.toString(notificationInfo.getAppId()), notificationInfo.getDeviceId()) == null) {
                NSLog.d(TAG, "AppData == null, --> Store App. info in DB");
                NotificationData dataObj = NotificationData.getInstance();
                dataObj.getDBProvider().addAppDataInfo(Integer.toString(notificationInfo.getAppId()), notificationUnit.getPackage(), "thumbnailURL", 2, notificationInfo.getDeviceId());
                // The plain package-name lookup is used for user 0 or before Lollipop; other users
                // on newer releases go through getAppInfoKnox, which receives the unit itself.
                if (notificationUnit.getNotificationUserId() == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    notificationUnit.setAppLabel(PackageUtil.getAppNameFromPackageName(context, notificationUnit.getPackage()));
                } else {
                    PackageUtil.getAppInfoKnox(context, notificationUnit);
                }
            } else {
                // The REMOVE bit is set only for an app id other than 9999 whose source is neither
                // 2 nor 3; the 9999 case never sets it and instead refreshes the app label from
                // the package name.
                if (9999 != notificationInfo.getAppId()) {
                    if (notificationUnit.getSource() != 2) {
                        if (notificationUnit.getSource() != 3) {
                            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.REMOVE_APPNAME_THUMBNAIL);
                        }
                    }
                } else {
                    NSLog.d(TAG, "[FBE] DEFAULT_APP_ID. force set package name");
                    notificationUnit.setAppLabel(PackageUtil.getAppNameFromPackageName(context, notificationUnit.getPackage()));
                }
                NSLog.d(TAG, "remove_appname_thumbnail = " + (isAddedFlag(flagBits, Constants.ComponentAddingFlagIndex.REMOVE_APPNAME_THUMBNAIL) ? "true, -> App. Info. should not be transfer." : "false, -> App. Info. should be transfer."));
            }
        }
        return flagBits;
    }

    /**
     * One bit per non-empty text field. Every getter here except getContactName is compared with
     * equals(""), so those getters must not return null or this throws NullPointerException; the
     * contact name alone is checked for null.
     */
    private long updateAddingFlagForText(long flagBits, NotificationUnit notificationUnit) {
        NSLog.d(TAG, "updateAddingFlagForText()");
        if (!notificationUnit.getContentTitle().equals("")) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.CONTENT_TITLE);
        }
        if (!notificationUnit.getContentText().equals("")) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.CONTENT_TEXT);
        }
        if (!notificationUnit.getSummaryText().equals("")) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.SUMMARY_TEXT);
        }
        if (!notificationUnit.getBigText().equals("")) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.BIG_TEXT);
        }
        if (!notificationUnit.getBigContentTitle().equals("")) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.BIG_CONTENT_TILE);
        }
        if (!notificationUnit.getInfoText().equals("")) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.INFO_TEXT);
        }
        if (!notificationUnit.getExtraSubText().equals("")) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.SUB_TEXT);
        }
        if (notificationUnit.getContactName() != null && notificationUnit.getContactName().length() > 0) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.CONTACT_NAME);
        }
        if (!notificationUnit.getAddline().equals("")) {
            return flagBits | getAddingFlagValue(Constants.ComponentAddingFlagIndex.LINE);
        }
        return flagBits;
    }

    /**
     * Adds icon and picture bits and builds the image byte response on the unit. For each of the
     * small, large and big-large icons that is present, the icon bit ends up set, and its URL is
     * written into jsonObj under the matching key. A true result from that write sets
     * UPDATE_BUNDLE, which makes createComponentOtherNoti store the changed JSON.
     */
    private long updateAddingFlagForImage(long flagBits, NotificationUnit notificationUnit, NotificationInfo notificationInfo, JSONObject jsonObj) {
        NSLog.d(TAG, "updateAddingFlagForImage()");
        int appId = notificationInfo.getAppId();
        if (notificationUnit.getSmallIcon() != null) {
            long flagBits2 = flagBits | (notificationUnit.setIconUriByCacheDb(1, appId, -1) ? getAddingFlagValue(Constants.ComponentAddingFlagIndex.SMALL_ICON) : 0) | getAddingFlagValue(Constants.ComponentAddingFlagIndex.SMALL_ICON);
            if (!isAddedFlag(flagBits2, Constants.ComponentAddingFlagIndex.SMALL_ICON)) {
                flagBits2 |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.SMALL_ICON_ONLY_URI);
            }
            flagBits = flagBits2 | (notificationUnit.updateStringToJsonObject(jsonObj, "SMALL_ICON_URI", notificationUnit.getsmallIconURL()) ? getAddingFlagValue(Constants.ComponentAddingFlagIndex.UPDATE_BUNDLE) : 0);
        }
        if (notificationUnit.getLargeIcon() != null) {
            long flagBits3 = flagBits | (notificationUnit.setIconUriByCacheDb(2, appId, -1) ? getAddingFlagValue(Constants.ComponentAddingFlagIndex.LARGE_ICON) : 0) | getAddingFlagValue(Constants.ComponentAddingFlagIndex.LARGE_ICON);
            if (!isAddedFlag(flagBits3, Constants.ComponentAddingFlagIndex.LARGE_ICON)) {
                flagBits3 |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.LARGE_ICON_ONLY_URI);
            }
            flagBits = flagBits3 | (notificationUnit.updateStringToJsonObject(jsonObj, "LARGE_ICON_URI", notificationUnit.getlargeIconURL()) ? getAddingFlagValue(Constants.ComponentAddingFlagIndex.UPDATE_BUNDLE) : 0);
        }
        if (notificationUnit.getBigpicture() != null) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.BIG_PICTURE);
        }
        if (notificationUnit.getBigLargeIcon() != null) {
            long flagBits4 = flagBits | (notificationUnit.setIconUriByCacheDb(3, appId, -1) ? getAddingFlagValue(Constants.ComponentAddingFlagIndex.BIG_LARGE_ICON) : 0) | getAddingFlagValue(Constants.ComponentAddingFlagIndex.BIG_LARGE_ICON);
            if (!isAddedFlag(flagBits4, Constants.ComponentAddingFlagIndex.BIG_LARGE_ICON)) {
                flagBits4 |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.BIG_LARGE_ICON_ONLY_URI);
            }
            flagBits = flagBits4 | (notificationUnit.updateStringToJsonObject(jsonObj, "BIG_LARGE_ICON_URI", notificationUnit.getbigLargeIconURL()) ? getAddingFlagValue(Constants.ComponentAddingFlagIndex.UPDATE_BUNDLE) : 0);
        }
        // A unit that received a request encodes all of its image URIs; any other unit encodes
        // only the URIs marked for sending. If the chosen list is null or empty, nothing is set
        // here, and whatever response the unit already held is what gets checked below.
        if (notificationUnit.isReceivedRequest()) {
            if (notificationUnit.getAllImageUris() != null && !notificationUnit.getAllImageUris().isEmpty()) {
                notificationUnit.setImageUriResponse(ImageUtil.createImageBytes(notificationUnit.getAllImageUris()));
            }
        } else {
            if (notificationUnit.getImageForSendUris() != null && !notificationUnit.getImageForSendUris().isEmpty()) {
                notificationUnit.setImageUriResponse(ImageUtil.createImageBytes(notificationUnit.getImageForSendUris()));
            }
        }
        // IMAGE_LIST needs a response longer than one byte, so a null, empty or one-byte response
        // adds no attribute.
        if (notificationUnit.getImageUriResponseByte() != null && notificationUnit.getImageUriResponseByte().length > 1) {
            return flagBits | getAddingFlagValue(Constants.ComponentAddingFlagIndex.IMAGE_LIST);
        }
        return flagBits;
    }

    /**
     * Launch data, alert, action, grouping and custom-field bits, with checkAppData run in the
     * middle so its REMOVE bit is merged before the custom fields. getActions() must return a
     * non-null list.
     */
    private long updateAddingFlagForData(long flagBits, NotificationUnit notificationUnit, NotificationInfo notificationInfo) {
        NSLog.d(TAG, "updateAddingFlagForData()");
        if (notificationUnit.getLaunchAccApplication() != null && notificationUnit.getLaunchAccApplication().length() > 0) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.ACC_LAUNCH_DATA);
        }
        if (notificationUnit.getLaunchApplication() != null && notificationUnit.getLaunchApplication().length() > 0) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.HOST_LAUNCH_DATA);
        }
        // Source 5 alone adds both ALERT_TYPE and ALL_FLAG.
        if (notificationUnit.getSource() == 5) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.ALERT_TYPE);
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.ALL_FLAG);
        }
        if (notificationUnit.getActions().size() > 0) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.PANEL_ACTIONS);
        }
        if (notificationUnit.getGroupKey() != null && !notificationUnit.getGroupKey().isEmpty()) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.GROUP_KEY);
        }
        if (notificationUnit.getSortKey() != null && !notificationUnit.getSortKey().isEmpty()) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.SORT_KEY);
        }
        long flagBits2 = checkAppData(flagBits, notificationInfo, notificationUnit);
        if (notificationUnit.getCustomField1() != null && notificationUnit.getCustomField1().length() > 0) {
            flagBits2 |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.CUSTOM_FIELD_ONE);
        }
        if (notificationUnit.getCustomField2() != null && notificationUnit.getCustomField2().length() > 0) {
            flagBits2 |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.CUSTOM_FIELD_TWO);
        }
        // -1 means no applied item DB id, so any other value, including 0, adds ITEM_DB_ID.
        if (notificationUnit.getAppliedItemDBID() != -1) {
            return flagBits2 | getAddingFlagValue(Constants.ComponentAddingFlagIndex.ITEM_DB_ID);
        }
        return flagBits2;
    }

    /**
     * Second pass for extender, color, messaging-style and category bits; it is applied after the
     * three-argument overload in createComponentOtherNoti. A color of 0 counts as no color.
     */
    private long updateAddingFlagForData(long flagBits, NotificationUnit notificationUnit) {
        NSLog.d(TAG, "updateAddingFlagForData()");
        if (notificationUnit.getExtraExtender() != null && notificationUnit.getExtraExtender().length() > 0) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.EXTRA_EXTENDER);
        }
        if (notificationUnit.getWearExtender() != null && notificationUnit.getWearExtender().length() > 0) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.WEAR_ACTIONS);
        }
        if (notificationUnit.getColor() != 0) {
            flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.COLOR);
        }
        if (notificationUnit.getMessagingStyle() != null) {
            // From Android P on, a messaging style that comes with a big picture is left out, so
            // the picture path carries that notification; below P the style is always added.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || notificationUnit.getBigpicture() == null) {
                flagBits |= getAddingFlagValue(Constants.ComponentAddingFlagIndex.MESSAGING_STYLE);
            } else {
                NSLog.d(TAG, "messaging style present but avoiding as whatsapp image notification");
            }
        }
        if (notificationUnit.getCategory() != null) {
            return flagBits | getAddingFlagValue(Constants.ComponentAddingFlagIndex.NOTI_CATEGORY);
        }
        return flagBits;
    }

    /**
     * Size of the final attribute array. It starts from the incoming component count, subtracts 2
     * for REMOVE_APPNAME_THUMBNAIL (the 6 and 7 entries that makeComponents drops), and adds 1 for
     * every other set bit except UPDATE_BUNDLE. Example: 4 incoming codes including one 6 and one
     * 7, with NOTIFICATION_ID, WINDOW_ID, CONTENT_TITLE and REMOVE set, gives 4 - 2 + 3 = 5.
     */
    private int calculateComponentLength(long flagBits, NotificationInfo notificationInfo) {
        int length = notificationInfo.getComponent().length;
        for (Constants.ComponentAddingFlagIndex clientFlagBits : Constants.ComponentAddingFlagIndex.values()) {
            if (clientFlagBits.equals(Constants.ComponentAddingFlagIndex.REMOVE_APPNAME_THUMBNAIL)) {
                if (isAddedFlag(flagBits, clientFlagBits)) {
                    length -= 2;
                }
            } else if (!clientFlagBits.equals(Constants.ComponentAddingFlagIndex.UPDATE_BUNDLE)) {
                if (isAddedFlag(flagBits, clientFlagBits)) {
                    length++;
                }
            }
        }
        NSLog.d(TAG, "calculateComponentLength() - length : " + length);
        return length;
    }

    /**
     * Fills an array of exactly the given length. It first copies the incoming codes, skipping 6
     * and 7 when REMOVE is set, then appends the attribute type of each set flag whose type is not
     * -1, in enum order. This must match calculateComponentLength. If fewer slots are written the
     * tail stays 0, and if more are written the array overflows. So the incoming list must then
     * hold exactly one 6 and one 7, and each counted flag must have an attribute type.
     */
    private int[] makeComponents(long flagBits, NotificationInfo notificationInfo, int length) {
        NSLog.d(TAG, "makeComponents() - flagBits : " + flagBits);
        int[] components = new int[length];
        int i = 0;
        for (int i2 = 0; i2 < notificationInfo.getComponent().length; i2++) {
            if (notificationInfo.getComponent()[i2] != 6 || !isAddedFlag(flagBits, Constants.ComponentAddingFlagIndex.REMOVE_APPNAME_THUMBNAIL)) {
                if (notificationInfo.getComponent()[i2] != 7 || !isAddedFlag(flagBits, Constants.ComponentAddingFlagIndex.REMOVE_APPNAME_THUMBNAIL)) {
                    int nextSlotIdx = i + 1;
                    components[i] = notificationInfo.getComponent()[i2];
                    NSLog.v(TAG, "components : " + notificationInfo.getComponent()[i2]);
                    i = nextSlotIdx;
                }
            }
        }
        for (Constants.ComponentAddingFlagIndex flagIndex : Constants.ComponentAddingFlagIndex.values()) {
            if (-1 != flagIndex.getAttributeType()) {
                if (isAddedFlag(flagBits, flagIndex)) {
                    components[i] = flagIndex.getAttributeType();
                    NSLog.v(TAG, "components : " + Constants.AttributeType.toString(components[i]));
                    i++;
                }
            }
        }
        return components;
    }

    /**
     * Header built from the unit and the already-rebuilt NotificationInfo; the attribute count is
     * read from getComponent(), so setComponent must run before this. The sequence number is the
     * caller's value, which in createComponentOtherNoti is flag rather than the unit's own
     * sequence number.
     */
    private NotiComponent buildNotificationComponent(NotificationInfo notificationInfo, int sequenceNumber, NotificationUnit notiUnit) {
        NSLog.d(TAG, "buildNotificationComponent()");
        NotiComponent notificationComponent = new NotiComponent();
        notificationComponent.getHeaderComponent().setUrgent(notiUnit.getUrgentStatus() == 1);
        notificationComponent.getHeaderComponent().setCategoryID(0);
        notificationComponent.getHeaderComponent().setAppID(notificationInfo.getAppId());
        notificationComponent.getHeaderComponent().setNotificationSequenceNumber(sequenceNumber);
        notificationComponent.setNotificationInfo(notificationInfo);
        if (notiUnit.getIsPopUp()) {
            notificationComponent.getHeaderComponent().setType(Constants.NotificationType.NOTIFICATION_NEW_WITH_POPUP);
        } else {
            notificationComponent.getHeaderComponent().setType(Constants.NotificationType.NOTIFICATION_NEW_NO_POPUP);
        }
        notificationComponent.getHeaderComponent().setAttributeCount(notificationInfo.getComponent().length);
        // Sources 5 and above are folded into two values: 0 when a pending intent exists, 1 when
        // none does. Lower sources are copied unchanged.
        if (notiUnit.getSource() >= 5) {
            if (notiUnit.getPendingIntent() != null) {
                notificationComponent.getHeaderComponent().setSource(0);
            } else {
                notificationComponent.getHeaderComponent().setSource(1);
            }
        } else {
            notificationComponent.getHeaderComponent().setSource(notiUnit.getSource());
        }
        return notificationComponent;
    }

    private NotiComponent createComponentOtherNoti(NotificationInfo notificationInfo, int flag, NotificationUnit unit) {
        NSLog.d(TAG, "createComponentOtherNoti()");
        String jsonString = unit.getJsonString();
        JSONObject jsonObj = null;
        // An unparsable JSON string leaves jsonObj null; the image step still receives it, and the
        // UPDATE_BUNDLE write below only logs an error instead of storing.
        try {
            jsonObj = new JSONObject(jsonString);
        } catch (JSONException e) {
            NSLog.e(TAG, "error writing object" + e.toString());
        }
        // Every forwarded notification carries the notification id and window id bits, whatever
        // its content.
        long flagBits2 = 0 | getAddingFlagValue(Constants.ComponentAddingFlagIndex.NOTIFICATION_ID) | getAddingFlagValue(Constants.ComponentAddingFlagIndex.WINDOW_ID);
        long flagBits3 = updateAddingFlagForText(flagBits2, unit);
        // The order is text, then image, then data with app info (which runs checkAppData), then
        // the second data pass. Each step ORs into the mask returned by the one before it.
        long updateAddingFlagForData = updateAddingFlagForData(updateAddingFlagForData(updateAddingFlagForImage(flagBits3, unit, notificationInfo, jsonObj), unit, notificationInfo), unit);
        int sequenceNumber = unit.getSequenceNumber();
        // The changed JSON is stored under the unit's own sequence number, and only when an icon
        // URL write reported a change.
        if (isAddedFlag(updateAddingFlagForData, Constants.ComponentAddingFlagIndex.UPDATE_BUNDLE)) {
            if (jsonObj != null) {
                NotificationData.getInstance().getDBProvider().updateNotificationJsonString(sequenceNumber, jsonObj.toString());
            } else {
                NSLog.e(TAG, "error jsonObj is null");
            }
        }
        double gearOSVersion = ConvertUtil.convertGearOSVersionToDouble(CommonUtils.getGearOSVersion(notificationInfo.getDeviceId()));
        // Accessibility notifications in the alarm category, from Android P on, sent to a device
        // whose version converts to below 3.0 and has an integer part other than -1, are sent with
        // app id 216. This change comes after checkAppData and the DB update, so only the header
        // and the outgoing info carry 216.
        if (unit.getPackage().equalsIgnoreCase("com.samsung.accessibility") && "alarm".equalsIgnoreCase(unit.getCategory()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ((int) gearOSVersion) != -1 && gearOSVersion < 3.0d) {
            notificationInfo.setAppId(216);
            NSLog.v(TAG, "P or More OS,  set Accessibility as a SoundDetector app ID");
        }
        // The length is computed from the same mask and incoming array that makeComponents reads,
        // and only then is the component array replaced.
        notificationInfo.setComponent(makeComponents(updateAddingFlagForData, notificationInfo, calculateComponentLength(updateAddingFlagForData, notificationInfo)));
        return buildNotificationComponent(notificationInfo, flag, unit);
    }

    /**
     * Sync message: header type 2 with zero attributes, a null component array and device id
     * "DUMMY". The case id travels as the header's window id, and flag becomes the sequence
     * number.
     */
    public NotiComponent makeSyncNotificationComponent(int flag, String selectedCaseId) {
        NotiHeaderComponent headerComponent = new NotiHeaderComponent();
        headerComponent.setAppID(0);
        headerComponent.setAttributeCount(0);
        headerComponent.setCategoryID(0);
        headerComponent.setNotificationSequenceNumber(flag);
        headerComponent.setType(2);
        headerComponent.setUrgent(false);
        headerComponent.setSource(-1);
        headerComponent.setWindowID(selectedCaseId);
        NotificationInfo notificationInfo = new NotificationInfo();
        notificationInfo.setComponent(null);
        notificationInfo.setAppId(0);
        notificationInfo.setDeviceId("DUMMY");
        notificationInfo.setMaxByte(300);
        NotiComponent notiComponent = new NotiComponent();
        notiComponent.setHeaderComponent(headerComponent);
        notiComponent.setNotificationInfo(notificationInfo);
        return notiComponent;
    }

    /**
     * Same fixed layout as the sync message, but with type NOTIFICATION_DELETED, so flag and the
     * case id identify which notification is removed.
     */
    public NotiComponent makeDismissNotificationComponent(int flag, String selectedCaseId) {
        NotiHeaderComponent headerComponent = new NotiHeaderComponent();
        headerComponent.setAppID(0);
        headerComponent.setAttributeCount(0);
        headerComponent.setCategoryID(0);
        headerComponent.setNotificationSequenceNumber(flag);
        headerComponent.setType(Constants.NotificationType.NOTIFICATION_DELETED);
        headerComponent.setUrgent(false);
        headerComponent.setSource(-1);
        headerComponent.setWindowID(selectedCaseId);
        NotificationInfo notificationInfo = new NotificationInfo();
        notificationInfo.setComponent(null);
        notificationInfo.setAppId(0);
        notificationInfo.setDeviceId("DUMMY");
        notificationInfo.setMaxByte(300);
        NotiComponent notiComponent = new NotiComponent();
        notiComponent.setHeaderComponent(headerComponent);
        notiComponent.setNotificationInfo(notificationInfo);
        return notiComponent;
    }

    /**
     * Sync message with a null window id.
     */
    public NotiComponent makeSyncNotificationComponent(int flag) {
        return makeSyncNotificationComponent(flag, null);
    }

    /**
     * App-data message carrying the single attribute code 7, with the given app id in both the
     * info and the header and a sequence number of 0.
     */
    public NotiComponent makeAppDataComponent(int inAppID) {
        NotificationInfo notificationInfo = new NotificationInfo();
        int[] components = {7};
        notificationInfo.setComponent(components);
        notificationInfo.setAppId(inAppID);
        notificationInfo.setDeviceId("DUMMY");
        notificationInfo.setMaxByte(300);
        NotiHeaderComponent headerComponent = new NotiHeaderComponent();
        headerComponent.setAppID(inAppID);
        headerComponent.setAttributeCount(notificationInfo.getComponent().length);
        headerComponent.setCategoryID(0);
        headerComponent.setNotificationSequenceNumber(0);
        headerComponent.setType(Constants.NotificationType.APP_DATA_INFO);
        headerComponent.setUrgent(false);
        headerComponent.setSource(-1);
        NotiComponent notiComponent = new NotiComponent();
        notiComponent.setHeaderComponent(headerComponent);
        notiComponent.setNotificationInfo(notificationInfo);
        return notiComponent;
    }

    /**
     * Ack with header type 13 and app id 0; the code 35 or 37 is chosen by isPositive.
     */
    public NotiComponent makeAckComponent(boolean isPositive, int flag, int deviceId) {
        return makeAckComponent(13, isPositive, flag, deviceId, 0);
    }

    /**
     * The one-entry component array holds 35 for a positive ack and 37 otherwise, so the attribute
     * count is always 1. The numeric device id is stored as its decimal string.
     */
    public NotiComponent makeAckComponent(int type, boolean isPositive, int flag, int deviceId, int appId) {
        int[] components = new int[1];
        if (isPositive) {
            components[0] = 35;
        } else {
            components[0] = 37;
        }
        NotificationInfo notificationInfo = new NotificationInfo();
        notificationInfo.setComponent(components);
        notificationInfo.setAppId(appId);
        notificationInfo.setDeviceId(String.valueOf(deviceId));
        notificationInfo.setMaxByte(300);
        NotiHeaderComponent headerComponent = new NotiHeaderComponent();
        headerComponent.setAppID(appId);
        headerComponent.setAttributeCount(notificationInfo.getComponent().length);
        headerComponent.setCategoryID(0);
        headerComponent.setNotificationSequenceNumber(flag);
        headerComponent.setType(type);
        headerComponent.setUrgent(false);
        headerComponent.setSource(-1);
        NotiComponent notiComponent = new NotiComponent();
        notiComponent.setHeaderComponent(headerComponent);
        notiComponent.setNotificationInfo(notificationInfo);
        return notiComponent;
    }

    /**
     * Message with header type 12, one attribute code 0 and a null device id, unlike the "DUMMY"
     * id used by the other fixed messages.
     */
    public NotiComponent makeSendNSCreateTimeComponent() {
        NotificationInfo notificationInfo = new NotificationInfo();
        int[] components = {0};
        notificationInfo.setComponent(components);
        notificationInfo.setAppId(0);
        notificationInfo.setDeviceId(null);
        notificationInfo.setMaxByte(300);
        NotiHeaderComponent headerComponent = new NotiHeaderComponent();
        headerComponent.setAppID(0);
        headerComponent.setAttributeCount(notificationInfo.getComponent().length);
        headerComponent.setCategoryID(0);
        headerComponent.setNotificationSequenceNumber(0);
        headerComponent.setType(12);
        headerComponent.setUrgent(false);
        headerComponent.setSource(-1);
        NotiComponent notiComponent = new NotiComponent();
        notiComponent.setHeaderComponent(headerComponent);
        notiComponent.setNotificationInfo(notificationInfo);
        return notiComponent;
    }
}
