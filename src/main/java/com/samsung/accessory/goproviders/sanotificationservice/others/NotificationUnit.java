/*
 * Holds the data for one notification and fills it from a JSON string. updateSNotiFromJson is the
 * main path: it parses the string stored by setJsonString or the ten-argument constructor and
 * copies its keys into the text fields, action list, image URI lists, messaging style, category
 * and UUID. Icons use four type numbers: 1 is the small icon, 2 the large icon, 3 the big large
 * icon and 4 the big picture. loadIconInfo reads icon bytes back from the image cache behind
 * NotificationData's DBProvider, and setIconUriByCacheDb writes icon bytes into that cache and
 * stores a content URI for them. Byte-array fields are copied when set and when read, so callers
 * never share the stored arrays.
 */
package com.samsung.accessory.goproviders.sanotificationservice.others;

import android.app.PendingIntent;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.samsung.accessory.goproviders.sanotificationservice.data.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.NotificationAction;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.UtilMessagingStyle;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable, unsynchronized holder. The four constructors reset the same set of fields and differ
 * only in which identity fields they take from the caller.
 */
public class NotificationUnit {
    private static final String TAG = "NotificationUnit";
    private String extraExtender = "";
    private String wearExtender = "";
    /**
     * The capacity of 100 only sizes the backing array; the list still grows past it.
     * addImageForSendUri skips duplicates, but setImageForSendUris copies whatever list it is
     * given, duplicates included.
     */
    private List<Uri> imageForSendUris = new ArrayList<Uri>(100);
    private ArrayList<Uri> allImageUris = new ArrayList<Uri>();
    private String applicationPackage = "";
    private int notificationUserId = 0;
    private String windowId = "";
    /**
     * -1 marks an ID that has not been assigned. updateSNotiFromJson keeps the current value when
     * the JSON has no NOTIFICATION_ID.
     */
    private int notificationId = -1;
    /**
     * The same marker string is the default for associatedNotiTag, and the UUID constructor
     * assigns it again.
     */
    private String tag = "#%_VALUE_NULL_%#";
    private long time;
    private int sequenceNumber;
    private String line1;
    private String line2;
    /**
     * Holds an int even though the name reads like a boolean. The boolean constructor stores 1 or
     * 0, and the UUID constructor always stores 1.
     */
    private int bIsUrgent;
    private boolean bShouldPopUP = false;
    private boolean bSetRouting = false;
    /**
     * Set from NOTIFICATION_ALL_FLAG, but only when that key is present.
     */
    private int notiFlag = 0;
    private byte[] thumbNail;
    /**
     * updateSNotiFromJson compares this value to 2 and 3 to choose how the thumbnail is decoded.
     * getGearManagerSourceType compares it to 5 and to 3.
     */
    private int source;
    private String launchApplication = "";
    private String launchAccApplication = "";
    private PendingIntent pendingIntent;
    /**
     * -1 is the default. updateSNotiFromJson resets it to -1 whenever NOTIFICATION_ITEM_IDENTIFIER
     * is missing.
     */
    private int appliedItemDBID = -1;
    private String customField1 = "";
    private String customField2 = "";
    private String contactName = "";
    private String stringActionFromRemote = "";

    private String contentTitle = "";
    private String contentText = "";
    private byte[] smallIcon = null;
    private byte[] largeIcon = null;
    private String ticker = "";
    private byte[] bigPicture = null;
    private String addline = "";
    private String summaryText = "";
    private String bigText = "";
    private String bigContentTitle = "";
    private byte[] bigLargeIcon = null;
    private String infoText = "";
    private String subText = "";
    private int iAlertType = 0;
    /**
     * The JSON source that updateSNotiFromJson parses. updateStringToJsonObject replaces it with
     * the serialization of the object it edits. Only the ten-argument constructor sets it; the
     * other constructors leave it null.
     */
    private String mJsonStr;

    /**
     * Final list created by every constructor. addAction drops nulls, and getActionListJSONFormat
     * writes out at most three entries.
     */
    private final List<NotificationAction> actions;

    /**
     * The setter and getter both clone this array, so neither the caller's array nor the returned
     * array aliases it.
     */
    private byte[] imageUriResponse;
    private byte[] richImageUriResponse;
    private int associatedNotiID = -1;
    private String associatedNotiTag = "#%_VALUE_NULL_%#";
    /**
     * Together with the next three fields, this holds one URI per icon type. An empty string means
     * no URI yet, and loadIconInfo only reads the cache in that case.
     */
    private String bigPictureURL = "";
    private String smallIconURL = "";
    private String largeIconURL = "";
    private String bigLargeIconURL = "";

    private UtilMessagingStyle messagingStyle;

    private String groupKey = "";
    private String sortKey = "";

    private int iStatus = 0;

    private String appLabel = "";

    private boolean bReceivedRequest = false;
    private boolean isKnoxSanitized = false;
    private boolean isSamsungEmail = false;

    private int color = 0;

    private int isSentToGear = 0;

    private String category = null;

    /**
     * Set by the last two constructors, then overwritten by updateSNotiFromJson from
     * NOTIFICATION_DATA, with "" when that key is missing.
     */
    private String richjson = "";

    /**
     * Filled from the "uuid" JSON key when it is non-empty, or from the five-argument constructor.
     */
    private UUID uuid = null;
    /**
     * setBigpicture sets this to true when it stores a non-empty array. Nothing in this class sets
     * it back to false.
     */
    private boolean hasBigPicture = false;

    /**
     * Leaves the package, time, window ID and sequence number at their defaults and the tag at the
     * marker string. Callers must set those through setters.
     */
    public NotificationUnit() {
        this.iAlertType = 0;
        this.bShouldPopUP = false;
        this.bSetRouting = false;
        this.notiFlag = 0;
        this.bIsUrgent = 0;
        this.thumbNail = null;
        this.pendingIntent = null;
        this.mJsonStr = null;
        this.contactName = "";
        this.actions = new ArrayList<NotificationAction>();
        this.largeIcon = null;
        this.smallIcon = null;
        this.bigPicture = null;
        this.bigLargeIcon = null;
        this.notificationId = -1;
        this.smallIconURL = "";
        this.largeIconURL = "";
        this.bigLargeIconURL = "";
        this.messagingStyle = null;
        this.category = null;
    }

    /**
     * The only constructor that stores a JSON string, so updateSNotiFromJson can run on its result
     * without a prior setJsonString call.
     */
    public NotificationUnit(int sequenceNumber, int notificationId, String packageName, long time, String line1,
            String line2, String tag, int urgentState, int source, String jsonString) {
        this.sequenceNumber = sequenceNumber;
        this.notificationId = notificationId;
        this.applicationPackage = packageName;
        this.time = time;
        this.line1 = line1;
        this.line2 = line2;
        this.tag = tag;
        this.bIsUrgent = urgentState;
        this.source = source;
        this.bShouldPopUP = false;
        this.bSetRouting = false;
        this.notiFlag = 0;
        this.thumbNail = null;
        this.pendingIntent = null;
        this.contactName = "";
        this.iAlertType = 0;
        this.mJsonStr = jsonString;
        this.actions = new ArrayList<NotificationAction>();
        this.largeIcon = null;
        this.smallIcon = null;
        this.bigPicture = null;
        this.bigLargeIcon = null;
        this.smallIconURL = "";
        this.largeIconURL = "";
        this.bigLargeIconURL = "";
        this.messagingStyle = null;
        this.category = null;
    }

    /**
     * Maps the boolean urgentState to 1 or 0 for bIsUrgent. It also takes the user ID, which the
     * other constructors leave at 0.
     */
    public NotificationUnit(String packageName, int userId, long time, int notificationId, String tag, boolean urgentState, String richjson) {
        this.applicationPackage = packageName;
        this.notificationUserId = userId;
        this.time = time;
        this.notificationId = notificationId;
        this.tag = tag;
        this.bIsUrgent = (urgentState) ? 1 : 0;
        this.bShouldPopUP = false;
        this.bSetRouting = false;
        this.notiFlag = 0;
        this.thumbNail = null;
        this.pendingIntent = null;
        this.mJsonStr = null;
        this.contactName = "";
        this.stringActionFromRemote = "";
        this.richjson = richjson;
        this.iAlertType = 0;
        this.actions = new ArrayList<NotificationAction>();
        this.largeIcon = null;
        this.smallIcon = null;
        this.bigPicture = null;
        this.bigLargeIcon = null;
        this.smallIconURL = "";
        this.largeIconURL = "";
        this.bigLargeIconURL = "";
        this.messagingStyle = null;
        this.category = null;
    }

    /**
     * Fixes urgency at 1 and the tag at the marker string, and takes the UUID directly instead of
     * reading it from JSON.
     */
    public NotificationUnit(String packageName, int notificationId, long time, String richjson, UUID uNID) {
        this.applicationPackage = packageName;
        this.time = time;
        this.notificationId = notificationId;
        this.tag = "#%_VALUE_NULL_%#";
        this.bIsUrgent = 1;
        this.bShouldPopUP = false;
        this.bSetRouting = false;
        this.notiFlag = 0;
        this.thumbNail = null;
        this.pendingIntent = null;
        this.mJsonStr = null;
        this.contactName = "";
        this.stringActionFromRemote = "";
        this.richjson = richjson;
        this.uuid = uNID;
        this.iAlertType = 0;
        this.actions = new ArrayList<NotificationAction>();
        this.largeIcon = null;
        this.smallIcon = null;
        this.bigPicture = null;
        this.bigLargeIcon = null;
        this.smallIconURL = "";
        this.largeIconURL = "";
        this.bigLargeIconURL = "";
        this.messagingStyle = null;
        this.category = null;
    }

    public void setExtraExtender(String ext) {
        extraExtender = ext;
    }

    public String getExtraExtender() {
        return extraExtender;
    }

    public void setWearExtender(String ext) {
        wearExtender = ext;
    }

    public String getWearExtender() {
        return wearExtender;
    }

    /**
     * Empties the existing list and refills it, so the field keeps the same list object. A null
     * argument just leaves the list empty.
     */
    public void setImageForSendUris(List<Uri> imageForSendUri) {
        imageForSendUris.clear();
        if(imageForSendUri != null) {
            imageForSendUris.addAll(imageForSendUri);
        }
    }

    /**
     * Returns a fresh copy, so edits made by the caller do not reach the stored list.
     */
    public List<Uri> getImageForSendUris() {
        return getCopy(imageForSendUris);
    }

    public List<Uri> getAllImageUris() {
        return getCopy(allImageUris);
    }

    /**
     * A null source gives an empty list rather than null.
     */
    private List<Uri> getCopy(List<Uri> srcList) {
        List<Uri> copyList = new ArrayList<Uri>();
        if(srcList != null) {
            copyList.addAll(srcList);
        }
        return copyList;
    }

    public void setAllImageUris(List<Uri> imageList) {
        allImageUris.clear();
        if(imageList != null) {
            allImageUris.addAll(imageList);
        }
    }

    /**
     * Skips a URI already in the list, using Uri.equals. A URI given once by setAllImageUris and
     * again here is stored only once.
     */
    public void addAllImageUri(Uri uri) {
        if(!allImageUris.contains(uri)) {
            allImageUris.add(uri);
        }
    }
    public void addImageForSendUri(Uri uri) {
        if(!imageForSendUris.contains(uri)) {
            imageForSendUris.add(uri);
        }
    }

    public void setIsSentToGear(int val) {
        isSentToGear = val;
    }

    public int getIsSentToGear() {
        return isSentToGear;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public boolean isReceivedRequest() {
        return bReceivedRequest;
    }

    public void setReceivedRequest(boolean state) {
        bReceivedRequest = state;
    }

    public void setGroupKey(String key) {
        groupKey = key;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setSortKey(String key) {
        sortKey = key;
    }

    public void setWindowID(String windowID) {
        windowId = windowID;
    }

    /**
     * From Lollipop on, the window ID is the StatusBarNotification key. Before that, it is built
     * by CommonUtil.generateWindowId from the package name, ID and tag.
     */
    public void setWindowID(StatusBarNotification snoti) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            windowId = snoti.getKey();
        } else {
            windowId = CommonUtil.generateWindowId(snoti.getPackageName(), snoti.getId(), snoti.getTag());
        }
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getRichjson() {
        return richjson;
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Package-private, like setRichjson below. updateSNotiFromJson uses both.
     */
    void setUuid(UUID uNID) {
        this.uuid = uNID;
    }

    void setRichjson(String richjson) {
        this.richjson = richjson;
    }

    /**
     * A null argument clears the stored array. Otherwise a clone is kept, so later changes to the
     * caller's array do not show here.
     */
    public void setRichImageUriResponse(byte[] array) {
        if (array != null)
            richImageUriResponse = array.clone();
        else
            richImageUriResponse = null;
    }

    public byte[] getRichImageUriResponseByte() {
        if (richImageUriResponse != null)
            return richImageUriResponse.clone();

        return null;
    }

    public void setImageUriResponse(byte[] array) {
        if (array != null)
            imageUriResponse = array.clone();
        else
            imageUriResponse = null;
    }

    public byte[] getImageUriResponseByte() {
        if (imageUriResponse != null)
            return imageUriResponse.clone();

        return null;
    }

    public void setAssociatedNotiID(int notiID) {
        associatedNotiID = notiID;
    }

    public void setAssociatedNotiTag(String notiTag) {
        associatedNotiTag = notiTag;
    }

    public int getAssociatedNotiID() {
        return associatedNotiID;
    }

    public String getAssociatedNotiTag() {
        return associatedNotiTag;
    }

    public int getAppliedItemDBID() {
        return appliedItemDBID;
    }

    public void setAppliedItemDBID(int id) {
        appliedItemDBID = id;
    }

    public String getCustomField1() {
        return customField1;
    }

    public void setCustomField1(String customField1) {
        this.customField1 = customField1;
    }

    public String getCustomField2() {
        return customField2;
    }

    public void setCustomField2(String customField2) {
        this.customField2 = customField2;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public int getUrgentStatus() {
        return this.bIsUrgent;
    }

    public void setUrgentStatus(int urgentState) {
        this.bIsUrgent = urgentState;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setMessagingStyle(UtilMessagingStyle messagingStyle) {
        this.messagingStyle = messagingStyle;
    }

    public UtilMessagingStyle getMessagingStyle() {
        return messagingStyle;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getJsonString() {
        return this.mJsonStr;
    }

    public void setJsonString(String jsonString) {
        this.mJsonStr = jsonString;
    }

    public String getbigLargeIconURL() {
        return bigLargeIconURL;
    }

    public void setbigLargeIconURL(String bigLargeIconURL) {
        this.bigLargeIconURL = bigLargeIconURL;
    }

    public String getlargeIconURL() {
        return largeIconURL;
    }

    public void setlargeIconURL(String largeIconURL) {
        this.largeIconURL = largeIconURL;
    }

    public String getsmallIconURL() {
        return smallIconURL;
    }

    public void setsmallIconURL(String smallIconURL) {
        this.smallIconURL = smallIconURL;
    }

    public String getBigPictureURL() {
        return bigPictureURL;
    }

    public void setBigPictureURL(String bigPictureURL) {
        this.bigPictureURL = bigPictureURL;
    }

    public String getStringActionFromRemote() {
        return stringActionFromRemote;
    }

    public void setStringActionFromRemote(String stringActionFromRemote) {
        this.stringActionFromRemote = stringActionFromRemote;
    }

    public String getLaunchApplication() {
        return launchApplication;
    }

    public void setLaunchApplication(String launchApplication) {
        this.launchApplication = launchApplication;
    }

    public String getLaunchAccApplication() {
        return launchAccApplication;
    }

    public void setLaunchAccApplication(String launchAccApplication) {
        this.launchAccApplication = launchAccApplication;
    }

    public PendingIntent getPendingIntent() {
        return this.pendingIntent;
    }

    public void setPendingIntent(PendingIntent pIntent) {
        this.pendingIntent = pIntent;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPackage() {
        return applicationPackage;
    }

    public long getTime() {
        return time;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine1() {
        return this.line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getLine2() {
        return this.line2;
    }

    public void setNotificationID(int notificationID) {
        this.notificationId = notificationID;
    }

    public int getNotificationID() {
        return this.notificationId;
    }

    public String getWindowID() {
        return windowId;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setAlertType(int nAlertType) {
        this.iAlertType = nAlertType;
    }

    public void setAllFlag(int nFlag) {
        this.notiFlag = nFlag;
    }

    public int getAllFlag() {
        return this.notiFlag;
    }

    public int getAlertType() {
        return this.iAlertType;
    }

    public void setStatus(int nStatus) {
        iStatus = nStatus;
    }

    public int getStatus() {
        return iStatus;
    }

    public void setPackageName(String applicationPackage) {
        this.applicationPackage = applicationPackage;
    }

    public int getNotificationUserId() {
        return notificationUserId;
    }

    public void setNotificationUserId(int notificationUserId) {
        this.notificationUserId = notificationUserId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Returns a clone, or null when no thumbnail has been stored.
     */
    public byte[] getThumbnail() {
        if (this.thumbNail != null) {
            return this.thumbNail.clone();
        }

        return null;
    }

    /**
     * Only a non-empty array replaces the stored thumbnail. A null argument is logged, and an
     * empty array is ignored silently; both leave any earlier thumbnail in place. The array from
     * getByteArrayFromJsonObject for a missing key is empty, so it changes nothing.
     */
    public void setThumbnail(byte[] thumbnail) {
        try {
            if (thumbnail != null) {
                if (thumbnail.length > 0) {
                    this.thumbNail = new byte[thumbnail.length];
                    System.arraycopy(thumbnail, 0, this.thumbNail, 0, thumbnail.length);
                }
            } else {
                NSLog.d("NotificationUnit", "thumbNailbyte == null");
            }
        } catch (Exception e) {
            NSLog.d("NotificationUnit", e.getMessage());
        }
    }

    public int getSource() {
        return this.source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean getIsPopUp() {
        return this.bShouldPopUP;
    }

    public void setIsPopUp(boolean popupState) {
        this.bShouldPopUP = popupState;
    }

    public boolean getRoutingCondition() {
        return this.bSetRouting;
    }

    public void setRoutingCondition(boolean state) {
        this.bSetRouting = state;
    }

    public void setContentTitle(String val) {
        this.contentTitle = val;
    }

    public String getContentTitle() {
        return this.contentTitle;
    }

    public void setContentText(String val) {
        this.contentText = val;
    }

    public String getContentText() {
        return this.contentText;
    }

    /**
     * Same rules as setThumbnail: a null or empty array keeps the current small icon, and only a
     * non-empty one is copied in.
     */
    public void setSmallIcon(byte[] icon) {
        try {
            if (icon != null) {
                if (icon.length > 0) {
                    this.smallIcon = new byte[icon.length];
                    System.arraycopy(icon, 0, this.smallIcon, 0, icon.length);
                }
            } else {
                NSLog.d("NotificationUnit", "SmallIcon == null");
            }
        } catch (Exception e) {
            NSLog.d("NotificationUnit", e.toString());
            e.printStackTrace();
        }
    }

    public byte[] getSmallIcon() {
        if (this.smallIcon != null) {
            return this.smallIcon.clone();
        }

        return null;
    }

    /**
     * Same copy rules as setSmallIcon, applied to the large icon.
     */
    public void setLargeIcon(byte[] icon) {
        try {
            if (icon != null) {
                if (icon.length > 0) {
                    this.largeIcon = new byte[icon.length];
                    System.arraycopy(icon, 0, this.largeIcon, 0, icon.length);
                }
            } else {
                NSLog.d("NotificationUnit", "LargeIcon == null");
            }
        } catch (Exception e) {
            NSLog.d("NotificationUnit", e.toString());
            e.printStackTrace();
        }
    }

    public byte[] getLargeIcon() {
        if (this.largeIcon != null) {
            return this.largeIcon.clone();
        }

        return null;
    }

    public String getTicker() {
        return ticker;
    }

    /**
     * Besides copying a non-empty array, this raises hasBigPicture. A null or empty array changes
     * neither field.
     */
    public void setBigpicture(byte[] bigPicture) {
        try {
            if (bigPicture != null) {
                if (bigPicture.length > 0) {
                    this.bigPicture = new byte[bigPicture.length];
                    System.arraycopy(bigPicture, 0, this.bigPicture, 0, bigPicture.length);
                    setHasBigPicture(true);
                }
            } else {
                NSLog.d("NotificationUnit", "Bigpicture == null");
            }
        } catch (Exception e) {
            NSLog.d("NotificationUnit", e.toString());
            e.printStackTrace();
        }
    }

    public byte[] getBigpicture() {
        if (this.bigPicture != null) {
            return this.bigPicture.clone();
        }

        return null;
    }

    public void setAddline(String val) {
        this.addline = val;
    }

    public String getAddline() {
        return this.addline;
    }

    public void setSummaryText(String val) {
        this.summaryText = val;
    }

    public String getSummaryText() {
        return this.summaryText;
    }

    public void setBigText(String val) {
        this.bigText = val;
    }

    public String getBigText() {
        return this.bigText;
    }

    public void setBigContentTitle(String val) {
        this.bigContentTitle = val;
    }

    public String getBigContentTitle() {
        return this.bigContentTitle;
    }

    /**
     * Same copy rules as the other icon setters. setIcon calls this for type 3.
     */
    public void setBigLargeIcon(byte[] icon) {
        try {
            if (icon != null) {
                if (icon.length > 0) {
                    this.bigLargeIcon = new byte[icon.length];
                    System.arraycopy(icon, 0, this.bigLargeIcon, 0, icon.length);
                }
            } else {
                NSLog.d("NotificationUnit", "BigLargeIcon == null");
            }
        } catch (Exception e) {
            NSLog.d("NotificationUnit", e.toString());
            e.printStackTrace();
        }
    }

    public byte[] getBigLargeIcon() {
        if (this.bigLargeIcon != null) {
            return this.bigLargeIcon.clone();
        }

        return null;
    }

    public void setInfoText(String val) {
        this.infoText = val;
    }

    public String getInfoText() {
        return this.infoText;
    }

    public void setExtraSubText(String val) {
        this.subText = val;
    }

    public String getExtraSubText() {
        return this.subText;
    }

    /**
     * Builds an object with "action_count" set to the full list size and keys "action_item1" to
     * "action_item3" for the first three actions. With four actions, action_count is 4, three
     * items are written and one log line notes the extra.
     */
    public JSONObject getActionListJSONFormat() throws JSONException {

        JSONObject oActionList = new JSONObject();

        String[] key_item_data = {"action_item1", "action_item2", "action_item3"};
        oActionList.put("action_count", actions.size());
        for (int i = 0; i < actions.size(); i++) {
            if (i < key_item_data.length) {
                oActionList.put(key_item_data[i], actions.get(i).toJson());
            } else {
                NSLog.d(TAG, "More than 3 actions. ERROR. #= " + actions.size());
            }
        }

        return oActionList;
    }

    /**
     * Null actions are dropped. Actions are appended, so loading the same JSON twice appends them
     * twice.
     */
    public void addAction(NotificationAction act) {
        if (act != null)
            actions.add(act);
    }

    /**
     * Returns a new list. Adding to it or removing from it does not change this unit's actions.
     */
    public List<NotificationAction> getActions() {
        return new ArrayList<NotificationAction>(actions);
    }

    /**
     * Returns the default when the key is missing or when getInt throws a JSONException for a
     * value it cannot read as an int.
     */
    public static int getIntFromJsonObject(JSONObject jsonObject, String key, int defaultReturn) {
        if (jsonObject.has(key)) {
            try {
                return jsonObject.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultReturn;
    }

    /**
     * Returns the default when the key is missing or getString fails. updateSNotiFromJson passes
     * null as the default for the app icon, so the result can be null.
     */
    public static String getStringFromJsonObject(JSONObject jsonObject, String key, String defaultReturn) {
        if (jsonObject.has(key)) {
            try {
                String s = jsonObject.getString(key);
                return s != null ? jsonObject.getString(key) : defaultReturn;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultReturn;
    }

    /**
     * A string value becomes its UTF-8 bytes, and any other value is cast to byte[]. A missing key
     * gives a zero-length array rather than null.
     */
    public static byte[] getByteArrayFromJsonObject(JSONObject jsonObject, String key) {

        byte[] byteArray = new byte[0];
        if (jsonObject.has(key)) {
            try {
                byteArray = (jsonObject.get(key) instanceof String)
                        ? jsonObject.get(key).toString().getBytes(Charset.forName("UTF-8"))
                        : ((jsonObject.get(key) == null) ? new byte[0] : (byte[]) jsonObject.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return byteArray;
    }

    public void setIsKnoxSanitized(boolean knoxStatus) {
        isKnoxSanitized = knoxStatus;
    }

    public boolean getIsKnoxSanitized(){ return isKnoxSanitized ;}

    public void setIsSamsungEmail(boolean emailStatus) {
        isSamsungEmail = emailStatus;
    }
    public boolean getIsSamsungEmail(){ return isSamsungEmail;}

    /**
     * The unit's source must be set before this call, because it chooses the thumbnail decoding.
     * All reads share one try block, so the first exception stops the update: fields set before it
     * keep their new values, and later ones keep their old values.
     */
    public static void updateSNotiFromJson(NotificationUnit sNoti) {
        try {
            String mJson = sNoti.getJsonString();
            JSONObject jsonObj = new JSONObject(mJson);

            NSLog.v(TAG, "Setting bundle fields for noti");

            // Missing keys mostly reset fields to a default: -1 here and "" for the strings below.
            // NOTIFICATION_ID is the exception and falls back to the current ID.
            sNoti.setAppliedItemDBID(getIntFromJsonObject(jsonObj, "NOTIFICATION_ITEM_IDENTIFIER", -1));
            sNoti.setNotificationID(getIntFromJsonObject(jsonObj, "NOTIFICATION_ID", sNoti.getNotificationID()));
            sNoti.setCustomField1(getStringFromJsonObject(jsonObj, "NOTIFICATION_CUSTOM_FIELD1", ""));
            sNoti.setCustomField2(getStringFromJsonObject(jsonObj, "NOTIFICATION_CUSTOM_FIELD2", ""));
            sNoti.setContactName(getStringFromJsonObject(jsonObj, "NOTIFICATION_CONTACT_NAME", ""));
            sNoti.setLaunchApplication(getStringFromJsonObject(jsonObj, "NOTIFICATION_LAUNCH_INTENT", ""));
            sNoti.setLaunchAccApplication(getStringFromJsonObject(jsonObj, "NOTIFICATION_LAUNCH_TOACC_INTENT", ""));
            // Source 3 reads the app icon as raw or UTF-8 bytes. Source 2 reads it as a string and
            // converts it with ConvertUtil.stringToByte. Any other source leaves the thumbnail
            // untouched.
            if (sNoti.getSource() == 3) {
                sNoti.setThumbnail(getByteArrayFromJsonObject(jsonObj, "NOTIFICATION_APP_ICON"));
            }  else if (sNoti.getSource() == 2) {
                sNoti.setThumbnail(ConvertUtil.stringToByte(getStringFromJsonObject(jsonObj, "NOTIFICATION_APP_ICON", null)));
            }
            sNoti.setContentTitle(getStringFromJsonObject(jsonObj, "CONTENT_TITLE", ""));
            sNoti.setContentText(getStringFromJsonObject(jsonObj, "CONTENT_TEXT", ""));
            // Loads the small, large and big-picture icons by type number (1, 2 and 4). Type 3
            // follows further down. Each call does nothing if the URI is empty or a URI is already
            // stored for that type.
            loadIconInfo(sNoti, 1, getStringFromJsonObject(jsonObj, "SMALL_ICON_URI", ""));
            loadIconInfo(sNoti, 2, getStringFromJsonObject(jsonObj, "LARGE_ICON_URI", ""));
            loadIconInfo(sNoti, 4, getStringFromJsonObject(jsonObj, "BIG_PICTURE_URI", ""));
            sNoti.setAddline(getStringFromJsonObject(jsonObj, "ADD_LINE", ""));
            sNoti.setSummaryText(getStringFromJsonObject(jsonObj, "SUMMARY_TEXT", ""));
            sNoti.setBigText(getStringFromJsonObject(jsonObj, "BIG_CONTENT_TEXT", ""));
            sNoti.setBigContentTitle(getStringFromJsonObject(jsonObj, "BIG_CONTENT_TITLE", ""));
            loadIconInfo(sNoti, 3, getStringFromJsonObject(jsonObj, "BIG_LARGE_ICON_URI", ""));
            sNoti.setInfoText(getStringFromJsonObject(jsonObj, "INFO_TEXT", ""));
            sNoti.setExtraSubText(getStringFromJsonObject(jsonObj, "SUB_TEXT", ""));
            // Overwrites any richjson given to a constructor, with "" when NOTIFICATION_DATA is
            // missing.
            sNoti.setRichjson(getStringFromJsonObject(jsonObj, "NOTIFICATION_DATA", ""));
            sNoti.setAlertType(getIntFromJsonObject(jsonObj, "NOTIFICATION_ALERT_TYPE", 0));
            sNoti.setGroupKey(getStringFromJsonObject(jsonObj, "NOTI_GROUP_KEY", ""));
            sNoti.setSortKey(getStringFromJsonObject(jsonObj, "NOTI_SORT_KEY", ""));
            // The associated ID and tag change only when their keys exist, so missing keys keep
            // earlier values instead of resetting them.
            if (jsonObj.has("ASSOCIATED_NOTI_ID")) {
                sNoti.setAssociatedNotiID(getIntFromJsonObject(jsonObj, "ASSOCIATED_NOTI_ID", -1));
            }

            if (jsonObj.has("ASSOCIATED_NOTI_TAG")) {
                sNoti.setAssociatedNotiTag(getStringFromJsonObject(jsonObj, "ASSOCIATED_NOTI_TAG", "#%_VALUE_NULL_%#"));
            }

            // Reads directly with getInt. A value that is not an int throws and ends the whole
            // update through the outer catch.
            if (jsonObj.has("NOTIFICATION_ALL_FLAG")) {
                sNoti.setAllFlag(jsonObj.getInt("NOTIFICATION_ALL_FLAG"));
            }

            // The action list is stored as a JSON string and parsed a second time. A missing
            // "action_count" throws and stops the update. Indexes without a matching
            // "action_itemN" key are skipped, and the rest are appended to the existing actions.
            if (jsonObj.has("NOTIFICATION_ACTION_LIST")) {
                String[] sNAL_key = {"action_item1", "action_item2", "action_item3"};

                JSONObject nalObj = new JSONObject(getStringFromJsonObject(jsonObj, "NOTIFICATION_ACTION_LIST", ""));

                int nalCount = nalObj.getInt("action_count");
                // Only the first three actions are serialized, even if action_count is larger
                for (int i = 0; i < nalCount && i < sNAL_key.length; i++) {
                    if (nalObj.has(sNAL_key[i])) {
                        NotificationAction action = new NotificationAction();
                        action.fromJson(nalObj.getJSONObject(sNAL_key[i]));
                        sNoti.addAction(action);
                    }
                }
            }
            if (jsonObj.has("NOTIFICATION_EXTRA_EXTENDER")) {
                sNoti.setExtraExtender(jsonObj.getString("NOTIFICATION_EXTRA_EXTENDER"));
            }
            if (jsonObj.has("NOTIFICATION_WEARABLE_EXTEND_JSON")) {
                sNoti.setWearExtender(jsonObj.getString("NOTIFICATION_WEARABLE_EXTEND_JSON"));
            }
            // Each array element is cast to String and parsed as a Uri. The result replaces the
            // whole list through setAllImageUris.
            if (jsonObj.has("NOTIFICATION_ALL_IMAGE_LIST")) {
                ArrayList<Uri> imageUriList = new ArrayList<Uri>();
                JSONArray jSonArray = jsonObj.getJSONArray("NOTIFICATION_ALL_IMAGE_LIST");
                int length = jSonArray.length();
                for(int i=0;i<length;i++){
                    imageUriList.add(Uri.parse((String)jSonArray.get(i)));
                }
                sNoti.setAllImageUris(imageUriList);
            }
            // Same conversion as the previous block. This list replaces the send list through
            // setImageForSendUris.
            if (jsonObj.has("NOTIFICATION_IMAGE_FOR_SEND_LIST")) {
                ArrayList<Uri> imageUriList = new ArrayList<Uri>();
                JSONArray jSonArray = jsonObj.getJSONArray("NOTIFICATION_IMAGE_FOR_SEND_LIST");
                int length = jSonArray.length();
                for(int i=0;i<length;i++){
                    imageUriList.add(Uri.parse((String)jSonArray.get(i)));
                }
                sNoti.setImageForSendUris(imageUriList);
            }

            // The nested object is turned into a UtilMessagingStyle by
            // CommonUtil.getMessagingStyleFromJson, and the result is stored as is.
            if (jsonObj.has("NOTIFICATION_MESSAGING_STYLE")) {
                JSONObject oMessageStyle = jsonObj.getJSONObject("NOTIFICATION_MESSAGING_STYLE");
                UtilMessagingStyle messageStyleObject = CommonUtil.getMessagingStyleFromJson(oMessageStyle);
                sNoti.setMessagingStyle(messageStyleObject);
            }

            // Only the int value 1 turns routing on. Any other int turns it off, and a missing key
            // leaves the current setting.
            if (jsonObj.has("[NS]extra_enable_panel_noti")) {

                NSLog.v(TAG, "jsonObj.getInt(BundleFields.EXTRA_ENABLE_PANEL_NOTI) : " + jsonObj.getInt
                        ("[NS]extra_enable_panel_noti"));

                sNoti.setRoutingCondition(jsonObj.getInt("[NS]extra_enable_panel_noti") == 1);
            }

            if (jsonObj.has("NOTIFICATION_CATEGORY")) {
                sNoti.setCategory(jsonObj.getString("NOTIFICATION_CATEGORY"));
            }
            // An empty or missing "uuid" leaves the UUID as it is. A string UUID.fromString
            // rejects throws IllegalArgumentException, which the catch below logs.
            String uuidString = getStringFromJsonObject(jsonObj, "uuid", "");
            if (!uuidString.equals("")) {
                sNoti.setUuid(UUID.fromString(uuidString));
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies one icon into the unit from the image cache, looking it up by URI. An empty URI
     * returns at once, before any database access.
     */
    private static void loadIconInfo(NotificationUnit noti, int iconType, String iconUri) {
        if (iconUri.isEmpty()) {
            return;
        }
        // Load the icon from the image cache only if no URI is set for this type yet
        if(noti.getIconUri(iconType) == null || noti.getIconUri(iconType).isEmpty()) {
            // Blob lookup goes through the NotificationData singleton's DBProvider. A null blob
            // leaves both the icon and its URI unset, so a later call with the same URI tries
            // again.
            byte[] imageBlob = NotificationData.getInstance().getDBProvider().getCachedImageByUri(Uri.parse(iconUri));
            if(imageBlob != null) {
                // Cached blobs start with a 5-byte header
                noti.setIcon(iconType, Arrays.copyOfRange(imageBlob, 5, imageBlob.length));
                noti.setIconUri(iconType, iconUri);
                NSLog.v(TAG, "updateSNotiFromBundle:loadIconInfo(" + iconType + ") ICON URI from bundle " + iconUri);
            } else {
                NSLog.v(TAG, "updateSNotiFromBundle:loadIconInfo(" + iconType + ") getCachedImageByUri is empty");
            }
        } else {
            NSLog.v(TAG, "updateSNotiFromBundle:loadIconInfo(" + iconType + ") ICON URI already loaded " + iconUri);
        }
    }

    /**
     * Returns true only when value is non-null and differs from the current string under key,
     * where a missing key counts as "". Example: key absent and value "" gives false. A null
     * object or null value also gives false and changes nothing.
     */
    public boolean updateStringToJsonObject(JSONObject mJsonObject, String key, String value) {
        boolean bJSONObjectUpdated = false;

        if (mJsonObject == null) {
            NSLog.d(TAG, "updateStringToJsonObject : jsonObject is null!");
            return bJSONObjectUpdated;
        }

        String oldValue = getStringFromJsonObject(mJsonObject, key, "");

        if (value != null && !value.equals(oldValue)) {
            NSLog.v(TAG, key+ " updation to " + value);
            try {
                // A failed put is only logged. The code still reserializes the object and returns
                // true below.
                mJsonObject.put(key, value);
            } catch (JSONException e) {
                NSLog.e(TAG, "error writing object" + e.toString());
            }

            // mJsonStr becomes the whole passed object, so the caller's object must be the full
            // notification JSON, not a fragment.
            setJsonString(mJsonObject.toString());
            bJSONObjectUpdated = true;
        } else {
            NSLog.v(TAG, "Ignore " + key + " : URI from Bundle = " + oldValue);
        }
        return bJSONObjectUpdated;
    }

    /**
     * Passes the sequence number as the ID that is only logged.
     */
    public boolean setIconUriByCacheDb(int iconType, int appID) {
        return setIconUriByCacheDb(iconType, appID, getSequenceNumber());
    }
    /**
     * Used to generate icon uri and add to db
     * @param iconType indicates which icon
     * @param appID of icon
     * @param incrementalId only used for logging
     * @return true if a new image was inserted into the cache
     */
    public boolean setIconUriByCacheDb(int iconType, int appID, int incrementalId) {

        // Without a DBProvider, this returns false and leaves the icon URI unchanged.
        DBProvider dbProvider = NotificationData.getInstance().getDBProvider();
        if(dbProvider == null) {
            NSLog.e(TAG, "getUriID() gDbProvider is null!");
            return false;
        }
        boolean bAdded = false;
        byte[] iconByte = getIcon(iconType);
        // The cache is keyed by app ID, icon type and this hash of the icon bytes, so identical
        // icons from one app share a row.
        String md5 = CommonUtil.generateHash(iconByte);
        long uriID = NotificationData.getInstance().getDBProvider().isImageCached(String.valueOf(appID), md5, iconType, "", -1);
        NSLog.v(TAG, "cache check for type [" + iconType + "] uri_id = " + uriID + " incrementalId : " + incrementalId);
        // -1 from isImageCached means no matching row. Only then is the image inserted, and only a
        // successful insert returns true.
        if(uriID == -1) {
            long rowID = NotificationData.getInstance().getDBProvider().addImageToCache(-1,
                    String.valueOf(appID), iconType, md5, iconByte, "");
            if(rowID == -1) {
                NSLog.d(TAG, "Failed to insert image into DB");
            } else {
                bAdded = true;
                NSLog.d(TAG, "image not found in cache, new uri_id = " + rowID);
                // The URI ends with the new row ID. Example: row 42 gives ".../image/42".
                setIconUri(iconType, "content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + rowID);
            }
        } else {
            // A cache hit points the URI at the existing row and returns false, even though the
            // URI was updated.
            setIconUri(iconType, "content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriID);
        }
        return bAdded;
    }

    /**
     * Maps the type number to an icon getter, so the result is a copy. Types outside 1 to 4 are
     * logged and give null.
     */
    public byte[] getIcon(int type) {
        if(type == 1) {
            return getSmallIcon();
        } else if(type == 2) {
            return getLargeIcon();
        } else if(type == 3) {
            return getBigLargeIcon();
        } else if(type == 4) {
            return getBigpicture();
        }
        NSLog.e(TAG, "getIcon() Not available type : " + type);
        return null;
    }

    /**
     * Unknown types give "" rather than null, so loadIconInfo treats them as having no URI yet.
     */
    public String getIconUri(int type) {
        if(type == 1) {
            return getsmallIconURL();
        } else if(type == 2) {
            return getlargeIconURL();
        } else if(type == 3) {
            return getbigLargeIconURL();
        } else if(type == 4) {
           return getBigPictureURL();
        }
        NSLog.e(TAG, "getIconUri() Not available type : " + type);
        return "";
    }

    /**
     * Types outside 1 to 4 change nothing, but the log line is still written.
     */
    public void setIconUri(int type, String uri) {
        if(type == 1) {
            setsmallIconURL(uri);
        } else if(type == 2) {
            setlargeIconURL(uri);
        } else if(type == 3) {
            setbigLargeIconURL(uri);
        } else if(type == 4) {
            setBigPictureURL(uri);
        }
        NSLog.d2(TAG, "setIconUri() : " +type);
    }

    /**
     * Delegates to the icon setters, so the null, empty and copy rules of each setter apply. Type
     * 4 also raises hasBigPicture.
     */
    public void setIcon(int type, byte[] data) {
        if(type == 1) {
            setSmallIcon(data);
        } else if(type == 2) {
            setLargeIcon(data);
        } else if(type == 3) {
            setBigLargeIcon(data);
        } else if(type == 4) {
            setBigpicture(data);
        }
        NSLog.d(TAG, "setIcon() : " +type);
    }

    /**
     * Returns 4 when the source is 5 and routing is enabled, or when the source is 3 or less,
     * which includes 0 and negative values. Every other case returns 2. For example, source 4
     * gives 2, and source 5 without routing gives 2.
     */
    public int getGearManagerSourceType() {
        if(this.getSource() == 5
                && this.getRoutingCondition() == true) {
            return 4;
        } else if(this.getSource() <= 3) {
            return 4;
        }
        return 2;
    }

    public boolean hasBigPicture() {
        return hasBigPicture;
    }

    /**
     * The only other caller in this class is setBigpicture, which passes true.
     */
    public void setHasBigPicture(boolean hasBigPicture) {
        this.hasBigPicture = hasBigPicture;
    }
}
