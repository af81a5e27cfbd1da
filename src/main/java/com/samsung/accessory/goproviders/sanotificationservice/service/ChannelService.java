/*
 * Runs a bound service that lets client apps post, dismiss and remove rich notifications through
 * an AIDL binder, and ask whether the socket to the wearable is available. Each call that names a
 * package is passed to checkPermission with the caller's uid before it reaches the shared
 * RichNotificationHandler singleton. The service also keeps its base context in a static field, so
 * other code can reach a context once the service has been created.
 */
package com.samsung.accessory.goproviders.sanotificationservice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.rich.RichNotificationHandler;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationserviceaidl.INotificationChannelService;

public class ChannelService extends Service {
	private static final String TAG = "ChannelService";
	/**
	 * Static and set in onCreate, so it stays null until the first instance is created.
	 */
	static Context mContext = null;

	@Override
	public void onCreate() {
		super.onCreate();
		NSLog.d(TAG, "Service started");
		mContext = getBaseContext();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NSLog.d(TAG, "Received start id " + startId + ": " + intent);
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		NSLog.d(TAG, "Service onBind");
		// Only the notification channel action yields the binder; any other action, or none, gets
		// null.
		return "com.samsung.accessory.goproviders.sanotificationservice.BIND_NOTIFICATION_CHANNEL"
				.equals(intent.getAction()) ? mBinder
				: null;
	}

	/**
	 * Returns null if called before the service's onCreate has run.
	 */
	public static Context getContextfromChannel() {
		return mContext;
	}

	// Receives the notification calls of client apps; each call that names a
	// package is checked against the calling uid first.
	private final INotificationChannelService.Stub mBinder = new INotificationChannelService.Stub() {
		public void sendNotification(String packageName, Bundle recvNotification)
				throws RemoteException {
			NSLog.d(TAG, "In sendNotification");

			// checkPermission throws SecurityException when the uid does not own the package, so
			// the handler call below is skipped and the exception reaches the binder caller.
			checkPermission(getCallingUid(), packageName);
			NSLog.d(TAG, "Valid Package calling onRichNotificationPosted");
			RichNotificationHandler.getInstance().onRichNotificationPosted(
					recvNotification,
                    packageName
            );
		}

		public void dismissNotification(String packageName, String Uuid)
				throws RemoteException {
			NSLog.d(TAG, "In dismissNotification ");

			checkPermission(getCallingUid(), packageName);
			NSLog.d(TAG, "Valid Package calling dismissNotification");
			RichNotificationHandler.getInstance().onRichNotificationDismiss(
					packageName, Uuid);
		}

		public void removeNotification(String packageName)
				throws RemoteException {
			NSLog.d(TAG, "In removeNotification ");

			checkPermission(getCallingUid(), packageName);
			NSLog.d(TAG, "Valid Package calling removeNotification");
			RichNotificationHandler.getInstance().onRichNotificationRemoved(
					packageName);
		}

		// Unlike the other calls, this one names no package and does no uid check.
		public void showErrorToast(Bundle recvNotification)
				throws RemoteException {
			NSLog.d(TAG, "In showErrorToast ");
			RichNotificationHandler.getInstance()
					.onRichNotificationErrorToast(recvNotification);
		}

		// Reports the socket state kept in NotificationData and does no permission check.
		public boolean isConnected() {
			return NotificationData.getInstance().isSocketAvailable();
		}
	};

	/**
	 * Walks every package that shares the calling uid and returns on the first exact match. For
	 * example, if the uid owns packages a and b, a request for b returns, while a request for c
	 * logs and throws SecurityException.
	 */
	protected void checkPermission(int callingUid, String packageName) {
		String[] pkgs = getPackageManager().getPackagesForUid(callingUid);
		for (String pkg : pkgs) {
			if (pkg.equals(packageName)) {
				NSLog.d(TAG, "Valid In checkPermission: " + packageName);
				return;
			}
		}
		NSLog.d(TAG, "Invalid package: " + packageName);
		throw new SecurityException(
				"NotificationSideChannelService: Uid "
						+ callingUid
						+ " is not authorized for package "
						+ packageName);
	}
}
