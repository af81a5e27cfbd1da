/*
 * Holds an accessory's identity and status. The identity fields and status live in an
 * XDBAccessoryInfo fetched from the accessory database when the object is built. updateAccessoryDB
 * writes that object back. Remaining memory, battery level, the background update flag and the
 * notification-sync flag are plain fields of this class, so updateAccessoryDB does not store them.
 * Database errors are logged and swallowed, so neither loading nor saving throws to the caller.
 */
package com.samsung.android.fotaprovider.deviceinfo;

import com.welveza.db.file.XDBAccessoryInfo;
import com.welveza.db.file.XDBUserDBException;
import com.welveza.db.sql.XDMAccessoryDbSqlQuery;
import com.samsung.android.fotaprovider.log.Log;

public class ConsumerInfo {

	/**
	 * Status codes; the numbers are spaced and not consecutive, so compare against the constants
	 * rather than by arithmetic.
	 */
	public static final int CONSUMER_STATE_NONE = 0;
	public static final int CONSUMER_STATE_INIT = 10;
	public static final int CONSUMER_STATE_DOWNLOAD_FAILED = 20;
	public static final int CONSUMER_STATE_DOWNLOAD_IN_PROGRESS = 30;
	public static final int CONSUMER_STATE_READY_TO_UPDATE = 50;
	public static final int CONSUMER_STATE_UPDATE_IN_PROGRESS = 60;
	public static final int CONSUMER_STATE_UPDATE_TO_REPORTING = 65;

	public static final int RUNBGUPDATE_NO_UPDATE = 0;
	public static final int RUNBGUPDATE_EXIST_UPDATE = 1;

	public static final int NOT_SUPPORT_NOTIFICATION_SYNC = 0;
	public static final int SUPPORT_NOTIFICATION_SYNC = 1;

	public static final int SYSSCOPE_SCANNING = 0;
	public static final int SYSSCOPE_OFFICIAL = 1;
	public static final int SYSSCOPE_MODIFIED = 2;

	/**
	 * Never null after construction, because a blank XDBAccessoryInfo replaces a failed or empty
	 * fetch; the getters and setters below delegate to it without null checks.
	 */
	private XDBAccessoryInfo accessoryInfo;
	/**
	 * This field and the three below are kept only in memory and hold 0 until set.
	 */
	private long remainedInternalMemory;
	private int batteryLevel;
	private int runBgUpdate;
	private int supportNotificationSync;

	/**
	 * If the fetch throws or finds nothing, the identity getters return whatever a freshly built
	 * XDBAccessoryInfo holds.
	 */
	public ConsumerInfo() {
		accessoryInfo = getAccessoryInfo();
		if (accessoryInfo == null) {
			accessoryInfo = new XDBAccessoryInfo();
		}
	}

	private XDBAccessoryInfo getAccessoryInfo() {
		XDBAccessoryInfo info = null;

		// Any failure leaves info null, and the constructor then substitutes an empty object.
		try {
			info = XDMAccessoryDbSqlQuery.xdmAccessoryDbSqlFetchRow();
		} catch (XDBUserDBException ue) {
			Log.E(ue.toString());
			// XDBUserDBException also gets its own failHandling after logging; any other exception
			// is only logged.
			ue.failHandling();
		} catch (Exception e) {
			Log.E(e.toString());
		}
		return info;
	}

	public void updateAccessoryDB() {
		try {
			// Writes the whole loaded object to row id 1. A failure is only logged, so the caller
			// cannot tell a failed save from a successful one.
			XDMAccessoryDbSqlQuery.xdmAccessoryDbSqlUpdateRow(1L, accessoryInfo);
		} catch (XDBUserDBException ue) {
			Log.E(ue.toString());
			ue.failHandling();
		} catch (Exception e) {
			Log.E(e.toString());
		}
	}

	public String getDeviceId() {
		return accessoryInfo.getDeviceId();
	}

	public void setDeviceId(String deviceId) {
		accessoryInfo.setDeviceId(deviceId);
	}

	public String getSalesCode() {
		return accessoryInfo.getSalesCode();
	}

	public void setSalesCode(String salesCode) {
		accessoryInfo.setSalesCode(salesCode);
	}

	public String getModelNumber() {
		return accessoryInfo.getModelNumber();
	}

	public void setModelNumber(String modelNumber) {
		accessoryInfo.setModelNumber(modelNumber);
	}

	public String getDeviceName() {
		return accessoryInfo.getDeviceName();
	}

	public void setDeviceName(String deviceName) {
		accessoryInfo.setDeviceName(deviceName);
	}

	public String getFirmwareVersion() {
		return accessoryInfo.getFirmwareVersion();
	}

	public void setFirmwareVersion(String firmwareVersion) {
		accessoryInfo.setFirmwareVersion(firmwareVersion);
	}

	public String getHardwareVersion() {
		return accessoryInfo.getHardwareVersion();
	}

	public void setHardwareVersion(String hardwareVersion) {
		accessoryInfo.setHardwareVersion(hardwareVersion);
	}

	public String getUniqueNumber() {
		return accessoryInfo.getUniqueNumber();
	}

	public void setUniqueNumber(String uniqueNumber) {
		accessoryInfo.setUniqueNumber(uniqueNumber);
	}

	public String getSerialNumber() {
		return accessoryInfo.getSerialNumber();
	}

	public void setSerialNumber(String serialNumber) {
		accessoryInfo.setSerialNumber(serialNumber);
	}

	public String getMCC() {
		return accessoryInfo.getMCC();
	}

	public void setMCC(String mcc) {
		accessoryInfo.setMCC(mcc);
	}

	public String getPushType() {
		return accessoryInfo.getPushType();
	}

	public void setPushType(String pushType) {
		accessoryInfo.setPushType(pushType);
	}

	public int getStatus() {
		return accessoryInfo.getStatus();
	}

	/**
	 * Status is stored in accessoryInfo, so updateAccessoryDB persists it along with the identity
	 * fields.
	 */
	public void setStatus(int status) {
		accessoryInfo.setStatus(status);
	}

	public long getRemainedInternalMemory() {
		return remainedInternalMemory;
	}

	public void setRemainedInternalMemory(long remainedInternalMemory) {
		this.remainedInternalMemory = remainedInternalMemory;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public int getRunBgUpdate() {
		return runBgUpdate;
	}

	/**
	 * Meant to take RUNBGUPDATE_NO_UPDATE or RUNBGUPDATE_EXIST_UPDATE, but any int is stored
	 * without checking.
	 */
	public void setRunBgUpdate(int runBgUpdate) {
		this.runBgUpdate = runBgUpdate;
	}

	public int getSupportNotificationSync() {
		return supportNotificationSync;
	}

	/**
	 * Meant to take NOT_SUPPORT_NOTIFICATION_SYNC or SUPPORT_NOTIFICATION_SYNC; the value is not
	 * checked.
	 */
	public void setSupportNotificationSync(int supportNotificationSync) {
		this.supportNotificationSync = supportNotificationSync;
	}
}
