/*
 * Fetches promotional store banners for the connected watch model, keeps them as image files plus
 * a JSON copy in preferences, and pushes up to eight of them to the host through IUHostManager.
 * loadData is the entry point. Without network it serves the in-memory or stored list. With
 * network it either starts a full sync on a new thread or serves the cache and re-downloads
 * missing images. A sync clears old data, asks a country endpoint for a server URL, posts an XML
 * banner request to that URL, parses the reply into a temporary list, downloads each image, then
 * saves the list as JSON and stamps the sync time. Fields carry state between these steps, so the
 * steps must run in that order on one thread.
 */
package com.samsung.android.hostmanager.contentfeed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.aidl.StoreBannerPromotion;
import com.samsung.android.hostmanager.aidl.StoreBannerPromotionWrapper;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.utils.SecurityUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * class to handle banner data and its related tasks
 */

public class StoreBannerManager
{
    private static final String TAG = StoreBannerManager.class.getSimpleName();
    public static final String STORE_BANNER_FOLDER_NAME = "StoreBanner";
    public static final String STORE_BANNER_IMG_NAME_PREFIX = "store_banner_";
    /**
     * An image URL that contains this text is rejected while the banner reply is parsed, so that
     * banner is not counted.
     */
    private static final String NO_IMAGE = "no_img";
    /**
     * Preference key holding the MCC that was current when the country URL was last stored;
     * syncData compares it with the current MCC.
     */
    private static final String NETWORK_MCC = "networkMCC";
    /**
     * Set to true for the length of a syncData run. A second syncData call returns at once while
     * it is set, and loadData skips checkForFailedDownloads while it is set.
     */
    private boolean syncing = false;

    private static final String PARSE_NAME_PRODUCT_NAME = "productName";
    private static final String PARSE_NAME_GUID = "GUID";
    private static final String PARSE_NAME_LINK_URL = "bannerLinkURL";
    private static final String PARSE_NAME_IMG_URI = "bannerImgUrl";
    /**
     * Same text as PARSE_NAME_COUNTRY_URL. It is used both as the preference key for the stored
     * country URL and as the value name that requestCountry matches in the reply.
     */
    private static final String COUNTRY_URL = "countryURL";
    private static final String PARSE_NAME_BANNER_TYPE = "bannerType";
    private static final String PARSE_NAME_PRODUCT_ID = "bannerProductID";
    private static final String PARSE_NAME_PROMOTION_TYPE = "promotionType";
    private static final String PARSE_NAME_BANNER_TITLE = "bannerTitle";
    private static final String PARSE_NAME_BANNER_DESCRIPTION = "bannerDescription";
    private static final String PARSE_NAME_COUNTRY_URL = "countryURL";

    /**
     * Base preference name. Per-banner keys are written to a file named from
     * getStoreBannerPrefName() plus the banner index, and the total is written to the base file
     * itself.
     */
    private static final String STORE_BANNER_CARD_PREF_NAME = "store_banner_card_pref";
    private static final String STORE_BANNER_CARD_PREF_KEY_TOTAL = "store_banner_total";
    private static final String STORE_BANNER_CARD_PREF_KEY_GUID = "store_banner_guid";
    private static final String STORE_BANNER_CARD_PREF_KEY_TYPE = "store_banner_type";
    private static final String STORE_BANNER_CARD_PREF_KEY_PRODUCT_ID = "store_banner_product_id";
    private static final String STORE_BANNER_CARD_PREF_KEY_IMAGE_DESCRIPTION = "store_banner_image_description";
    private static final String STORE_BANNER_CARD_PREF_KEY_LINK_URL = "store_banner_link_url";
    private static final String STORE_BANNER_COUNTRY_URL_PREF = "store_banner_country_url_pref";


    private static final String REQEST_COUNTRY_CODE_URL = "https://hub-odc.samsungapps.com/ods.as";
    /**
     * Both timeouts apply to the country and banner requests; downloadBitmap sets neither of them
     * on its connections.
     */
    private static final int REQEST_SERVER_CONNECT_TIMEOUT = 5000; /* millisecond */
    private static final int REQEST_SERVER_READ_TIMEOUT = 15000; /* millisecond */
    /**
     * If requestCountry sees either code in an errorString element, it sets isCountryChina, and
     * syncData then sends the empty result with code 7.
     */
    private static final String COUNTRY_CHINA_ERROR_CODE_1 = "2005";
    private static final String COUNTRY_CHINA_ERROR_CODE_2 = "2006";
    /**
     * Set by requestCountry when the reply carries a countryURL value, and read by
     * requestBannerUrl as the address of its POST.
     */
    private String mCountryUrl = null;

    /**
     * Selects the body built by createRequestXml. Any value other than REQUEST_BANNER produces the
     * country request.
     */
    private static final int REQUEST_COUNTRY = 0;
    private static final int REQUEST_BANNER = 1;
    /**
     * Reset to false at the start of every parsed country reply, so it only reflects the latest
     * lookup.
     */
    private boolean isCountryChina = false;
    /**
     * Upper bound on banners sent to the host. It also caps the stored total in
     * getTotalStoreBannerCount and sets the early-send point in downloadAndSaveBannerImages.
     */
    private static final int STORE_BANNER_COUNT_TO_DISPLAY = 8;
    /**
     * Number of banner slots found by the last requestBannerUrl parse. downloadAndSaveBannerImages
     * loops over that many slots of the temporary list.
     */
    private int uriCount = 0;
    /**
     * Sent as endNum in the banner request. initBannerArrays creates 31 slots, indices 0 through
     * 30, from this value.
     */
    private static final int BANNER_REQUEST_COUNT = 30;

    /**
     * Preference file and key that hold the Gson JSON copy of the promotion list, including each
     * banner's local image path.
     */
    private static final String STORE_BANNER_PROMOTION_POJO_SP_FILE = "StoreBannerPromotionPOJO";
    private static final String STORE_BANNER_PROMOTION_POJO_SP_KEY = "StoreBannerPromotionPOJOKey";

    /**
     * The list sendData sends. It is replaced by the result of a download pass or by a JSON load,
     * and loadData shuffles it in place.
     */
    private List<StoreBannerPromotion> mStoreBannerPromotions = new ArrayList<StoreBannerPromotion>();
    /**
     * Slots filled by position while the banner reply is parsed. The image download pass reads
     * them and then clears them.
     */
    private List<StoreBannerPromotion> mStoreBannerPromotionsTemp = new ArrayList<StoreBannerPromotion>();

    private ContentFeedManager mContentFeedManager;
    private Context mContext;

    /**
     * Only stores the two references and does no I/O. The manager's device id and model name are
     * read later, each time a preference or folder name is built.
     */
    StoreBannerManager(ContentFeedManager contentFeedManager, Context context) {
        mContentFeedManager = contentFeedManager;
        mContext = context;
    }

    /**
     * Picks one of three paths. Without network it serves the cache, reloading from JSON once if
     * the cache is short. With network and a due sync it runs syncData on a new thread. Otherwise
     * it serves the cache, reloading on a thread if needed, and retries missing images first.
     * Every path ends in a sendData call, made here or inside syncData.
     */
    public void loadData() {
        Log.d(TAG, "loadData: ");
        boolean isNetworkAvailable = ContentFeedManager.isNetworkAvailable(mContext);
        if (!isNetworkAvailable) {
            Log.d(TAG, "loadData: No network available!");
            // The cache is short with no way to sync. The JSON copy is tried once; if it is still
            // short, an empty list is sent with code 1.
            if (cacheUpdateRequired()) {
                Log.d(TAG, "loadData: No network available! updating cache");
                loadDataFromStorage();
                if (cacheUpdateRequired()) {
                    Log.d(TAG, "loadData: No network available! cacheUpdateRequired even after load so send error");
                    sendData(new StoreBannerPromotionWrapper(new ArrayList<StoreBannerPromotion>(), 1));
                } else {
                    Log.d(TAG, "loadData: No network available! sending data!");
                    // The shuffle makes the order differ between calls. With more than eight
                    // cached banners, sendData takes the first eight, so a different subset can be
                    // shown each time.
                    Collections.shuffle(mStoreBannerPromotions);
                    sendData();
                }
            } else {
                Log.d(TAG, "loadData: No network available! cache ready! sending data!");
                Collections.shuffle(mStoreBannerPromotions);
                sendData();
            }
        } else {
            // syncRequired decides from the time stored under this key. clearData resets that time
            // to 0 through clearSharedPref, and only a sync that downloads banners stores a new
            // time.
            if (mContentFeedManager.syncRequired("store_banner_sync_time")) {
                Log.d(TAG, "loadData: sync required!");
                // Runs on a new thread because syncData makes blocking network calls and writes
                // files.
                new Thread(this::syncData).start();
            } else {
                if (cacheUpdateRequired()) {
                    Log.d(TAG, "loadData: cacheUpdateRequired...");
                    // Runs on a thread because a reload that still leaves the cache short falls
                    // through to syncData, which needs the network.
                    new Thread(() -> {
                        loadDataFromStorage();
                        if (cacheUpdateRequired()) {
                            Log.d(TAG, "loadData: data error even after load so sync again");
                            syncData();
                        } else {
                            Log.d(TAG, "loadDataFromStorage: updating to plugin!");
                            Collections.shuffle(this.mStoreBannerPromotions);
                            // The missing-image pass is skipped during a sync, because the sync is
                            // rewriting the image folder at the same time.
                            if (!syncing) {
                                checkForFailedDownloads();
                            }
                            sendData();
                        }
                    }).start();
                } else {
                    Log.d(TAG, "loadData: no of promotions: " + mStoreBannerPromotions.size());
                    Collections.shuffle(this.mStoreBannerPromotions);
                    if (!syncing) {
                        checkForFailedDownloads();
                    }
                    sendData();
                }
            }
        }
    }

    /**
     * Removes the JSON copy, deletes every file in the banner folder, then sets the total to 0 and
     * the sync time to 0. The in-memory lists are not touched.
     */
    public void clearData() {
        PrefUtils.removePref(mContext, getPOJOSPName(), STORE_BANNER_PROMOTION_POJO_SP_KEY);
        FileUtils.deleteAllFilesFromFolder(mContext, getBannerFolderName());
        clearSharedPref();
    }

    /**
     * Clears memory only. The next loadData finds cacheUpdateRequired true and reloads the JSON
     * copy from storage, or syncs.
     */
    public void clearCache() {
        mStoreBannerPromotions.clear();
    }

    /**
     * True when the list is empty or holds fewer entries than the capped total. Example: 3 in
     * memory with a stored total of 5 gives true. 8 in memory with a stored total of 12, capped to
     * 8, gives false.
     */
    private boolean cacheUpdateRequired() {
        Log.d(TAG, "cacheUpdateRequired: " + mStoreBannerPromotions.size() + " " + getTotalStoreBannerCount());
        return CollectionUtils.isEmpty(this.mStoreBannerPromotions) || this.mStoreBannerPromotions.size() < getTotalStoreBannerCount();
    }

    /**
     * Falls back to 8 when the stored total is missing, zero, negative or above 8. Examples:
     * stored 5 gives 5, stored 0 gives 8, stored 12 gives 8.
     */
    private int getTotalStoreBannerCount() {
        int count = PrefUtils.getPrefInt(mContext, getStoreBannerPrefName(), STORE_BANNER_CARD_PREF_KEY_TOTAL);
        if (count <= 0 || count > STORE_BANNER_COUNT_TO_DISPLAY) {
            count = STORE_BANNER_COUNT_TO_DISPLAY;
        }
        return count;
    }

    /**
     * Walks the in-memory list and collects, in two parallel lists, the index and download URL of
     * each banner whose image file is absent or whose check throws. A null File from FileUtils is
     * only logged and is not retried.
     */
    private void checkForFailedDownloads() {
        ArrayList<Integer> failedImageIndices = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < this.mStoreBannerPromotions.size(); i++) {
            // Each banner keeps the path of its own image file, so the file name is taken from
            // that path rather than from the list position.
            try {
                String filePathName = new File(mStoreBannerPromotions.get(i).getmBannerImageFilePath()).getName();
                File file = FileUtils.getFileFromDevice(mContext, getBannerFolderName(), filePathName);
                if (file == null) {
                    Log.d(TAG, "checkForFailedDownloads: file null for:" + filePathName);
                } else {
                    boolean isFileExist = file.exists();
                    if (!isFileExist) {
                        failedImageIndices.add(i);
                        urls.add(mStoreBannerPromotions.get(i).getmBannerImageDownloadUrl());
                    }
                    Log.d(TAG, "bannerImagesExist: banner image: " + file.getAbsolutePath() + ", exists: " + isFileExist);
                }
            } catch (Exception e) {
                Log.e(TAG, "checkForFailedDownloads: Error: ", e);
                failedImageIndices.add(i);
                urls.add(mStoreBannerPromotions.get(i).getmBannerImageDownloadUrl());
            }
        }

        // The retry runs only when at least one image is missing, so a complete cache costs no
        // network use.
        if (!urls.isEmpty()) {
            downloadFailedImages(failedImageIndices, urls);
        }
    }

    /**
     * The two lists are paired by position: the index at position i goes with the URL at position
     * i. Empty URLs are skipped. Data is not sent from here; loadData calls sendData after this
     * returns.
     */
    private void downloadFailedImages(ArrayList<Integer> bannerIndexes, ArrayList<String> urls) {
        Log.d(TAG, "downloadFailedImages: size: " + bannerIndexes.size());
        for (int i = 0; i < bannerIndexes.size(); i++) {
            String url = urls.get(i);
            Log.d(TAG, "downloadFailedImages: downloading: " + i + ", url: " + url);
            if (!TextUtils.isEmpty(url)) {
                try {
                    int bannerIndex = bannerIndexes.get(i);
                    // The file name comes from the stored path, so a retried image keeps its
                    // store_banner_<n> name from the sync pass. The path is then rebuilt under the
                    // current banner folder before downloading.
                    String saveFileName = new File(this.mStoreBannerPromotions.get(bannerIndex).getmBannerImageFilePath()).getName();
                    // update the path file name
                    this.mStoreBannerPromotions.get(bannerIndex).setmBannerImageFilePath(FileUtils.getFilePathFromDevice(mContext, getBannerFolderName(), saveFileName));

                    // download the image and convert it to bitmap
                    Bitmap bitmap = downloadBitmap(url);
                    if (bitmap == null) {
                        Log.d(TAG, "downloadFailedImages: bitmap null! for i : " + i + ", url: " + url);
                        // A null bitmap ends the whole pass, not just this entry. Later missing
                        // entries wait for the next checkForFailedDownloads call.
                        return;
                    }
                    // save the bitmap for banner image
                    boolean putToPreference = saveImageToDevice(bitmap, saveFileName, bannerIndex);
                    if (putToPreference) {
                        Log.d(TAG, "downloadFailedImages: downloadAndSaveBannerImages saveImageToDevice. Saved file name: " + saveFileName + ", i: " + i);
                    } else {
                        Log.e(TAG, "downloadAndSaveBannerImages saveImageToDevice error!! File Name: " + saveFileName + ", i: " + i);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "downloadFailedImages: Error: ", e);
                }
            }
        }
    }

    /**
     * Reads only the JSON copy. Image files are not read here; each loaded entry refers to its
     * image by the stored path.
     */
    private void loadDataFromStorage() {
        Log.d(TAG, "loadDataFromStorage: ");
        loadDataFromPOJO();
    }

    /**
     * Clears the main list and inserts 31 fresh entries into the temporary list. The parser can
     * then call get(index) for any index up to BANNER_REQUEST_COUNT without checking its size.
     */
    private void initBannerArrays() {
        this.mStoreBannerPromotions.clear();

        /* update the size of list containers */
        for (int i = 0; i <= BANNER_REQUEST_COUNT; i++) {
            this.mStoreBannerPromotionsTemp.add(i, new StoreBannerPromotion());
        }
    }

    /**
     * Order matters: clear the old data, prepare the slots, find the country URL, request and
     * parse banners, download images, save JSON, then store the sync time. Each failure branch
     * clears the data and sends an empty list with an error code.
     */
    private void syncData() {
        Log.d(TAG, "syncData: ");
        if (syncing) {
            Log.d(TAG, "syncData: already syncing...");
            return;
        }
        syncing = true;
        // clear all data first
        clearData();
        // Clearing first keeps old images and JSON from mixing with the new set. It also sets the
        // stored total to 0, which the bannerCount check below depends on.
        initBannerArrays();

        // request country url first
        String mCountryUrl = PrefUtils.getPrefString(mContext, this.getStoreBannerCountryUrlPrefNamePrefName(),
                COUNTRY_URL, "");
        String mNetworkMCC = PrefUtils.getPrefString(mContext, this.getStoreBannerCountryUrlPrefNamePrefName(),
                NETWORK_MCC, "");
        String currentMCC = SharedCommonUtils.getMCC(mContext);

        // request new country only if the mcc number changes or error happend last time
        if (mNetworkMCC != currentMCC || mNetworkMCC == "" || mCountryUrl == "") {
            // Besides returning the URL, requestCountry sets the mCountryUrl field and
            // isCountryChina, which the steps below read.
            mCountryUrl = requestCountry();
            // The URL and MCC are only stored after a successful lookup, so a failed lookup is
            // tried again on the next sync.
            if (mCountryUrl != null) {
                PrefUtils.putPrefString(mContext, this.getStoreBannerCountryUrlPrefNamePrefName(),
                        COUNTRY_URL, mCountryUrl);
                PrefUtils.putPrefString(mContext, this.getStoreBannerCountryUrlPrefNamePrefName(),
                        NETWORK_MCC, currentMCC);
            }
        }

        // start to get other data
        if (mCountryUrl == null && mCountryUrl != "") {
            // The error code is chosen in order: 7 when the country reply flagged isCountryChina,
            // 1 when isSamsungDevice() is true, and 2 otherwise. The stored data is then cleared.
            if (isCountryChina) {
                Log.d(TAG, "syncData: country url null! China Country");
                sendData(new StoreBannerPromotionWrapper(new ArrayList<StoreBannerPromotion>(), 7));

            } else if (SharedCommonUtils.isSamsungDevice()) {
                Log.d(TAG, "syncData: country url null! Samsung device!");
                sendData(new StoreBannerPromotionWrapper(new ArrayList<StoreBannerPromotion>(), 1));
            } else {
                Log.e(TAG, "syncData: country url null! Do not support apps API in non-samsung device!");
                sendData(new StoreBannerPromotionWrapper(new ArrayList<StoreBannerPromotion>(), 2));
            }
            clearData();
        } else {
            // request the banner image url here
            boolean result = requestBannerUrl();
            if (result) {
                // The total is read back from the preference the parser writes. If the reply was
                // not HTTP 200, the parser never runs and the total stays at the 0 set by
                // clearData, so this branch sends code 2.
                int bannerCount = PrefUtils.getPrefInt(mContext, getStoreBannerPrefName(),
                        StoreBannerManager.STORE_BANNER_CARD_PREF_KEY_TOTAL);
                if (bannerCount > 0) {
                    Log.d(TAG, "syncData: Starting banner download for sync.");
                    // download the banner images and save them
                    downloadAndSaveBannerImages();
                    // store the banner data to prefs
                    saveDataInPOJO();
                    // A new sync time is stored only on this path. Every failure path leaves it at
                    // 0, so a later loadData can try to sync again.
                    mContentFeedManager.updateSyncTime("store_banner_sync_time", System.currentTimeMillis());
                } else {
                    Log.d(TAG, "syncData: no banner image url found on server!");
                    clearData();
                    sendData(new StoreBannerPromotionWrapper(new ArrayList<StoreBannerPromotion>(), 2));
                }
            } else {
                Log.d(TAG, "syncData: banner url null!");
                clearData();
                sendData(new StoreBannerPromotionWrapper(new ArrayList<StoreBannerPromotion>(), 1));
            }
        }
        syncing = false;
    }

    /**
     * Posts the banner XML to mCountryUrl and parses a reply made of flat value elements. It
     * returns true once the request was sent without an exception, whatever the response code, and
     * false for an empty body or any exception. On HTTP 200 it fills the temporary slots,
     * per-index preferences, uriCount and the stored total.
     */
    private boolean requestBannerUrl() {
        Log.d(TAG, "requestBannerUrl");
        boolean result = false;
        boolean isPromotype = false;
        int index = 0;
        String requestStrXml = null;
        String bannerType = null;
        String promotionType = null;
        String bannerGUID = null;
        String bannerImgUrl = null;
        String bannerLinkUrl = null;
        String bannerProuctId = null;

        HttpsURLConnection con = null;
        InputStream is = null;
        ByteArrayOutputStream outputStream = null;

        try {
            URL url = new URL(SecurityUtils.urlReplaceToHTTPS(mCountryUrl));

            requestStrXml = createRequestXml(REQUEST_BANNER);
            if (!TextUtils.isEmpty(requestStrXml)) {
                con = (HttpsURLConnection) url.openConnection();
                // TLS uses the socket factory from SecurityUtils.createSystemCertificates instead
                // of the connection's default factory.
                con.setSSLSocketFactory(SecurityUtils.createSystemCertificates().getSocketFactory());

                con.setRequestProperty("Content-Type", "application/xml");
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setUseCaches(false);
                con.setDefaultUseCaches(false);
                con.setConnectTimeout(REQEST_SERVER_CONNECT_TIMEOUT);
                con.setReadTimeout(REQEST_SERVER_READ_TIMEOUT);

                // Writing the body through getOutputStream opens the connection, so the later
                // connect() call does not open it again.
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(requestStrXml);
                writer.flush();
                writer.close();
                os.close();

                Log.d(TAG, "reqeust :\n" + con.toString());
                con.connect();

                // Only a 200 reply is parsed. Any other code skips parsing but still reaches
                // result = true.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = con.getInputStream();
                    outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // The whole reply is buffered in memory in 1 KB reads before the XML parser
                    // sees it.
                    while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    byte[] byteArray = outputStream.toByteArray();
                    String myString = new String(byteArray);
                    ByteArrayInputStream stream = new ByteArrayInputStream(
                            myString.getBytes(StandardCharsets.UTF_8));

                    XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser parser = xmlFactoryObject.newPullParser();
                    parser.setInput(stream, "UTF-8");

                    int event = parser.getEventType();
                    String tagName = null;
                    String valueName = null;
                    String resultContent = null;
                    // Each value element carries its field name in its first attribute and the
                    // field text as its content. Text is remembered at each TEXT event and
                    // assigned when the value element closes. Fields build up until a value named
                    // index closes, which ends one banner record.
                    while (event != XmlPullParser.END_DOCUMENT) {
                        tagName = parser.getName();
                        switch (event) {
                            case XmlPullParser.START_TAG:
                                // getAttributeValue(0) takes the first attribute whatever its
                                // name, so the reply must put the field name first.
                                if (tagName.equals("value"))
                                    valueName = parser.getAttributeValue(0);
                                break;
                            case XmlPullParser.TEXT:
                                resultContent = parser.getText();
                                break;
                            case XmlPullParser.END_TAG:
                                if (tagName.equals("value")
                                        && !TextUtils.isEmpty(valueName)) {
                                    if (valueName.equals(PARSE_NAME_PROMOTION_TYPE)) {
                                        promotionType = resultContent;
                                    } else if (valueName.equals(PARSE_NAME_BANNER_TYPE)) {
                                        bannerType = resultContent;
                                    } else if (valueName.equals(PARSE_NAME_PRODUCT_ID)) {
                                        bannerProuctId = resultContent;
                                    } else if (valueName.equals(PARSE_NAME_GUID)) {
                                        bannerGUID = resultContent;
                                    } else if (valueName.equals(PARSE_NAME_LINK_URL)) {
                                        bannerLinkUrl = resultContent;
                                    } else if (valueName.equals(PARSE_NAME_IMG_URI)) {
                                        // An image URL is accepted only if it is non-empty, does
                                        // not contain NO_IMAGE, and a promotionType of B has
                                        // already been parsed. promotionType must therefore come
                                        // before bannerImgUrl in the reply. Acceptance marks the
                                        // record as one to store.
                                        if (!TextUtils.isEmpty(resultContent) && !resultContent.contains(NO_IMAGE) &&
                                                !TextUtils.isEmpty(promotionType) && promotionType.equals("B")) {
                                            bannerImgUrl =  resultContent;
                                            mStoreBannerPromotionsTemp.get(index).setmBannerImageDownloadUrl(bannerImgUrl);
                                            isPromotype = true;
                                            Log.d(TAG, "mBannerImgUri[" + index + "] - "
                                                    + bannerImgUrl);
                                        }
                                    } else if (valueName.equals(PARSE_NAME_PRODUCT_NAME)
                                            || valueName.equals(PARSE_NAME_BANNER_TITLE)
                                            || valueName.equals(PARSE_NAME_BANNER_DESCRIPTION)) {
                                        // Accepts any non-empty text other than 0 or 1. Product
                                        // name, title and description all write the same
                                        // description field and the same preference, so the last
                                        // accepted one in a record wins.
                                        if (!TextUtils.isEmpty(resultContent) &&
                                                !resultContent.equals("0") &&
                                                !resultContent.equals("1") &&
                                                !resultContent.equals("") &&
                                                TextUtils.isEmpty(null))
                                        {
                                            PrefUtils.putPrefString(mContext, getStoreBannerPrefName() + index,
                                                    STORE_BANNER_CARD_PREF_KEY_IMAGE_DESCRIPTION, resultContent);
                                            mStoreBannerPromotionsTemp.
                                                    get(index).setmDescription(resultContent);
                                        }
                                    } else if (valueName.equals("index")) {
                                        if (isPromotype) {
                                            mStoreBannerPromotionsTemp.get(index).setmBannerType(bannerType);
                                            PrefUtils.putPrefString(mContext,
                                                    StoreBannerManager.this.getStoreBannerPrefName() + index,
                                                    StoreBannerManager.STORE_BANNER_CARD_PREF_KEY_TYPE, bannerType);

                                            mStoreBannerPromotionsTemp.get(index).setmProductID(bannerProuctId);
                                            PrefUtils.putPrefString(mContext,
                                                    StoreBannerManager.this.getStoreBannerPrefName() + index,
                                                    StoreBannerManager.STORE_BANNER_CARD_PREF_KEY_PRODUCT_ID, bannerProuctId);

                                            mStoreBannerPromotionsTemp.get(index).setBannerGuid(bannerGUID);
                                            PrefUtils.putPrefString(mContext,
                                                    StoreBannerManager.this.getStoreBannerPrefName() + index,
                                                    StoreBannerManager.STORE_BANNER_CARD_PREF_KEY_GUID, bannerGUID);

                                            mStoreBannerPromotionsTemp.get(index).setmLinkUrl(bannerLinkUrl);
                                            PrefUtils.putPrefString(mContext,
                                                    StoreBannerManager.this.getStoreBannerPrefName() + index,
                                                    StoreBannerManager.STORE_BANNER_CARD_PREF_KEY_LINK_URL, bannerLinkUrl);
                                            // The next banner goes into the next slot, so slots 0
                                            // to index-1 hold stored banners in reply order.
                                            index++;
                                            isPromotype = false;
                                        }
                                    }
                                }
                                break;
                        }
                        event = parser.next();
                    }
                    Log.d(TAG, "requestBannerUrl: banner image last index is " + index);

                    // store the last banner if the document ended before its index value
                    if (isPromotype && mStoreBannerPromotionsTemp.get(index).getmBannerType() == null
                            && mStoreBannerPromotionsTemp.get(index).getmBannerImageDownloadUrl() != null) {
                        mStoreBannerPromotionsTemp.get(index).setmBannerType(bannerType);
                        PrefUtils.putPrefString(mContext,
                                StoreBannerManager.this.getStoreBannerPrefName() + index,
                                StoreBannerManager.STORE_BANNER_CARD_PREF_KEY_TYPE, bannerType);

                        mStoreBannerPromotionsTemp.get(index).setmProductID(bannerProuctId);
                        PrefUtils.putPrefString(mContext,
                                StoreBannerManager.this.getStoreBannerPrefName() + index,
                                StoreBannerManager.STORE_BANNER_CARD_PREF_KEY_PRODUCT_ID, bannerProuctId);

                        mStoreBannerPromotionsTemp.get(index).setBannerGuid(bannerGUID);
                        PrefUtils.putPrefString(mContext,
                                StoreBannerManager.this.getStoreBannerPrefName() + index,
                                StoreBannerManager.STORE_BANNER_CARD_PREF_KEY_GUID, bannerGUID);
                        mStoreBannerPromotionsTemp.get(index).setmLinkUrl(bannerLinkUrl);
                        PrefUtils.putPrefString(mContext,
                                StoreBannerManager.this.getStoreBannerPrefName() + index,
                                StoreBannerManager.STORE_BANNER_CARD_PREF_KEY_LINK_URL, bannerLinkUrl);
                    }

                    // count the entry at the last index if it holds data
                    if (mStoreBannerPromotionsTemp.get(index).getmBannerType() != null || mStoreBannerPromotionsTemp.get(index).getBannerGuid() != null) {
                        index += 1;
                    }

                    // uriCount bounds the download loop, and the stored total is what
                    // getTotalStoreBannerCount and syncData read.
                    uriCount = index;
                    PrefUtils.putPrefInt(mContext,
                            StoreBannerManager.this.getStoreBannerPrefName(),
                            StoreBannerManager.STORE_BANNER_CARD_PREF_KEY_TOTAL, uriCount);
                }
                result = true;
            } else {
                Log.d(TAG, "requestBannerUrl: createRequestXml body is empty.");
                result = false;
            }
        } catch (XmlPullParserException e) {
            Log.e(TAG, "requestBannerUrl: XmlPullParserException - " + e);
            result = false;
        } catch (UnknownHostException e) {
            Log.e(TAG, "requestBannerUrl: UnknownHostException - " + e);
            result = false;
        } catch (IOException e) {
            Log.e(TAG, "requestBannerUrl: IOException - " + e);
            result = false;
        } catch (Exception e) {
            Log.e(TAG, "requestBannerUrl: Exception" + e);
            result = false;
        } finally {
            if (con != null) {
                con.disconnect();
            }
            try {
                if (is != null) {
                    is.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                result = false;
            }
        }
        return result;
    }

    /**
     * Posts the country request to the fixed endpoint and parses value and errorString elements.
     * When a value named countryURL closes, its text goes into mCountryUrl. When an errorString
     * closes with one of the two listed codes, isCountryChina is set. The method returns the
     * mCountryUrl field.
     */
    private String requestCountry() {
        Log.d(TAG, "requestCountry");
        String result = null;
        String tagName = null;
        HttpsURLConnection con = null;
        String requestStrXml = null;
        String tCashCode = null;
        String resultContent = null;
        OutputStream os = null;

        try {
            URL url = new URL(REQEST_COUNTRY_CODE_URL);
            requestStrXml = createRequestXml(REQUEST_COUNTRY);
            // An empty or null body stops the request before any connection is opened.
            if (TextUtils.isEmpty(requestStrXml)) {
                Log.d(TAG, "requestBannerUrl: createRequestXml body is empty.");
                return result;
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
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(requestStrXml);
            writer.flush();
            writer.close();

            Log.d(TAG, "reqeust :\n" + con.toString());
            con.connect();

            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = con.getInputStream();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                byte[] byteArray = outputStream.toByteArray();
                String myString = new String(byteArray);
                ByteArrayInputStream stream = new ByteArrayInputStream(
                        myString.getBytes(StandardCharsets.UTF_8));

                XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
                XmlPullParser parser = xmlFactoryObject.newPullParser();
                parser.setInput(stream, "UTF-8");

                int event = parser.getEventType();
                // Cleared before parsing, so only an error code in this reply can set the flag.
                isCountryChina = false;
                while (event != XmlPullParser.END_DOCUMENT) {
                    tagName = parser.getName();
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            // The first attribute of either element is kept as the code or name.
                            // The closing tag then decides how it is used.
                            if (tagName.equalsIgnoreCase("value") || tagName.equalsIgnoreCase("errorString"))
                                tCashCode = parser.getAttributeValue(0);
                            break;
                        case XmlPullParser.TEXT:
                            resultContent = parser.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            if (tagName.equalsIgnoreCase("value")) {
                                if (!TextUtils.isEmpty(tCashCode)) {
                                    // Only a value element whose name matches COUNTRY_URL sets the
                                    // URL; other values in the reply are ignored.
                                    if (tCashCode.equals(COUNTRY_URL)) {
                                        this.mCountryUrl = resultContent;
                                        result = this.mCountryUrl;
                                    }
                                }
                            } else if (tagName.equalsIgnoreCase("errorString")) {
                                if (!TextUtils.isEmpty(tCashCode)) {
                                    Log.d(TAG, "requestCountry" + ": error code - " + tCashCode);
                                    if (tCashCode.equals(COUNTRY_CHINA_ERROR_CODE_1) || tCashCode.equals(COUNTRY_CHINA_ERROR_CODE_2)) {
                                        isCountryChina = true;
                                    }
                                }
                            }
                            break;
                    }
                    event = parser.next();
                }
            }
        } catch (XmlPullParserException e) {
            Log.e(TAG, "requestCountry: XmlPullParserException - " + e);
            result = null;
        } catch (UnknownHostException e) {
            Log.e(TAG, "requestCountry: UnknownHostException - " + e);
            result = null;
        } catch (IOException e) {
            Log.e(TAG, "requestCountry: IOException - " + e);
            result = null;
        } catch (Exception e) {
            Log.e(TAG, "requestCountry: Exception" + e);
            result = null;
        } finally {
            if (con != null) {
                Log.d(TAG, "requestCountry: server url is : " + mCountryUrl);
                con.disconnect();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        }


        return mCountryUrl;
    }

    /**
     * Builds a transaction id from the two-digit day, the first seven hex characters of a SHA-256
     * digest, and the three-digit millisecond. The digest covers the device IMEI, the yyyyMMddHH
     * hour and a fixed suffix. If SHA-256 is unavailable, the yyyyMMddHH text is returned instead.
     */
    private String getTransactionID() {
        SimpleDateFormat sdfForDay = new SimpleDateFormat("dd");
        Date date = new Date();
        String sDay = sdfForDay.format(date);
        String sIMEI = SharedCommonUtils.getIMEI(mContext);
        String sHour = new SimpleDateFormat("yyyyMMddHH").format(date);
        String sTemp = sIMEI + sHour + "SamsungGM";
        String sRet = sHour;
        String sMilisecond = null;
        String sHashCode = null;

        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-256");
            algorithm.update(sTemp.getBytes());
            byte byteData[] = algorithm.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : byteData) {
                // Adding 0x100 forces three hex digits, and dropping the first keeps two. Example:
                // byte -1 gives 0x1ff, written "1ff", kept as "ff". Byte 10 gives 0x10a, kept as
                // "0a".
                builder.append(Integer.toString((b & 0xff) + 0x100, 16)
                        .substring(1));
            }
            sHashCode = builder.toString();
            Log.d(TAG, "getTransactionID - hashValue : " + sHashCode);
            // A SHA-256 hex string is always 64 characters, so this branch always runs and keeps
            // the first seven characters.
            if (sHashCode.length() > 8) {
                sHashCode = sHashCode.substring(0, 7);
            } else {
                sHashCode = null;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return sRet;
        }

        SimpleDateFormat sdfForMilisecond = new SimpleDateFormat("SSS");
        sMilisecond = sdfForMilisecond.format(date);
        // Example: day 07, hash prefix of seven hex characters, and millisecond 042 give a
        // 12-character id such as 07 followed by the prefix followed by 042.
        sRet = sDay + sHashCode + sMilisecond;
        Log.d(TAG, "getTransactionID - result : " + sRet);
        return sRet;
    }

    /**
     * Builds the request XML as one string: root attributes describing the phone, the watch and
     * the network, then a request element whose name, id and params depend on the type. It returns
     * an empty string when the model name or OS version is empty, and null when there is no
     * connectivity service or active network. Both callers abort on either value through
     * TextUtils.isEmpty.
     */
    private String createRequestXml(int requestType) {
        String strRet = "";
        String gOSVersion = mContentFeedManager.getmDeviceId();
        String gearModelName = mContentFeedManager.getmModelName();

        // The device id from the content feed manager is passed through
        // CommonUtils.getGearOSVersion, and the result goes out as the gosversion attribute.
        gOSVersion = CommonUtils.getGearOSVersion(gOSVersion);

        Log.d(TAG, "createRequestXml getmModelName: " + gearModelName + " getGearOSVersion: " + gOSVersion);

        if (TextUtils.isEmpty(gearModelName)) {
            Log.d(TAG, "createRequestXml: Gear model name is null. Need to abort request sending.");
            return strRet;
        }

        if (TextUtils.isEmpty(gOSVersion)) {
            Log.d(TAG, "createRequestXml: gOSVersion is null. Need to abort request sending.");
            return strRet;
        }

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Log.d(TAG, "createRequestXml: cm null!");
            return null;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork == null) return null;
        // The integer network type of the active connection goes out unchanged as the networkType
        // attribute.
        int networkType = activeNetwork.getType();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        int width = 0;
        int height = 0;

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            Log.d(TAG, "createRequestXml: wm null!");
        }
        Display currentDisplay = wm.getDefaultDisplay();
        // getRealMetrics gives the full display size, including system decorations. The width and
        // height are sent as device and image sizes.
        currentDisplay.getRealMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        // getDimension returns pixels for the current density, and the cast drops the fraction;
        // for example, 180.6 becomes 180. The result is sent as the height of every banner image
        // type.
        int bannerHeight = (int) mContext.getResources().getDimension(R.dimen.banner_card_layout_height);

        String sPrefName = Build.MODEL;

        // On devices where isSamsungDevice() is true, a leading SAMSUNG- is stripped from the
        // model, so SAMSUNG-ABC becomes ABC. A model equal to the bare prefix is kept as it is. On
        // other devices the name is height x width, for example 2340x1080.
        if (SharedCommonUtils.isSamsungDevice()) {
            final String samsungModelPrefix = "SAMSUNG-";
            if (sPrefName.startsWith(samsungModelPrefix) && samsungModelPrefix.length() < sPrefName.length()) {
                sPrefName = sPrefName.substring(samsungModelPrefix.length());
            }
        } else {
            sPrefName = "" + height + "x" + width;
        }

        Log.d(TAG, "Device name = " + sPrefName);

        // "00" means no mcc is available
        String mcc = SharedCommonUtils.getMCC(mContext);
        String countryCode = "";
        if (mcc != "00") {
            countryCode = mcc;
        }

        final String strUrl = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<SamsungProtocol ";

        // Root attributes are fixed protocol values plus network codes, the device model joined to
        // the watch model with an underscore, the CSC, the SDK level, and the display name of the
        // default language.
        String sXml = strUrl
                + "odcVersion"
                + "="
                + "\""
                + "4.2.04-5"
                + "\" "
                + "version"
                + "="
                + "\""
                + "6.8"
                + "\""
                + " odcType"
                + "="
                + "\""
                + "04"
                + "\""
                + " version2"
                + "="
                + "\""
                + "3"
                + "\""
                + " networkType"
                + "="
                + "\""
                + networkType
                + "\""
                + " mnc"
                + "="
                + "\""
                + SharedCommonUtils.getMNC(mContext)
                + "\""
                + " mcc"
                + "="
                + "\""
                + countryCode + "\""
                + " deviceModel"
                + "="
                + "\""
                + sPrefName + "_" + gearModelName
                + "\""
                + " csc"
                + "="
                + "\""
                + SharedCommonUtils.getCSC(mContext)
                + "\""
                + " openApiVersion"
                + "="
                + "\""
                + String.valueOf(Build.VERSION.SDK_INT)
                + "\""
                + " lang="
                + "\""
                + Locale.getDefault().getDisplayLanguage()
                + "\""
                + " filter"
                + "="
                + "\""
                + "1"
                + "\"";
        // The gosversion attribute closes the root start tag, so the request element is appended
        // directly after it.
        sXml += " gosversion"
                + "="
                + "\""
                + gOSVersion
                + "\">";
        sXml += "<request";

        String name = null;
        String id = null;
        int numParam = 0;
        // The banner request uses its own name, id and numParam; every other type gets the country
        // search values.
        if (requestType == REQUEST_BANNER) {
            name = "curatedMainSummary2Notc";
            id = "2221";
            numParam = 15;
            sXml += " " + "name" + "=" + "\"" + name + "\"" + " " + "id" + "="
                    + "\"" + id + "\"";
            sXml += " numParam=" + "\"" + numParam + "\"";
        } else {
            name = "countrySearchEx";
            id = "2300";
            numParam = 2;
            sXml += " " + "name" + "=" + "\"" + name + "\"" + " " + "id" + "="
                    + "\"" + id + "\"";
            sXml += " numParam=" + "\"" + numParam + "\"";
        }
        // Each call creates a new transaction id, so two requests in the same millisecond share
        // only the day and hour-based parts.
        sXml += " transactionId=" + "\"" + getTransactionID() + "\"";
        sXml += ">";// End of request tag

        // The banner request asks for items 1 to BANNER_REQUEST_COUNT. It sends the screen width
        // together with bannerHeight as the size of each image type.
        if (requestType == REQUEST_BANNER) {
            sXml += "<param name=\"startNum\">"
                    + "1"
                    + "</param>"
                    + "<param name=\"endNum\">"
                    + BANNER_REQUEST_COUNT
                    + "</param>"
                    + "<param name=\"deviceWidth\">"
                    + width
                    + "</param>"
                    + "<param name=\"deviceHeight\">"
                    + height
                    + "</param>"
                    + "<param name=\"bannerTypeImgWidth\">"
                    + width
                    + "</param>"
                    + "<param name=\"bannerTypeImgHeight\">"
                    + bannerHeight
                    + "</param>"
                    + "<param name=\"oneTypeWidth\">"
                    + width
                    + "</param>"
                    + "<param name=\"oneTypeHeight\">"
                    + bannerHeight
                    + "</param>"
                    + "<param name=\"promotionTypeWidth\">"
                    + width
                    + "</param>"
                    + "<param name=\"promotionTypeHeight\">"
                    + bannerHeight
                    + "</param>"
                    + "<param name=\"spotLightTypeWidth\">"
                    + width
                    + "</param>"
                    + "<param name=\"spotLightTypeHeight\">"
                    + bannerHeight
                    + "</param>"
                    + "<param name=\"gameHomeYn\">"
                    + "N"
                    + "</param>"
                    + "<param name=\"tabType\">"
                    + "GEAR"
                    + "</param>"
                    + "<param name=\"contentType\">"
                    + "all"
                    + "</param>";
        } else {
            // The country request sends the MCC-based country code and a fixed whoAmI value.
            sXml += "<param name=\"latestCountryCode\">"
                    + countryCode
                    + "</param>";
            sXml += "<param name=\"whoAmI\">"
                    + "odc"
                    + "</param>";
        }
        sXml += "</request>"
                + "</SamsungProtocol>";

        Log.d(TAG, "createRequestXml: XML Result =\n" + sXml);
        return sXml;
    }

    /**
     * Walks the first uriCount slots. Slots with an empty URL are skipped. Each other slot is
     * downloaded, given a path named store_banner_ plus its slot number, and added to the result
     * list whether or not its image was saved. The host gets data once, early or at the end, and
     * the temporary slots are cleared afterwards.
     */
    private void downloadAndSaveBannerImages() {
        Log.d(TAG, "downloadAndSaveBannerImages(): downloading bitmaps of banner images in downloadAndSaveBannerImages()...");
        List<StoreBannerPromotion> promotions = new ArrayList<>();

        // data is sent once this many banners have been saved
        final int maxCountSize = (this.uriCount >= STORE_BANNER_COUNT_TO_DISPLAY) ? STORE_BANNER_COUNT_TO_DISPLAY : this.uriCount;
        boolean dataSent = false;
        Log.d(TAG, "downloadAndSaveBannerImages: uriCount = " + uriCount);

        for (int i = 0; i < this.uriCount; i++) {
            try {
                // download the bitmap from the saved uri
                String downloadUri = mStoreBannerPromotionsTemp.get(i).getmBannerImageDownloadUrl();
                if (TextUtils.isEmpty(downloadUri)) {
                    Log.d(TAG, "downloadAndSaveBannerImages: empty uri for index "+ i +" info: " + mStoreBannerPromotionsTemp.get(i).toString());
                    continue;
                } else {
                    // A null bitmap makes saveImageToDevice return false through its caught
                    // NullPointerException. The entry stays in the list.
                    Bitmap bitmap = downloadBitmap(downloadUri);

                    // create the file path name to be saved
                    String saveFileName = STORE_BANNER_IMG_NAME_PREFIX + i;

                    // update the path file name
                    this.mStoreBannerPromotionsTemp.get(i).setmBannerImageFilePath(FileUtils.getFilePathFromDevice(mContext, getBannerFolderName(), saveFileName));
                    promotions.add(mStoreBannerPromotionsTemp.get(i));

                    // save the bitmap for banner image
                    boolean putToPreference = saveImageToDevice(bitmap, saveFileName, i);
                    if (putToPreference) {
                        Log.d(TAG, "DownloadImage() downloadAndSaveBannerImages saveImageToDevice. Saved file name: " + saveFileName + ", i: " + i);
                        // Data is pushed once, at the moment exactly maxCountSize banners are
                        // listed. The plugin gets the first batch while later images are still
                        // downloading. If that save fails, the data is sent after the loop.
                        if (promotions.size() == maxCountSize) {
                            Log.d(TAG, "DownloadImage() downloadAndSaveBannerImages saveImageToDevice. Saved file name: " + saveFileName + ", i: " + i);
                            sendData(new StoreBannerPromotionWrapper(promotions, 0));
                            dataSent = true;
                        }
                    } else {
                        Log.e(TAG, "downloadAndSaveBannerImages saveImageToDevice error!! File Name: " + saveFileName + ", i: " + i);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "downloadAndSaveBannerImages: Error: ", e);
            }
        }
        // keep the downloaded promotions
        this.mStoreBannerPromotions = new ArrayList<>(promotions);
        // Sends the capped main list when the early send never happened, for example when a save
        // failed on the banner that would have reached maxCountSize.
        if (!dataSent) {
            sendData();
        }

        // release the temp list
        this.mStoreBannerPromotionsTemp.clear();

    }

    /**
     * Makes up to three connections and follows a redirect's Location header each time. It returns
     * null when the last status is still a redirect, no connection was made, or a Location header
     * is empty. Otherwise it decodes the body. Example: 301, then 302, then 200 takes three
     * connections and decodes the third reply.
     */
    private Bitmap downloadBitmap(String downloadUri) throws IOException {
        Log.d(TAG, "downloadBitmap(): Downloading image with uri: " + downloadUri);
        HttpsURLConnection con = null;
        // Starting with a redirect status means that a null connection on the first try still ends
        // in the null return below.
        int status = 307;
        int redirectCount = 0;
        while (redirectCount < 3) {
            // Every hop, including a Location URL, goes through urlReplaceToHTTPS before the
            // connection is cast to HttpsURLConnection.
            downloadUri = SecurityUtils.urlReplaceToHTTPS(downloadUri);
            URL url = new URL(downloadUri);
            con = (HttpsURLConnection) url.openConnection();
            if (con == null) {
                Log.d(TAG, "downloadBitmap: con null!");
                break;
            }
            status = con.getResponseCode();
            if (!isRedirectStatus(status)) {
                break;
            }
            downloadUri = con.getHeaderField("Location");
            Log.d(TAG, "downloadBitmap: redirect url: " + downloadUri);
            if (TextUtils.isEmpty(downloadUri)) {
                break;
            }
            redirectCount++;
        }

        if (isRedirectStatus(status) || con == null || TextUtils.isEmpty(downloadUri)) {
            // still redirected after the retries, or no connection or url
            Log.d(TAG, "downloadBitmap: error: status: " + status + ", redirect count: " + redirectCount + ", con: " + con + ", checkurl: " + downloadUri);
            return null;
        }

        con.setSSLSocketFactory(SecurityUtils.createSystemCertificates().getSocketFactory());

        // BitmapFactory.decodeStream returns null when the bytes cannot be decoded, and callers
        // treat that null as a failed download.
        Bitmap bitmap = BitmapFactory.decodeStream(con.getInputStream());
        return bitmap;
    }

    /**
     * 301, 302, 303 and 307 count as redirects; any other code ends the redirect loop in
     * downloadBitmap.
     */
    private boolean isRedirectStatus(int status) {
        return status == HttpURLConnection.HTTP_MOVED_PERM ||
                status == HttpURLConnection.HTTP_MOVED_TEMP ||
                status == HttpURLConnection.HTTP_SEE_OTHER ||
                status == 307;
    }

    /**
     * Writes the bitmap as JPEG at quality 90 into the banner folder. It returns false when
     * FileUtils gives no file, the file cannot be opened, or the bitmap is null, which surfaces as
     * a NullPointerException. An error while closing is only printed and still returns true.
     */
    private boolean saveImageToDevice(Bitmap bitmap, String saveFileName, int item) {
        Log.d(TAG, "saveImageToDevice: ");
        File imageFilePathFile = FileUtils.getFileFromDevice(mContext, getBannerFolderName(), saveFileName);
        if (imageFilePathFile == null) {
            Log.d(TAG, "saveImageToDevice() error creating file");
            return false;
        }

        FileOutputStream fileOutputStream = null;
        // write the bitmap to the file
        try {
            fileOutputStream = new FileOutputStream(imageFilePathFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found : " + e.getMessage());
            return false;
        } catch (NullPointerException e) {
            Log.e(TAG, "Null point : " + e.getMessage());
            return false;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Sends at most eight banners with code 0. subList gives a view of the first eight entries of
     * the main list, not a copy.
     */
    private void sendData() {
        List<StoreBannerPromotion> bannerPromotions = mStoreBannerPromotions.size() > STORE_BANNER_COUNT_TO_DISPLAY ?
                mStoreBannerPromotions.subList(0, STORE_BANNER_COUNT_TO_DISPLAY): mStoreBannerPromotions;

        StoreBannerPromotionWrapper wrapper = new StoreBannerPromotionWrapper(bannerPromotions, 0);
        sendData(wrapper);
    }

    /**
     * Every result, success or error code, reaches the host through the IUHostManager singleton.
     */
    private void sendData(StoreBannerPromotionWrapper promotionWrapper) {
        IUHostManager.getInstance().updateStoreBannerDataset(promotionWrapper);
    }

    /**
     * Wraps the main list in a StoreBannerPromotionsPOJO and stores it as one JSON string. The old
     * key is removed before the new value is written.
     */
    private void saveDataInPOJO() {
        Gson gson = new Gson();
        StoreBannerPromotionsPOJO promotionsPOJO = new StoreBannerPromotionsPOJO();
        promotionsPOJO.setData(this.mStoreBannerPromotions);
        String json = gson.toJson(promotionsPOJO, StoreBannerPromotionsPOJO.class);
        PrefUtils.removePref(mContext, getPOJOSPName(), STORE_BANNER_PROMOTION_POJO_SP_KEY);
        PrefUtils.putPrefString(mContext, getPOJOSPName(), STORE_BANNER_PROMOTION_POJO_SP_KEY, json);
    }

    /**
     * Clears the list first, so a missing key or empty JSON leaves an empty list and
     * cacheUpdateRequired stays true. On success the list is replaced by a new list of the decoded
     * entries.
     */
    private void loadDataFromPOJO() {
        this.mStoreBannerPromotions.clear();

        boolean hasKey = PrefUtils.hasPrefKey(mContext, getPOJOSPName(), STORE_BANNER_PROMOTION_POJO_SP_KEY);
        if (hasKey) {
            String json = PrefUtils.getPrefString(mContext, getPOJOSPName(), STORE_BANNER_PROMOTION_POJO_SP_KEY, "");
            if (TextUtils.isEmpty(json)) {
                return;
            }
            Gson gson = new Gson();
            StoreBannerPromotionsPOJO promotionsPOJO = gson.fromJson(json, StoreBannerPromotionsPOJO.class);
            this.mStoreBannerPromotions = new ArrayList<>(promotionsPOJO.getData());
        }
    }

    /**
     * Adds the device id and model name to the file name, so each watch keeps a separate JSON
     * copy.
     */
    private String getPOJOSPName() {
        return PrefUtils.getModelSpecificPrefName(STORE_BANNER_PROMOTION_POJO_SP_FILE, mContentFeedManager.getmDeviceId(), mContentFeedManager.getmModelName());
    }

    /**
     * The banner folder sits under the content feed manager's folder; clearData empties it and the
     * image paths point into it.
     */
    private String getBannerFolderName() {
        return this.mContentFeedManager.getContentFeedFolderName() + File.separator + STORE_BANNER_FOLDER_NAME;
    }

    private String getStoreBannerPrefName() {
        return PrefUtils.getModelSpecificPrefName(StoreBannerManager.STORE_BANNER_CARD_PREF_NAME, mContentFeedManager.getmDeviceId(), mContentFeedManager.getmModelName());
    }

    /**
     * Resets only the total and the sync time. The per-index preferences written during parsing
     * are left in place.
     */
    private void clearSharedPref() {
        PrefUtils.putPrefInt(mContext, getStoreBannerPrefName(), StoreBannerManager.STORE_BANNER_CARD_PREF_KEY_TOTAL, 0);
        mContentFeedManager.updateSyncTime("store_banner_sync_time", 0L);
    }

    /**
     * The country URL and MCC preferences are per device and model, so each watch keeps its own
     * last lookup.
     */
    private String getStoreBannerCountryUrlPrefNamePrefName() {
        return PrefUtils.getModelSpecificPrefName(StoreBannerManager.STORE_BANNER_COUNTRY_URL_PREF, mContentFeedManager.getmDeviceId(), mContentFeedManager.getmModelName());
    }
}
