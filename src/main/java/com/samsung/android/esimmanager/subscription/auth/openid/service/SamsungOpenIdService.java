/*
 * Drives a three-step OpenID sign-in over the REST service that must first be supplied through
 * setRestBase. executeOpenId expects a 302 redirect and posts its Location as web view data for
 * the handler. requestAccessToken sends the authorization code, pulls "access_token" from the
 * response characteristics and chains straight into requestToken. requestToken then pulls "token"
 * and posts it to the handler. At every step, a server failure, a transport failure or a
 * NullPointerException goes to the REST service's authErrorHandle, while a request that cannot be
 * built, or a response without the expected parm, posts the general failure message.
 */
package com.samsung.android.esimmanager.subscription.auth.openid.service;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthBase;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResponse;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResult;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.samsung.RestService;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdAccessTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.OpenIdTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.HttpMethod;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no state of its own besides the REST service; the handler and the device id come from
 * AuthBase.
 */
public class SamsungOpenIdService extends AuthBase implements OpenIdService {

    /**
     * Stays null until setRestBase runs; any request made before that throws inside the outer try
     * and ends in the general failure message.
     */
    private RestService mRestService;

    public SamsungOpenIdService(Handler handler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(handler, telephonyManagerWrapper);
    }

    @Override
    public void setRestBase(RestBase service) {
        // The cast requires the RestService subtype; any other RestBase throws ClassCastException
        // here.
        mRestService = (RestService) service;
    }

    @Override
    public void executeOpenId() {
        SubsLog.d("SAMSUNG - executeOpenId()");

        // Each step builds its own callback, so every response is routed only to the step that
        // sent the request.
        Callback<Rcc14Response> openIdReqCallBack = new Callback<Rcc14Response>() {
            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                try {
                    // Only a 302 counts as success; a 200 or any other code is reported as a
                    // failure.
                    if (response.code() == HttpURLConnection.HTTP_MOVED_TEMP) {
                        final String redirectUrl = response.headers().get("Location");
                        SubsLog.d("redirectUrl : " + redirectUrl);
                        AuthResponse authResponse = AuthResponse.builder().result(AuthResult.WEB_VIEW_REQUIRED).webViewData(
                                WebViewData.builder()
                                        .methodType(HttpMethod.GET)
                                        .url(redirectUrl)
                                        .headers(makeHeaders())
                                        .build()
                        ).build();
                        // 21: show the redirect page in a web view
                        mAuthHandler.obtainMessage(21, authResponse).sendToTarget();
                    } else {
                        SubsLog.d("SAMSUNG - OpenIdRequest failed");
                        // 25: general failure
                        mAuthHandler.sendEmptyMessage(25);
                    }
                } catch (NullPointerException e) {
                    SubsLog.d("SAMSUNG - OpenId Response is not correct : " + e.getMessage());
                    mRestService.authErrorHandle(call, this, response);
                }
            }

            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                SubsLog.d("SAMSUNG - OpenId server connection failed");
                // A null response tells the error handling that no HTTP reply arrived.
                mRestService.authErrorHandle(call, this, null);
            }
        };

        try {
            // The request object is built before the call starts, so an exception from make or
            // from a null REST service is caught below rather than reaching a callback.
            mRestService.asyncOpenIdRequest(OpenIdRequest.make(getDeviceId()), openIdReqCallBack);
        } catch (Exception e) {
            SubsLog.d("SAMSUNG - OpenIdRequest is not correct : " + e.getMessage());
            SubsLog.d(e.getMessage());
            mAuthHandler.sendEmptyMessage(25);
        }
    }

    @Override
    public void requestAccessToken(String authorizationCode) {
        SubsLog.d("SAMSUNG - requestOpenIdAccessToken()");

        Callback<Rcc14Response> accessTokenReqCallBack = new Callback<Rcc14Response>() {
            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                try {
                    // isSuccessful covers every 2xx code.
                    if (response.isSuccessful()) {
                        // No message is posted here; success only starts the token step, which
                        // posts the result.
                        String accessToken = extractAccessToken(response.body().getCharacteristics());
                        requestToken(accessToken);
                    } else {
                        SubsLog.d("SAMSUNG - OpenId AccessToken Response fail : " + response.code());
                        mRestService.authErrorHandle(call, this, response);
                    }
                } catch (IllegalArgumentException e) {
                    SubsLog.d("SAMSUNG - OpenId AccessToken Response is not correct : " + e.getMessage());
                    mAuthHandler.sendEmptyMessage(25);
                } catch (NullPointerException e) {
                    mRestService.authErrorHandle(call, this, response);
                }
            }

            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                SubsLog.d("SAMSUNG - OpenId server connection failed");
                mRestService.authErrorHandle(call, this, null);
            }
        };

        try {
            mRestService.asyncOpenIdAccessTokenRequest(
                    OpenIdAccessTokenRequest.make(getDeviceId(), authorizationCode), accessTokenReqCallBack);
        } catch (Exception e) {
            SubsLog.d("SAMSUNG - OpenIdAccessTokenRequest is not correct : " + e.getMessage());
            SubsLog.d(e.getMessage());
            mAuthHandler.sendEmptyMessage(25);
        }
    }

    @Override
    public void requestToken(String accessToken) {
        SubsLog.d("SAMSUNG - requestOpenIdToken()");

        Callback<Rcc14Response> tokenReqCallBack = new Callback<Rcc14Response>() {
            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                try {
                    if (response.isSuccessful()) {
                        // Extraction throws IllegalArgumentException when no "token" parm exists,
                        // which the catch below turns into the general failure message.
                        String token = extractToken(response.body().getCharacteristics());
                        // 24: authentication succeeded
                        mAuthHandler.obtainMessage(24, token).sendToTarget();
                    } else {
                        SubsLog.d("SAMSUNG - OpenId Token Response fail : " + response.code());
                        mRestService.authErrorHandle(call, this, response);
                    }
                } catch (IllegalArgumentException e) {
                    SubsLog.d("SAMSUNG - OpenId Token Response is not correct : " + e.getMessage());
                    mAuthHandler.sendEmptyMessage(25);
                } catch (NullPointerException e) {
                    mRestService.authErrorHandle(call, this, response);
                }
            }

            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                SubsLog.d("SAMSUNG - OpenId server connection failed");
                mRestService.authErrorHandle(call, this, null);
            }
        };

        try {
            mRestService.asyncOpenIdTokenRequest(OpenIdTokenRequest.make(getDeviceId(), accessToken), tokenReqCallBack);
        } catch (Exception e) {
            SubsLog.d("SAMSUNG - OpenIdTokenRequest is not correct : " + e.getMessage());
            SubsLog.d(e.getMessage());
            mAuthHandler.sendEmptyMessage(25);
        }
    }

    /**
     * The User-Agent value may be null when the http.agent property is unset, which HashMap
     * accepts.
     */
    private HashMap<String, String> makeHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", "en-us");
        headers.put("User-Agent", System.getProperty("http.agent"));
        return headers;
    }

    /**
     * Scans the characteristics in order and returns the value of the first parm named exactly
     * "token", skipping characteristics whose parm list is null. For example, with [A (parms
     * null), B (parms: x, token=abc)] the result is "abc". If nothing matches, it throws
     * IllegalArgumentException.
     */
    private String extractToken(@NonNull final List<Rcc14Response.Characteristic> characteristics) {
        String token;
        for (Rcc14Response.Characteristic characteristic : characteristics) {
            List<Rcc14Response.Parm> parms = characteristic.getParms();
            if (parms != null) {
                for (Rcc14Response.Parm parm : parms) {
                    if (parm.getName().equals("token")) {
                        token = parm.getValue();
                        return token;
                    }
                }
            }
        }
        SubsLog.d("OpenId Response does not contain the token");
        throw new IllegalArgumentException();
    }

    /**
     * Works like extractToken but matches the exact, case-sensitive name "access_token"; the first
     * match wins, even when later characteristics hold another one.
     */
    private String extractAccessToken(@NonNull final List<Rcc14Response.Characteristic> characteristics) {
        String token;
        for (Rcc14Response.Characteristic characteristic : characteristics) {
            List<Rcc14Response.Parm> parms = characteristic.getParms();
            if (parms != null) {
                for (Rcc14Response.Parm parm : parms) {
                    if (parm.getName().equals("access_token")) {
                        token = parm.getValue();
                        return token;
                    }
                }
            }
        }
        SubsLog.d("OpenId Response does not contain the access_token");
        throw new IllegalArgumentException();
    }
}
