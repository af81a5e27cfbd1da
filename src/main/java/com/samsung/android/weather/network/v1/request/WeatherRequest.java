/*
 * Volley request whose parsed result is the IRequestHelper itself: the helper supplies the URL,
 * parses the body after it is unzipped or read as text, and that same helper is handed back to the
 * callback. Headers come from the session header.
 */
package com.samsung.android.weather.network.v1.request;

import android.os.Build;

import com.samsung.android.volley.AuthFailureError;
import com.samsung.android.volley.NetworkResponse;
import com.samsung.android.volley.Request;
import com.samsung.android.volley.Response;
import com.samsung.android.weather.common.base.utils.SLog;

import java.util.Map;

public class WeatherRequest<T> extends Request<IRequestHelper> {

	public interface INetworkCallback<T> extends Response.ErrorListener {
		public void onResponse(IRequestHelper<T> request);
	}

	private final INetworkCallback<T> mListener;

	private final IRequestHelper mRequestHelper;

	public WeatherRequest(int method, IRequestHelper request, INetworkCallback<T> callback) {
		super(method, request.getUrl(), callback);
		SLog.d("","===== Request URL =====");
		SLog.d("",getUrl());
		mListener = callback;
		mRequestHelper = request;
	}

	@Override
	protected void deliverResponse(IRequestHelper response) {
		mListener.onResponse(response);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return RequestHeader.getSessionHeader();
	}

	@Override
	protected Response<IRequestHelper> parseNetworkResponse(NetworkResponse networkResponse) {

		String responseData;
		GzipHelper gzipHelper = new GzipHelper();
		if(gzipHelper.isGZipStream(networkResponse)) {
			responseData = gzipHelper.getInputString(networkResponse);
		} else {
			// Decodes with the platform default charset.
			responseData = new String(networkResponse.data);
		}

		SLog.d("","===== Response =====");
		SLog.d("",getUrl());
		// The full body is logged only on eng builds.
		if (Build.TYPE.equals("eng")) {
			SLog.d("", responseData);
			SLog.d("", "=========================");
		}
		mRequestHelper.parseResponse(networkResponse.statusCode, networkResponse.headers, responseData);

		// Success is returned whatever the status code, with no cache entry; the callback checks
		// the status.
		return Response.success(mRequestHelper, null);
	}
}
