/*
 * Turns posted status bar notifications into NotificationUnit objects and JSON payloads, then
 * hands them to ForwardScheduler for forwarding. handleMessage dispatches on msg.what: code 1 runs
 * prepareStatusNotificationUnit, then createNotificationData, which fills the JSON through
 * createNoti4NormalExtra (text and images from extras) and createNoti4Normal (extenders, actions,
 * image URI lists, messaging style) before pushing the unit. The other codes pass control straight
 * to ForwardScheduler, NotificationData or AlertBuilder. A fresh WearableJsonBuilder is made per
 * message and shared by the helpers for that one notification. Calls within a notification run in
 * a fixed order, because later steps read values that earlier steps stored on the unit.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.HostManagerConnection;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.NotificationAction;
import com.samsung.accessory.goproviders.sanotificationservice.define.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.others.AlertBuilder;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.others.WearableJsonBuilder;
import com.samsung.accessory.goproviders.sanotificationservice.sap.ForwardScheduler;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ImageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.PackageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.UtilMessagingStyle;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.knox.PersonaManagerFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler class for notification incoming
 */
public class NotificationIncomingHandler extends Handler{
	/**
	 * Used for the builders, image loading and createPackageContext when resolving message images.
	 */
	private Context mContext = null;
	private static final String TAG = "NotiIncomingHandler";
	
	/**
	 * Shared data object supplied by the creator; queried for blocked-app support, socket state
	 * and the wearable manager, and asked to mute phone alerts.
	 */
	private NotificationData mNotificationData = null;
	/**
	 * Connection consulted by NotiUtil.checkMuteSituation while each notification is prepared; the
	 * mute check is skipped while this is null.
	 */
	private HostManagerConnection mHostManagerConnection = null;
	
	/**
	 * Replaced at the start of every handleMessage call, so the images and URIs it gathers belong
	 * to the notification currently being handled; it is null until the first message arrives.
	 */
	private WearableJsonBuilder jsonBuilder = null;
    /**
     * Builds alerts for notifications of blocked apps, for message code 5.
     */
    private AlertBuilder mAlertBuilder = null;

	/**
	 * Constructor
	 * @param looper Looper for parameter passing from HandlerThread
	 * @param context Context
	 * @param notificationData NotificationData object
	 */
	public NotificationIncomingHandler(Looper looper, Context context, NotificationData notificationData){
		// Binding to the given looper makes every message below run one at a time on that looper's
		// thread, so the fields are never touched by two messages at once.
		super(looper);
		NSLog.d(TAG, "NotificationIncomingHandler");
		this.mContext = context;
		this.mNotificationData = notificationData;
        // Built from the application context, not from the passed context.
        mAlertBuilder = new AlertBuilder(mContext.getApplicationContext());

		if (this.mHostManagerConnection == null) {
			// Created and bound here, at construction, before any message is handled.
			this.mHostManagerConnection = new HostManagerConnection(context, 3);
			this.mHostManagerConnection.bindHostManager();
		}
	}
	
	/** {@inheritDoc}*/
	@Override
	public void handleMessage(Message msg) {
		// The whole dispatch sits in one try block, so any exception (a JSONException from
		// createNotificationData, a failed cast of msg.obj, an image error) is logged, that
		// message is dropped, and later messages are still handled.
		try {
			// A new builder per message keeps image URIs from one notification out of the next
			// one's JSON.
			this.jsonBuilder = new WearableJsonBuilder(mContext);
			switch(msg.what){		
				case 1:	// MSG_NOTIFICATION_43_FORWARD
					NSLog.i(TAG, "handleMessage() - MSG_NOTIFICATION_43_FORWARD");
					// The sender must put a StatusBarNotification in obj and the requested alert
					// type in arg1.
					StatusBarNotification sbn = (StatusBarNotification)msg.obj;
					createNotificationData(sbn, msg.arg1);
					break;

                case 3:	// MSG_NOTIFICATION_SYNC
                    NSLog.i(TAG, "handleMessage() - MSG_NOTIFICATION_SYNC");
                    // Only the NotificationUnit carried in obj is passed on; every other slot is
                    // null or -1.
                    ForwardScheduler.getInstance().pushScheduler(
                            10, null, (NotificationUnit)msg.obj, null, -1, -1, null);
                    break;

                case 4: // MSG_NLS_STARTED
                    NSLog.i(TAG, "handleMessage() - MSG_NLS_STARTED");
                    // The string is passed as the reason for the mute request.
                    mNotificationData.requestMutePhoneAlert("NLS_STARTED");
                    break;

                case 5:  // MSG_MAKE_ALERT_FOR_BLOCKED_APP
                    NSLog.i(TAG, "handleMessage() - MSG_MAKE_ALERT_FOR_BLOCKED_APP");
                    // Both checks must pass; otherwise the blocked-app notification is dropped
                    // without an alert.
                    if (mNotificationData.isSupportBlockedAppNoti() &&
                            mNotificationData.isSocketAvailable()) {
                        StatusBarNotification postedBlockedSBN = (StatusBarNotification)msg.obj;
                        mAlertBuilder.makeAlert(postedBlockedSBN);
                    }
                    break;

				case 6:	// MSG_FINISH_HANDLE_ACTIVE_NOTIFICATIONS
					NSLog.i(TAG, "handleMessage() - MSG_FINISH_HANDLE_ACTIVE_NOTIFICATIONS");
					// This request carries no payload at all.
					ForwardScheduler.getInstance().pushScheduler(30, null, null, null, -1, -1, null);
					break;

                case 7: // MSG_PENDING_NOTIFICATION_SYNC
                    NSLog.i(TAG, "handleMessage() - MSG_PENDING_NOTIFICATION_SYNC");
                    ForwardScheduler.getInstance().SendPendingNotificationForSync();
                    break;

				default:
					NSLog.d(TAG, "handleMessage() - default");
				    // Unknown codes fall through to the base Handler.
				    super.handleMessage(msg);
                    break;
			}
		} catch (Exception e) {
			NSLog.e(TAG, "handleMessage() - exception occurred! " + e.getMessage());
		}
	}
	
	/**
	 * Push scheduler for parse and forward.
	 * @param mNotificationUnit NotificationUnit object 
	 * @param mNotification Notification object
	 */
	private void pushSchedulerForParseAndForward(NotificationUnit mNotificationUnit, Notification mNotification){
		NSLog.d(TAG, "pushSchedulerForParseAndForward() - noti : " + mNotificationUnit.getPackage());
		// The unit arrives here with its JSON string already set by createNotificationData,
		// together with the original Notification, whose flags may have been changed in
		// prepareStatusNotificationUnit.
		ForwardScheduler.getInstance().pushScheduler(
				6, 
				null, mNotificationUnit, null, -1, -1, mNotification);
	}
	
	/**
	 * Prepare Notification Unit
	 * @param sbn StatusBarNotification object
	 * @param alertType
	 *        Alert Type
	 * @return NotificationUnit object
	 */
	private NotificationUnit prepareStatusNotificationUnit(StatusBarNotification sbn, int alertType) {
		Log.d(TAG, "prepareStatusNotificationUnit()");
		// User ids of zero or below are clamped to 0; for example UserHandle.USER_ALL (-1) becomes
		// 0, so the Knox lookup and icon loading use user 0.
		int userId = sbn.getUserId();
		int alertTypeToused = 0;

		if(userId <= 0){
			userId = 0;
		}

		Notification noti = sbn.getNotification();
		// A null unit tells createNotificationData to stop, so nothing is forwarded.
		if(noti == null){
			NSLog.d(TAG, "prepareStatusNotificationUnit() - sbn.getNotification() is null");
			return null;
		}

        // Post time comes from the notification's when field, not from the status bar post time.
        // The urgent flag is set only when priority equals PRIORITY_HIGH exactly, so PRIORITY_MAX
        // gives false.
        NotificationUnit notificationUnit = new NotificationUnit(
				/* package */    		sbn.getPackageName(),
				/* userId */	    	userId,
				/* postTime */   		noti.when,
				/* id */	   	 		sbn.getId(),
				/* key */    	 		sbn.getTag(),
				/* isUrgent */  		sbn.getNotification().priority == Notification.PRIORITY_HIGH ? true : false,
				/* Notification Object*/	null
				);
        notificationUnit.setWindowID(sbn);      //set window ID

        // Pop-up starts on and is switched off further down in the mute branch or when the alert
        // type comes out as 0.
        notificationUnit.setIsPopUp(true);

		// The category field exists only from API 21; on older releases the unit's category keeps
		// its default.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			String category = noti.category;
			NSLog.d(TAG, "prepareStatusNotificationUnit() - Notification category : " + category);
			
			if(category != null){
				notificationUnit.setCategory(category);
			}
		}
		
		int color = 0;
		// Color is read only above KitKat, that is from API 21; older releases send 0.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			color = noti.color;
		}
		notificationUnit.setColor(color);
		
		//check isKnoxSanitized
		if(PersonaManagerFactory.get().isKnoxUser(userId)){
			// A user with no entry in the Knox hash counts as not sanitized.
			Boolean userInfo = NotificationData.getInstance().getKnoxHash().get(userId);
			if(userInfo == null){
				userInfo = false;
			}
			notificationUnit.setIsKnoxSanitized(userInfo);
			NSLog.d(TAG, "prepareStatusNotificationUnit() - isKnoxSanitized : " + userInfo);
			
			// special case for Samsung Email
			if(PackageUtil.isContainPackage(sbn.getPackageName(), PackageList.KNOX_EMAIL_PACKAGES)){
				// Packages in KNOX_EMAIL_PACKAGES are always marked sanitized, whatever the hash
				// says, and flagged as email.
				notificationUnit.setIsKnoxSanitized(true);
				notificationUnit.setIsSamsungEmail(true);
			}
		}

		// messaging style
		if(!notificationUnit.getIsKnoxSanitized() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Messaging style is read only for units that are not sanitized, on API 24 and up;
			// otherwise it stays null and createNoti4Normal leaves NOTIFICATION_MESSAGING_STYLE
			// out.
			UtilMessagingStyle utilMessagingStyle = new UtilMessagingStyle();
			
			UtilMessagingStyle messagingStyle = utilMessagingStyle.getMessagingStyleDetails(noti);
			notificationUnit.setMessagingStyle(messagingStyle);
		}

		// replace a null tag with a placeholder value
		if(notificationUnit.getTag() == null){
			notificationUnit.setTag("#%_VALUE_NULL_%#");
		}
		
		//GroupKey
		String group = NotificationCompat.getGroup(noti);
		// Group and sort keys are stored now and copied into the JSON at the end of
		// createNotificationData, sanitized or not.
		notificationUnit.setGroupKey(group);
		
		//SortKey		
		String sortKey = NotificationCompat.getSortKey(noti);	
		notificationUnit.setSortKey(sortKey);
		
		// The bit is ORed into the Notification's own flags, so the change shows up both in
		// setAllFlag below and in the Notification later handed to the scheduler.
		if(NotificationCompat.isGroupSummary(noti)){
			noti.flags = noti.flags | 0x200; //HM's NotificationFlag.FLAG_GROUP_SUMMARY value is 512
		}

		//All Flag
		notificationUnit.setAllFlag(noti.flags);
		NSLog.d(TAG, "prepareStatusNotificationUnit() - all flag = " + notificationUnit.getAllFlag());

		boolean isMuteSituation = false;
		if (this.mHostManagerConnection != null) {
			// Runs for every notification, on the handler thread.
			isMuteSituation = NotiUtil.checkMuteSituation(mContext, this.mHostManagerConnection);
		}
		// In a mute situation, pop-up is forced off and the alert type forced to 0, whatever arg1
		// asked for.
		if (isMuteSituation) {
			notificationUnit.setIsPopUp(false);
			alertTypeToused = 0;
		} else {
			// Outside a mute situation, NotiUtil derives the alert type from the notification and
			// the requested type.
			alertTypeToused = NotiUtil.getAlertType(sbn, alertType);
		}

		// An alert type of 0 turns pop-up off unless the package is on the exception list. For
		// example, an exception package with alert type 0 keeps pop-up on when not muted, but the
		// mute branch above has already turned it off.
		if(alertTypeToused == 0 &&
		   !PackageUtil.isContainPackage(
				   notificationUnit.getPackage(), PackageList.MUTE_PENDING_EXCEPTION_PACKAGES)) {
		    notificationUnit.setIsPopUp(false);
		}

		notificationUnit.setAlertType(alertTypeToused);
		
        //Source
        notificationUnit.setSource(5);

		// The unit still has no JSON string; createNotificationData sets it.
		return notificationUnit;
	}
	
	/**
	 * Create notification data
	 * @param sbn StatusBarNotification object
	 * @param alertType
	 *        Alert Type
	 * @throws JSONException
	 */
	private void createNotificationData(StatusBarNotification sbn, int alertType) throws JSONException {
		NSLog.d(TAG, "createNotificationData()");
		String notiStr = null;
		
		NotificationUnit notificationUnit = null;
		// Every field read below, such as flags, alert type and the Knox state, comes from this
		// unit.
		notificationUnit = prepareStatusNotificationUnit(sbn, alertType);
		
		if(notificationUnit == null){
			return; // if some fatal error occurred, should not forward to wearable.
		}

		JSONObject mNotificationObject = null;
		String category = notificationUnit.getCategory();
        // The object is built from scratch here; the two helpers below add to it and hand it back.
        mNotificationObject = new JSONObject();

		// Category is written only when it is non-empty, so an absent key means there is no
		// category.
		if(category != null && !category.equals("")){
			mNotificationObject.put("NOTIFICATION_CATEGORY", category);
		}
		
		mNotificationObject.put("NOTIFICATION_ALL_FLAG", notificationUnit.getAllFlag()); 
		mNotificationObject.put("NOTIFICATION_ALERT_TYPE", notificationUnit.getAlertType());
		
		// A sanitized unit carries only category, flags, alert type, group key and sort key; no
		// text, images, actions, extenders or messaging style.
		if(!notificationUnit.getIsKnoxSanitized()){
			Bundle extra = NotificationCompat.getExtras(sbn.getNotification());
			// With null extras, text and icons are skipped, but createNoti4Normal still adds
			// extenders, actions and image lists.
			if(extra != null){
				mNotificationObject = createNoti4NormalExtra(mNotificationObject, extra, notificationUnit, sbn.getNotification());
			}
			mNotificationObject = createNoti4Normal(mNotificationObject, sbn.getNotification(), notificationUnit);
		}
		
		//GroupKey
		String group = notificationUnit.getGroupKey();
		// org.json's put with a null value removes the key, so a notification without a group or
		// sort key simply lacks that field.
		mNotificationObject.put("NOTI_GROUP_KEY", group);
		
		//SortKey		
		String sortKey = notificationUnit.getSortKey();		
		mNotificationObject.put("NOTI_SORT_KEY", sortKey);
		
		// The serialized JSON is stored on the unit before the push, so the scheduler gets the
		// finished payload.
		notiStr = mNotificationObject.toString();
		notificationUnit.setJsonString(notiStr);		
		NSLog.p(TAG, "createNotificationData() - jsonObj : ", notiStr);

		pushSchedulerForParseAndForward(notificationUnit, sbn.getNotification());
	}

	/**
	 * Get content string based on NotificationUnitContentTextType
	 * @param notificationUnit NotificationUnit object
	 * @param textType NotificationUnitContentTextType
	 * @param extra Bundle object
	 * @return Content string
	 */
	private String updateTextToNotificationUnit(NotificationUnit notificationUnit, Constants.NotificationUnitContentTextType textType, Bundle extra){
		Log.d(TAG, "updateTextToNotificationUnit() - textType : " + textType.toString());

		// Each case returns "" when its extra is missing or null, so createNoti4NormalExtra always
		// writes a string for every text key.
		String content = "";
		// Styling is kept for every single-value field; only LINES turns it off for lines after
		// the first.
		boolean useStyle = true;
		switch(textType){
		case TITLE:
			String title = null;
			// Each single-value case follows one pattern: read the extra, convert it with
			// makeHtmlString, store it on the unit and return it.
			if (extra.containsKey(NotificationCompat.EXTRA_TITLE)) {
				Object titleObj = extra.get(NotificationCompat.EXTRA_TITLE);
				if (titleObj != null) {
					title = CommonUtil.makeHtmlString(titleObj, useStyle);
					notificationUnit.setContentTitle(title);
					content = title;
				}
			}
			break;
		case TEXT:
			String text = null;
			if (extra.containsKey(NotificationCompat.EXTRA_TEXT)) {
				Object textObject = extra.get(NotificationCompat.EXTRA_TEXT);
				if (textObject != null) {
					text = CommonUtil.makeHtmlString(textObject, useStyle);
					notificationUnit.setContentText(text);
					content = text;
				}
			}
			break;
		case LINES:
			if (extra.containsKey(NotificationCompat.EXTRA_TEXT_LINES)) {
				// This reads the content text stored by the earlier TEXT call, which is why
				// createNoti4NormalExtra runs TEXT before LINES.
				String conentText = notificationUnit.getContentText();
				Object[] textLines = (Object[]) extra.get(NotificationCompat.EXTRA_TEXT_LINES);
				if (textLines != null && textLines.length > 0) {
					if(textLines[0].getClass().getSimpleName().equals("SpannableString")){

						for(int i=0;i<textLines.length;i++){
							if(i==0){
								content = content.concat(CommonUtil.makeHtmlStringWithTags(textLines[i], useStyle, i));
							}else{
								content = content.concat(CommonUtil.makeHtmlStringWithTags(textLines[i], false, i));
							}
						}
						NSLog.privateInfo(TAG, "updateTextToNotificationUnit() - [span] setAddLine : " + content,
								"[span] setAddLine : private content");
						notificationUnit.setAddline(content);
					}else{
						// Each line's string form is followed by a newline; for example, lines "a"
						// and "b" give "a\nb\n".
						for(Object line: textLines){
							content = content.concat(line + "\n");
						}

						// Anything longer than 2048 characters is cut to its first 2047.
						if(content.length() > 2048){
							content = content.substring(0, 2047);
						}

						// Lines are only kept when they differ from the content text. The check
						// strips the last character, which is the newline appended after the final
						// line, so a single line "hi" becomes "hi\n" and is compared as "hi". If
						// TEXT found no text before LINES runs, getContentText() is still "", so
						// the lines are kept.
						if(!conentText.equals(content.substring(0, content.length() - 1))){
							notificationUnit.setAddline(content);
						}else{
							NSLog.d(TAG, "updateTextToNotificationUnit() - Text lines and content text is same. Discard text lines");
						}
					}
				}else{
					// A present but null or empty array leaves ADD_LINE as "".
					NSLog.d(TAG, "updateTextToNotificationUnit() - EXTRA_TEXT_LINES is null");
				}
			}

			break;
		case SUMMARY_TEXT:
			String summaryText = null;
			if (extra.containsKey(NotificationCompat.EXTRA_SUMMARY_TEXT)) {
				Object summaryTextObject = extra.get(NotificationCompat.EXTRA_SUMMARY_TEXT);
				if (summaryTextObject != null) {
					summaryText = CommonUtil.makeHtmlString(summaryTextObject, useStyle);
					notificationUnit.setSummaryText(summaryText);
					content = summaryText;
				}
			}
			break;
		case BIG_TEXT:
			String bigText = null;
			if (extra.containsKey(NotificationCompat.EXTRA_BIG_TEXT)) {
				Object bigTextObject = extra.get(NotificationCompat.EXTRA_BIG_TEXT);
				if (bigTextObject != null) {
					bigText = CommonUtil.makeHtmlString(bigTextObject, useStyle);
					notificationUnit.setBigText(bigText);
					// Only the length is logged here, not the text.
					NSLog.i(TAG, "updateTextToNotificationUnit() - bigContent length : " + bigText.length());
					content = bigText;
				}
			}
			break;
		case BIG_TITLE:
			String bigTitle = null;
			if (extra.containsKey(NotificationCompat.EXTRA_TITLE_BIG)) {
				Object bigTitleObject = extra.get(NotificationCompat.EXTRA_TITLE_BIG);
				if (bigTitleObject != null) {
					bigTitle = CommonUtil.makeHtmlString(bigTitleObject, useStyle);
					notificationUnit.setBigContentTitle(bigTitle);
					NSLog.i(TAG, "updateTextToNotificationUnit() - bigTitle length: " + bigTitle.length());
					content = bigTitle;
				}
			}
			break;
		case INFO_TEXT:
			String infoText = null; 
			// Info and sub text use the framework Notification key constants, not
			// NotificationCompat's.
			if (extra.containsKey(Notification.EXTRA_INFO_TEXT)) {
				Object infoTextObject = extra.get(Notification.EXTRA_INFO_TEXT);
				if (infoTextObject != null) {
					infoText = CommonUtil.makeHtmlString(infoTextObject, useStyle);
					notificationUnit.setInfoText(infoText);
					content = infoText;
				}
			}
			break;
		case SUB_TEXT:
			String subText = null;
			if (extra.containsKey(Notification.EXTRA_SUB_TEXT)) {
				Object subTextObject = extra.get(Notification.EXTRA_SUB_TEXT);
				if (subTextObject != null) {
					subText = CommonUtil.makeHtmlString(subTextObject, useStyle);
					notificationUnit.setExtraSubText(subText);
					content = subText;
				}
			}
			break;
		default:
			break;
		}

		return content;
	}

	/**
	 * Update an icon or picture of the notification unit based on NotificationUnitContentIconType
	 * @param notificationUnit NotificationUnit object
	 * @param iconType NotificationUnitContentIconType
	 * @param extra Bundle object
	 * @param notification Notification object
	 */
	private void updateIconToNotificationUnit(NotificationUnit notificationUnit, Constants.NotificationUnitContentIconType iconType, Bundle extra, Notification notification){
		NSLog.d(TAG, "updateIconToNotificationUnit() - iconType : " + iconType.toString());
		// The posting package name is used to load resources and the app icon on the
		// notification's user.
		String pkg_name = notificationUnit.getPackage();
		switch(iconType){
			
		case SMALL_ICON:
			// The small icon resource id is resolved in the posting package on the notification's
			// user, with a badge added.
			if(extra.containsKey(NotificationCompat.EXTRA_SMALL_ICON)){
				int iconResourceId = extra.getInt(NotificationCompat.EXTRA_SMALL_ICON);
                notificationUnit.setSmallIcon(ImageUtil.getPackageResourceWithBadge(
                        this.mContext,
                        pkg_name,
						notificationUnit.getNotificationUserId(),
						iconResourceId));

				// For this one package, when the extras hold no large icon bitmap, the small icon
				// bytes are decoded and resized to 100x100 for use as the large icon. SMALL_ICON
				// runs after LARGE_ICON, so this replaces any large icon that step found through
				// getLargeIcon or a sender Person.
				if("com.google.android.googlequicksearchbox".equals(pkg_name)){
					Bitmap bitmap = ImageUtil.getBitmap(this.mContext, extra.get(NotificationCompat.EXTRA_LARGE_ICON));
					if(bitmap == null){
						Bitmap tmp_bitmap = ConvertUtil.byteArrayToBitmap(notificationUnit.getSmallIcon());
						byte[] tmp_large_icon = ImageUtil.convertResizeBitmapToByte(tmp_bitmap, 100, 100);
						if(tmp_large_icon != null){
							notificationUnit.setLargeIcon(tmp_large_icon);
						}else{
							NSLog.d(TAG, "updateIconToNotificationUnit() - tmp_large_icon byte is null");
						}
					}else{
						NSLog.i(TAG, "updateIconToNotificationUnit() - GoogleNow large icon is not null");
					}
				}
			}
			
			// Fallback chain when no small icon was resolved: the Icon from getSmallIcon on API 23
			// and up, then the app icon.
			if(notificationUnit.getSmallIcon() == null){
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					if(notification != null){
						Icon icon = notification.getSmallIcon();
						if(icon != null){
							NSLog.d(TAG, "got small icon from getSmallIcon()");
							notificationUnit.setSmallIcon(ImageUtil.getPackageResourceWithIcon(this.mContext, icon));
						}else{
							NSLog.d(TAG, "getSmallIcon() returned null");
						}
					}else{
						NSLog.d(TAG, "updateIconToNotificationUnit(SMALL_ICON) - noti==null");
					}
				}
				 
				// The app icon is used only when a large icon exists; with no large icon, the
				// small icon stays null.
				if(notificationUnit.getLargeIcon() != null && notificationUnit.getSmallIcon() == null){
					notificationUnit.setSmallIcon(ImageUtil.getAppIconByPackageName(this.mContext, pkg_name, notificationUnit.getNotificationUserId()));
				}
			}
			break;
			
			case LARGE_ICON:
				// Bitmaps from the extras are scaled through getB3ScaledPNGImage; null or recycled
				// bitmaps are skipped.
				if(extra.containsKey(NotificationCompat.EXTRA_LARGE_ICON)){
					Bitmap bitmap = ImageUtil.getBitmap(this.mContext, extra.get(NotificationCompat.EXTRA_LARGE_ICON));
					if(bitmap != null && !bitmap.isRecycled()){
						NSLog.i(TAG, "updateIconToNotificationUnit() - large_icon "+bitmap.getWidth() + " / "+ bitmap.getHeight());
						
						byte[] tmpArr = ImageUtil.getB3ScaledPNGImage(bitmap);
						if(tmpArr != null){
							notificationUnit.setLargeIcon(tmpArr);	
						}else{
							NSLog.d(TAG, "updateIconToNotificationUnit() - tmpArr is null");
						}
					}else{
						NSLog.d(TAG, "updateIconToNotificationUnit() - pkg_name : "+pkg_name+", bitmap is null");
					}	
				}else{
					NSLog.d(TAG, "updateIconToNotificationUnit() - pkg_name : "+pkg_name+", doesn't have large Icon");
				}

				// The later fallbacks sit in their own try, so a failure leaves the large icon
				// null and createNoti4NormalExtra goes on to SMALL_ICON.
				try {
					// On API 23 and up, the Notification's own large Icon is tried when the extras
					// gave none.
					if(notificationUnit.getLargeIcon() == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
						if(notification != null){
							Icon icon = notification.getLargeIcon();
							if(icon != null){
								NSLog.d(TAG, "got large icon from getLargeIcon()");
								notificationUnit.setLargeIcon(ImageUtil.getPackageResourceWithIcon(this.mContext, icon));
							}
						}
					}

					if (notificationUnit.getLargeIcon() == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						// On API 28 and up, the sender's icon is taken from the Person data in the
						// extras as a last resort.
						byte[] senderIcon = NotiUtil.getSenderIconFromPerson(mContext, extra);
						if (senderIcon != null) {
							notificationUnit.setLargeIcon(senderIcon);
						}
					}
				} catch (Exception e){
					// keep image loading failures from breaking the handler
					NSLog.e(TAG, "exception occurred while getting telegram sender image", e);
				}
			break;
			
			case BIG_PICTURE:
				if(extra.containsKey(NotificationCompat.EXTRA_PICTURE)){
					// The value is cast directly to Bitmap; a value of another type throws, and
					// handleMessage's catch then drops the whole notification.
					Bitmap big_picture = (Bitmap) extra.get(NotificationCompat.EXTRA_PICTURE);
					
					if(big_picture != null && !big_picture.isRecycled()){
						NSLog.i(TAG, "updateIconToNotificationUnit() - big_picture "+big_picture.getWidth() + " / "+ big_picture.getHeight());
	
						byte[] tmpArr = ImageUtil.getB3ScaledPNGImage(big_picture);
						if(tmpArr != null){
							notificationUnit.setBigpicture(tmpArr);	
						}
					}
				}

				// On API 28 and up, a picture attached to the latest messaging-style message fills
				// in when no EXTRA_PICTURE was usable.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					if(notificationUnit.getBigpicture() == null) {
						getExtraPictureFromMessagingStyle(notificationUnit, extra);
					}
				}
			break;
			
			case BIG_LARGE_ICON:
				// Unlike BIG_PICTURE, this value goes through ImageUtil.getBitmap, not a direct
				// cast.
				if(extra.containsKey(NotificationCompat.EXTRA_LARGE_ICON_BIG)){
					Object bigLargeIcon = extra.get(NotificationCompat.EXTRA_LARGE_ICON_BIG);
					Bitmap bLIBtmap = ImageUtil.getBitmap(this.mContext,  bigLargeIcon);
					
					if(bLIBtmap != null && !bLIBtmap.isRecycled()){
						NSLog.i(TAG, "updateIconToNotificationUnit() - big_large_icon "+ bLIBtmap.getWidth() + " / "+ bLIBtmap.getHeight());
	
						byte[] tmpArr = ImageUtil.getB3ScaledPNGImage(bLIBtmap);
						if(tmpArr != null){
							notificationUnit.setBigLargeIcon(tmpArr);
						}
					}
				}
				break;
		
			default:
				break;
		}

	}
	
	/**
	 * Create notification bundle for given extra
	 * @param noti_obj JSONObject
	 * @param extra Bundle
	 * @param notificationUnit NotificationUnit object
	 * @param notification Notification
	 * @throws JSONException
	 */
	private JSONObject createNoti4NormalExtra(JSONObject noti_obj, Bundle extra, NotificationUnit notificationUnit, Notification notification) throws JSONException {
		NSLog.d(TAG, "createNoti4NormalExtra()");
		// The order of these calls matters: TEXT must run before LINES, because LINES compares its
		// result against the content text that TEXT stored.
		noti_obj.put("CONTENT_TITLE", updateTextToNotificationUnit(notificationUnit, Constants.NotificationUnitContentTextType.TITLE, extra));
		
		noti_obj.put("CONTENT_TEXT", updateTextToNotificationUnit(notificationUnit, Constants.NotificationUnitContentTextType.TEXT, extra));
		
		noti_obj.put("ADD_LINE", updateTextToNotificationUnit(notificationUnit, Constants.NotificationUnitContentTextType.LINES, extra));
		
		noti_obj.put("SUMMARY_TEXT", updateTextToNotificationUnit(notificationUnit, Constants.NotificationUnitContentTextType.SUMMARY_TEXT, extra));
	
		noti_obj.put("BIG_CONTENT_TEXT", updateTextToNotificationUnit(notificationUnit, Constants.NotificationUnitContentTextType.BIG_TEXT, extra));
		
		noti_obj.put("BIG_CONTENT_TITLE", updateTextToNotificationUnit(notificationUnit, Constants.NotificationUnitContentTextType.BIG_TITLE, extra));
		
		noti_obj.put("INFO_TEXT", updateTextToNotificationUnit(notificationUnit, Constants.NotificationUnitContentTextType.INFO_TEXT, extra));
		noti_obj.put("SUB_TEXT", updateTextToNotificationUnit(notificationUnit, Constants.NotificationUnitContentTextType.SUB_TEXT, extra));

		// LARGE_ICON runs before SMALL_ICON, so the app-icon fallback in SMALL_ICON can see
		// whether a large icon was found.
		updateIconToNotificationUnit(notificationUnit, Constants.NotificationUnitContentIconType.LARGE_ICON, extra, notification);

		updateIconToNotificationUnit(notificationUnit, Constants.NotificationUnitContentIconType.SMALL_ICON, extra, notification);
		
		updateIconToNotificationUnit(notificationUnit, Constants.NotificationUnitContentIconType.BIG_PICTURE, extra, notification);

		updateIconToNotificationUnit(notificationUnit, Constants.NotificationUnitContentIconType.BIG_LARGE_ICON, extra, notification);

		//check enable panel notification
		if (extra.containsKey("[NS]extra_enable_panel_noti")){
			// Only the value 1 enables panel routing and copies the key into the JSON; any other
			// value, or a missing key, leaves routing unchanged.
			if(extra.getInt("[NS]extra_enable_panel_noti") == 1){
				notificationUnit.setRoutingCondition(true);
				NSLog.i(TAG, "createNoti4NormalExtra() - EXTRA_ENABLE_PANEL_NOTI : ENABLE_NOTIFICATION");
				noti_obj.put("[NS]extra_enable_panel_noti", 1);
			}
		}
		return noti_obj;
	}

	/**
	 * Add Action to notification unit
	 * @param notificationUnit NotificationUnit object
	 * @param notification Notification object
	 */
	private void addActionToNotificationUnit(NotificationUnit notificationUnit, Notification notification) {
	    NSLog.d(TAG, "addActionToNotificationUnit()");
	    // The action count is read from the Notification's actions through NotificationCompat.
	    if(NotificationCompat.getActionCount(notification) > 0) {
	        String pkg = notificationUnit.getPackage();
			// Notifications tagged low_battery never forward actions.
			if ("low_battery".equals(notificationUnit.getTag())) {
				return;
			}
	        // Seen titles; an action whose title was already added is skipped and takes no id.
	        List<String> checkTitleList = new ArrayList<>();

			int actionID = 0;
			// at most 3 actions are forwarded
			for (int i = 0; i < NotificationCompat.getActionCount(notification) &&
					actionID < 3; i++) {
				// Kept actions get ids 0, 1 and 2 in order. For example, with titles Reply, Reply,
				// Mark read, Delete, Archive, the ids are Reply=0, Mark read=1 and Delete=2, and
				// Archive is never reached because the id count hits 3.
				NotificationCompat.Action action = NotificationCompat.getAction(notification, i);
				if(!checkTitleList.contains(action.title.toString())) {
					NotificationAction item = new NotificationAction(action);
					item.setId(actionID);
					item.setPendingIntent(action.actionIntent);
					ImageUtil.getPackageResource(this.mContext, pkg, action.icon);
					// The thumbnail comes from the action's icon resource in the posting package.
					item.setThumbNail(ImageUtil.getPackageResource(this.mContext, pkg, action.icon));

					// A thumbnail gets a cached image URI from this message's jsonBuilder, and
					// only when it has bytes.
					if(item.getThumbNail()!=null && item.getThumbNail().length>0){
						String cachedUri = jsonBuilder.getCachedImageUri(item.getThumbNail());
						item.setThumbNailURI(cachedUri);
						NSLog.i(TAG, "addActionToNotificationUnit() - Panel action image uri added:" + cachedUri);
					}
					item.setTitle(action.title.toString());
					notificationUnit.addAction(item);
					actionID++;
					checkTitleList.add(action.title.toString());
					NSLog.i(TAG, "addActionToNotificationUnit() - Added action.title = " + action.title);
				}else{
					NSLog.d(TAG, "addActionToNotificationUnit() - Duplicate action.title = " + action.title);
				}
			}
	        
	        checkTitleList.clear();
	    }
	}	
	
	/** 
	 * Create notification bundle for given notification
	 * @param noti_obj JSONObject
	 * @param notification Notification
	 * @param notificationUnit NotificationUnit object
	 * @throws JSONException
	 */
	private JSONObject createNoti4Normal(JSONObject noti_obj, Notification notification, NotificationUnit notificationUnit) throws JSONException {
		NSLog.d(TAG, "createNoti4Normal()");

		// A non-empty result is stored on the unit and in the JSON; null or empty means no extra
		// extender.
		String jsonString = jsonBuilder.buildExtraJson(notification);
		if(jsonString!= null && jsonString.length()>0) {
			NSLog.i(TAG, "createNoti4Normal() - ExtraExtender is found : " + jsonString);
			notificationUnit.setExtraExtender(jsonString);
			noti_obj.put("NOTIFICATION_EXTRA_EXTENDER", jsonString);
		}else{
			NSLog.d(TAG, "createNoti4Normal() - ExtraExtender is not found");
		}

		// check : WearExtender
		String wearJsonString = mNotificationData.getWearableManager().makeProtocol(notification, notificationUnit.getPackage(), jsonBuilder);
		if(wearJsonString != null && wearJsonString.length()>0) {
			NSLog.i(TAG, "createNoti4Normal() - WearExtender action found");
			notificationUnit.setWearExtender(wearJsonString);
			noti_obj.put("NOTIFICATION_WEARABLE_EXTEND_JSON", notificationUnit.getWearExtender());
		}else{
			NSLog.d(TAG, "createNoti4Normal() - WearExtender is not found");
		}
	
		//add Action for wearable
		addActionToNotificationUnit(notificationUnit, notification);
		// The action list is always written, even when it is empty.
		noti_obj.put("NOTIFICATION_ACTION_LIST", notificationUnit.getActionListJSONFormat().toString());

		//All Image URI
		notificationUnit.setImageForSendUris(jsonBuilder.getImageForSendUris());

		// Both URI lists are stored on the unit, but each is written to the JSON only when it is
		// non-empty.
		notificationUnit.setAllImageUris(jsonBuilder.getAllImageUris());
		if(!notificationUnit.getAllImageUris().isEmpty()) {
			NSLog.i(TAG, "createNoti4Normal() - All imageUri list to bundle");
			JSONArray imageUriDescArray = new JSONArray();
			for (Uri imageUri : notificationUnit.getAllImageUris() ) {
				imageUriDescArray.put(imageUri.toString());
			}
			noti_obj.put("NOTIFICATION_ALL_IMAGE_LIST", imageUriDescArray);
		}else {
			NSLog.d(TAG, "createNoti4Normal() - All imageUri list is empty");
		}

		//Image for send
		if(!notificationUnit.getImageForSendUris().isEmpty()) {
			NSLog.i(TAG, "createNoti4Normal() - Image for send list to bundle");
			JSONArray imageUriDescArray = new JSONArray();
			for (Uri imageUri : notificationUnit.getImageForSendUris() ) {
				imageUriDescArray.put(imageUri.toString());
			}
			noti_obj.put("NOTIFICATION_IMAGE_FOR_SEND_LIST", imageUriDescArray);
		}else {
			NSLog.d(TAG, "createNoti4Normal() - Image for send list is empty");
		}

		// The messaging style is non-null only for units that are not sanitized, on API 24 and up;
		// see prepareStatusNotificationUnit.
		if(notificationUnit.getMessagingStyle() != null) {
			NSLog.i(TAG, "createNoti4Normal() - Messaging Style to bundle");
			UtilMessagingStyle ms = notificationUnit.getMessagingStyle();
			String ms_json_string =CommonUtil.getJsonFromMessagingStyle(ms);
			noti_obj.put("NOTIFICATION_MESSAGING_STYLE", ms_json_string);
		}else {
			NSLog.d(TAG, "createNoti4Normal() - Messaging Style is empty");
		}

		return noti_obj;
	}

	/**
	 * Returns scaled PNG bytes for a message bundle whose type is exactly image/jpeg and that
	 * holds a uri. Any other type, a missing uri, or a failed decode gives null, and exceptions
	 * are printed and also give null.
	 */
	private byte[] getPictureImage(Bundle msgBundle, String packageName) {
		try {
			if(msgBundle != null) {
				NSLog.d(TAG, "getPictureImage" + " - type: " + msgBundle.getString("type"));
				if(msgBundle.containsKey("type") && "image/jpeg".equals(msgBundle.getString("type"))) {
					if (msgBundle.containsKey("uri")) {
						Uri uri = (Uri) msgBundle.get("uri");
						if(uri != null) {
							// The URI is opened through a context created for the posting package,
							// so the content resolver works in that package's context.
							Context remoteContext = this.mContext.createPackageContext(packageName, 0);
							ContentResolver resolver = remoteContext.getContentResolver();
							if(resolver != null) {
								// ImageDecoder needs API 28; the only caller is reached under that
								// version check.
								ImageDecoder.Source source = ImageDecoder.createSource(resolver, uri);
								if (source != null) {
									Bitmap big_picture = ImageDecoder.decodeBitmap(source);
									if (big_picture != null) {
										NSLog.d(TAG, "getPictureImage" + " - got image bitmap successfully");
										if(big_picture != null && !big_picture.isRecycled()){
											NSLog.i(TAG, "getPictureImage - big_picture "+big_picture.getWidth() + " / "+ big_picture.getHeight());

											// Scaled the same way as pictures taken from the
											// extras.
											return ImageUtil.getB3ScaledPNGImage(big_picture);
										}
									} else {
										NSLog.e(TAG, "getPictureImage" + " - error getting imageBitmap");
									}
								} else {
									NSLog.e(TAG, "getPictureImage" + " - error getting source");
								}
							}else {
								NSLog.e(TAG, "getPictureImage" + " - error getting content resolver");
							}
						}else{
							NSLog.d(TAG, "getPictureImage" + " - uriObj==null");
						}
					}else{
						NSLog.d(TAG, "getPictureImage" + " - uri not found in bundle");
					}
				}else{
					NSLog.d(TAG, "getPictureImage" + " - image not found in messages");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Fills in the big picture from the last messaging-style message, or from the one before it
	 * when both carry the same time. Any exception is logged and leaves the picture unset.
	 */
	private void getExtraPictureFromMessagingStyle(NotificationUnit notificationUnit, Bundle extra) {
		String methodName = "getExtraPictureFromMessagingStyle(pkg: " + notificationUnit.getPackage() +")";

		try {
			NSLog.d(TAG, methodName + " called");

			if (extra.containsKey(NotificationCompat.EXTRA_MESSAGES)) {
				Parcelable[] messagesParcelable = extra.getParcelableArray(NotificationCompat.EXTRA_MESSAGES);

				if (messagesParcelable != null && messagesParcelable.length > 0) {
					// last message bundle
					Bundle msgBundle = (Bundle) messagesParcelable[messagesParcelable.length - 1];

					if (msgBundle != null) {
						byte[] tmpArr = getPictureImage(msgBundle, notificationUnit.getPackage());

						if(tmpArr != null) {
							notificationUnit.setBigpicture(tmpArr);
							NSLog.d(TAG, methodName + " - last message have big picture");

							return;
						}else {

							// if last message does not have big picture, check last-1 messages
							if(tmpArr == null) {
								// The second-to-last message is tried only when both messages have
								// a time and the times are equal. For example, last at 1000 with
								// no image and previous at 1000 with a JPEG gives the previous
								// picture; a previous message at 990 gives none.
								if(messagesParcelable.length >= 2) {
									Bundle msgBundleLast_1 = (Bundle) messagesParcelable[messagesParcelable.length - 2];
									if(msgBundleLast_1 != null) {
										// check if they are duplicate messages
										if(msgBundle.containsKey("time") && msgBundleLast_1.containsKey("time"))	{
											long timeLast = msgBundle.getLong("time");
											long timeLast_1 = msgBundleLast_1.getLong("time");

											if(timeLast == timeLast_1) {
												tmpArr = getPictureImage(msgBundleLast_1, notificationUnit.getPackage());
												if(tmpArr != null) {
													notificationUnit.setBigpicture(tmpArr);
													NSLog.d(TAG, methodName + " - last-1 message have big picture");
												}
											}
										}
									}
								}
							}
						}
					}else {
						NSLog.d(TAG, methodName + " - bundle==null");
					}
				}else {
					NSLog.d(TAG, methodName + " - parcelable not found");
				}
			}else {
				NSLog.d(TAG, methodName + " - does not have EXTRA_MESSAGES");
			}
		}catch (Exception e) {
			// On failure the unit just keeps a null big picture.
			NSLog.e(TAG, methodName + " - exception while getting image", e);
		}
	}
}
