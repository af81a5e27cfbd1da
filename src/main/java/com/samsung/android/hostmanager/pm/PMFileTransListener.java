/*
 * Reacts to file-transfer callbacks from the wearable socket. It finishes backup transfers,
 * reports installer-package transfers to the install flow, turns failures into error codes, and
 * drives a progress notification. setNotificationBuilder must run before progress arrives, because
 * it creates the builder, stores the app and obtains the NotificationManager that
 * onProgressChanged needs. One shared instance holds this notification state and the backup flags;
 * completion clears them, and on non-Samsung devices so does failure. Most state shared with other
 * components lives in PMJSONReceiver, whose flags these callbacks read and reset.
 */
package com.samsung.android.hostmanager.pm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.autoupdate.AutoUpdateNotificationUtil;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.File;

public class PMFileTransListener implements HMSAPSASocket.FileTransfer{


	/**
	 * Compared against the failure reason: this error maps to code -1007, and every other reason
	 * maps to -1005.
	 */
	private static final String ERROR_SPACE_NOT_AVAILABLE = "ERROR_SPACE_NOT_AVAILABLE";
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mNotificationBuilder;

	private static final String TAG = "PM::" + PMFileTransListener.class.getSimpleName();

	private static PMFileTransListener instance = null;

	/**
	 * Set to -1 when no backup is pending and to BACKUP_TRANSFER while one is. Completion resets
	 * it only on the cloud-backup path, and every failure resets it.
	 */
	private int mFile_Res = -1;
	private final int BACKUP_TRANSFER = 1;
	/**
	 * A backup completion is forwarded only while this equals 1 together with mFile_Res. It is
	 * reset to -1 once forwarded.
	 */
	private int CLOUD_BACKUP = -1;

	private IWearableApplication mApp;

	/**
	 * Captured once, when the shared instance is built, so the device id of the "Gear" connected
	 * at that moment is used for the Wi-Fi disconnect and for failure reports.
	 */
	private String mDeviceId;

	public PMFileTransListener() {
		mDeviceId =	WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
	}

	/**
	 * The first call creates the instance and later calls return it, so notification and backup
	 * state carry over between transfers.
	 */
	public  static PMFileTransListener getInstance() {
		if(instance == null) {
			instance =  new PMFileTransListener();
		}
		return instance;
	}

	@Override
	public void onFileRequested(int transId, String filePath) {}

	@Override
	public void onTransferComplete(String to, int transId, String path, int type) {
		Log.d(TAG,"onTransferComplete() path = "+path);

		// If mFile_Res is BACKUP_TRANSFER but CLOUD_BACKUP is not 1, nothing is sent and mFile_Res
		// keeps its value.
		if(mFile_Res == BACKUP_TRANSFER) {
			if((CLOUD_BACKUP == 1) && (mFile_Res == BACKUP_TRANSFER)) {

				// Message code 8 carries the received path under "filepath". The failure path
				// sends code 8 too, but with "-1" as the path.
				Message message = Message.obtain(PMJSONReceiver.getInstance().getListnerICHM(), 8);
				Bundle b = new Bundle();
				b.putString("filepath",path);
				CLOUD_BACKUP = -1;
				message.setData(b);
				message.sendToTarget();
				Intent intent = null;
	        	intent = new Intent("intent_backup_file_received");
	        	intent.putExtra("path", path);
	        	intent.putExtra("apkPath", "");
	        	BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);

				mFile_Res = -1;
			}
		}else if(path !=  null && (path.endsWith(".wgt") || path.endsWith(".zip") || path.endsWith(".apk") ||  path.endsWith(".tpk") )) {
			Log.d(TAG, "onTransferComplete(), Consumer app installation file was sent to B side.");
			PMJSONReceiver.getInstance().setInstallFileTransferFlag(true);
			// A Wi-Fi Direct transfer releases its link here. A RemoteException is only printed,
			// and the Wi-Fi flag is cleared either way.
			if (PMJSONReceiver.getInstance().getFileTransferViaWiFi()) {
				Log.d(TAG, "File transfer via WiFi direct is complete. Decrease ref-count");
				try {
					IUHostManager.getInstance().disconnectWifiDirect(mDeviceId);
				} catch (RemoteException ex) {
					ex.printStackTrace();
				}
				PMJSONReceiver.getInstance().setFileTransferViaWiFi(false);
			}

			if (PMJSONReceiver.getInstance().getFileTransferForPM()){
				PMJSONReceiver.getInstance().setFileTransferForPM(false);
			}

			// Code 1985 tells the install status handler that the transfer finished, with transId
			// as the message object.
			if (PMJSONReceiver.getInstance().getInstallStatusHandler() != null){
				PMJSONReceiver.getInstance().getInstallStatusHandler().obtainMessage(1985, transId).sendToTarget();
			}
			else {
				Log.d(TAG, "mInstallHandler is null; can not notify AppStore regarding file transfer completion.");
			}
		}

		// The fields are dropped only once setNotificationBuilder has obtained a manager. The
		// posted notification is not cancelled here; onProgressChanged cancels it at 100%.
		if (mNotifyManager != null) {
			mNotificationBuilder = null;
			mNotifyManager = null;
			mApp = null;
		}
	}

	@Override
	public void onFileTransferFailed(int transId, String error) {
		Log.d(TAG,"File Transfer Failed - Reason: "+error);

		// A pending backup learns of the failure through code 8 with "-1" as its path.
		if ( mFile_Res != -1){
			Bundle b = new Bundle();
			b.putString("filepath","-1");
			Message messageBR = Message.obtain(PMJSONReceiver.getInstance().getListenerBR(), 8);
			messageBR.setData(b);
			messageBR.sendToTarget();
		}

		mFile_Res = -1;

		// Any restore-data handler gets code 10 on every failure, whatever the transfer was.
		if(PMJSONReceiver.getInstance().getRestoreAppDataHandler()!=null) {
			PMJSONReceiver.getInstance().getRestoreAppDataHandler().sendEmptyMessage(10);
		}

		// Only a transfer started for package install is reported as an install failure. The flag
		// is cleared first, then the request id and origin stored in PMJSONReceiver are passed
		// with -1007 or -1005.
		if (PMJSONReceiver.getInstance().getFileTransferForPM()) {
			PMJSONReceiver.getInstance().setFileTransferForPM(false);
			switch (error) {
				case ERROR_SPACE_NOT_AVAILABLE:
					PackageInstallManager.getInstance().handleWappsInstallFailure(PMJSONReceiver.getInstance().getInstallStatusHandler(), PMJSONReceiver.getInstance().getInstallationRequestId(), null, mDeviceId,
							-1007, PMJSONReceiver.getInstance().getFromForAppInstall(), 0);
					break;
				default:
					PackageInstallManager.getInstance().handleWappsInstallFailure(PMJSONReceiver.getInstance().getInstallStatusHandler(), PMJSONReceiver.getInstance().getInstallationRequestId(), null, mDeviceId,
							-1005, PMJSONReceiver.getInstance().getFromForAppInstall(), 0);
					break;
			}
		}

		// On non-Samsung devices the progress notification 5568 is removed, and the same code is
		// broadcast as the string extra "GMState", for example "-1007" when space runs out.
		if (!CommonUtils.isSamsungDevice()) {
			Intent intent = new Intent("com.samsung.android.gearOPlugin.WebViewUIControl.getGMState");
			if (mNotificationBuilder != null) {
				mNotifyManager.cancel(5568);
				mNotificationBuilder = null;
				mNotifyManager = null;
				mApp = null;
			}

			switch (error) {
				case ERROR_SPACE_NOT_AVAILABLE:
					intent.putExtra("GMState",
							String.valueOf(-1007));
					break;
				default:
					intent.putExtra("GMState",
							String.valueOf(-1005));
					break;
			}
			BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
		}
	}

	@Override
	public void onProgressChanged(int txId, int progress) {
		// Progress is shown on non-Samsung devices, or on any device when the app's fromWhere is
		// 6.
		if ( !CommonUtils.isSamsungDevice() || ((mApp != null) && (mApp.getFromWhere() == 6))) {

			// Both fields are set only by setNotificationBuilder, so without that earlier call no
			// progress is posted.
			if(mNotificationBuilder!=null && mNotifyManager!=null){
				mNotificationBuilder.setProgress(100, progress, false);
				mNotificationBuilder.setContentText(HMApplication.getAppContext().getString(R.string.file_trans_notification_text)+" "+progress+"%");
				mNotificationBuilder.setOnlyAlertOnce(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					mNotificationBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
				}
				// The channel setting is read on every update. When it is off, the builder is
				// still updated but nothing is posted.
				boolean isOn = ICHostManager.getInstance().getNotificationChannelSetting("key_content_transferred");
				if(isOn) {
					mNotifyManager.notify(5568, mNotificationBuilder.build());
				}
			}
			// At 100% the progress notification is replaced by the install-or-update notification
			// for the stored app.
			if(progress ==100) {
				if(mApp != null) {
					mNotifyManager.cancel(5568);
					AutoUpdateNotificationUtil.showInstallOrUpdateNotication(mApp);
				}
			}
		}
	}

	/**
	 * Builds the ongoing 0% progress notification for app and posts it as id 5568. It also stores
	 * app and the NotificationManager for the later progress, completion and failure callbacks.
	 */
	public void setNotificationBuilder(IWearableApplication app) {
		mNotificationBuilder = new NotificationCompat.Builder(HMApplication.getAppContext());
		this.mApp = app;

		/**
		 * The notification title is truncated to a shorter length from Android 7.0 on.
		 */
		int maxTitleLen = 23;
		// The title is cut to 23 characters, or to 16 from Android 7.0 on, before it is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// android 7.0
			maxTitleLen = 16;
		}

		// The app's own image becomes the large icon only when its file exists. Otherwise, below
		// Lollipop, the download animation frame is used if it is larger than the notification
		// icon size.
		if (app.getImagePath() != null) {
			File ff = new File(app.getImagePath());
			if (ff != null && ff.exists()) {
				Bitmap icon = CommonUtils.decodeFile(ff);
				mNotificationBuilder.setLargeIcon(icon);
				mNotificationBuilder.setContentTitle(CommonUtils.getAppNameToShow(app.getName(), maxTitleLen))
						.setSmallIcon(R.drawable.download_anim)
						.setContentText(HMApplication.getAppContext().getString(R.string.file_trans_notification_text) + " 0%") // 0%
						.setTicker(HMApplication.getAppContext().getString(R.string.file_trans_notification_text)).setOngoing(true).setProgress(100, 0, false).setOnlyAlertOnce(true);
			} else {
				mNotificationBuilder.setContentTitle(CommonUtils.getAppNameToShow(app.getName(), maxTitleLen))
						.setSmallIcon(R.drawable.download_anim)
						.setContentText(HMApplication.getAppContext().getString(R.string.file_trans_notification_text) + " 0%") // 0%
						.setTicker(HMApplication.getAppContext().getString(R.string.file_trans_notification_text)).setOngoing(true).setProgress(100, 0, false).setOnlyAlertOnce(true);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
						&& AutoUpdateNotificationUtil.isImageLargerThanNotiIconSize(R.drawable.stat_sys_download_anim0)) {
					Bitmap icon = CommonUtils.decodeFile(R.drawable.stat_sys_download_anim0);
					mNotificationBuilder.setLargeIcon(icon);
				}
			}
		} else {
			mNotificationBuilder.setContentTitle(CommonUtils.getAppNameToShow(app.getName(), maxTitleLen))
					.setSmallIcon(R.drawable.download_anim)
					.setContentText(HMApplication.getAppContext().getString(R.string.file_trans_notification_text) + " 0%") // 0%
					.setTicker(HMApplication.getAppContext().getString(R.string.file_trans_notification_text)).setOngoing(true).setProgress(100, 0, false).setOnlyAlertOnce(true);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
					&& AutoUpdateNotificationUtil.isImageLargerThanNotiIconSize(R.drawable.stat_sys_download_anim0)) {
				Bitmap icon = CommonUtils.decodeFile(R.drawable.stat_sys_download_anim0);
				mNotificationBuilder.setLargeIcon(icon);
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationBuilder.setChannelId("c.CONTENT_TRANSFERRED_CHANNEL_ID");
		}

		// The manager is fetched once and kept for the progress updates and the cancel calls.
		if(mNotifyManager == null) {
			mNotifyManager = (NotificationManager) HMApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// Posting goes through notify, so the first frame appears only when the
		// "key_content_transferred" channel setting is on.
		notify("key_content_transferred", 5568, mNotificationBuilder.build());
	}

	/**
	 * Fetches the NotificationManager from the app context each time. It posts only when the
	 * category's channel setting is on and a context exists.
	 */
	private void notify(String category, int id, Notification notification){
		boolean isOn = ICHostManager.getInstance().getNotificationChannelSetting(category);
		if(isOn && HMApplication.getAppContext() != null){
			((NotificationManager) HMApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
		}
	}
}
