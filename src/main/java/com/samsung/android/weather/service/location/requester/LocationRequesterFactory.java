/*
 * Picks the requester on each call: SLocationRequester when DeviceUtil reports SLocation support,
 * otherwise ProviderRequester, which uses the platform network and GPS providers.
 */
package com.samsung.android.weather.service.location.requester;

import android.content.Context;

import com.samsung.android.weather.common.base.utils.DeviceUtil;

public class LocationRequesterFactory {
	
	public static LocationRequester getInstance(Context cxt){
		
		LocationRequester requester = null;
		boolean isSLocationSupport = DeviceUtil.isSLocationSupport(cxt);
		
		if (isSLocationSupport){
			requester = new SLocationRequester(cxt);
		}  
		else{
			requester = new ProviderRequester(cxt);
		}
		
		return requester;
	}

}
