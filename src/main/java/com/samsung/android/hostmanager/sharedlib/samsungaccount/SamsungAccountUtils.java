/*
 * Talks to the account service's REST endpoints over HTTPS and to the phone's sign-in app, with no
 * shared state beyond constants. Token validation, the country lookup and the token exchange each
 * fill a Bundle with headers or form fields and pass it to SARequestTask. SARequestTask picks the
 * host, either the caller's or one derived from the token's first letter by getServerUrlFromToken,
 * sends a GET or POST, and returns the whole body as a string. XML bodies then go through
 * parseSAResult, which copies the text of named tags into a Bundle. The sign-in half reads
 * accounts through AccountManager and builds Intents that open the sign-in app or the sync
 * settings.
 */
package com.samsung.android.hostmanager.sharedlib.samsungaccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Scanner;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SamsungAccountUtils {
    private static final String TAG = SamsungAccountUtils.class.getSimpleName();

    /**
     * Selectors for getServerUrlFromToken: API picks the "api" host prefix and AUTH picks "auth".
     * Any other value leaves both the prefix and the suffix empty.
     */
    public static final int URL_TYPE_API = 0;
    public static final int URL_TYPE_AUTH = 1;
    /**
     * Private modes for SARequestTask. GET sends the Bundle as request headers, and POST sends it
     * as a form-encoded body.
     */
    private static final int GET_REQ_MODE = 0;
    private static final int POST_REQ_MODE = 1;

    /**
     * Returns the authenticateUserID tag's text without checking authorizeCode or authorizeDesc.
     * It gives null when the tag is absent or the server answered with FileNotFoundException, and
     * rethrows the network and parse errors wrapped by the internal call.
     */
    public static String getUserIdFromTokenValidation(Context context, String accessToken,
            String apiUrl, SARequestAppInfo.SERVICE_ID serviceId) throws Exception {
        Bundle resultData = getUserIdAndTokenValidationInternal(context, accessToken, apiUrl,
                serviceId);
        String userId = null;
        if (resultData != null) {
            userId = resultData.getString("authenticateUserID");
        } else {
            Log.d(TAG,
                    "SCS::getUserIdFromTokenValidation():: result bundle is null, unexpected situation");
        }
        return userId;
    }

    /**
     * True only when parseValidationFromXML accepts the parsed tags. A null Bundle, which comes
     * from the FileNotFoundException path, yields false instead of an error.
     */
    public static boolean getUserIdAndTokenValidation(Context context, String accessToken,
            String apiUrl, SARequestAppInfo.SERVICE_ID serviceId) throws Exception {
        Bundle resultData = getUserIdAndTokenValidationInternal(context, accessToken, apiUrl,
                serviceId);
        boolean tokenValidation = false;
        if (resultData != null) {
            tokenValidation = parseValidationFromXML(resultData);
        } else {
            Log.d(TAG,
                    "SCS::getUserIdAndTokenValidation():: result bundle is null, unexpected situation");
        }
        return tokenValidation;
    }

    /**
     * Shared by both public validation methods, so one request serves both the user id and the
     * validity check. The access token goes into the query string and the client credentials into
     * the headers. When apiUrl is empty, SARequestTask derives the host from the token's first
     * letter.
     */
    private static Bundle getUserIdAndTokenValidationInternal(Context context, String accessToken,
            String apiUrl, SARequestAppInfo.SERVICE_ID serviceId) throws Exception {
        String saApiUrl = "/v2/license/security/authorizeToken?authToken=" + accessToken;
        Exception throwException = null;
        Bundle resultData = null;
        try {
            Bundle bundle = new Bundle();
            String credentials = serviceId.getClientId() + ":" + serviceId.getClientSecret();
            // HTTP Basic credentials "clientId:clientSecret" in Base64. NO_WRAP keeps the header
            // value on one line, since a wrapped value would carry line breaks into the header.
            bundle.putString("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
            bundle.putString("x-osp-appId", serviceId.getClientId());
            bundle.putString("x-osp-clientosversion", String.valueOf(Build.VERSION.SDK_INT));
            bundle.putString("x-osp-clientmodel", Build.MODEL);
            String appPackageName = context.getPackageName();
            bundle.putString("x-osp-packagename", appPackageName);
            PackageInfo pInfo = null;
            // A failed package lookup only drops the x-osp-packageversion header; the request
            // still goes out.
            try {
                pInfo = context.getPackageManager().getPackageInfo(appPackageName, 0);
                String version = pInfo.versionName;
                bundle.putString("x-osp-packageversion", version);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String xmlResult = SARequestTask(GET_REQ_MODE, apiUrl, saApiUrl, accessToken, bundle);
            // The raw response may hold the user id, so it is logged only in debuggable builds.
            boolean debuggable = CommonUtils.DEBUGGABLE();
            if (debuggable) {
                Log.d(TAG, "SCS::getUserIdAndTokenValidationInternal()::content = " + xmlResult);
            }
            resultData = parseSAResult(xmlResult, "authorizeCode", "authorizeDesc",
                    "authenticateUserID");
        } catch (FileNotFoundException e) {
            Log.d(TAG,
                    "SCS::getUserIdAndTokenValidationInternal()::FileNotFoundException, " +
                    "it occurs when server doesn't have token, should return validation false");
        } catch (UnknownHostException e) {
            // Unknown hosts keep their exception type so callers can tell network trouble apart.
            // Everything else is rewrapped as a plain Exception, and both are thrown only after
            // the try block ends.
            e.printStackTrace();
            throwException = new UnknownHostException("SCS::getUserIdAndTokenValidationInternal()::UnknownHostException network has some problems, " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            throwException = new Exception("SCS::getUserIdAndTokenValidationInternal()::Exception other unknown problems, " + e.getMessage());
        }

        if (throwException != null) {
            throw throwException;
        }
        return resultData;
    }

    /**
     * Reads the user's profile with the access token as a Bearer header and the guid both in the
     * path and in x-osp-userId. Every failure is logged and gives null, so null means either no
     * country or no answer.
     */
    public static String getCountryCode(String accessToken, String apiUrl, String guid) {
        String saApiUrl = "/v2/profile/user/user/" + guid;
        String countryCode = null;
        try {
            String clientId = SARequestAppInfo.SERVICE_ID.HM.getClientId();
            Bundle bundle = new Bundle();
            bundle.putString("x-osp-appId", clientId);
            bundle.putString("Authorization", "Bearer " + accessToken);
            bundle.putString("x-osp-userId", guid);
            String xmlResult = SARequestTask(GET_REQ_MODE, apiUrl, saApiUrl, accessToken, bundle);
            countryCode = parseCountryCodeFromXML(xmlResult);
        } catch (FileNotFoundException e) {
            Log.d(TAG,
                    "SCS::getCountryCode()::FileNotFoundException, it occurs when server doesn't have token, " +
                    "check it later when the token is valid");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countryCode;
    }

    /**
     * Exchanges an authorization code for tokens by a form POST of grant_type, code, client id and
     * secret. The code itself is passed as the token, so an empty apiUrl makes the host come from
     * the code's first letter. It returns the parsed JSON, or null on any HTTP, network or JSON
     * failure.
     */
    public static JSONObject getAccessToken(String authcode, String apiUrl, String guid) {
        String saApiUrl = "/auth/oauth2/token";
        try {
            Bundle bundle = new Bundle();
            bundle.putString("grant_type", "authorization_code");
            bundle.putString("code", authcode);
            bundle.putString("client_id", SARequestAppInfo.SERVICE_ID.HM.getClientId());
            bundle.putString("client_secret", SARequestAppInfo.SERVICE_ID.HM.getClientSecret());
            String jsonResult = SARequestTask(POST_REQ_MODE, apiUrl, saApiUrl, authcode, bundle);
            return new JSONObject(jsonResult);
        } catch (FileNotFoundException e) {
            Log.d(TAG,
                    "SCS::getCountryCode()::FileNotFoundException, it occurs when server doesn't have token, " +
                    "check it later when the token is valid");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Throws a NullPointerException on a null Bundle because isEmpty is called first. An empty
     * Bundle, meaning no matching tags, is logged and gives false.
     */
    public static boolean parseValidationFromXML(Bundle result) throws Exception {
        if (result.isEmpty()) {
            Log.d(TAG,
                    "SCS::parseValidationFromXML() can't get the result data from the xml, " +
                    "some problem happen");
        } else {
            String authorizeCode = result.getString("authorizeCode");
            String success = result.getString("authorizeDesc");
            // Tags missing from the response come back as null from getString, which makes the
            // equality check below fail.
            String userId = result.getString("authenticateUserID");

                String forDebug = "authorizeCode : " + authorizeCode +
                        "authorizeDesc(Success?) : " + success;
            if (CommonUtils.DEBUGGABLE()) {
                forDebug += "authenticateUserID : " + userId;
            }
            Log.d(TAG, "SCS::parseValidationFromXML() " + forDebug);
            // Both values must match exactly and case-sensitively. A SUCCESS description with any
            // other code still gives false.
            if ("LIC_2101".equals(authorizeCode) && "SUCCESS".equals(success)) {
                Log.d(TAG, "SCS::parseValidationFromXML()::validation true");
                return true;
            }
        }
        return false;
    }

    public static String parseCountryCodeFromXML(String content) throws Exception {
        boolean debuggable = CommonUtils.DEBUGGABLE();
        if (debuggable) {
            Log.d(TAG, "SCS::parseCountryCodeFromXML()::content = " + content);
        }
        // Only the countryCode tag is kept. If it appears more than once, parseSAResult keeps the
        // last one.
        Bundle result = parseSAResult(content, "countryCode");
        String countryCode = null;
        if (result.isEmpty()) {
            Log.d(TAG,
                    "SCS::parseCountryCodeFromXML() can't get the result data from the xml, " +
                    "some problem happen");
        } else {
            countryCode = result.getString("countryCode");
        }
        return countryCode;
    }

    /**
     * Builds a host name from the type's default prefix and the token's first letter. For example,
     * type API with a token starting "D" gives "cn-" + "api" + suffix. A token starting "b"
     * ignores the type and gives "us-auth2" + suffix, and "h" gives "eu-auth2".
     */
    public static String getServerUrlFromToken(int type, String value) {
        String restUrl = "";
        String prefix = "";
        switch (type) {
            case URL_TYPE_API:
                restUrl = ".samsungosp.com";
                prefix = "api";
                break;
            case URL_TYPE_AUTH:
                restUrl = ".samsungosp.com";
                prefix = "auth";
                break;
        }
        // Letters outside those three groups, and an empty value, keep the type's default prefix.
        // With an unknown type that leaves an empty host unless a letter rule sets one.
        if (!TextUtils.isEmpty(value)) {
            char ch = value.toLowerCase().charAt(0);
            if (ch == 'a' || ch == 'b' || ch == 'c') {
                prefix = "us-auth2";
            } else if (ch == 'd' || ch == 'e' || ch == 'f') {
                prefix = "cn-" + prefix;
            } else if (ch == 'g' || ch == 'h' || ch == 'j') {
                prefix = "eu-auth2";
            }
        }
        com.samsung.android.hostmanager.log.Log.d(TAG, "getServerUrlFromToken() type : " + type +
                " prefix : " + prefix);
        return prefix + restUrl;
    }

    private static String SARequestTask(int mode, String serverApiUrl, String saApiUrl,
            String token, Bundle params) throws Exception {
        // Only an empty host with a non-empty token triggers derivation. The API type is always
        // used here, even for the token-exchange POST.
        if (!TextUtils.isEmpty(token) && TextUtils.isEmpty(serverApiUrl)) {
            Log.d(TAG,
                    "SCS::getUserIdAndTokenValidation() apiServerUrl is empty, " +
                    "get urls form token prefix rules");
            serverApiUrl = getServerUrlFromToken(URL_TYPE_API, token);
        }

        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        String result = null;
        InputStream inputStream = null;
        Exception throwException = null;
        boolean openConnectionSuccess = false;
        try {
            String fullUrl = "https://" + serverApiUrl + saApiUrl;
            boolean debuggable = CommonUtils.DEBUGGABLE();
            if (debuggable) {
                // the token, the full URL (it may carry the token) and the param values stay out of the log
                Log.d(TAG,
                        "SCS::SARequestTask() starts... accessToken = #### URL = https://" + serverApiUrl +
                        ", Bundle keys = " + params.keySet());
            } else {
                Log.d(TAG,
                        "SCS::SARequestTask() starts... accessToken = #### api_server_url = " + serverApiUrl);
            }
            URL url = new URL(fullUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Only the GET branch sets a 10-second connect timeout. POST writes and closes its
            // body here, so the connection is already made before the response is read below.
            if (connection != null) {
                switch (mode) {
                    case GET_REQ_MODE:
                        connection.setConnectTimeout(10000);
                        connection.setRequestMethod("GET");
                        for (String key : params.keySet()) {
                            connection.setRequestProperty(key, params.getString(key));
                        }
                        break;
                    case POST_REQ_MODE:
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        Uri.Builder builder = new Uri.Builder();
                        // Uri.Builder percent-encodes each key and value, and getEncodedQuery
                        // gives "a=1&b=2" form without the leading "?".
                        for (String key : params.keySet()) {
                            builder.appendQueryParameter(key, params.getString(key));
                        }
                        String query = builder.build().getEncodedQuery();
                        outputStream = connection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(outputStream, "UTF-8"));
                        writer.write(query);
                        writer.flush();
                        writer.close();
                        break;
                }
            }
            // Set only when URL building, opening and writing all succeeded. A failure there skips
            // reading, and its exception is thrown after cleanup.
            openConnectionSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            throwException = e;
        }

        if (openConnectionSuccess) {
            if (connection != null) {
                try {
                    inputStream = connection.getInputStream();
                    // The \A delimiter makes the whole stream one token, so next() returns the
                    // full body. An empty body has no token and gives "".
                    Scanner s = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
                    if (s.hasNext()) {
                        result = s.next();
                    } else {
                        result = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throwException = e;
                }
            }
        }
        // Cleanup runs on every path before any saved exception is rethrown, so callers never
        // leave an open connection behind.
        if (connection != null) {
            connection.disconnect();
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (throwException != null) {
            throw throwException;
        }
        return result;
    }

    /**
     * Walks the XML events and, for each start tag named as one of the keys, stores that element's
     * text under the key, with later duplicates overwriting earlier ones. nextText requires the
     * element to hold only text and throws otherwise. Parser errors propagate, and a document with
     * no matching tags returns an empty Bundle.
     */
    private static Bundle parseSAResult(String content, String... keys) throws Exception {
        boolean debuggable = CommonUtils.DEBUGGABLE();
        if (debuggable) {
            Log.d(TAG, "SCS::parseSAResult()::content = " + content);
        }
        StringReader stringReader = null;
        Bundle result = new Bundle();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            stringReader = new StringReader(content);
            parser.setInput(stringReader);
            // The loop ends at END_DOCUMENT. nextText has already moved past the end tag, so the
            // next call to next continues after the element.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                    eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        for (String key : keys) {
                            if (TextUtils.equals(name, key)) {
                                String value = parser.nextText();
                                result.putString(key, value);
                            }
                        }
                        break;
                }
            }
        } finally {
            if (stringReader != null) {
                stringReader.close();
            }
        }
        return result;
    }

    /** The account type of the maker's sign-in app. */
    public static final String ACCOUNT_TYPE = "com.osp.app.signin";

    /**
     * Signed in when the phone holds an account of the sign-in app; without the app (or its
     * account) the user is signed out.
     */
    public static boolean isSignedIn(Context context) {
        // Counts accounts of that one type only, so accounts of other types do not count as signed
        // in.
        return getAccountArray(context, ACCOUNT_TYPE).length > 0;
    }

    public static Account[] getAccountArray(Context context, String accountType) {
        return AccountManager.get(context).getAccountsByType(accountType);
    }

    /** The installed sign-in app's version code, -1 without the app. */
    public static int getSamsungAccountVersion(Context context) {
        try {
            // The package name is the same string as the account type.
            return context.getPackageManager().getPackageInfo(ACCOUNT_TYPE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** The sign-in app's screen that adds the account for the package. */
    public static Intent getSamsungAccountIntent(String packageName) {
        // These extras are read by the sign-in app. The fixed client id identifies the caller,
        // while mypackage tells the app which package is adding the account.
        Intent intent = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
        intent.putExtra("client_id", SARequestAppInfo.GEAR_SA_CLIENT_ID);
        intent.putExtra("mypackage", packageName);
        intent.putExtra("OSP_VER", "OSP_02");
        intent.putExtra("MODE", "ADD_ACCOUNT");
        return intent;
    }

    /** The phone's settings of the signed-in account (its sync settings). */
    public static Intent getSamsungAccountSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
        // The filter narrows the sync settings screen to accounts of the sign-in app's type.
        intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {ACCOUNT_TYPE});
        return intent;
    }

    public static void launchSamsungAccountLogin(Activity activity, int requestCode) {
        // Uses the activity's own package as the requesting package.
        launchSamsungAccountLogin(activity, activity.getPackageName(), requestCode);
    }

    /** Opens the sign-in app; without it nothing opens and the user stays signed out. */
    public static void launchSamsungAccountLogin(Activity activity, String packageName, int requestCode) {
        try {
            // When no app handles the action, the exception is only logged, so onActivityResult is
            // never called for requestCode.
            activity.startActivityForResult(getSamsungAccountIntent(packageName), requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "launchSamsungAccountLogin() no sign-in app : " + e);
        }
    }

    public static void launchSamsungAccountLogin(Fragment fragment, int requestCode) {
        // requireContext throws IllegalStateException if the fragment is not attached, before any
        // Intent is built.
        launchSamsungAccountLogin(fragment, fragment.requireContext().getPackageName(), requestCode);
    }

    public static void launchSamsungAccountLogin(Fragment fragment, String packageName, int requestCode) {
        try {
            // Results go to the fragment's onActivityResult. A missing sign-in app is logged the
            // same way as in the Activity overload.
            fragment.startActivityForResult(getSamsungAccountIntent(packageName), requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "launchSamsungAccountLogin() no sign-in app : " + e);
        }
    }
}
