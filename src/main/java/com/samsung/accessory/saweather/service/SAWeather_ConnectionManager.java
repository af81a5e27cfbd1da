/*
 * Holds the open sockets to peer devices in static maps keyed by id and pushes weather JSON to
 * every socket in the main map on channel 109. Each send arms a 10-second timer that closes all
 * connections if the running flag is still set. A repeated payload is dropped by comparing a
 * SHA-256 of the message, minus its acknowledgement sequence, with the last hash sent.
 * closeConnection sets the main map to null, and the add methods recreate it lazily.
 */
package com.samsung.accessory.saweather.service;

import android.os.Build;

import com.samsung.accessory.saweather.common.SAWeatherSharedPreferences;
import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.android.weather.common.base.utils.SLog;

import java.io.File;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

class SAWeather_ConnectionManager {
	/**
	 * Sockets used for sending and closing; may be null after closeConnection.
	 */
	private static HashMap<Integer, SAWeather_Service.SAWeather_SASocket> mConnectionsMap = new HashMap<Integer, SAWeather_Service.SAWeather_SASocket>();
	private static HashMap<Integer, SAWeather_Service.SAWeather_SASocket> mConnectionsMap_By_Gear = new HashMap<Integer, SAWeather_Service.SAWeather_SASocket>();

	private static Timer sTimer = new Timer("T:SAWeather2");

	/**
	 * Lowercase hex hash of the last payload sent; empty until the first send.
	 */
	private static String LAST_SENT_DATA_HASH = "";
	private static final int WEATHER_CHANNEL_ID = 109;

	private static final int CLOSE_CONNECTION_DELAY = 10000;
	private static final long LOG_FILE_SIZE = 1024 * 1024 * 5; // 5MB
	
	static int getConnectionCount() {
		if (mConnectionsMap == null)
			return 0;
		else
			return mConnectionsMap.size();
	}

	/**
	 * Closes any open sockets and always leaves a fresh empty map.
	 */
	static void closePreviousConnection() {
		if (mConnectionsMap != null && mConnectionsMap.size() != 0) {
			closeConnection();
			mConnectionsMap = new HashMap<Integer, SAWeather_Service.SAWeather_SASocket>();
		} else {
			mConnectionsMap = new HashMap<Integer, SAWeather_Service.SAWeather_SASocket>();
		}
	}

	static boolean addConnectionMap(int id,
			SAWeather_Service.SAWeather_SASocket connection) {
		try {
			if (mConnectionsMap == null)
				mConnectionsMap = new HashMap<Integer, SAWeather_Service.SAWeather_SASocket>();
			SLog.d("", "addConnectionMap : " + id);
			// put replaces any socket already stored under the same id; the replaced socket is not
			// closed here.
			mConnectionsMap.put(id, connection);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static boolean addConnectionMap_By_Gear(int id,
			SAWeather_Service.SAWeather_SASocket connection) {
		try {
			if (mConnectionsMap_By_Gear == null)
				mConnectionsMap_By_Gear = new HashMap<Integer, SAWeather_Service.SAWeather_SASocket>();
			mConnectionsMap_By_Gear.put(id, connection);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void sendToConsumer(JSONObject message) {
		sendToConsumer(message, true);
	}

	static void sendToConsumer(JSONObject message, boolean isSetTimer) {
		// In ultra power saving mode nothing is sent and the timer is not armed.
		if (SAWeatherSharedPreferences.isUltraPowerSavingMode()) {
			return;
		}
		SLog.d("", "Send to Clock > timer status=" + isSetTimer);
		if (isSetTimer) {
			// Armed before sending, so it runs even when the map is empty or the payload is
			// dropped as a duplicate.
			setTimer();
		}
		SLog.d("", "start send  to Consumer");
		try {
			if (mConnectionsMap != null && mConnectionsMap.size() != 0) {
				List<Integer> listConnections = new ArrayList<Integer>(
						mConnectionsMap.keySet());
				SLog.d("", "listConnections=" + listConnections.size());
				if (listConnections.size() > 0) {
					// The snapshot is compared for every key: with sockets 1 and 2 and a new hash
					// H, both receive the data, and only a later message also hashing to H is
					// skipped for all.
					String lastSentHash = LAST_SENT_DATA_HASH;
					// The text is captured before WEATHER_ACK_SEQ is removed, so sockets still
					// receive the sequence while the hash ignores it; two messages differing only
					// in that field count as identical.
					String mWeatherData = message.toString(3);
					message.remove("WEATHER_ACK_SEQ");
					String hash = sha256(message.toString());
					for (Integer key : listConnections) {
						SLog.d("", "KEYS found are " + key);

						// Skip sending when the payload matches the last one sent
						if (hash != null
								&& hash.equals(lastSentHash)) {
							SLog.d("",
									"!! send ignored : last sent data hash value is : "
											+ LAST_SENT_DATA_HASH);
						} else {
							SLog.d("", "mWeatherData = " + mWeatherData);
							SLog.d("", "HASHED = " + hash);
							mConnectionsMap.get(key).send(WEATHER_CHANNEL_ID,
									mWeatherData.getBytes());
							LAST_SENT_DATA_HASH = hash;
						}
					}
					SLog.d("", "!! send success !!");
				}

			} else {
				SLog.d("", "mConnectionsMap is null");
			}

		} catch (Exception e) {
			SLog.d("", "Exception : " + e.getMessage());
		}
	}

	/**
	 * Masking with 0xff maps negative bytes into 00–ff, and single digits are padded: byte -1
	 * gives "ff", byte 10 gives "a" then "0a"; the result is 64 hex characters, or null on
	 * failure.
	 */
	private static String sha256(String val) {
		String SHA = "";
		try {
			MessageDigest sh = MessageDigest.getInstance("SHA-256");
			sh.update(val.getBytes("UTF-8"));
			byte byteData[] = sh.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < byteData.length; i++) {
				String hex = Integer.toHexString(0xff & byteData[i]);
				if (hex.length() == 1)
					sb.append('0');
				sb.append(hex);
			}
			SHA = sb.toString();
		} catch (Exception e) {
			SLog.e("", e.getMessage());
			return null;
		}
		return SHA;
	}

	private static void makeFileLog(String data, String hash) {

		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		
		// Writes only on eng builds.
		if(!"eng".equals(Build.TYPE)){
			return;
		}
		
		try {
			File fileLengthCheck = new File("/data/log/WeatherGear-send.log");
			// Once the log reaches 5 MB it is renamed to the .bak file, replacing any older
			// backup.
			if (fileLengthCheck.length() >= LOG_FILE_SIZE) {
				File bakFile = new File("/data/log/WeatherGear-send.bak");
				if (bakFile.exists()) {
					bakFile.delete();
				}
				fileLengthCheck.renameTo(bakFile);
			}
		} catch (Exception e) {
			SLog.d("", e.getMessage());
		}

		FileWriter fileWriter = null;
		try {
			fileWriter = new FileWriter("/data/log/WeatherGear-send.log", true);
			fileWriter.write(sdfNow.format(new Date()) + "\n");
			if(hash !=null) fileWriter.write(hash + "\n");
			fileWriter.write(data);
			fileWriter.write("\n");
			fileWriter.close();
		} catch (Exception e) {
			SLog.d("", e.getMessage());
		} finally {
			// Closes the writer on the failure paths where the close inside try was never reached.
			try {
				if (fileWriter != null)
					fileWriter.close();
			} catch (Exception ignored) {
				SLog.d("", ignored.getMessage());
			}
		}

	}

	public static boolean closeConnection() {
		SLog.d("", "Enter Close Connection");
		if (mConnectionsMap != null && mConnectionsMap.size() != 0) {
			// Iterates over a copy of the keys so that remove inside the loop does not disturb
			// iteration.
			List<Integer> listConnections = new ArrayList<Integer>(
					mConnectionsMap.keySet());
			if (listConnections.size() > 0) {
				for (Integer key : listConnections) {
					try {
						SLog.d("", "KEYS found are " + key);
						if (mConnectionsMap.get(key) != null) {
							mConnectionsMap.get(key).close();
							mConnectionsMap.remove(key);
						}
					} catch (NullPointerException e) {
						SLog.d("", "Con err : " + e.getMessage());
					}
				}
				// The map is set to null, not emptied; getConnectionCount and the add methods
				// accept null, and the method always returns true.
				mConnectionsMap = null;
			}
			SLog.d("", "All connection is closed");
		} else {
			SLog.d("", "mConnectionsMap is null");
		}

		return true;
	}

	private static void setTimer() {
		SLog.d("", "setTimer] start");
		// A cancelled java.util.Timer cannot schedule again, so each call replaces it, which also
		// drops any close still pending from an earlier send.
		cancelTimer();
		sTimer = new Timer("T:SAWeather");
		sTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				SLog.d("", "SAWeather_Util.getIsRunningSAP() = "
						+ SAWeather_Util.getIsRunningSAP());
				// Connections close only if the running flag is still set when the delay ends; the
				// timer then cancels its own thread.
				if (SAWeather_Util.getIsRunningSAP()) {
					SAWeather_Util.setIsRunningSAP(false);
					closeConnection();
				}
				sTimer.cancel();
			}
		}, CLOSE_CONNECTION_DELAY);
	}

	public static void cancelTimer() {
		SLog.d("", "cancelTimer" + sTimer);
		sTimer.cancel();
	}
}
