/*
 * Receives notify and cancel calls from the support library's side channel and passes them to
 * NotiSAPService through a Messenger. On creation it asks SAAgentV2 for the agent asynchronously,
 * and the callback stores it. The Messenger is built lazily from the agent's binder on the first
 * notify that finds the agent set. Notifications become StatusBarNotification messages, and
 * cancellations become NotificationUnit messages keyed by a generated window id, which is also
 * removed from the wearable manager. Packages in the ignore list are skipped on both paths.
 */
package com.samsung.accessory.goproviders.sanotificationservice.service;

import android.app.Notification;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompatSideChannelService;
import android.util.Log;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.sdk.accessory.SAAgentV2;

public class SideChannelService extends NotificationCompatSideChannelService {
	private static final String TAG = "SideChannelService";
	/**
	 * Created by checkService from the agent's binder and cleared on agent error or destroy.
	 */
	private Messenger mService = null;
	/**
	 * Assigned only by mConnectionCallback once the agent is available, and null before that.
	 */
	private NotiSAPService mNotiSAPService;

	@Override
	public void onCreate() {
		super.onCreate();
		NSLog.i(TAG, "onCreate");

		// The request completes later through mConnectionCallback, so calls that arrive before
		// then find no agent.
		bindToNSMain();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		NSLog.i(TAG, "onDestroy");
		if (mNotiSAPService != null) {
			mNotiSAPService.releaseAgent();
		}
		mNotiSAPService = null;
		mService = null;
	}

	@Override
	public void notify(String packageName, int id, String tag,
					   Notification notification) {
		NSLog.d(TAG, "notify() packageName : " + packageName + " id : " + id + " tag : " + tag);

		if (notification == null) {
			NSLog.e(TAG, "notify(NULL)");
			return;
		}

		if ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0) {
			NSLog.i(TAG, "This Notification is On-Going, let's skip it [ " + packageName + "]");
		}
		if (NotificationCompat.getExtras(notification) == null) {
			NSLog.d(TAG, "notification.extras is null");
		}

		// Packages on the ignore list are logged and never forwarded.
		if (CommonUtil.isContainPackage(packageName,
				PackageList.IGNORE_PACKAGES)) {
			NSLog.i(TAG, "This is an ignored package : " + packageName);
		} else {
			if (tag != null && packageName != null) {
				// Notifications tagged android_auto from this one package are dropped before any
				// message is built.
				if (tag.equals("android_auto") && packageName.equals("org.telegram.messenger")) {
					NSLog.i(TAG, "This Notification is android_auto, let's skip it [ " + packageName + "]");
					return;
				}
			}
			// Wraps the notification for the owner user handle, with the package name used for
			// both package arguments and the remaining numeric arguments set to zero.
			StatusBarNotification sbn = new StatusBarNotification(packageName, packageName, id, tag, 0, 0, 0, notification, UserHandleFactory.get().owner(), 0);

			// Sent with what set to 1 and the StatusBarNotification as obj.
			Message msg = Message.obtain(null, 1, 0, 0, sbn);

			try {
				// If the agent has not arrived yet, mService stays null and the message is not
				// sent.
				checkService();
				if (mService != null) {
					mService.send(msg);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void cancel(String packageName, int id, String tag) {
		if (packageName == null) {
			NSLog.e(TAG, "cancel() packageName is null");
			return;
		}
		NSLog.i(TAG, "cancel() packageName : " + packageName + " id : " + id + " tag : " + tag);

		NotificationUnit sNotification = new NotificationUnit(packageName, 0, 0, id, tag, false, null);

		if (CommonUtil.isContainPackage(packageName, PackageList.IGNORE_PACKAGES)) {
			NSLog.i(TAG, "This is an ignored package : " + packageName);
		} else {
			// A null tag is replaced with a placeholder string, so the window id below is built
			// from a non-null tag.
			if (sNotification.getTag() == null) {
				sNotification.setTag("#%_VALUE_NULL_%#");
			}

			sNotification.setWindowID(CommonUtil.generateWindowId(packageName,
					id, sNotification.getTag()));

			NSLog.d(TAG, "eventType == NotificationType.NOTIFICATION_REMOVED");

			// Sent with what set to 3 and the NotificationUnit as obj.
			Message msg = Message.obtain(null, 3, 0, 0, sNotification);

			try {
				// This path does not call checkService, so it sends only after an earlier notify
				// has built the Messenger.
				if (mService != null) {
					mService.send(msg);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			// Runs whether or not the message was sent.
			NotificationData.getInstance().getWearableManager().remove(sNotification.getWindowID());
		}
	}

	@Override
	public void cancelAll(String packageName) {
		NSLog.i(TAG, "cancelAll() packageName : " + packageName);
	}

	/**
	 * Builds the Messenger only once, and only when the agent is known; otherwise it logs and
	 * leaves mService null.
	 */
	private void checkService() {
		if (mService == null) {
			if (mNotiSAPService != null) {
				mService = new Messenger(mNotiSAPService.onBind());
			} else
				Log.d(TAG, "Local binder is null");
		}
	}

	SAAgentV2.RequestAgentCallback mConnectionCallback = new SAAgentV2.RequestAgentCallback() {
		@Override
		public void onAgentAvailable(SAAgentV2 agent) {
			mNotiSAPService = (NotiSAPService) agent;
		}

		@Override
		public void onError(int errorCode, String message) {
			Log.d(TAG, "onError");
			// Clearing both fields means checkService cannot build a Messenger again until a new
			// agent arrives.
			mNotiSAPService = null;
			mService = null;
		}
	};

	private void bindToNSMain() {
		NSLog.i(TAG, "bindToNSMain");
		SAAgentV2.requestAgent(HMApplication.getAppContext(),
				NotiSAPService.class.getName(), mConnectionCallback);
	}
}
