/*
 * Receives marketing push payloads as JSON inside an Intent, downloads the referenced zip of
 * notification content over HTTPS, unpacks it under the app's files directory and keeps a parsed
 * in-memory list of that content for banners, cards and notifications. messageReceived parses the
 * payload, records the push type, id and expiry in static fields, and starts DownloadContentTask.
 * The task's onPostExecute stores the expiry in the ppmt_pref preferences keyed by the save
 * timestamp, writes the type and id into the unpacked text.txt, and calls setPpmtContentList. That
 * method first drops expired content and leftover zips, then rebuilds the shared list from the
 * remaining folders and notifies registered listeners. The same preferences also hold the device
 * address and the card badge flag, and further helpers push filter values to SmpAppFilter and read
 * or write the marketing agreement in the device registry.
 */
package com.samsung.android.gearoplugin.activity.pm.peppermint;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.pm.peppermint.comparator.LastModifiedFileComparator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.sdk.smp.SmpAppFilter;
import com.samsung.android.sdk.smp.SmpException;
import com.samsung.android.sdk.smp.common.util.FileIOUtil;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every caller of getInstance and every DownloadContentTask share the same
 * type, id, expiry, content list and listeners.
 */
public class PepperMintManager {

    private static final String TAG = "PepperMintManager";

    /**
     * Values for the last argument of setPpmtContentList; only ADD makes it notify listeners after
     * reloading.
     */
    public static final int INIT = 0;
    public static final int ADD = 1;

    /**
     * These are the names of the downloaded zip (with .zip added) and of the unpacked content
     * folder; setPpmtContentList only parses folders whose name equals one of these five.
     */
    public static final String TYPE_NOTI_IMAGE_ONLY = "NOTI_IMAGE_ONLY";
    public static final String TYPE_NOTI_BANNER_IMAGE = "NOTI_BANNER_IMAGE";
    public static final String TYPE_NOTI_BIG_TEXT = "NOTI_BIG_TEXT";
    public static final String TYPE_NOTI_BANNER_BIGTEXT = "NOTI_BANNER_BIGTEXT";
    public static final String TYPE_NOTI_VIEWFLIPPER = "NOTI_VIEWFLIPPER";
    /**
     * Tokens that appear in '&'-separated type lists such as the extra's type value; isExisted
     * matches them by substring after trimming each token.
     */
    public static final String PUSH_TYPE_TOP_BANNER = "top banner";
    public static final String PUSH_TYPE_CARD = "card";
    public static final String PUSH_TYPE_NOTIFICATION = "notification";
    public static final String PUSH_TYPE_FOTA = "fota";
    public static final String PUSH_TYPE_NOTICES = "notices";
    public static final String PUSH_TYPE_NEW_FEATURES = "new features";
    /**
     * Results of checkType; TEXT_TYPE is also its default.
     */
    public static final String TEXT_TYPE = "TEXT_TYPE";
    public static final String FULL_IMAGE_TYPE = "FULL_IMAGE_TYPE";

    /**
     * Type and id from the latest extra block. They persist across messages when a later extra
     * omits them or gives an empty value, and each download task copies them when it is created.
     */
    private static String mType = PUSH_TYPE_NOTICES;
    private static String mId = "";

    /**
     * Parsed contents rebuilt by setPpmtContentList, emptied in removeContents and read by
     * getContent, getTopBannerList and getCardList.
     */
    private static List<IPpmtContents> PpmtList   = Collections.synchronizedList(new ArrayList<IPpmtContents>());
    /**
     * Created on the first registerListener call; until then it stays null and sendCallback does
     * nothing.
     */
    private static ArrayList<PpmtListener> mPpmtListener = null;

    /**
     * Absolute expiry in epoch milliseconds taken from the payload's ttl. It is set in
     * messageReceived, copied into each new task, capped and persisted by saveTTL, which then
     * resets it to null.
     */
    private static String mTTL = null;

    /**
     * Folder under getFilesDir() that holds downloaded zips and one sub-folder per saved download,
     * named by its save time in milliseconds.
     */
    private static final String PPMT = "ppmt_contents";

    private PepperMintManager() {

    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first loads this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingleTonHolder {
        public static final PepperMintManager INSTANCE = new PepperMintManager();
    }

    public static PepperMintManager getInstance() {
        return SingleTonHolder.INSTANCE;

    }

    /**
     * Expects the ppmt extra to hold a JSON object with a string 'extra' of key=value lines and a
     * string 'userdata' that itself contains JSON. From userdata it takes marketingType, ttl, st
     * and contents; contents.type1 is the download URL, and st.e and st.f select the file name in
     * DownloadContentTask. The download only starts when marketingType is exactly the string 1.
     * Missing keys come back from putJSon as empty strings, and parsing an empty string as JSON
     * throws JSONException, which ends the method with only a stack trace.
     */
    public void messageReceived(Context context, Intent ppmt) {

        String ppmtData = ppmt.getStringExtra("ppmt");

        try {
            JSONObject jObject = new JSONObject(ppmtData);

            // Parsed first so that mType and mId are updated before they are handed to the task
            // below.
            String extraData = putJSon(jObject, "extra");
            extraParsing(extraData);

            String sData = putJSon(jObject, "userdata");
            Log.i(TAG, "userdata :" + sData);

            JSONObject userDataObject = new JSONObject(sData);

            String marketing = putJSon(userDataObject, "marketingType");
            String ttl = putJSon(userDataObject, "ttl");
            // setTTL keeps the second comma-separated field, for example '100,1700' gives '1700'.
            // The value is stored statically and captured by the task constructed below.
            mTTL = setTTL(ttl);

            String st = putJSon(userDataObject, "st");
            String contents = putJSon(userDataObject, "contents");
            Log.i(TAG, "contents :" + contents);

            JSONObject contentsObject = new JSONObject(contents);

            String type1 = putJSon(contentsObject, "type1");

            JSONObject stObject = new JSONObject(st);

            String e = putJSon(stObject, "e");
            Log.i(TAG, "type1 :" + type1);
            String f = putJSon(stObject, "f");

            if ("1".equals(marketing)) {
                // The task is constructed here on the calling thread, so its ttl field copies mTTL
                // now, before a later message can overwrite it. The arguments are the URL, e and
                // f, in that order.
                new DownloadContentTask(context, mType, mId).execute(type1, e, f);
            }
        } catch (JSONException e1) {
            // JSON Expected Exception
            e1.printStackTrace();
        }
    }

    /**
     * Adds or replaces one top-level key in the unpacked content's txt/text.txt JSON and writes
     * the whole object back. Nothing happens when the file is absent, and a null or empty value is
     * stored as an empty string. The file is read fully before the FileWriter opens it, which
     * matters because opening the writer truncates the file.
     */
    public void saveToTextFile(String path, String id, String value) {

        String filePath = path + File.separator + "txt" + File.separator + "text.txt";

        File file = new File(filePath);
        if (file.exists()) {
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            try {
                String orgJsonText = FileIOUtil.readFile(filePath);
                JSONObject orgJObject = new JSONObject(orgJsonText);

                orgJObject.put(id, TextUtils.isEmpty(value) ? "" : value);
                Log.i(TAG, "saveToTextFile() put id value to JsonObject : " + orgJObject);

                fileWriter = new FileWriter(filePath);
                bufferedWriter = new BufferedWriter(fileWriter);
                // Closing bufferedWriter in the finally block is what flushes this text to disk.
                bufferedWriter.write(orgJObject.toString());

                Log.i(TAG, "saveToTextFile() work is completed");
            } catch (JSONException | IOException e) {   //If some problems happens, simply just ignored.
                Log.i(TAG, "saveToTextFile() failed JSON or IO exception, it is unexpected situation");
                e.printStackTrace();
            } finally {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * True only when every '&'-separated token, trimmed and compared ignoring case, is
     * notification. For example, 'notification' gives true, 'notification&card' gives false at the
     * second token, and null gives false. An empty string splits into one empty token and also
     * gives false.
     */
    public boolean shouldShowNotificationOnly(String typeList) {
        boolean isNotiOnly = false;

        if (typeList != null) {
            String[] types = typeList.split("&");
            for (int i = 0; i < types.length; i++) {
                // Simply check if it contains only "notification"
                if (PUSH_TYPE_NOTIFICATION.equalsIgnoreCase(types[i].trim())) {
                    isNotiOnly = true;
                }else{
                    return false;
                }
            }
        }

        return isNotiOnly;
    }
    /**
     * Runs a substring test on each trimmed token, so type card matches a token 'card' and also
     * any token that contains that text. Null contentTypes gives false. Example: 'top banner&card'
     * with type 'top banner' is true at the first token.
     */
    public boolean isExisted(String type, String contentTypes) {

        if (contentTypes != null) {
            Log.i(TAG, "canShow - " + contentTypes);
            String[] typeList = contentTypes.split("&");
            Log.i(TAG, "canShow - typeList : " + typeList.length);
            for (int i = 0; i < typeList.length; i++) {
                if (typeList[i].trim().contains(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks for the first token that contains type and also contains TEXT_TYPE or FULL_IMAGE_TYPE.
     * A token that contains type but neither marker is skipped and the search goes on. With no
     * such token, or null input, the result is TEXT_TYPE. TEXT_TYPE is checked first, so a token
     * holding both markers yields TEXT_TYPE.
     */
    public String checkType(String type, String contentTypes) {

        if (contentTypes != null) {
            Log.i(TAG, "canShow - " + contentTypes);
            String[] typeList = contentTypes.split("&");
            Log.i(TAG, "canShow - typeList : " + typeList.length);
            for (int i = 0; i < typeList.length; i++) {
                if (typeList[i].trim().contains(type)) {
                    if (typeList[i].trim().contains(TEXT_TYPE)) {
                        return TEXT_TYPE;
                    } else if (typeList[i].trim().contains(FULL_IMAGE_TYPE)) {
                        return FULL_IMAGE_TYPE;
                    }
                }
            }
        }
        return TEXT_TYPE;
    }

    /**
     * Returns the first list entry whose getType() matches by isExisted, so list order decides
     * which of several matching contents wins. Returns null when none match or the list is empty.
     */
    public IPpmtContents getContent(String type) {

        if (PpmtList != null && PpmtList.size() > 0) {
            for (IPpmtContents contents : PpmtList) {
                if (isExisted(type, contents.getType())) {
                    return contents;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds PpmtList from disk. removeContents first deletes zips, expired folders and the
     * current list; then each timestamp folder under ppmt_contents is visited, and each child
     * whose name equals a known type is parsed by contentsParser. Children with other names, such
     * as NONE from an unmapped download, are ignored. Because contentsParser skips contents whose
     * first url equals one already listed, the visiting order decides which copy of a repeated
     * content stays. value is only used as the id passed to listeners when type is ADD.
     */
    public void setPpmtContentList(Context context, String value, int type) {

        removeContents(context);

        String path = context.getFilesDir().getAbsolutePath() + File.separator + PPMT;
        File file = new File(path);

        if (file.exists()) {
            File[] subfiles = file.listFiles();
            // Folders are named by save time; sorting them with LASTMODIFIED_REVERSE sets the
            // order in which contents enter PpmtList, and so which entry getContent finds first.
            Arrays.sort(subfiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (int i = 0; i < subfiles.length; i++) {
                Log.i(TAG, "Dir Name : " + subfiles[i].getName());
                File[] subdirfiles = subfiles[i].listFiles();
                Arrays.sort(subdirfiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (File sdeirfile : subdirfiles) {
                    Log.i(TAG, "Dir Name :" + sdeirfile.getName());

                    switch (sdeirfile.getName()) {
                        case TYPE_NOTI_IMAGE_ONLY:
                            contentsParser(context, path + File.separator + subfiles[i].getName() +
                                    File.separator + sdeirfile.getName(), TYPE_NOTI_IMAGE_ONLY);
                            break;

                        case TYPE_NOTI_BANNER_IMAGE:
                            contentsParser(context, path + File.separator + subfiles[i].getName() +
                                    File.separator + sdeirfile.getName(), TYPE_NOTI_BANNER_IMAGE);
                            break;

                        case TYPE_NOTI_BIG_TEXT:
                            contentsParser(context, path + File.separator + subfiles[i].getName() +
                                    File.separator + sdeirfile.getName(), TYPE_NOTI_BIG_TEXT);
                            break;

                        case TYPE_NOTI_BANNER_BIGTEXT:
                            contentsParser(context, path + File.separator + subfiles[i].getName() +
                                    File.separator + sdeirfile.getName(), TYPE_NOTI_BANNER_BIGTEXT);
                            break;

                        case TYPE_NOTI_VIEWFLIPPER:
                            contentsParser(context, path + File.separator + subfiles[i].getName() +
                                    File.separator + sdeirfile.getName(), TYPE_NOTI_VIEWFLIPPER);
                            break;
                    }
                }
            }
        }

        // sendCallback receives the static mType, not the type of the task that triggered the
        // reload, together with value as the id.
        if (type == ADD) {
            sendCallback(mType, value);
        }
    }

    /**
     * Calls every registered listener in registration order on the caller's thread. With no
     * listener registered, it only logs.
     */
    public void sendCallback(String type, String value) {
        Log.i(TAG, "sendCallback - " + type + "// id :" + value);
        if (mPpmtListener != null) {
            for (PpmtListener ppmtListener : mPpmtListener) {
                ppmtListener.messageReceived(type, value);
            }
        }

    }

    /**
     * path is one content folder, for example ppmt_contents/<time>/NOTI_BANNER_IMAGE, holding img/
     * with images and txt/text.txt with the localized text. Image paths are taken from img first;
     * then the text file is parsed and one content object is added to PpmtList, unless
     * isAlreadyExisted finds the same first url. Without text.txt nothing is added, and JSON or IO
     * errors only print a stack trace.
     */
    public void contentsParser(Context context, String path, String type) {
        String filePath = path + File.separator + "txt" + File.separator + "text.txt";
        String imgFilePath = path + File.separator + "img" + File.separator;
        String bigPicturePath = null, bannerPath = null;
        String id = null;
        // Filled only for TYPE_NOTI_VIEWFLIPPER, one slot per image file in listing order; other
        // types pass it with all four slots null.
        String viewFlipperImages[] = new String[4];
        int count = 0;
        File bigpictureDir = new File(imgFilePath);
        if (bigpictureDir.exists()) {
            File[] images = bigpictureDir.listFiles();
            if (images != null) {
                String noti_image = null, banner_image = null;
                // noti_image and banner_image keep the last name seen with each prefix, and the
                // switch below recomputes the paths after every file. The final paths therefore
                // use the last matching names. While a name has not been seen, its path ends in
                // the text null, which comes from concatenating a null reference.
                for (File image : images) {
                    if (image.getName().startsWith("bigPicture")) {
                        noti_image = image.getName();
                    } else if (image.getName().startsWith("banner")) {
                        banner_image = image.getName();
                    }

                    switch (type) {
                        case TYPE_NOTI_BANNER_BIGTEXT:
                            bannerPath = imgFilePath + banner_image;
                            bigPicturePath = imgFilePath + noti_image;
                            break;
                        case TYPE_NOTI_IMAGE_ONLY:
                            bigPicturePath = imgFilePath + noti_image;
                            break;
                        case TYPE_NOTI_BANNER_IMAGE:
                            bigPicturePath = imgFilePath + noti_image;
                            bannerPath = imgFilePath + banner_image;
                            break;
                        // Every file in img counts here, whatever its prefix.
                        case TYPE_NOTI_VIEWFLIPPER:
                            viewFlipperImages[count] = imgFilePath + image.getName();
                            count++;
                            break;
                    }
                }
            }
        }
        File file = new File(filePath);

        if (file.exists()) {
            try {
                String jsonTxt = FileIOUtil.readFile(filePath);

                JSONObject tObject = new JSONObject(jsonTxt);
                Log.i(TAG, "jsonTxt : " + jsonTxt);

                // Picks the text block for the current locale as described in
                // getTextResourceByLanguage, while id and type are read from the top level, where
                // saveToTextFile wrote them.
                JSONObject textObject = getTextResourceByLanguage(tObject);

                // If you want to display case per string, please check these fields
                id = tObject.getString("id");
                String noticeType = tObject.getString("type");

                String contentTitle = putJSon(textObject, "contentTitle");
                String contentText = putJSon(textObject, "contentText");
                String ticker = putJSon(textObject, "ticker");
                String cls = null;
                String pkg = null;

                // Each action element fills actionType, and for url actions also actionUrlValue,
                // at the same index, so the two arrays stay parallel. intent sets cls and pkg, app
                // sets pkg only, and a later action overwrites an earlier pkg or cls. Other action
                // types leave their url slot null.
                JSONArray jArr = textObject.getJSONArray("action");
                String[] actionType = new String[jArr.length()];
                String[] actionUrlValue = new String[jArr.length()];

                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject jsonObject = jArr.getJSONObject(i);
                    actionType[i] = putJSon(jsonObject, "type");

                    switch (actionType[i]) {
                        case "url":
                            actionUrlValue[i] = putJSon(jsonObject, "url");
                            break;
                        case "intent":
                            cls = putJSon(jsonObject, "cls");
                            pkg = putJSon(jsonObject, "pkg");
                            break;
                        case "app":
                            pkg = putJSon(jsonObject, "pkg");
                            break;
                    }
                }

                IPpmtContents sppmtContents = new PpmtContents(contentTitle, contentText, ticker, pkg, cls, type, actionType, actionUrlValue, bigPicturePath, bannerPath, viewFlipperImages, id, noticeType);
                Log.i(TAG, sppmtContents.toString());
                // isAlreadyExisted compares first url actions; see that method for why contents
                // whose intent action comes first are always added.
                if (PpmtList != null && !isAlreadyExisted(sppmtContents)) {
                    PpmtList.add(sppmtContents);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The input maps locale strings to text objects. The default locale's key, such as en_GB, is
     * tried first, then Locale.US as en_US, then whichever key the iterator returns first. Returns
     * null when the object has no keys, or when the default-locale or en_US value is not a JSON
     * object.
     */
    private JSONObject getTextResourceByLanguage(JSONObject textByLocale) {

        String locale = Locale.getDefault().toString();
        Log.i(TAG, "local : " + locale);

        try {

            if (!textByLocale.has(locale)) {
                if (textByLocale.has(Locale.US.toString())) {
                    Log.i(TAG, "us language");
                    locale = Locale.US.toString();
                } else {
                    Iterator<String> keys = textByLocale.keys();
                    if (keys != null) {
                        if (keys.hasNext()) {
                            Log.i(TAG, "key is existed");
                            locale = keys.next();
                            return (JSONObject) textByLocale.get(locale);
                        }
                    }
                }
            }
            return textByLocale.getJSONObject(locale);
        } catch (JSONException e) {
            Log.i(TAG, e.toString());
        }

        Log.i(TAG, "invalid text resource");
        return null;
    }


    /**
     * Feeds each line of data to processLinebyLine. The loop tests hasNext, which looks for a
     * token, so it stops once only whitespace remains; blank lines in between are still passed on
     * and just logged.
     */
    public void extraParsing(String data) {

        Log.i(TAG, "data :" + data);

        Scanner sc = new Scanner(data);

        while (sc.hasNext())
            processLinebyLine(sc.nextLine());

        sc.close();
    }


    /**
     * Splits a line on '=' only, so spaces stay part of name and value: 'type=card' sets mType to
     * card, but 'type = card' yields the name 'type ' and is ignored. Anything after a second '='
     * is dropped. A line with no value, such as 'id=' or 'id', reaches setValuesForParameters with
     * an empty value, which changes nothing.
     */
    private void processLinebyLine(String nextLine) {

        String delimiter = "=";
        Scanner scLineByLine = new Scanner(nextLine);

        scLineByLine.useDelimiter(delimiter);

        if (scLineByLine.hasNext()) {
            String name = null, value = null;
            try {
                name = scLineByLine.next();
                value = scLineByLine.next();
                setValuesForParameters(name, value);

                Log.i(TAG, "name <" + name + "> :: value <" + value + ">");
            } catch (NoSuchElementException e) {
                // Name value pair is not matching.
                setValuesForParameters(name, "");
            }
        } else {
            Log.i("TAG", "Empty or invalid line. Unable to process.");
        }
    }

    /**
     * Recognises only the names type and id, case-sensitively; an empty value keeps the previous
     * mType or mId.
     */
    private void setValuesForParameters(String name, String value) {

        if (name.equals("type") && !value.equals("")) {
            mType = value;
        } else if (name.equals("id") && !value.equals("")) {
            mId = value;
        }
    }


    /**
     * Stores the address under device_address in ppmt_pref. Like every ppmt_pref access here, the
     * file is opened through FileEncryptionUtils.getEncryptionContext, so readers must use the
     * same context to see it. apply writes asynchronously.
     */
    public void setDeviceId(Context context, String deviceId) {
        Context realContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences preferences = realContext.getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("device_address", deviceId);
        edit.apply();
        Log.i(TAG, "setDeviceId [" + deviceId + "] ");
    }


    /**
     * Returns null until setDeviceId has stored an address.
     */
    public String getDeviceId(Context context) {

        Context realContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences preferences = realContext.getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        String readId = preferences.getString("device_address", null);
        Log.i(TAG, "getDeviceId [" + readId + "] ");
        return readId;
    }


    /**
     * Flag read by getBadgeFlag. setBadge sets it to true when a card arrives, and nothing in this
     * class sets it back to false.
     */
    public void setBadgeFlag(Context context, boolean flag) {
        Context realContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences preferences = realContext.getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("badge", flag);
        edit.apply();
        Log.i(TAG, "setBadgeFlag [" + flag + "] ");
    }


    /**
     * Defaults to false when never stored.
     */
    public boolean getBadgeFlag(Context context) {

        Context realContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences preferences = realContext.getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        preferences.edit();
        return preferences.getBoolean("badge", false);
    }


    public String getType() {
        return mType;
    }


    /**
     * Overrides the static type that later tasks copy and that sendCallback reports.
     */
    public void setType(String type) {
        mType = type;
    }


    /**
     * Listeners are kept in a plain list that allows duplicates, so registering twice means two
     * calls per event; unregisterListener removes one occurrence.
     */
    public void registerListener(PpmtListener listener) {

        if (mPpmtListener == null) {
            mPpmtListener = new ArrayList<PpmtListener>();
        }

        mPpmtListener.add(listener);
    }


    public void unregisterListener(PpmtListener listener) {

        if (mPpmtListener != null) {
            mPpmtListener.remove(listener);
        }
    }


    public String getId() {
        return mId;
    }


    /**
     * Returns the named value as a string, or an empty string on any failure, including a missing
     * key or a null object, so callers cannot tell a missing key from an empty value.
     */
    public String putJSon(JSONObject jObject, String name) {
        String value = "";
        try {
            value = jObject.getString(name);
        } catch (Throwable e) {

        }
        return value;
    }

    /**
     * Looks up the registry rows for the plugin device id and builds a name from the first row's
     * deviceFixedName after SharedCommonUtils.getSimpleBTName. Spaces are removed only when the
     * name has at least two words: 'Alpha Beta' becomes 'AlphaBeta', while a one-word name gives
     * an empty string. A null or empty query result gives null.
     */
    private String getConnectedGearName(Context context) {

        String deviceidStr = HostManagerUtils.getPluginDeviceId(context);
        RegistryDbManagerWithProvider registryDbManager = new RegistryDbManagerWithProvider();
        ArrayList<DeviceRegistryData> mDeviceRegistryDatas = (ArrayList<DeviceRegistryData>) registryDbManager.
                queryDevicebyDeviceIdRegistryData(deviceidStr, context);

        if (mDeviceRegistryDatas == null) {
            return null;
        }

        if (mDeviceRegistryDatas.size() < 1) {
            return null;
        }

        String gearName;
        gearName = SharedCommonUtils.getSimpleBTName(mDeviceRegistryDatas.get(0).deviceFixedName);
        StringBuilder realGearName = new StringBuilder();
        if (gearName != null) {
            String[] gearNameSplitArr = gearName.split(" ");
            if (gearNameSplitArr != null && gearNameSplitArr.length >= 2) {
                for(int i = 0; i < gearNameSplitArr.length; i++) {
                    realGearName.append(gearNameSplitArr[i]);
                }
            }
            return realGearName.toString();
        }
        return null;
    }

    /**
     * Sends four filter values to SmpAppFilter: wearable connected as True or False, a device
     * check from SharedCommonUtils as True or False, the model name with spaces removed, and this
     * app's package name. Each set call has its own try block, so a failing key does not stop the
     * ones after it; failures are only logged.
     */
    public void setCustomData(Context context, boolean connectedWearable) {
        final String KEY_WEARABLE_CONNECTED = "p_WearableConnected";
        final String KEY_CONNECTED_MODEL_NAME = "p_ConnectedModelName";
        final String KEY_PLUGIN = "p_Plugin";
        final String IS_SAMSUNG_DEVICE = "p_isSamsungDevice";
        

        final String deviceIdStr = getDeviceId(context);

        // The name is looked up for the id saved by setDeviceId, not the current plugin id. It may
        // be null, in which case the null is passed on unchanged.
        String gearName = HostManagerUtils.getBTNameOnDisconnectedCase(context,deviceIdStr);
        if (gearName != null)
            gearName = gearName.replaceAll(" ", "");
        Log.i(TAG, "p_ConnectedModelName :" + gearName);
        Log.i(TAG, "p_WearableConnected :" + connectedWearable);
        Log.i(TAG, "p_Plugin :" + context.getPackageName());

        if (connectedWearable) {
            try {
                SmpAppFilter.set(context, KEY_WEARABLE_CONNECTED, "True");
            } catch (SmpException.NullArgumentException e) {
                Log.d(TAG, "setCustomData: NullArgumentException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.IllegalStateException e) {
                Log.d(TAG, "setCustomData: IllegalStateException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.DBException e) {
                Log.d(TAG, "setCustomData: DBException while SmpAppFilter.set");
                e.printStackTrace();
            }
        } else {
            try {
                SmpAppFilter.set(context, KEY_WEARABLE_CONNECTED, "False");
            } catch (SmpException.NullArgumentException e) {
                Log.d(TAG, "setCustomData: NullArgumentException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.IllegalStateException e) {
                Log.d(TAG, "setCustomData: IllegalStateException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.DBException e) {
                Log.d(TAG, "setCustomData: DBException while SmpAppFilter.set");
                e.printStackTrace();
            }
        }
        if(SharedCommonUtils.isSamsungDevice())
        {
            try {
                SmpAppFilter.set(context, IS_SAMSUNG_DEVICE, "True");
            } catch (SmpException.NullArgumentException e) {
                Log.d(TAG, "setCustomData: NullArgumentException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.IllegalStateException e) {
                Log.d(TAG, "setCustomData: IllegalStateException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.DBException e) {
                Log.d(TAG, "setCustomData: DBException while SmpAppFilter.set");
                e.printStackTrace();
            }
        }
        else
        {
            try {
                SmpAppFilter.set(context, IS_SAMSUNG_DEVICE, "False");
            } catch (SmpException.NullArgumentException e) {
                Log.d(TAG, "setCustomData: NullArgumentException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.IllegalStateException e) {
                Log.d(TAG, "setCustomData: IllegalStateException while SmpAppFilter.set");
                e.printStackTrace();
            } catch (SmpException.DBException e) {
                Log.d(TAG, "setCustomData: DBException while SmpAppFilter.set");
                e.printStackTrace();
            }
        }
        try {
            SmpAppFilter.set(context, KEY_CONNECTED_MODEL_NAME, gearName);
        } catch (SmpException.NullArgumentException e) {
            Log.d(TAG, "setCustomData: NullArgumentException while SmpAppFilter.set");
            e.printStackTrace();
        } catch (SmpException.IllegalStateException e) {
            Log.d(TAG, "setCustomData: IllegalStateException while SmpAppFilter.set");
            e.printStackTrace();
        } catch (SmpException.DBException e) {
            Log.d(TAG, "setCustomData: DBException while SmpAppFilter.set");
            e.printStackTrace();
        }
        try {
            SmpAppFilter.set(context, KEY_PLUGIN, context.getPackageName());
        } catch (SmpException.NullArgumentException e) {
            Log.d(TAG, "setCustomData: NullArgumentException while SmpAppFilter.set");
            e.printStackTrace();
        } catch (SmpException.IllegalStateException e) {
            Log.d(TAG, "setCustomData: IllegalStateException while SmpAppFilter.set");
            e.printStackTrace();
        } catch (SmpException.DBException e) {
            Log.d(TAG, "setCustomData: DBexception while SmpAppFilter.set");
            e.printStackTrace();
        }
    }

    /**
     * Reads reg_id from the pushservice_pref_data file of the current device through
     * HostManagerInterface; only whether it is non-null is logged.
     */
    public void setToken(Context context) {

        String regID = HostManagerInterface.getInstance().getPreferenceWithFilename(
                HostManagerUtils.getCurrentDeviceID(context), "pushservice_pref_data", "reg_id");

        Log.i(TAG, "HostManagerInterface token exists :" + (regID != null));
        if(regID != null && !TextUtils.isEmpty(regID))
        {
        }


    }


    /**
     * Deletes leftover zip files, then treats each remaining name in ppmt_contents as a ppmt_pref
     * key holding the expiry in epoch milliseconds. When the current time is past that expiry, the
     * folder is deleted recursively and both the key and key_id are removed. Folders without a
     * stored expiry are not removed here. PpmtList is emptied at the end, so the caller must
     * rebuild it.
     */
    private void removeContents(Context context) {
        String path = context.getFilesDir().getAbsolutePath() + File.separator + PPMT;
        File file = new File(path);
        String key = null;
        String expireTime = null;

        if (file.exists()) {
            File[] subfiles = file.listFiles();
            Arrays.sort(subfiles, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            for (int i = 0; i < subfiles.length; i++) {
                if (subfiles[i].getName().contains(".zip")) {
                    File zipfile = new File(path + File.separator + subfiles[i].getName());
                    zipfile.delete();
                }
            }

            // The preference lookup uses the bare folder name, which onPostExecute wrote as the
            // save time through saveTTL.
            for (int i = 0; i < subfiles.length; i++) {
                Context realContext = FileEncryptionUtils.getEncryptionContext(context);
                SharedPreferences sharedPreferences = realContext.getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                key = subfiles[i].getName();
                expireTime = sharedPreferences.getString(key, null);
                Log.i(TAG, "key : " + key);
                Log.i(TAG, "expireTime : " + expireTime);
                if (expireTime != null) {
                    // Example: an expiry of 1700 and a current time of 1800 deletes the folder; an
                    // equal time keeps it, because the test is strictly greater.
                    if (System.currentTimeMillis() > Long.parseLong(expireTime)) {
                        Log.i(TAG, "data expired");
                        DeleteDir(subfiles[i].getPath());
                        editor.remove(key);
                        editor.remove(key + "_id");
                        editor.apply();
                    } else {
                        Log.i(TAG, "expireTime : " + expireTime);
                    }
                }//if (expireTime != null)
            }//for (int i = 0; i < subfiles.length; i++)
        }
        if(PpmtList != null && PpmtList.size() >=1) {
            PpmtList.clear();
        }
    }


    /**
     * Returns the second comma-separated field, which needs at least one comma in ttl. For
     * '5,1700,9' the result is '1700' and the rest is not used.
     */
    private String setTTL(String ttl){
        String[] strs = ttl.split(",");
        String temp = strs[0];
        return strs[1];
    }

    /**
     * Builds a new list on each call, holding the contents whose type list contains top banner, in
     * PpmtList order; the list is empty rather than null when nothing matches.
     */
    public ArrayList<IPpmtContents> getTopBannerList() {
        ArrayList<IPpmtContents> ppmtTopBannerList = new ArrayList<>();
        if(PpmtList != null){
            for (IPpmtContents contents : PpmtList) {
                if (isExisted(PUSH_TYPE_TOP_BANNER, contents.getType())){
                    ppmtTopBannerList.add(contents);
                }
            }
        }
        return ppmtTopBannerList;
    }

    /**
     * Same as getTopBannerList, but for type lists that contain card.
     */
    public ArrayList<IPpmtContents> getCardList() {
        ArrayList<IPpmtContents> ppmtCardList = new ArrayList<>();
        if(PpmtList != null) {
            for (IPpmtContents contents : PpmtList) {
                if (isExisted(PUSH_TYPE_CARD, contents.getType())) {
                    ppmtCardList.add(contents);
                }
            }
        }
        return ppmtCardList;
    }


    /**
     * Stores mTTL under key (the save time) after capping it with setMaxEndTime, then resets mTTL
     * to null. onPostExecute restores mTTL from its own copy right before this call, so the stored
     * value belongs to that download.
     */
    private void saveTTL(Context context, String key) {

        Context realContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences sharedPreferences = realContext.getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        setMaxEndTime(key);
        editor.putString(key, mTTL);
        editor.apply();
        Log.i(TAG, "TTL : " + mTTL + ", key : " + key);
        mTTL = null;
    }

    /**
     * Limits the expiry to seven days after startTime. Example: start 1,000,000 and ttl
     * 700,000,000 give a cap of 1,000,000 + 604,800,000 = 605,800,000, so mTTL becomes 605800000;
     * a ttl below the cap is left unchanged.
     */
    private void setMaxEndTime(String startTime) {

        final long ONE_DAY_IN_MILLI = 86400000L;
        final long WEEK_ONE = ONE_DAY_IN_MILLI * 7;

        long start = Long.parseLong(startTime);
        long ttl = Long.parseLong(mTTL);
        long maxEndTime = start + WEEK_ONE;
        if (ttl > maxEndTime) {
            mTTL = String.valueOf(maxEndTime);
        }
    }

    /**
     * Works depth-first: files and nested folders go first, so the folder itself is empty when it
     * is deleted. The results of delete are ignored.
     */
    private void DeleteDir(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] contents = file.listFiles();
            if (contents != null) {
                for (File f : contents) {
                    if (f.isDirectory()) {
                        DeleteDir(f.getAbsolutePath());
                    } else {
                        f.delete();
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Writes the choice for the id from setDeviceId into the registry as the text true or false,
     * then passes it to HostManagerInterface.initSmp. getMarketingAgree looks rows up by
     * HostManagerUtils.getPluginDeviceId, which is a different source for the id.
     */
    public void setMarketingAgree(Context context, boolean agree) {
        String deviceIdStr = getDeviceId(context);

        new RegistryDbManagerWithProvider().updateMarketingAgreement(deviceIdStr, String.valueOf(agree), context);
        HostManagerInterface.getInstance().initSmp(agree);
    }

    /**
     * True when any registry row for the plugin device has a reserved_b that Boolean.valueOf reads
     * as true, which ignores case. A null result or no such row gives false.
     */
    public boolean getMarketingAgree(Context context) {

        String deviceidStr = HostManagerUtils.getPluginDeviceId(context);
        RegistryDbManagerWithProvider registryDbManager = new RegistryDbManagerWithProvider();
        ArrayList<DeviceRegistryData> mDeviceRegistryDatas = (ArrayList<DeviceRegistryData>) registryDbManager.
                queryDevicebyDeviceIdRegistryData(deviceidStr, context);

        if (mDeviceRegistryDatas == null) {
            return false;
        }

        for(DeviceRegistryData data : mDeviceRegistryDatas) {
            try {
                if((data.reserved_b != null) && (Boolean.valueOf(data.reserved_b))) {
                    return true;
                }
            } catch(Exception e) {
                break;
            }
        }

        return false;
    }

    /**
     * True only when packageName is this app's own package.
     */
    public boolean isPluginUpdateCase(Context context, String packageName) {
        boolean isPluginUpdate = context.getPackageName().equals(packageName);
        Log.i(TAG, "isPluginUpdateCase(" + packageName + ") = " + isPluginUpdate);
        return isPluginUpdate;
    }


    /**
     * The date is formatted with yyyy.MM.dd when this method is called, not when the toast shows.
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread; the toast then runs on that thread.
     */
    public void makeToast(final Context context, final boolean flag){

        Date date = new Date();
        final String currentTime = new SimpleDateFormat("yyyy.MM.dd").format(date);

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                String toastString = null;
                if(flag){
                    toastString = context.getString(R.string.marketing_agree_toast_text, currentTime);
                } else {
                    toastString = context.getString(R.string.marketing_disagree_toast_text, currentTime);
                }
                Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Downloads one zip and, on success, unpacks and registers it. type and id come from the
     * constructor. ttl copies mTTL when the task object is created, because mTTL is shared and
     * reset by saveTTL.
     */
    private class DownloadContentTask extends AsyncTask<String, Integer, String> {
        private Context context;
        String path = null;
        String fileName = null;
        String id, type;
        String ttl = mTTL;

        public DownloadContentTask(Context context, String type, String id) {
            this.context = context;
            this.id = id;
            this.type = type;
        }

        /**
         * The arguments are the URL, e and f. Any non-null return value is an error text for
         * onPostExecute; null means the zip was fully written. The URL must open an
         * HttpsURLConnection, otherwise the cast throws and the exception text is returned.
         */
        @Override
        protected String doInBackground(String... arg) {
            Thread.currentThread().setName("AST:DownloadContentTask");
            InputStream input = null;
            OutputStream output = null;
            HttpsURLConnection connection = null;
            try {
                URL url = new URL(arg[0]);
                connection = (HttpsURLConnection) url.openConnection();
                connection.connect();

                // response HTTP_OK : 200 or not.
                if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();

                // download the file
                input = connection.getInputStream();

                path = context.getFilesDir().getAbsolutePath() + File.separator + PPMT;
                File dir = new File(path);
                if (!dir.exists()) {
                    Log.i(TAG, "entered and file not present");
                    boolean value = dir.mkdirs();
                    Log.i(TAG, "make directory return value:: " + value);
                }
                // The (e, f) pair picks the file name: (4,1) big text, (2,1) image only, (2,2)
                // banner image, (4,2) banner big text, (5,3) view flipper. Any other pair gives
                // NONE, whose folder setPpmtContentList later skips. A non-numeric e or f throws
                // NumberFormatException, whose text is returned as the error.
                if (Integer.parseInt(arg[1]) == 4 && Integer.parseInt(arg[2]) == 1) {
                    fileName = TYPE_NOTI_BIG_TEXT;
                } else if (Integer.parseInt(arg[1]) == 2 && Integer.parseInt(arg[2]) == 1) {
                    fileName = TYPE_NOTI_IMAGE_ONLY;
                } else if (Integer.parseInt(arg[1]) == 2 && Integer.parseInt(arg[2]) == 2) {
                    fileName = TYPE_NOTI_BANNER_IMAGE;
                } else if (Integer.parseInt(arg[1]) == 4 && Integer.parseInt(arg[2]) == 2) {
                    fileName = TYPE_NOTI_BANNER_BIGTEXT;
                } else if (Integer.parseInt(arg[1]) == 5 && Integer.parseInt(arg[2]) == 3) {
                    fileName = TYPE_NOTI_VIEWFLIPPER;
                }

                if (fileName == null) {
                    fileName = "NONE";
                }
                fileName = fileName + ".zip";
                output = new FileOutputStream(path + File.separator + fileName);

                // Copies the data in 4096-byte chunks. A cancelled task stops early and returns
                // null; AsyncTask then calls onCancelled rather than onPostExecute, leaving a
                // partial zip that removeContents deletes on the next reload.
                byte data[] = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // write the file
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        /**
         * Runs on the main thread. folderName strips the extension, for example NOTI_BIG_TEXT.zip
         * gives NOTI_BIG_TEXT, and the zip is unpacked to ppmt_contents/<savedTime>/<folderName>.
         * The expiry is saved under savedTime before unzipping, so removeContents can later match
         * the folder name to it. Only when the unzip succeeds and the zip is deleted are type and
         * id written into text.txt, the notices tip and badge updated, and the list rebuilt with
         * listeners told.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "download Task onPostExecute()");
            if (result != null) {
                Log.i(TAG, "FAILED:: " + result);
            } else {
                String folderName = fileName.substring(0, fileName.indexOf("."));
                String contentPath = null;
                long savedTime = System.currentTimeMillis();
                contentPath = path + File.separator + savedTime + File.separator + folderName;
                mTTL = ttl;
                saveTTL(context, String.valueOf(savedTime));

                File file = new File(path + File.separator + fileName);
                if (FileIOUtil.unzip(path, fileName, contentPath)) {
                    Log.i(TAG, "success.");
                    if (file.exists()) {
                        if (file.delete()) {
                            saveToTextFile(contentPath, "type", type);
                            saveToTextFile(contentPath, "id", id);
                            clearNoticesIfNeeded(context, type);
                            setBadge(context, type);
                            setPpmtContentList(context, id, ADD);
                        }
                    }
                } else {
                    if (file.exists()) {
                        if (file.delete()) {
                            Log.i(TAG, "fail.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the first url action of the new content; if an intent action comes before any url
     * action, the content is never treated as a duplicate. It then compares that url with the
     * first url action of each listed content, and a match on a non-empty url means a duplicate.
     * Example: a new first url X and a listed content whose first url is X give true, while a new
     * content with no url action has an empty firstUrl and gives false.
     */
    private boolean isAlreadyExisted(IPpmtContents ppmtContents) {

        String[] urlTypes = ppmtContents.getUrlType();
        String firstUrl = "";
        String secondUrl = "";
        for(int i = 0; i < urlTypes.length; i++){
            if(urlTypes[i].equals("url")){
                firstUrl = ppmtContents.getUrl()[i];
                break;
            } else if (urlTypes[i].equals("intent")) {
                return false;
            }
        }

        if (PpmtList!= null) {
            for (int i = 0; i < PpmtList.size(); i++) {
                secondUrl = "";
                String[] urls = PpmtList.get(i).getUrlType();
                for (int j = 0; j < urls.length; j++) {
                    if (urls[j].equals("url")) {
                        secondUrl = PpmtList.get(i).getUrl()[j];
                        break;
                    }
                }
                Log.i(TAG, "tempUrl : " + secondUrl + ", finalUrl : " + firstUrl);

                if (secondUrl != null && !TextUtils.isEmpty(firstUrl) &&
                        secondUrl.equals(firstUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When the push type list contains notices, sets notices_tip_show in tips_preference. That
     * file is opened with the plain context rather than the encryption context used for ppmt_pref.
     */
    private void clearNoticesIfNeeded(Context context, String type) {

        if (isExisted(PUSH_TYPE_NOTICES, type)) {
            Log.i(TAG, "clearNoticesIfNeeded");
            SharedPreferences sharedPreferences = context.getSharedPreferences("tips_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("notices_tip_show", true);
            editor.apply();
        }
    }

    /**
     * Only a type list that contains card raises the badge flag.
     */
    private void setBadge(Context context, String type) {
        if (isExisted(PUSH_TYPE_CARD, type)) {
            setBadgeFlag(context, true);
        }
    }

}
