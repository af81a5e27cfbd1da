/*
 * Java front end for a native remote-control library, which the static block loads when the class
 * is first initialized. Each public method logs its call and forwards it to the matching native
 * method.
 */
package com.samsung.accessory.goproviders.samusic;

import android.util.Log;

public class SAMusicRemoteControlService {
	private static final String TAG = SAMusicRemoteControlService.class.getSimpleName();
	
	public SAMusicRemoteControlService(){
	}

	static {
		Log.d(TAG, "loadLibrary()");
		System.loadLibrary("SAMusicRemoteControlService");
	}

	public int enableRemoteControl() {
		Log.d(TAG, "enableRemoteControl()");
		return enableRemoteControlJNI();
	}

	public void disableRemoteControl() {
		Log.d(TAG, "disableRemoteControl()");
		disableRemoteControlJNI();
	}

	/**
	 * keyCode and bPressed are passed to the native side unchanged.
	 */
	public void sendKeyCode(int keyCode, int bPressed) {
		Log.d(TAG, "sendKeyCode()");
		sendKeyCodeJNI(keyCode, bPressed);
	}

	/* native methods */
	public native int enableRemoteControlJNI();

	public native void disableRemoteControlJNI();

	public native void sendKeyCodeJNI(int keyCode, int bPressed);
}
