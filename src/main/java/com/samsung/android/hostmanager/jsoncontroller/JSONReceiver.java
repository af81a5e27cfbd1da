package com.samsung.android.hostmanager.jsoncontroller;

/**
 * Implemented by modules that receive JSON data.
 *
 */
public interface JSONReceiver {

	/**
	 * Called when JSON data is available for the module.
	 */
	public boolean onDataAvailable( String className, String data);
	
	/**
	 * Called when the wearable device is connected.
	 */
	public void onWearableConnected(String contents);
	
	/**
	 * Called when the wearable device is disconnected.
	 */
	public void onWearableDisconnected(String contents, int wairableDisconnectState);
	
	
	/**
	 * Lifecycle hook for the receiving module, paired with onDestroy.
	 */
	public void onCreate();
	
	public void onDestroy();
	
}
