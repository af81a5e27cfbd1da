/*
 * Builds XML protocol requests that describe the phone and the paired watch, posts them over
 * HTTPS, and turns the replies into data for the big banner card. requestCountry posts a
 * country-search request to a fixed endpoint and stores the country URL from the reply on the
 * presenter. requestBannerUrl then posts a curated-slot request to the URL the presenter holds and
 * parses the reply into BigBannerData items. Both bodies come from the create...RequestXml
 * builders, which choose the device name the same way and stamp a transaction id from
 * getTransactionID. The presenter is the shared state: it holds the country URL and receives the
 * banner request body.
 */
package com.samsung.android.gearoplugin.cards.discover.bigbanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SecurityUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps a presenter and a context for its lifetime. Both request methods do blocking network I/O,
 * which Android rejects on the main thread, so callers must run them on a worker thread.
 */
public class BigBannerHelper {
    private final static String TAG = BigBannerHelper.class.getSimpleName();

    /**
     * Both requests use a 5 s connect timeout and a 15 s read timeout. A timeout arrives as an
     * IOException subclass and is only logged.
     */
    private final static int REQEST_SERVER_CONNECT_TIMEOUT = 5 * 1000;
    private final static int REQEST_SERVER_READ_TIMEOUT = 15 * 1000;
    /**
     * This fixed endpoint serves only the country lookup. The banner request goes to the URL that
     * the lookup returns.
     */
    private final static String REQEST_COUNTRYCODE_URL = "https://odc-hub.example/ods.as";

    /**
     * The prefix is eight characters long, and both builders hard-code 8 when they strip it from
     * Build.MODEL, so the two must stay in step.
     */
    private final static String NEED_TO_SUBSTRING = "SAMSUNG-";

    /**
     * SESSION_ID and SYSTEM_ID are sent verbatim as the sessionId and systemId attributes of the
     * banner request.
     */
    private final static String SESSION_ID = "SESSION_ID_PLACEHOLDER";
    private final static String SYSTEM_ID = "SYSTEM_ID_PLACEHOLDER";
    /**
     * This text is appended to the stored serial before hashing, so the same serial always yields
     * the same logId and stduk value.
     */
    private final static String SERIAL_ADDITIONAL_TEXT = "SERIAL_SALT_PLACEHOLDER";
    private final static String TYPE_SHA_256 = "SHA-256";

    /**
     * Used for system services, preferences and device identifiers.
     */
    private Context mContext;
    /**
     * Shared with the caller: it supplies the country URL and receives both the resolved country
     * URL and the banner request body.
     */
    private BigBannerPresenter bigBannerPresenter;

    /**
     * This attribute value marks the country URL entry inside a value element of the country
     * reply.
     */
    private static final String PARSE_NAME_COUNTRY_URL = "countryURL";
    private static final String VALUE_TAG = "value";

    public BigBannerHelper(BigBannerPresenter bigBannerPresenter, Context context) {
        this.bigBannerPresenter = bigBannerPresenter;
        this.mContext = context;
    }

    /**
     * Returns null when the body cannot be built, when the reply is anything other than HTTP 200,
     * or when any exception is thrown. A non-null result is a new ArrayList holding the parser's
     * output.
     */
    public List<BigBannerData> requestBannerUrl() {
        Log.d(TAG, "RequestServer");
        List<BigBannerData> result = null;
        HttpsURLConnection urlConnection = null;
        InputStream responseStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // The cast below needs an https URL. If urlReplaceToHTTPS yields anything else, the
            // ClassCastException lands in the generic catch and the method returns null.
            String serverUrl = SecurityUtils.urlReplaceToHTTPS(bigBannerPresenter.getmCountryUrl());
            URL url = new URL(serverUrl);

            String requestBody = createBannerRequestXml();
            // isEmpty catches both results that stop the request: the empty string (no watch model
            // or OS version) and null (no active network).
            if (TextUtils.isEmpty(requestBody)) {
                Log.d(TAG, "requestBannerUrl: createBannerRequestXml body is empty.");
                return null;
            } else {
                // The body reaches the presenter before any network work, so it is recorded even
                // if the request later fails.
                bigBannerPresenter.setRequestBody(requestBody);
            }

            urlConnection = (HttpsURLConnection) url.openConnection();
            // Uses the socket factory of the SSL context from createSystemCertificates instead of
            // the default one.
            urlConnection.setSSLSocketFactory(SecurityUtils.createSystemCertificates().getSocketFactory());
            urlConnection.setRequestProperty("Content-Type", "application/xml");
            urlConnection.setRequestMethod("POST");

            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            // setDefaultUseCaches changes the default for later connections of this type too, not
            // only this one.
            urlConnection.setDefaultUseCaches(false);

            urlConnection.setConnectTimeout(REQEST_SERVER_CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(REQEST_SERVER_READ_TIMEOUT);

            // Opening the output stream already connects, so the explicit connect() further down
            // has no extra effect.
            OutputStream outStream = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, StandardCharsets.UTF_8));
            writer.write(requestBody);
            writer.flush();
            writer.close();
            outStream.close();
            Log.d(TAG, "reqeust :\n" + urlConnection.toString());

            urlConnection.connect();

            // getResponseCode blocks until the status line arrives, bounded by the read timeout.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                responseStream = urlConnection.getInputStream();

                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];

                int readBytes = 0;
                // Copies the reply in chunks of up to 1024 bytes until read returns -1.
                while ((readBytes = responseStream.read(bytes, 0, 1024)) != -1) {
                    byteArrayOutputStream.write(bytes, 0, readBytes);
                }
                // The bytes are decoded with the platform default charset and re-encoded as UTF-8,
                // because the parser needs a stream.
                String response = new String(byteArrayOutputStream.toByteArray());

                Log.d(TAG, "response :\n" + response);

                InputStream is = new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8));
                result = new ArrayList<>(new BigBannerXMLParser().parse(is));
            }
        } catch (UnknownHostException e) {
            Log.e(TAG, "cnRequestServer: UnknownHostException - " + e);
        } catch (IOException e) {
            Log.e(TAG, "cnRequestServer: IOException - " + e);
        } catch (Exception e) {
            Log.e(TAG, "cnRequestServer: Exception" + e);
        } finally {
            // The finally block also runs on the early return for an empty body; urlConnection is
            // still null there, so nothing is disconnected.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "error: ", e);
            }
        }
        return result;
    }

    /**
     * Returns nothing; callers read the result from the presenter. Only an empty request body
     * resets the presenter URL, to an empty string. A non-200 reply or an exception before parsing
     * leaves the previous value in place.
     */
    public void requestCountry() {
        Log.d(TAG, "Request Country");
        HttpsURLConnection con = null;
        OutputStream os = null;
        String response = null;
        try {
            URL url = new URL(REQEST_COUNTRYCODE_URL);

            String request = createCountryRequestXml();
            // Clearing the URL here keeps a later requestBannerUrl from posting to a URL left over
            // from an earlier lookup.
            if (TextUtils.isEmpty(request)) {
                Log.d(TAG, "requestCountry: createCountryRequestXml body is empty.");
                bigBannerPresenter.setmCountryUrl("");
                return;
            }
            con = (HttpsURLConnection) url.openConnection();
            con.setSSLSocketFactory(SecurityUtils.createSystemCertificates().getSocketFactory());
            con.setRequestProperty("Content-Type", "application/xml");
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setDefaultUseCaches(false);
            con.setConnectTimeout(REQEST_SERVER_CONNECT_TIMEOUT);
            con.setReadTimeout(REQEST_SERVER_READ_TIMEOUT);

            os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(request);
            writer.flush();
            // Closing the writer also closes os. The close in the finally block covers paths that
            // fail before this line.
            writer.close();

            Log.d(TAG, "reqeust :\n" + con.toString());

            con.connect();

            int responseCode = con.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                InputStream responseStream = con.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] byteBuffer = new byte[1024];
                int byteData = 0;
                while ((byteData = responseStream.read(byteBuffer, 0, 1024)) != -1) {
                    baos.write(byteBuffer, 0, byteData);
                }
                response = new String(baos.toByteArray());

                Log.d(TAG, "response :\n" + response);

                InputStream is = new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8));
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(is, "UTF-8");

                String tagName = null;
                String parameterName = null;
                String textValue = null;
                int eventType = parser.getEventType();
                // The country URL is the text of the <value> element whose first attribute is "countryURL"
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // The name is read before the switch. On END_TAG it is the closing tag's name,
                    // and on TEXT it is null.
                    tagName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (VALUE_TAG.equalsIgnoreCase(tagName)) {
                                // Only the first attribute is checked, whatever its name.
                                // parameterName keeps its value until the next value element
                                // starts.
                                parameterName = parser.getAttributeValue(0);
                            }

                            break;
                        case XmlPullParser.TEXT:
                            // Only the latest text event is kept. For an element holding plain
                            // text, that is its content at the matching END_TAG.
                            textValue = parser.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            if (VALUE_TAG.equalsIgnoreCase(tagName)) {
                                if (!TextUtils.isEmpty(parameterName)) {
                                    if (parameterName.equals(PARSE_NAME_COUNTRY_URL)) {
                                        // If several value elements carry countryURL, the last one
                                        // wins. For example, a value element whose first attribute
                                        // is countryURL and whose text is host sets the URL to
                                        // host.
                                        bigBannerPresenter.setmCountryUrl(textValue);
                                    }
                                }
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            }
        } catch (XmlPullParserException e) {
            Log.e(TAG, "cnRequestServer: XmlPullParserException - " + e);
        } catch (UnknownHostException e) {
            Log.e(TAG, "cnRequestServer: UnknownHostException - " + e);
        } catch (IOException e) {
            Log.e(TAG, "cnRequestServer: IOException - " + e);
        } catch (Exception e) {
            Log.e(TAG, "cnRequestServer: Exception" + e);
        } finally {
            if (con != null) {
                // The URL is logged only when a connection was opened, so not on the empty-body
                // return.
                Log.d(TAG, "server url is : " + bigBannerPresenter.getmCountryUrl());
                con.disconnect();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.d(TAG, "error: ", e);
                }
            }
        }
    }

    /**
     * Returns an empty string when the watch model name or OS version is missing, and null when
     * there is no active network. Otherwise it returns a one-line XML document for the
     * countrySearchEx request.
     */
    private String createCountryRequestXml() {
        String currentDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        String getGearModelName = HostManagerUtils.getGearModelName(mContext, currentDeviceId);
        String gOSVersion = HostManagerUtils.getGearOSVersion(currentDeviceId);
        Log.d(TAG, "createCountryRequestXml getGearModelName: " + getGearModelName + " getGearOSVersion: " + gOSVersion);

        if (TextUtils.isEmpty(getGearModelName)) {
            Log.d(TAG, "createCountryRequestXml: Gear model name is null. Need to abort request sending.");
            return "";
        }
        if (TextUtils.isEmpty(gOSVersion)) {
            Log.d(TAG, "createCountryRequestXml: gOSVersion is null. Need to abort request sending.");
            return "";
        }
        // Without an active network no body is built. When there is one, its type is sent as
        // networkType.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        String xmlRequestResult = null;
        String deviceName = "";

        if (networkInfo != null) {
            int networkType = networkInfo.getType();
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // When isSamsungDevice is true, a model made of NEED_TO_SUBSTRING plus ABC (11
            // characters, more than 8) is sent as ABC. Other phones send their screen size as
            // height x width; a height of 2400 and width of 1080 give 2400x1080.
            if (SharedCommonUtils.isSamsungDevice()) {
                deviceName = Build.MODEL;
                if (deviceName.startsWith(NEED_TO_SUBSTRING) && deviceName.length() > 8) {
                    deviceName = deviceName.substring(8, deviceName.length());
                }
            } else {
                deviceName = String.valueOf(height + "x" + width);
            }

            Log.d(TAG, "Device name = " + deviceName);
            String mnc = SharedCommonUtils.getMNC(mContext);
            String mcc = SharedCommonUtils.getMCC(mContext);
            String csc = SharedCommonUtils.getCSC(mContext);
            int openApiVersion = Build.VERSION.SDK_INT;
            // This is the language's display name in the default locale, unlike the upper-case
            // code the banner request sends.
            String displayLanguage = Locale.getDefault().getDisplayLanguage();

            StringBuilder builder = new StringBuilder();

            builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            builder.append("<SamsungProtocol");
            builder.append(" odcVersion=\"").append("4.2.04-5").append("\"");
            builder.append(" version=\"").append("6.8").append("\"");
            builder.append(" odcType=\"04\"");
            builder.append(" version2=\"3\"");
            builder.append(" networkType=\"").append(networkType).append("\"");
            builder.append(" mnc=\"").append(mnc).append("\"");
            builder.append(" mcc=\"").append(mcc).append("\"");
            // Phone name and watch model are joined with an underscore, for example ABC_XYZ.
            builder.append(" deviceModel=\"").append(deviceName).append("_").append(getGearModelName).append("\"");
            builder.append(" csc=\"").append(csc).append("\"");
            builder.append(" openApiVersion=\"").append(openApiVersion).append("\"");
            builder.append(" lang=\"").append(displayLanguage).append("\"");
            builder.append(" filter=\"").append("1").append("\"");
            builder.append(" gosversion=\"").append(gOSVersion).append("\"");
            builder.append(">");
            builder.append("<request ");
            builder.append("name=\"countrySearchEx\" ");
            builder.append("id=\"2300\"");
            // numParam must match the number of param elements below, which is two.
            builder.append(" numParam=\"2\"");
            builder.append(" transactionId=\"").append(getTransactionID()).append("\"");
            builder.append(">");
            builder.append("<param name=\"").append("latestCountryCode").append("\">");
            // latestCountryCode carries the MCC, read again rather than reusing mcc.
            builder.append(SharedCommonUtils.getMCC(mContext));
            builder.append("</param>");
            builder.append("<param name=\"whoAmI\">odc</param>");
            builder.append("</request>");
            builder.append("</SamsungProtocol>");

            xmlRequestResult = builder.toString();

            Log.d(TAG, "createCountryRequestXml: XML Result =\n" + xmlRequestResult);
        }
        return xmlRequestResult;
    }

    /**
     * Has the same empty-string and null results as createCountryRequestXml and builds the
     * curatedSlotList body that requestBannerUrl sends.
     */
    public String createBannerRequestXml() {
        String currentDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        String getGearModelName = HostManagerUtils.getGearModelName(mContext, currentDeviceId);
        String gOSVersion = HostManagerUtils.getGearOSVersion(currentDeviceId);
        Log.d(TAG, "createBannerRequestXml getGearModelName: " + getGearModelName + " getGearOSVersion: " + gOSVersion);

        if (TextUtils.isEmpty(getGearModelName)) {
            Log.d(TAG, "createBannerRequestXml: Gear model name is null. Need to abort request sending.");
            return "";
        }
        if (TextUtils.isEmpty(gOSVersion)) {
            Log.d(TAG, "createBannerRequestXml: gOSVersion is null. Need to abort request sending.");
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        String xmlRequestResult = null;
        String deviceName = "";

        if (networkInfo != null) {
            int networkType = networkInfo.getType();
            // The value is 0 when isSamsungDevice is true and 1 otherwise, following the same
            // branch that picks deviceName.
            int deviceMakerType = 0;
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            if (SharedCommonUtils.isSamsungDevice()) {
                deviceMakerType = 0;
                deviceName = Build.MODEL;
                if (deviceName.startsWith(NEED_TO_SUBSTRING) && deviceName.length() > 8) {
                    deviceName = deviceName.substring(8);
                }
            } else {
                deviceMakerType = 1;
                deviceName = String.valueOf(height + "x" + width);
            }

            // The combined name goes only into storeFilter; the deviceModel attribute carries the
            // phone part alone.
            String gearDeviceModel = deviceName + "_" + getGearModelName;
            Log.d(TAG, "Device name = " + deviceName);

            StringBuilder builder = new StringBuilder();
            builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            builder.append("<SamsungProtocol");
            builder.append(" supportFeature=\"").append("AOD").append("\"");
            builder.append(" scVersion=\"").append("1000200").append("\"");
            builder.append(" networkType=\"").append(networkType).append("\"");
            builder.append(" version2=\"").append("3").append("\"");
            builder.append(" lang=\"").append(Locale.getDefault().getLanguage().toUpperCase()).append("\"");
            builder.append(" openApiVersion=\"").append(Build.VERSION.SDK_INT).append("\"");
            builder.append(" deviceModel=\"").append(deviceName).append("\"");
            // The deviceMakerName attribute is left out entirely when Build.BRAND is empty.
            if (!TextUtils.isEmpty(Build.BRAND)) {
                builder.append(" deviceMakerName=\"").append(Build.BRAND).append("\"");
            }
            builder.append(" deviceMakerType=\"").append(deviceMakerType).append("\"");
            builder.append(" mcc=\"").append(SharedCommonUtils.getMCC(mContext)).append("\"");
            builder.append(" mnc=\"").append(SharedCommonUtils.getMNC(mContext)).append("\"");
            builder.append(" csc=\"").append(SharedCommonUtils.getCSC(mContext)).append("\"");
            builder.append(" odcVersion=\"").append("4.2.04-5").append("\"");
            // storeFilter packs three key=value pairs separated by ||.
            builder.append(" storeFilter=\"").append("OTFVersion=6010000").append("||").append("gearDeviceModel=").append(gearDeviceModel).append("||").append("gOSVersion=").append(gOSVersion).append("\"");
            builder.append(" version=\"").append("6.3").append("\"");
            builder.append(" filter=\"").append("1").append("\"");
            builder.append(" odcType=\"04\"");
            builder.append(" systemId=\"").append(SYSTEM_ID).append("\"");

            builder.append(" sessionId=\"").append(SESSION_ID).append("\"");
            // getGearSerial is called twice, for logId and stduk. Both calls give the same hash as
            // long as the stored serial does not change between them.
            builder.append(" logId=\"").append(getGearSerial()).append("\"");
            builder.append(" deviceFeature=\"").append("locale=").append(Locale.getDefault().toString()).append("||").append("abi32=").append("armeabi-v7a").append(":").append("armeabi").append("||").append("abi64=").append("arm64-v8a").append("\"");
            builder.append(" gOSVersion=\"").append(gOSVersion).append("\"");
            builder.append(">");
            builder.append("<request ");
            builder.append("name=\"curatedSlotList\"");
            builder.append(" id=\"2226\"");
            // numParam counts the five param elements that follow, so change both together.
            builder.append(" numParam=\"5\"");
            builder.append(" transactionId=\"").append(getTransactionID()).append("\"");
            builder.append(">");

            builder.append("<param name=\"deviceWidth\">");
            // Width and height come from getRealMetrics, so they are the full display size
            // including system bars.
            builder.append(width);
            builder.append("</param>");

            builder.append("<param name=\"deviceHeight\">");
            builder.append(height);
            builder.append("</param>");

            builder.append("<param name=\"slotType\">");
            builder.append("BB@GEAR");
            builder.append("</param>");

            builder.append("<param name=\"stduk\">");
            builder.append(getGearSerial());
            builder.append("</param>");

            builder.append("<param name=\"runeStoneYn\">");
            builder.append("N");
            builder.append("</param>");
            builder.append("</request>");
            builder.append("</SamsungProtocol>");

            xmlRequestResult = builder.toString();

            Log.d(TAG, "createBannerRequestXml: XML Result =\n" + xmlRequestResult);
        }
        return xmlRequestResult;
    }

    /**
     * Builds a 20-character id: ten digits from year to hour, the first seven hex characters of a
     * SHA-256 hash, then three millisecond digits. The hash input is the IMEI, the hour timestamp
     * and a fixed suffix, so within one hour the first 17 characters repeat.
     */
    private String getTransactionID() {
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        String imei = SharedCommonUtils.getIMEI(mContext);
        // SimpleDateFormat uses the device's default time zone and locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHH");
        String global_time = formatter.format(new Date());
        StringBuilder temp = new StringBuilder();
        temp.append(imei).append(global_time).append("SamsungGM");
        String hashData = null;
        try {
            MessageDigest md = MessageDigest.getInstance(TYPE_SHA_256);
            // getBytes uses the platform default charset.
            md.update(temp.toString().getBytes());
            byte[] digest = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aDigest : digest) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so
                // every byte gives exactly two lowercase digits. For example, byte 0x0A gives 266,
                // which is hex 10a, and 0a is kept.
                hexString.append(Integer.toString((aDigest & 0xff) + 0x100, 16).substring(1));
            }
            hashData = hexString.toString();

            Log.d(TAG, "getTransactionID - hashValue : " + hashData);

            // A SHA-256 digest is 32 bytes, so the hex string has 64 characters, the first branch
            // runs and seven characters are kept.
            int length = hashData.length();
            if (length > 8) {
                hashData = hashData.substring(0, 7);
            } else {
                hashData = null;
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "getTransactionID: Error: ", e);
            // Without SHA-256 the id falls back to the ten-digit hour timestamp alone.
            return global_time;
        }
        // Transaction id: hour timestamp + short hash prefix + milliseconds
        Date curr_date = new Date();
        StringBuffer transactionID = new StringBuffer();
        transactionID.append(formatter.format(curr_date)).append(hashData);
        // SSS adds the milliseconds as three digits; 7 ms gives 007.
        transactionID.append(new SimpleDateFormat("SSS").format(curr_date));
        String result = transactionID.toString();
        Log.d(TAG, "getTransactionID - result : " + result);
        return result;
    }

    /**
     * Reads SERIAL from the encrypted preferences file and returns its hash. A missing serial
     * defaults to an empty string, so the hash covers the appended text alone.
     */
    private String getGearSerial() {
        String modelName = PrefUtils.getPreferenceWithFilename(mContext, HostManagerUtils.getCurrentDeviceID(mContext), "bnr_wearableinfoforsamsungapps", "MODELNAME");
        SharedPreferences preferences = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
        String serialInfo = preferences.getString("SERIAL", "");
        serialInfo = createHashUsingHexConverter(serialInfo);
        return serialInfo;
    }

    /**
     * Returns the 64-character lowercase hex SHA-256 of the serial followed by
     * SERIAL_ADDITIONAL_TEXT. If that combined text is empty it is returned unhashed, and if
     * SHA-256 is unavailable the method returns null.
     */
    private String createHashUsingHexConverter(String serailinfo) {
        String faaciallySerialInfo = serailinfo + SERIAL_ADDITIONAL_TEXT;
        String systemId = null;
        systemId = faaciallySerialInfo;
        Log.d(TAG, "createHashUsingHexConverter()");
        if (!TextUtils.isEmpty(systemId)) {
            try {
                MessageDigest md = MessageDigest.getInstance(TYPE_SHA_256);
                // Hashes the bytes in the platform default charset, which must match wherever the
                // same value is computed for comparison.
                md.update(systemId.getBytes());
                byte byteData[] = md.digest();

                // Lower-case hex encoding of the SHA-256 digest
                StringBuffer sb = new StringBuffer();
                for (byte aByteData : byteData) {
                    sb.append(Integer.toString((aByteData & 0xff) + 0x100, 16).substring(1));
                }
                systemId = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "createHashUsingHexConverter: Error: ", e);
                systemId = null;
            }
        }
        return systemId;
    }
}
