/*
 * Fetches promotional banner data from a remote store service over HTTPS, caches each accepted
 * banner in numbered shared-preference files, and drives a view between content, network-error and
 * disabled states. start() checks backend availability, connectivity and the age of the last sync,
 * then requestBanner() runs two POSTs in a fixed order: requestConuntry() stores a server URL in
 * mCountryUrl, and requestBannerUrl() sends the banner request to that URL. The banner reply is
 * parsed into staging files (BANNER_CARD_PREF_NAME plus an index), with image URIs collected in
 * mBannerImgUri and then handed to DownloadImageFromUri. Any failure goes through
 * clearSharedPref(), which wipes the staging and "real" files and resets the sync time.
 * copyBannerViewPref() later copies a staging slot into a real slot.
 */
package com.samsung.android.gearoplugin.activity.banner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SecurityUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BannerPresenter implements BannerInterface.Presenter{
    /**
     * Milliseconds, applied to both the country and banner requests; a slow server surfaces as an
     * IOException, which the request methods turn into a failure result.
     */
    private static final int REQEST_SERVER_CONNECT_TIMEOUT = 5 * 1000;	// 5 seconds
    private static final int REQEST_SERVER_READ_TIMEOUT = 15 * 1000;	// 15 seconds
    /**
     * Fixed endpoint for the country lookup; its reply supplies the URL used for the banner
     * request.
     */
    private static final String REQEST_COUNTRYCODE_URL = "https://appstore-hub.example/ods.as";
    /**
     * Selector for createRequestXml; any value other than REQUEST_BANNER produces the country
     * request body.
     */
    private static final int REQUEST_COUNTRY = 0;
    private static final int REQUEST_BANNER = 1;

    /**
     * Prefix stripped from Build.MODEL in createRequestXml, only when the model is longer than the
     * prefix.
     */
    private static final String NEED_TO_SUBSTRING = "SAMSUNG-";

    /**
     * Attribute values on "value" elements in the server replies; the parsers match the first
     * attribute of each such element against these.
     */
    private static final String PARSE_NAME_COUNTRY_URL = "countryURL";
    private static final String PARSE_NAME_PRODUCT_ID = "bannerProductID";
    private static final String PARSE_NAME_BANNER_TYPE = "bannerType";
    private static final String PARSE_NAME_GUID = "GUID";
    private static final String PARSE_NAME_PRODUCT_NAME = "productName";
    private static final String PARSE_NAME_LINK_URL = "bannerLinkURL";
    private static final String PARSE_NAME_IMG_URI = "bannerImgUrl";
    private static final String PARSE_NAME_BANNER_TITLE = "bannerTitle";
    private static final String PARSE_NAME_BANNER_DESCRIPTION = "bannerDescription";
    private static final String PARSE_NAME_PROMOTION_TYPE = "promotionType";

    /**
     * Key under the bare BANNER_CARD_PREF_NAME file holding how many banners the last parse
     * accepted; staging slots run from 0 to total minus one.
     */
    public static final String BANNER_CARD_PREF_KEY_TOTAL = "banner_total";
    public static final String BANNER_CARD_PREF_KEY_TYPE = "banner_type";
    public static final String BANNER_CARD_PREF_KEY_PRODUCT_ID = "banner_product_id";
    public static final String BANNER_CARD_PREF_KEY_GUID = "banner_guid";
    public static final String BANNER_CARD_PREF_KEY_LINK_URL = "banner_link_url";
    public static final String BANNER_CARD_PREF_KEY_IMAGE_DESCRIPTION = "banner_image_description";
    /**
     * Staging files are this name plus a slot index, such as "banner_card_pref_0"; the bare name,
     * with no index, holds only the total.
     */
    public static final String BANNER_CARD_PREF_NAME = "banner_card_pref_";
    public static final String BANNER_CARD_PREF_NAME_SYNC_TIME = "sync_time_pref";
    public static final String BANNER_CARD_PREF_KEY_SYNC_TIME = "sync_time";
    /**
     * Real slot files are this name plus an index; clearSharedPref clears only indexes below
     * MAX_BANNER_COUNT here.
     */
    public static final String BANNER_CARD_PREF_NAME_REAL = "banner_card_pref_real";
    public static final String BANNER_FOLDER_NAME = "Banner";
    public static final String BANNER_IMG_NAME_PRIFIX = "banner_";

    /**
     * Default banner type used by copyBannerViewPref when a staging slot has no type stored.
     */
    private static final String BANNER_CARD_TYPE_LIST = "1";

    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms, which is 12 hours; isSyncBanner syncs again once more
     * time than this has passed.
     */
    private static final long TWENTY_FOUR_HOURS = 1000 * 60 * 60 * 12;    // 12 hours

    /**
     * Any image URL containing this substring is rejected while parsing, so its item never gets a
     * slot.
     */
    private static final String NO_IMAGE = "no_img";

    /**
     * Not final, so it can be changed at run time; clearSharedPref reads it to limit how many real
     * slots it clears.
     */
    public static int MAX_BANNER_COUNT = 5;

    private static final String TAG = BannerPresenter.class.getSimpleName();

    /**
     * The view is also registered with this presenter in the constructor.
     */
    private Context mContext = null;
    private BannerInterface.View mView = null;
    /**
     * Set only by requestConuntry while parsing; because it is a field, a value from an earlier
     * successful lookup stays in place if a later lookup fails to set it.
     */
    private String mCountryUrl = null;
    /**
     * Thirty slots, matching the endNum of 30 sent in the banner request; filled from index 0
     * upward, one slot per accepted banner.
     */
    private String[] mBannerImgUri = new String[30];

    /**
     * Registers itself through setPresenter, so the view can call back into start(),
     * clearSharedPref() and copyBannerViewPref().
     */
    public BannerPresenter(BannerInterface.View bannerView, Context context){
        mContext = context;
        mView = bannerView;
        bannerView.setPresenter(this);
    }

    /**
     * The backend check comes first; if it fails, nothing is retried here and a later start() call
     * is needed to go on. With a network, the sync-age check decides between a full server sync
     * and showing cached data.
     */
    @Override
    public void start(){
        Log.d(TAG, "onStart()");

        if (BaseHostManagerInterface.getObject() == null || !BaseHostManagerInterface.getObject().IsAvailable()){
            Log.d(TAG, "start: backend service not yet connected so wait for backend connection.");
            return;
        }

        if (isConnectNetwork()) {
            if (isSyncBanner()) {
                Log.d(TAG, "onStart(): Banner Images sync required. Syncing...");
                requestBanner();
            } else {
                Log.d(TAG, "onStart(): Banner Images sync not required. Setting view without sync...");
                mView.setAdapterWithoutSync();
            }

        } else {
            Log.e(TAG, "Please check the Network status");
            mView.setViewNetworkErrorCase();
        }
    }

    /**
     * Only an active Wi-Fi or mobile network counts; any other active type, or no active network,
     * gives false.
     */
    private boolean isConnectNetwork(){
        Log.d(TAG, "isConnectNetwork: ");
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
             Log.d(TAG, "isConnectNetwork: cm null!");
             return false;
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        Log.d(TAG, "isConnectNetwork: false");
        return false;
    }

    /**
     * The country lookup must succeed before the banner request, since requestBannerUrl builds its
     * URL from mCountryUrl. When the lookup gives null, devices accepted by isSamsungDevice get
     * the network error state and others get the disabled state.
     */
    private void requestBanner() {
        int bannerTotalCount = 0;
        if (requestConuntry() != null){
            if (requestBannerUrl()) {
                // Reads the total that requestBannerUrl has just written for this parse.
                bannerTotalCount = HostManagerUtils.getPrefInt(mContext, BANNER_CARD_PREF_NAME, BANNER_CARD_PREF_KEY_TOTAL);
                if (bannerTotalCount > 0) {
                    Log.d(TAG, "Starting banner download for sync.");
                    startBannerDownload(bannerTotalCount);
                } else {
                    // With zero accepted banners, the view is not updated and the preferences are
                    // left as written.
                    Log.d(TAG, "no banner image url found on server!");
                }

            } else {
                setViewNetworkErrorCase();
            }
        } else {
            if (SharedCommonUtils.isSamsungDevice()) {
                setViewNetworkErrorCase();
            } else {
                Log.e(TAG, "Do not support apps API in non-samsung device");
                setViewNoImageErrorCase();
            }
        }
    }

    /**
     * Clearing first also resets the sync time to 0, so the next start() tries a full sync again.
     */
    private void setViewNoImageErrorCase() {
        Log.e(TAG, "There is no banner image");
        clearSharedPref();
        mView.setViewDisableCase();
    }

    /**
     * Passes the whole 30-slot array along with the count of accepted banners; an exception thrown
     * while starting the task is reported as a network error.
     */
    private void startBannerDownload(int bannerTotalCount) {
        Log.d(TAG, "Start banner download");
        try {
            new DownloadImageFromUri(bannerTotalCount, mView, mContext).execute(mBannerImgUri);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            setViewNetworkErrorCase();
        }
    }

    /**
     * Copies four fields from staging slot from into real slot to; for example,
     * copyBannerViewPref(0, 3) copies banner_card_pref_3 into banner_card_pref_real0. The image
     * description is not copied, and a missing type becomes BANNER_CARD_TYPE_LIST.
     */
    @Override
    public void copyBannerViewPref(int to, int from) {
        String type = HostManagerUtils.getPrefString(mContext, BANNER_CARD_PREF_NAME + from, BANNER_CARD_PREF_KEY_TYPE, BANNER_CARD_TYPE_LIST);
        String product_id = HostManagerUtils.getPrefString(mContext, BANNER_CARD_PREF_NAME + from, BANNER_CARD_PREF_KEY_PRODUCT_ID, null);
        String guid = HostManagerUtils.getPrefString(mContext, BANNER_CARD_PREF_NAME + from, BANNER_CARD_PREF_KEY_GUID, null);
        String link_url = HostManagerUtils.getPrefString(mContext, BANNER_CARD_PREF_NAME + from, BANNER_CARD_PREF_KEY_LINK_URL, null);
        Log.d(TAG, from + " copy to " + to);
        HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + to, BANNER_CARD_PREF_KEY_TYPE, type);
        HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + to, BANNER_CARD_PREF_KEY_PRODUCT_ID, product_id);
        HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + to, BANNER_CARD_PREF_KEY_GUID, guid);
        HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + to, BANNER_CARD_PREF_KEY_LINK_URL, link_url);
    }

    /**
     * clearSharedPref also zeroes the sync time, so after a failed sync the next start() syncs
     * again instead of showing cached data.
     */
    private void setViewNetworkErrorCase() {
        Log.e(TAG, "Server sync error!!");
        clearSharedPref();
        mView.setViewNetworkErrorCase();
    }

    /**
     * A stored time of 0 means never synced or cleared. Example: last sync at T, now T + 13 h,
     * passedTime = 46,800,000 > 43,200,000, so it syncs; at T + 11 h it does not.
     */
    private boolean isSyncBanner() {
        long currentTime = System.currentTimeMillis();
        long syncTime = HostManagerUtils.getPrefLong(mContext, BANNER_CARD_PREF_NAME_SYNC_TIME, BANNER_CARD_PREF_KEY_SYNC_TIME);
        long passedTime = currentTime - syncTime;

        if (syncTime == 0) {
            Log.d(TAG, "First sync");
            return true;
        } else if(passedTime > TWENTY_FOUR_HOURS){
            Log.d(TAG, "Time passed 24 hours. So, start sync");
            return true;
        }
        Log.d(TAG, "Don't have to sync");
        return false;
    }

    /**
     * Returns true only when the server answers HTTP 200, the reply parses, and every stream
     * closes. Items are committed to staging slots in the order they close in the reply.
     */
    private boolean requestBannerUrl() {
        int requestType = REQUEST_BANNER;
        HttpsURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        int index = 0;

        try {
            Log.d(TAG, "RequestServer");
            // SecurityUtils rewrites the stored country URL to HTTPS before use; a null
            // mCountryUrl fails here and is caught as a general Exception.
            URL url = new URL(SecurityUtils.urlReplaceToHTTPS(mCountryUrl));
            // Can be null when there is no active network; writing null then throws and ends in
            // the catch blocks with false.
            String strXml = createRequestXml(requestType);

            conn = (HttpsURLConnection) url.openConnection();
            // TLS uses a socket factory built from the system certificates by SecurityUtils.
            conn.setSSLSocketFactory(SecurityUtils.createSystemCertificates().getSocketFactory());
            conn.setRequestProperty("Content-Type", "application/xml");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);

            conn.setConnectTimeout(REQEST_SERVER_CONNECT_TIMEOUT);
            conn.setReadTimeout(REQEST_SERVER_READ_TIMEOUT);

            // The body must be written before getResponseCode(); getOutputStream already opens the
            // connection, so the later connect() has no further effect.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            writer.write(strXml);
            writer.flush();
            writer.close();
            os.close();

            Log.d(TAG, "reqeust :\n" + conn.toString());
            conn.connect();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();

                baos = new ByteArrayOutputStream();
                byte[] byteBuffer = new byte[1024];

                int i ;

                // Reads in 1024-byte chunks until end of stream, so the reply size is limited only
                // by memory.
                while ((i = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                    baos.write(byteBuffer, 0, i);
                }
                byte[] byteData = baos.toByteArray();

                // Decoded with the platform default charset, then encoded again as UTF-8 for the
                // parser.
                String data = new String(byteData);
                Log.d(TAG, "response :\n" + data);

                InputStream response = new ByteArrayInputStream(data.getBytes("UTF-8"));

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(response, "UTF-8");
                int eventType = xpp.getEventType();

                // These hold values across items; they are not reset when an item is committed, so
                // a field missing from one item keeps the previous item's value.
                String tag = null;
                String value = null;
                String type = null;
                String product_id = null;
                String link_url = null;
                String guid = null;
                String promotion_type = null;
                boolean isBannerImageCorrect = false;

                // START_TAG on a "value" element records its first attribute as the key, TEXT
                // keeps the latest text, and END_TAG of that element stores the text under the
                // key.
                while(eventType != XmlPullParser.END_DOCUMENT) {
                    String name = xpp.getName();

                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (name.equals("value")) {
                                tag = xpp.getAttributeValue(0);
                            }
                            break;
                        case XmlPullParser.TEXT:
                            value = xpp.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            if (name.equals("value")) {
                                // promotionType must come before bannerImgUrl within an item;
                                // otherwise promotion_type is null, equals throws, and the whole
                                // request returns false through the catch block.
                                if (tag.equals(PARSE_NAME_PROMOTION_TYPE)) {
                                    promotion_type = value;
                                } else if (tag.equals(PARSE_NAME_BANNER_TYPE)) {
                                    type = value;                                    //Banner type
                                } else if (tag.equals(PARSE_NAME_PRODUCT_ID)) {
                                    product_id = value;
                                } else if (tag.equals(PARSE_NAME_GUID)) {
                                    guid = value;
                                } else if (tag.equals(PARSE_NAME_LINK_URL)) {
                                    link_url = value;
                                } else if (tag.equals(PARSE_NAME_IMG_URI)) {
                                    // An image counts only when the URL lacks NO_IMAGE and the
                                    // promotion type is "B"; the URI goes into the current slot,
                                    // which a rejected item leaves free for the next one.
                                    if (!value.contains(NO_IMAGE) && promotion_type.equals("B")) {
                                        mBannerImgUri[index] = value;
                                        Log.d(TAG, "mBannerImgUri[" + index + "] - " + mBannerImgUri[index]);
                                        isBannerImageCorrect = true;
                                    }
                                } else if (tag.equals(PARSE_NAME_PRODUCT_NAME) || tag.equals(PARSE_NAME_BANNER_TITLE) || tag.equals(PARSE_NAME_BANNER_DESCRIPTION)) {
                                    // Written to the current slot as soon as it is parsed, before
                                    // the item is accepted; when more than one of the three tags
                                    // appear, the last non-empty one that is not "0" or "1" wins.
                                    if (!value.equals("0") && !value.equals("1") && !value.equals("")) {
                                        HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + index, BANNER_CARD_PREF_KEY_IMAGE_DESCRIPTION, value);
                                    }
                                } else if (tag.equals("index")) {
                                    if (isBannerImageCorrect) {
                                        HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + index, BANNER_CARD_PREF_KEY_TYPE, type);
                                        HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + index, BANNER_CARD_PREF_KEY_PRODUCT_ID, product_id);
                                        HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + index, BANNER_CARD_PREF_KEY_GUID, guid);
                                        HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + index, BANNER_CARD_PREF_KEY_LINK_URL, link_url);
                                        index += 1;
                                        isBannerImageCorrect = false;
                                    }
                                }
                            }
                            break;
                    }
                    eventType = xpp.next();
                }

                Log.d(TAG, "banner image last index is " + index);
                // The total is written only on HTTP 200; another status returns false.
                HostManagerUtils.putPrefInt(mContext, BANNER_CARD_PREF_NAME, BANNER_CARD_PREF_KEY_TOTAL, index);
            } else {
                Log.e(TAG, "cnRequestServer: response code - " + responseCode);
                return false;
            }
        } catch (XmlPullParserException xppe){
            Log.e(TAG, "cnRequestServer: XmlPullParserException - " + xppe);
            return false;
        } catch (UnknownHostException ue){
            Log.e(TAG, "cnRequestServer: UnknownHostException - " + ue);
            return false;
        } catch (IOException ie){
            Log.e(TAG, "cnRequestServer: IOException - " + ie);
            return false;
        } catch (Exception ex){
            Log.e(TAG, "cnRequestServer: Exception" + ex);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try { is.close(); } catch (Exception ee) {Log.e(TAG, ee.toString()); return false; }
            }
            if (baos != null) {
                try { baos.close(); } catch (Exception ee) {Log.e(TAG, ee.toString()); return false; }
            }
        }
        return true;
    }


    /**
     * Returns the mCountryUrl field rather than a local value, so a non-200 reply or any exception
     * still returns whatever the field already held. Element names are matched without regard to
     * case here.
     */
    private String requestConuntry(){
        int requestType = REQUEST_COUNTRY;
        HttpsURLConnection conn = null;
        OutputStream os = null;

        try{
            Log.d(TAG, "Request Country");
            URL url = new URL(REQEST_COUNTRYCODE_URL);
            String strXml = createRequestXml(requestType);

            conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(SecurityUtils.createSystemCertificates().getSocketFactory());
            conn.setRequestProperty("Content-Type", "application/xml");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);

            conn.setConnectTimeout(REQEST_SERVER_CONNECT_TIMEOUT);
            conn.setReadTimeout(REQEST_SERVER_READ_TIMEOUT);

            os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            writer.write(strXml);
            writer.flush();
            writer.close();

            Log.d(TAG, "reqeust :\n" + conn.toString());
            conn.connect();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] byteBuffer = new byte[1024];

                int i;
                while ((i = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                    baos.write(byteBuffer, 0, i);
                }

                byte[] byteData = baos.toByteArray();
                String data = new String(byteData);
                Log.d(TAG, "response :\n" + data);

                InputStream response = new ByteArrayInputStream(data.getBytes("UTF-8"));

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(response, "UTF-8");
                int eventType = xpp.getEventType();

                String tag = null;
                String value = null;
                // Same parsing state machine as the banner reply, but only the countryURL key is
                // kept; a later match overwrites an earlier one.
                while(eventType != XmlPullParser.END_DOCUMENT) {
                    String name = xpp.getName();

                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (name.equalsIgnoreCase("value")) {
                                tag = xpp.getAttributeValue(0);
                            }
                            break;
                        case XmlPullParser.TEXT:
                            value = xpp.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            if (name.equalsIgnoreCase("value")) {
                                if (tag.equals(PARSE_NAME_COUNTRY_URL)) {
                                    mCountryUrl = value;
                                }
                            }
                            break;
                    }
                    eventType = xpp.next();
                }
            }
        }catch (XmlPullParserException xppe){
            Log.e(TAG, "cnRequestServer: XmlPullParserException - " + xppe);
        } catch (UnknownHostException ue){
            Log.e(TAG, "cnRequestServer: UnknownHostException - " + ue);
        } catch (IOException ie){
            Log.e(TAG, "cnRequestServer: IOException - " + ie);
        } catch (Exception ex){
            Log.e(TAG, "cnRequestServer: Exception" + ex);
        } finally {
            if (conn != null) {
                // Logged only when a connection was opened, which happens after the request XML
                // was built.
                Log.d(TAG, "server url is : " + mCountryUrl);
                conn.disconnect();
            }
            if (os != null) {
                try { os.close(); } catch (Exception ex) {Log.d(TAG, ex.toString()); }
            }
        }
        return mCountryUrl;
    }

    /**
     * Returns null when there is no active network. Otherwise the body carries the network type,
     * carrier codes, a device model string, the API level, the display language name and a
     * transaction ID, followed by either the banner or the country parameters.
     */
    public String createRequestXml(int type){
        String strXml = null;

        ConnectivityManager conMggr = (ConnectivityManager)mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);     // ConnectivityManager
        NetworkInfo networkInfo = conMggr.getActiveNetworkInfo();
        if (networkInfo != null) {
            int networkType = networkInfo.getType();
            String deviceID = HostManagerUtils.getCurrentDeviceID(mContext);
            String name = HostManagerUtils.getGearModelName(mContext, deviceID);

            Log.d(TAG, "Gear model name = " + name);

            // A fixed model string is used when the watch model name is unknown, so the
            // deviceModel attribute is never missing its second half.
            if (name == null) {
                Log.d(TAG, "Gear model name is null. Set basic name SM-R765");
                name = "SM-R765";
            }

            DisplayMetrics outMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(outMetrics);

            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;

            // The resource dimension is in pixels; the cast drops any fraction, and the result is
            // sent as the height for every banner image type.
            int halfScreenHeight = (int) mContext.getResources().getDimension(R.dimen.banner_card_layout_height);

            String phoneName;
            if (SharedCommonUtils.isSamsungDevice()) {
                phoneName = android.os.Build.MODEL;
                // For example, NEED_TO_SUBSTRING + "X123" becomes "X123"; a model equal to the
                // prefix alone is kept unchanged.
                if (phoneName.startsWith(NEED_TO_SUBSTRING)) {
                    if (NEED_TO_SUBSTRING.length() < phoneName.length()) {
                        phoneName = phoneName.substring(NEED_TO_SUBSTRING.length(), phoneName.length());
                    }
                }
            } else {
                // On other devices the screen size stands in for the model, height first, such as
                // "2340x1080".
                phoneName = Integer.toString(height) + "x" + Integer.toString(width);
            }
            Log.d(TAG, "Device name = " + phoneName);

            StringBuilder writter = new StringBuilder();
            writter.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            writter.append("<SamsungProtocol odcVersion=\"4.2.04-5\" version=\"5.4\"");
            writter.append(" odcType=\"04\"");
            writter.append(" version2=\"3\"");
            writter.append(" networkType=\"");
            writter.append(networkType);
            writter.append("\" mnc=\"");
            writter.append(SharedCommonUtils.getMNC(mContext));
            writter.append("\" mcc=\"");
            writter.append(SharedCommonUtils.getMCC(mContext));
            writter.append("\" deviceModel=\"");
            writter.append(phoneName + "_" + name);
            writter.append("\" csc=\"");
            writter.append(SharedCommonUtils.getCSC(mContext));
            writter.append("\" openApiVersion=\"");
            writter.append(Build.VERSION.SDK_INT);
            writter.append("\" lang=\"");
            // getDisplayLanguage gives the language name, such as "English", not a language code.
            writter.append(Locale.getDefault().getDisplayLanguage());
            writter.append("\" filter=\"1");
            writter.append("\" gosversion=\"");
            writter.append(HostManagerUtils.getGearOSVersion(deviceID));
            writter.append("\">");

            writter.append("<request ");
            // numParam matches the number of param elements that follow: 15 for the banner request
            // and 2 for the country request.
            if (type == REQUEST_BANNER) {
                writter.append("name=\"curatedMainSummary2Notc\" id=\"2221\"");
                writter.append(" numParam=\"15\"");
            } else {
                writter.append("name=\"countrySearchEx\" id=\"2300\"");
                writter.append(" numParam=\"2\"");
            }
            writter.append(" transactionId=\"");
            writter.append(getTransactionID() + "\">");
            if (type == REQUEST_BANNER) {
                writter.append("<param name=\"startNum\">");
                writter.append("1");                                    //Start number
                writter.append("</param>");
                writter.append("<param name=\"endNum\">");              // Max Banner Item Count to request
                // Thirty items requested, matching the size of mBannerImgUri.
                writter.append("30");
                writter.append("</param>");
                writter.append("<param name=\"deviceWidth\">");
                writter.append(width);
                writter.append("</param>");
                writter.append("<param name=\"deviceHeight\">");
                writter.append(height);
                writter.append("</param>");
                writter.append("<param name=\"bannerTypeImgWidth\">");
                writter.append(width);
                writter.append("</param>");
                writter.append("<param name=\"bannerTypeImgHeight\">");
                writter.append(halfScreenHeight);
                writter.append("</param>");
                writter.append("<param name=\"oneTypeWidth\">");
                writter.append(width);
                writter.append("</param>");
                writter.append("<param name=\"oneTypeHeight\">");
                writter.append(halfScreenHeight);
                writter.append("</param>");
                writter.append("<param name=\"promotionTypeWidth\">");
                writter.append(width);
                writter.append("</param>");
                writter.append("<param name=\"promotionTypeHeight\">");
                writter.append(halfScreenHeight);
                writter.append("</param>");
                writter.append("<param name=\"spotLightTypeWidth\">");
                writter.append(width);
                writter.append("</param>");
                writter.append("<param name=\"spotLightTypeHeight\">");
                writter.append(halfScreenHeight);
                writter.append("</param>");
                writter.append("<param name=\"gameHomeYn\">");
                writter.append("N");
                writter.append("</param>");
                writter.append("<param name=\"tabType\">");
                writter.append("GEAR");
                writter.append("</param>");
                writter.append("<param name=\"contentType\">");
                writter.append("all");
                writter.append("</param>");
            } else {
                writter.append("<param name=\"latestCountryCode\">");
                writter.append(SharedCommonUtils.getMCC(mContext));
                writter.append("</param>");
                writter.append("<param name=\"whoAmI\">");
                writter.append("odc");
                writter.append("</param>");
            }
            writter.append("</request>");

            writter.append("</SamsungProtocol>");

            strXml = writter.toString();
            Log.d(TAG, "XML Result =\n" + strXml);
        }
        return strXml;
    }

    /**
     * Hashes the IMEI plus the current yyyyMMddHH and a fixed suffix with SHA-256, then builds the
     * two-digit day of month, the first 7 hex digits of the hash and the three-digit milliseconds.
     * Example: day 05, millis 042 gives "05" + 7 hex + "042", 12 characters.
     */
    private String getTransactionID() {
        SimpleDateFormat getJulianDays = new SimpleDateFormat("dd");
        Date now = new Date();
        String strJulianDays = getJulianDays.format(now);

        String IMEI = SharedCommonUtils.getIMEI(mContext);
        String yyyymmddhh =  new SimpleDateFormat("yyyyMMddHH").format(now);


        StringBuilder sb = new StringBuilder();
        sb.append(IMEI).append(yyyymmddhh).append("SamsungGM");
        String tmp = sb.toString();
        String strSHA256 = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = tmp.getBytes();
            digest.update(bytes);

            byte[] messageDigest = digest.digest();

            StringBuilder builder = new StringBuilder();
            for (byte b : messageDigest) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so
                // each byte becomes two lowercase digits; for example, 0x0a becomes "10a" and then
                // "0a".
                builder.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            // Empties the builder so it can be reused for the final ID.
            sb.delete(0, tmp.length());
            strSHA256 = builder.toString();
            Log.d(TAG, "getTransactionID - hashValue : " + strSHA256);
            // SHA-256 gives 64 hex digits, so the first branch is always taken; substring(0, 7)
            // keeps 7 of them.
            if (strSHA256.length() > 8) {
                strSHA256 = strSHA256.substring(0, 7);
            } else {
                strSHA256 = null;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // On a missing algorithm the hour stamp alone serves as the ID.
            return yyyymmddhh;
        }

        SimpleDateFormat getMiliSenconds = new SimpleDateFormat("SSS");
        String strMiliSenconds = getMiliSenconds.format(now);

        sb.append(strJulianDays).append(strSHA256).append(strMiliSenconds);
        tmp = sb.toString();
        Log.d(TAG, "getTransactionID - result : " + tmp);
        return tmp;
    }

    /**
     * Clears slots 0 through total inclusive, so total + 1 slots. Example: total 7 clears staging
     * slots 0 to 7 and real slots 0 to 4 when MAX_BANNER_COUNT is 5.
     */
    @Override
    public void clearSharedPref(){
        Log.d(TAG, "clearSharedPref()");
        int total = HostManagerUtils.getPrefInt(mContext, BANNER_CARD_PREF_NAME, BANNER_CARD_PREF_KEY_TOTAL);
        for (int i = 0; i <= total; i++){
            if (i < MAX_BANNER_COUNT) {
                // clear infomation shared preference from Real view
                HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + i, BANNER_CARD_PREF_KEY_TYPE, null);
                HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + i, BANNER_CARD_PREF_KEY_PRODUCT_ID, null);
                HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + i, BANNER_CARD_PREF_KEY_GUID, null);
                HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + i, BANNER_CARD_PREF_KEY_LINK_URL, null);
                HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME_REAL + i, BANNER_CARD_PREF_KEY_IMAGE_DESCRIPTION, null);
            }

            // Staging slots are cleared at every index in the loop, with no MAX_BANNER_COUNT
            // limit.
            HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + i, BANNER_CARD_PREF_KEY_TYPE, null);
            HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + i, BANNER_CARD_PREF_KEY_PRODUCT_ID, null);
            HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + i, BANNER_CARD_PREF_KEY_GUID, null);
            HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + i, BANNER_CARD_PREF_KEY_LINK_URL, null);
            HostManagerUtils.putPrefString(mContext, BANNER_CARD_PREF_NAME + i, BANNER_CARD_PREF_KEY_IMAGE_DESCRIPTION, null);
        }
        // The total and sync time are reset after the loop, because the loop bound is read from
        // the total first; a sync time of 0 makes isSyncBanner request a fresh sync.
        HostManagerUtils.putPrefInt(mContext, BANNER_CARD_PREF_NAME, BANNER_CARD_PREF_KEY_TOTAL, 0);
        HostManagerUtils.putPrefLong(mContext, BANNER_CARD_PREF_NAME_SYNC_TIME, BANNER_CARD_PREF_KEY_SYNC_TIME, 0);
    }
}
