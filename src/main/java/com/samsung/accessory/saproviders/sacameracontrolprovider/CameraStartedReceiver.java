/*
 * Relays the camera-start broadcast to an already running ProviderServiceImpl by calling its
 * onStartCommand directly with a CAMERA_STARTED intent, without starting the service.
 */
package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CameraStartedReceiver extends BroadcastReceiver {
	private ProviderServiceImpl mProviderServiceImpl = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String strAction = intent.getAction();
		Debug.logd(new Exception(), "intent.getAction() : " + strAction);

		if (strAction.equals("com.sec.android.app.camera.ACTION_CAMERA_START")){
			Intent intentProviderServiceImpl = new Intent(context, ProviderServiceImpl.class);
			intentProviderServiceImpl.setAction("com.samsung.accessory.saproviders.sacameracontrolprovider.CAMERA_STARTED");
			// The instance comes from WifiDisplayCtrl; when none is held there, the event is
			// dropped.
			mProviderServiceImpl = WifiDisplayCtrl.getProviderServiceImpl();
			if(mProviderServiceImpl != null){
				mProviderServiceImpl.onStartCommand(intentProviderServiceImpl, 0, 0);
			}
			
		}
		
	}

}
