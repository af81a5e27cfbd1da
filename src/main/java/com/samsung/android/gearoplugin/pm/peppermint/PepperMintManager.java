/*
 * Turns incoming push messages into stored content packages and an in-memory list that callers
 * query by push type. messageReceived parses the nested JSON and the extra block into the static
 * type, id and expiry fields. For marketing type "1", a DownloadContentTask downloads the zip,
 * unpacks it into a timestamp folder, records the expiry under that timestamp and tags the
 * package's text.txt with type and id. setPpmtContentList then deletes leftover zips and expired
 * folders, reparses every remaining package through contentsParser into the shared list, and
 * notifies listeners. mTTL must be set before a task is constructed, because the task copies it at
 * that moment.
 */
package com.samsung.android.gearoplugin.pm.peppermint;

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
import com.samsung.android.gearoplugin.pm.peppermint.comparator.LastModifiedFileComparator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.sdk.smp.SmpAppFilter;
import com.samsung.android.sdk.smp.common.FileIOUtil;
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

public class PepperMintManager {
    /**
     * Directory name under the app's files directory. Downloaded zips land directly in it, and
     * each unpacked package gets its own sub-folder named after the download time in milliseconds.
     */
    private static final String PPMT = "ppmt_contents";
    /**
     * checkType looks for these two substrings inside an '&'-separated type segment to choose how
     * content is shown.
     */
    public static final String FULL_IMAGE_TYPE = "FULL_IMAGE_TYPE";
    public static final String TEXT_TYPE = "TEXT_TYPE";

    /**
     * These layout names serve twice: as the zip base name picked in doInBackground from the
     * content and module codes, and as the unpacked folder name that setPpmtContentList matches
     * before calling contentsParser.
     */
    public static final String TYPE_NOTI_BIG_TEXT = "NOTI_BIG_TEXT";
    public static final String TYPE_NOTI_IMAGE_ONLY = "NOTI_IMAGE_ONLY";
    public static final String TYPE_NOTI_BANNER_IMAGE = "NOTI_BANNER_IMAGE";
    public static final String TYPE_NOTI_BANNER_BIGTEXT = "NOTI_BANNER_BIGTEXT";
    public static final String TYPE_NOTI_VIEWFLIPPER = "NOTI_VIEWFLIPPER";

    /**
     * Push type keywords are matched against '&'-separated type strings. isExisted uses a
     * case-sensitive substring test, so keywords with spaces such as "top banner" must appear
     * exactly like that inside a segment.
     */
    public static final String PUSH_TYPE_FOTA = "fota";
    public static final String PUSH_TYPE_NOTIFICATION = "notification";
    public static final String PUSH_TYPE_NOTICES = "notices";
    public static final String PUSH_TYPE_CARD = "card";
    public static final String PUSH_TYPE_NEW_FEATURES = "new features";
    public static final String PUSH_TYPE_TOP_BANNER = "top banner";

    /**
     * recordAction values for setPpmtContentList. Both rebuild the list, but only ADD also calls
     * sendCallback.
     */
    public static final int INIT = 0;
    public static final int ADD = 1;

    private static final String TAG = PepperMintManager.class.getSimpleName();
    /**
     * The holder class is initialised on the first getInstance call, and class initialisation runs
     * once, so every caller gets the same instance.
     */
    private static class SingleTonHolder {
        public static final PepperMintManager INSTANCE = new PepperMintManager();
    }
    /**
     * Parsed contents shared by the singleton, its download tasks and all getters. It is static
     * and cleared only by removeContents. The synchronized wrapper makes each single add, clear,
     * size or get call atomic.
     */
    private static List<IPpmtContents> PpmtList = Collections.synchronizedList(new ArrayList());

    /**
     * Stays null until the first registerListener call, which is why sendCallback and
     * unregisterListener test for null.
     */
    private static ArrayList<PpmtListener> mPpmtListener = null;

    /**
     * Expiry timestamp in milliseconds taken from the latest message's ttl field. A
     * DownloadContentTask copies it when constructed, and saveTTL resets it to null after storing
     * it.
     */
    private static String mTTL = null;
    /**
     * Defaults to notices. It is replaced only by a non-empty "type=" line in a message's extra
     * block and is never reset, so a message without one keeps the previous message's type.
     */
    private static String mType = PUSH_TYPE_NOTICES;
    /**
     * Same rule as mType: only a non-empty "id=" line in the extra block changes it.
     */
    private static String mId = "";
    private PepperMintManager() {
    }

    public static PepperMintManager getInstance() {
        return PepperMintManager.SingleTonHolder.INSTANCE;
    }

    /**
     * No duplicate check is made, so a listener registered twice receives each callback twice.
     */
    public void registerListener(PpmtListener listener) {
        if (null == mPpmtListener) {
            mPpmtListener = new ArrayList<>();
        }

        mPpmtListener.add(listener);
    }

    public void unregisterListener(PpmtListener listener) {
        if (mPpmtListener != null) {
            mPpmtListener.remove(listener);
        }
    }
    /**
     * Expects the intent's "ppmt" extra to hold JSON with a string "extra" and a string
     * "userdata". userdata is itself JSON carrying marketingType, ttl, st and contents, and st and
     * contents are JSON strings in turn. putJSon yields "" for a missing key, and parsing "" as a
     * JSONObject throws JSONException. That exception is caught here, so a message missing any
     * nested object stops before any download starts.
     */
    public void messageReceived(Context context, Intent intent) {
        String ppmt = intent.getStringExtra("ppmt");

        try {
            JSONObject json = new JSONObject(ppmt);
            String extra = putJSon(json, "extra");
            // Runs before userdata is parsed, so mType and mId reflect this message even if a
            // later step fails. It must also run before the task is built at the end, because the
            // task takes them by value.
            extraParsing(extra);
            String userdata = putJSon(json, "userdata");
            Log.d(TAG, "userdata :" + userdata );
            JSONObject jsonUserData = new JSONObject(userdata);
            String marketingType = putJSon(jsonUserData, "marketingType");
            String ttl = putJSon(jsonUserData, "ttl");
            // ttl is expected as two comma-separated parts, and only the second is kept as the
            // expiry time; for example "10,5000" stores "5000".
            mTTL = setTTL(ttl);
            String st = putJSon(jsonUserData, "st");
            String contents = putJSon(jsonUserData, "contents");
            Log.d(TAG, "contents :" + contents);
            JSONObject jsonContents = new JSONObject(contents);
            String url = putJSon(jsonContents, "type1");
            // Inside st, key "e" gives the content type code and key "f" gives the module id.
            // doInBackground combines the two to pick the layout name.
            JSONObject jsonst = new JSONObject(st);
            String contentType = putJSon(jsonst, "e");
            Log.d(TAG, "type1 :" + url);
            String moduleId = putJSon(jsonst, "f");
            // Any other marketingType still updates mType, mId and mTTL but downloads nothing. The
            // execute arguments become sUrl[0..2] in doInBackground: the download address, the
            // content code and the module code.
            if ("1".equals(marketingType)) {
                new DownloadContentTask(context, mType, mId).execute(url, contentType, moduleId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * Non-static inner task that downloads one package and unpacks it on the main thread. The path
     * and fileName fields are set in doInBackground and read in onPostExecute; AsyncTask orders
     * those two calls, so onPostExecute sees the values that were set.
     */
    private class DownloadContentTask extends AsyncTask<String, Integer, String> {
        private Context context;
        String path = null;
        String fileName = null;
        String type = null;
        String id = null;
        /**
         * The field initialiser runs during construction, so each task keeps the mTTL that was
         * current when messageReceived created it, even if another message overwrites mTTL before
         * this task finishes.
         */
        String ttl = mTTL;
        public DownloadContentTask(Context context, String type, String id) {
            this.context = context;
            this.id = id;
            this.type = type;
        }

        /**
         * Returns null on success and an error text otherwise, which onPostExecute logs. On
         * cancellation it also returns null, but AsyncTask then calls onCancelled instead of
         * onPostExecute, so no unpacking happens.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            Thread.currentThread().setName("AST:DownloadContentTask");
            InputStream input = null;
            HttpsURLConnection connection = null;
            OutputStream output = null;
            try {
                URL url = new URL(sUrl[0]);
                // An address that is not https makes this cast throw ClassCastException, and an
                // empty address throws MalformedURLException. Both are turned into the returned
                // error text by the catch below.
                connection = (HttpsURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // download the file
                input = connection.getInputStream();

                File file = null;
                path = context.getFilesDir().getAbsolutePath() + File.separator + PPMT;
                file = new File(path);

                // The mkdirs result is only logged. If the directory still does not exist, opening
                // the output stream below throws FileNotFoundException, which becomes the error
                // text.
                if (!file.exists()) {
                    Log.d(TAG, "entered and file not present");
                    boolean isDirMade = file.mkdirs();
                    Log.d(TAG, "make directory return value:: " + isDirMade);
                }

                // Mapping of content code and module code to layout: (4,1) big text, (2,1) image
                // only, (2,2) banner image, (4,2) banner big text, (5,3) view flipper. For example
                // "2","2" saves NOTI_BANNER_IMAGE.zip. A non-numeric code, including "" from a
                // missing key, throws NumberFormatException and fails the task.
                if(Integer.parseInt(sUrl[1]) == 4 && Integer.parseInt(sUrl[2]) == 1) {
                    fileName = TYPE_NOTI_BIG_TEXT;
                } else if(Integer.parseInt(sUrl[1]) == 2 && Integer.parseInt(sUrl[2]) == 1) {
                    fileName = TYPE_NOTI_IMAGE_ONLY;
                } else if(Integer.parseInt(sUrl[1]) == 2 && Integer.parseInt(sUrl[2]) == 2) {
                    fileName = TYPE_NOTI_BANNER_IMAGE;
                }else if(Integer.parseInt(sUrl[1]) == 4 && Integer.parseInt(sUrl[2]) == 2) {
                    fileName = TYPE_NOTI_BANNER_BIGTEXT;
                } else if(Integer.parseInt(sUrl[1]) == 5 && Integer.parseInt(sUrl[2]) == 3) {
                    fileName = TYPE_NOTI_VIEWFLIPPER;
                }

                // Unmatched pairs are still downloaded as NONE.zip. setPpmtContentList never
                // parses a folder with that name.
                if (fileName == null) {
                    fileName = "NONE";
                }

                fileName = fileName + ".zip";

                // FileOutputStream truncates an existing file, so a second download of the same
                // layout replaces the earlier zip if that zip has not yet been unpacked.
                output = new FileOutputStream(path + File.separator + fileName);

                byte data[] = new byte[4096];
                int count;
                // Copies in 4096-byte chunks and checks for cancellation before each write. A
                // cancelled download leaves a partial zip until removeContents deletes every .zip
                // in the directory.
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    output.write(data, 0, count);
                }

            } catch (Exception e) {
                // Catching Exception covers network, file and number-parsing failures alike. All
                // of them reach onPostExecute as a non-null result.
                return e.toString();
            } finally {
                // Output is closed before input, and close errors are ignored. The disconnect
                // below still runs either way because it sits outside this try.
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
         * Runs on the main thread. On success the zip is unpacked into path/<currTime>/<layout>,
         * for example ppmt_contents/1234/NOTI_BIG_TEXT. The expiry is stored under the same key
         * "1234", which lets removeContents find a folder's expiry from its name.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.d(TAG, "download Task onPostExecute()");

            if (result != null){
                Log.d(TAG, "FAILED:: "+result);
            } else {
                String zipFileName = fileName;
                // Keeps the text before the first dot, which removes ".zip", since no layout name
                // contains a dot.
                zipFileName = zipFileName.substring(0, zipFileName.indexOf("."));
                long currTime = System.currentTimeMillis();
                String unzipPath = path + File.separator + currTime + File.separator +zipFileName;

                // saveTTL reads mTTL and then clears it, so this task's own ttl, kept when
                // messageReceived created it, is put back first.
                mTTL = ttl;
                // Must run after mTTL is restored above. saveTTL caps the value to one week after
                // currTime, stores it, and then nulls mTTL.
                saveTTL(context, String.valueOf(currTime));

                File file = new File(path + File.separator + fileName);
                boolean isUnzipSuccess = FileIOUtil.unzip(path, fileName, unzipPath);
                if (isUnzipSuccess) {
                    Log.d(TAG, "success.");
                    // The follow-up steps run only if the zip was deleted. They tag text.txt with
                    // this task's type and id, set the notices tip and badge flags, and rebuild
                    // the list. The listener callback from setPpmtContentList sends the static
                    // mType, which may differ from this task's type if another message arrived in
                    // the meantime.
                    if(file.exists() && file.delete()) {
                        saveToTextFile(unzipPath, "type", type);
                        saveToTextFile(unzipPath, "id", id);
                        clearNoticesIfNeeded(context, type);
                        setBadge(context, type);
                        setPpmtContentList(context, id, ADD);
                    }
                } else {
                    // On unzip failure only the zip is removed. The preferences entry written by
                    // saveTTL for currTime stays.
                    if(file.exists() && file.delete()) {
                        Log.d(TAG, "fail.");
                    }
                }
            }
        }
    }

    /**
     * Reads path/txt/text.txt as JSON, sets keyStr to valueStr and rewrites the whole file. If the
     * file does not exist, nothing happens. contentsParser later needs both the "type" and "id"
     * keys written this way.
     */
    public void saveToTextFile(String path, String keyStr, String valueStr){
        String filePath = path+ File.separator+ "txt" +File.separator + "text.txt";
        File file = new File(filePath);
        if(file.exists()){
            FileWriter fw = null;
            BufferedWriter bw = null;
            try{
                String result = FileIOUtil.readFile(filePath);
                JSONObject jsonObject = new JSONObject(result);
                // A null or empty value is stored as "". The key therefore always exists, and
                // contentsParser's getString for id and type succeeds.
                if (TextUtils.isEmpty(valueStr)) {
                    HostManagerInterface.getInstance().PMlogging(TAG, "saveToTextFile() id value is empty set to default, path : " + path);
                    valueStr = "";
                }
                jsonObject.put(keyStr, valueStr);
                Log.d(TAG, "saveToTextFile() put id value to JsonObject : " + jsonObject);
                // FileWriter truncates the file only at this point. If reading or parsing failed
                // earlier, the original content is left untouched.
                fw = new FileWriter(filePath);
                bw = new BufferedWriter(fw);
                bw.write(jsonObject.toString());
                Log.d(TAG, "saveToTextFile() work is completed");
            } catch (JSONException | IOException e) {
                Log.d(TAG, "saveToTextFile() failed JSON or IO exception, it is unexpected situation");
                e.printStackTrace();
            } finally{
                if(bw != null){
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(fw != null){
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns true only when every '&' segment, trimmed and compared ignoring case, is
     * "notification". "Notification" gives true, "notification&card" gives false on the second
     * segment, and null or "" gives false.
     */
    public boolean shouldShowNotificationOnly(String type){
        boolean canShow = false;
        if(type != null){
            String[] typeList = type.split("&");
            for(int i=0;i<typeList.length;i++){
                if(PUSH_TYPE_NOTIFICATION.equalsIgnoreCase(typeList[i].trim())){
                    canShow = true;
                }else{
                    return false;
                }
            }
        }

        return canShow;
    }

    /**
     * Case-sensitive substring test on each trimmed '&' segment. For example, keyword "card" with
     * type "notices&card" gives true. A null type gives false.
     */
    public boolean isExisted(String keyword, String type){
        boolean existed = false;
        if(type != null){
            Log.d(TAG, "canShow - " + type);
            String[] typeList = type.split("&");
            Log.d(TAG, "canShow - typeList : " + typeList.length);
            for(int i=0;i<typeList.length;i++){
                if(typeList[i].trim().contains(keyword)){
                    existed = true;
                    break;
                }
            }
        }

        return existed;
    }

    /**
     * The first segment that contains the keyword together with TEXT_TYPE or FULL_IMAGE_TYPE
     * decides the result. TEXT_TYPE is tested first, so a segment holding both gives TEXT_TYPE.
     * With no such segment the default is TEXT_TYPE. For example "card FULL_IMAGE_TYPE" with
     * keyword "card" gives FULL_IMAGE_TYPE.
     */
    public String checkType(String keyword, String type){
        String show = TEXT_TYPE;
        if(type != null){
            Log.d(TAG, "canShow - " + type);
            String[] typeList = type.split("&");
            Log.d(TAG, "canShow - typeList : " + typeList.length);
            for(int i=0;i<typeList.length;i++){
                if(typeList[i].trim().contains(keyword)){
                    if(typeList[i].trim().contains(TEXT_TYPE)) {
                        show = TEXT_TYPE;
                        break;
                    } else if(typeList[i].trim().contains(FULL_IMAGE_TYPE)){
                        show = FULL_IMAGE_TYPE;
                        break;
                    }
                }
            }
        }

        return show;
    }

    /**
     * The argument is a keyword tested with isExisted against each entry's type string. The first
     * match in list order is returned, and that order is newest package first as built by
     * setPpmtContentList.
     */
    public IPpmtContents getContent(String type){
        if(PpmtList != null && PpmtList.size()>0){
            for(IPpmtContents contents : PpmtList ){
                if(isExisted(type, contents.getType())){
                    return contents;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds PpmtList from disk. removeContents first deletes zips and expired folders and
     * empties the list. Each remaining timestamp folder is then visited newest first, and each
     * layout sub-folder inside it is parsed by contentsParser. The id argument is used only for
     * the callback.
     */
    public void setPpmtContentList(Context context, String id, int recordAction) {
        removeContents(context);
        String ppmtPath = context.getFilesDir().getAbsolutePath() + File.separator + PPMT;
        File file = new File(ppmtPath);
        if(file.exists()) {
            File[] uuidlist = file.listFiles();
            // Sorting newest first determines list order. That order is what getContent returns
            // first and what isAlreadyExisted keeps when two packages share a url.
            Arrays.sort(uuidlist, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            int size = uuidlist.length;
            for (int i = 0; i < size; i++) {
                File[] subUuidlist = null;
                Log.d(TAG, "Dir Name : " + uuidlist[i].getName());
                File folder = new File(ppmtPath + File.separator + uuidlist[i].getName());
                subUuidlist = folder.listFiles();
                Arrays.sort(subUuidlist, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (File dirName : subUuidlist) {
                    Log.d(TAG, "Dir Name :" + dirName.getName());
                    // Only the five layout names are parsed. Any other entry in a timestamp folder
                    // is skipped.
                    switch (dirName.getName()) {
                        case TYPE_NOTI_BIG_TEXT:
                            contentsParser(context, ppmtPath + File.separator + uuidlist[i].getName() + File.separator + dirName.getName(), TYPE_NOTI_BIG_TEXT);
                            break;
                        case TYPE_NOTI_IMAGE_ONLY:
                            contentsParser(context, ppmtPath + File.separator + uuidlist[i].getName() + File.separator + dirName.getName(), TYPE_NOTI_IMAGE_ONLY);
                            break;
                        case TYPE_NOTI_BANNER_IMAGE:
                            contentsParser(context, ppmtPath + File.separator + uuidlist[i].getName() + File.separator + dirName.getName(), TYPE_NOTI_BANNER_IMAGE);
                            break;
                        case TYPE_NOTI_BANNER_BIGTEXT:
                            contentsParser(context, ppmtPath + File.separator + uuidlist[i].getName() + File.separator + dirName.getName(), TYPE_NOTI_BANNER_BIGTEXT);
                            break;
                        case TYPE_NOTI_VIEWFLIPPER:
                            contentsParser(context, ppmtPath + File.separator + uuidlist[i].getName() + File.separator + dirName.getName(), TYPE_NOTI_VIEWFLIPPER);
                            break;
                    }
                }
            }
        }

        // INIT rebuilds the list without notifying anyone.
        if (recordAction == ADD) {
            sendCallback(mType, id);
        }
    }

    /**
     * Listeners are called synchronously on the caller's thread, in registration order.
     */
    public void sendCallback(String type, String id) {
        Log.d(TAG, "sendCallback - " + type + "// id :" + id);
        if (null != mPpmtListener) {
            for (PpmtListener listener : mPpmtListener) {
                listener.messageReceived(type, id);
            }
        }
    }

    /**
     * Builds one PpmtContents from a layout folder. Image paths come from file name prefixes in
     * img/, and texts and actions come from txt/text.txt. The result is appended to PpmtList
     * unless isAlreadyExisted finds the same first url action.
     */
    public void contentsParser(Context context, String path, String layoutType){
        String txtPath = path+ File.separator + "txt" + File.separator + "text.txt";

        String imgPath = path + File.separator + "img" + File.separator;
        String bigPicturePath = null;
        String bannerPath = null;
        String[] multiPath = new String[4]; // viewFlipper supports only 4 images.
        String bigPictureName = null;
        String bannerName = null;
        int index = 0;
        File imgNameList = new File(imgPath);
        if(imgNameList.exists()){
            File[] imgFileList = imgNameList.listFiles();
            if(imgFileList != null){
                // listFiles order is unspecified, so if several files share a prefix, the last one
                // listed wins. For the view flipper, every file in img/ is added regardless of
                // prefix, in listing order.
                for(File name : imgFileList){
                    if(name.getName().startsWith("bigPicture")) {
                        bigPictureName = name.getName();
                    }else if(name.getName().startsWith("banner")){
                        bannerName = name.getName();
                    }

                    // Paths are rebuilt on every iteration, so they end up with the names known
                    // after the last file. If no file carries the prefix, string concatenation
                    // produces a path ending in "null".
                    switch(layoutType) {
                        case TYPE_NOTI_BIG_TEXT:
                            break;
                        case TYPE_NOTI_IMAGE_ONLY:
                            bigPicturePath = imgPath + bigPictureName;
                            break;
                        case TYPE_NOTI_BANNER_IMAGE:
                            bigPicturePath = imgPath + bigPictureName;
                            bannerPath = imgPath + bannerName;
                            break;
                        case TYPE_NOTI_BANNER_BIGTEXT:
                            bannerPath = imgPath + bannerName;
                            bigPicturePath = imgPath + bigPictureName;
                            break;
                        case TYPE_NOTI_VIEWFLIPPER:
                            multiPath[index] = imgPath + name.getName();
                            index ++;
                            break;
                    }
                }
            }
        }

        // Without text.txt, nothing is added to the list, even if images exist.
        File txt = new File(txtPath);
        if(txt.exists()){
            try {
                String result = FileIOUtil.readFile(txtPath);
                JSONObject jsonObject = new JSONObject(result);

                Log.d(TAG, "jsonTxt : "+result);
                // text.txt holds one object per locale key, such as "en_US", plus the top-level
                // "id" and "type" strings that saveToTextFile added.
                JSONObject textResource = getTextResourceByLanguage(jsonObject);

                // A missing id or type throws JSONException, which is caught below, and the
                // package is skipped.
                String id = jsonObject.getString("id");
                String type = jsonObject.getString("type");

                String contentTitle = putJSon(textResource, "contentTitle");
                String contentText = putJSon(textResource, "contentText");
                String ticker = putJSon(textResource, "ticker");

                // The "action" array is required. Without it, JSONException skips the package.
                JSONArray jArr = textResource.getJSONArray("action");
                String[] url_type = new String[jArr.length()];
                String[] url_value = new String[jArr.length()];
                String pkg = null;
                String cls = null;

                final String ACTION_TYPE_URL = "url";
                final String ACTION_TYPE_INTENT = "intent";
                final String ACTION_TYPE_APP = "app";

                // A url action fills url_value[i], while other types leave it null. pkg and cls
                // are single values, so a later intent or app action overwrites those from earlier
                // ones. An action type that putJSon returned as "" matches no case.
                for(int i = 0; i < jArr.length(); i++){
                    JSONObject jObj = jArr.getJSONObject(i);
                    url_type[i] = putJSon(jObj, "type");

                    switch (url_type[i]) {
                        case ACTION_TYPE_URL:
                            url_value[i] = putJSon(jObj, "url");
                            break;
                        case ACTION_TYPE_INTENT:
                            putJSon(jObj, "pkg");
                            cls = putJSon(jObj, "cls");
                            // intent actions also carry the package
                        case ACTION_TYPE_APP:
                            pkg = putJSon(jObj, "pkg");
                            break;
                    }
                }

                PpmtContents ppmtContents = new PpmtContents(contentTitle, contentText, ticker, pkg, cls, layoutType, url_type,
                        url_value, bigPicturePath, bannerPath, multiPath, id, type);

                Log.d(TAG, ppmtContents.toString());

                // Duplicates are judged by their first url action, so two packages with the same
                // first url value produce only one entry.
                if (PpmtList != null) {
                    if (!isAlreadyExisted(ppmtContents))
                        PpmtList.add(ppmtContents);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the text block: the default locale key first (for example "ko_KR"), then en_US, then
     * whichever key the iterator yields first. Returns null when the chosen key does not hold an
     * object; with no keys at all, getJSONObject throws and null is returned.
     */
    private JSONObject getTextResourceByLanguage(JSONObject jsonObject) {
        String locale = Locale.getDefault().toString();
        JSONObject target = null;
        Log.d(TAG, "local : "+locale);

        try {
            if(!jsonObject.has(locale)){
                if(jsonObject.has(Locale.US.toString())){
                    Log.d(TAG, "us language");
                    locale = Locale.US.toString();
                }else{
                    Iterator iterator = jsonObject.keys();
                    if(iterator != null && iterator.hasNext()){
                        Log.d(TAG, "key is existed");
                        return (JSONObject) jsonObject.get((String) iterator.next());
                    }
                }
            }

            target = jsonObject.getJSONObject(locale);
        }catch(JSONException e) {
            Log.d(TAG, e.toString());
            Log.d(TAG, "invalid text resource");
        }

        return target;
    }

    /**
     * extra is multi-line "name=value" text. For example "type=card&notices\nid=42" sets mType to
     * "card&notices" and mId to "42". An empty string runs no iterations.
     */
    public void extraParsing(String extra){
        Log.d(TAG, "data :" + extra);
        Scanner scanner = new Scanner(extra);
        while (scanner.hasNext()) {
            processLinebyLine(scanner.nextLine());
        }
        scanner.close();
    }

    private void processLinebyLine(String aLine) {
        Scanner scanner = new Scanner(aLine);
        String name = null;
        // With "=" as delimiter, the value is the text up to the next "=", so "id=a=b" gives "a".
        // A line such as "type=" has no second token; next() throws, and the name is passed with
        // "", which setValuesForParameters ignores.
        scanner.useDelimiter("=");
        if (scanner.hasNext()){
            try {
                name = scanner.next();
                String value = scanner.next();
                setValuesForParameters(name, value);
                Log.d(TAG, "name <" + name + "> :: value <" + value + ">");
            }catch (NoSuchElementException nsee) {
                setValuesForParameters(name, "");
            }
        } else {
            Log.d("TAG", "Empty or invalid line. Unable to process.");
        }
    }

    /**
     * Only "type" and "id" are recognised. Empty values keep the previous ones.
     */
    private void setValuesForParameters(String parameter, String value) {
        if (parameter.equals("type") && !value.equals(""))
            mType = value;
        else if (parameter.equals("id") && !value.equals(""))
            mId = value;
    }

    /**
     * Stored under "device_address" in ppmt_pref. apply writes asynchronously, while the in-memory
     * value is visible to getDeviceId at once.
     */
    public void setDeviceId(Context context, String deviceId){
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("device_address", deviceId);
        editor.apply();

        Log.d(TAG,"setDeviceId ["+deviceId+"] ");
    }

    /**
     * Returns null if setDeviceId has never been called.
     */
    public String getDeviceId(Context context){
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        String deviceId = pref.getString("device_address", null);
        Log.d(TAG,"getDeviceId ["+deviceId+"] ");
        return deviceId;
    }

    /**
     * Set to true by setBadge when card content arrives. Nothing in this class clears it.
     */
    public void setBadgeFlag(Context context, boolean flag){
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("badge", flag);
        editor.apply();

        Log.d(TAG,"setBadgeFlag ["+flag+"] ");
    }

    public boolean getBadgeFlag(Context context){
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        pref.edit();
        boolean isBadge = pref.getBoolean("badge", false);

        return isBadge;
    }

    /**
     * Returns the value as a string, or "" on any failure, including a missing key or a null
     * object, because Throwable is caught. Callers treat "" as absent.
     */
    public String putJSon(JSONObject jsonObject, String token){
        try{
            return jsonObject.getString(token);
        }catch(Throwable t){
            return "";
        }
    }


    /**
     * Looks up registry rows for the last disconnected device id and simplifies the first row's
     * fixed name. Spaces are removed only when the name has at least two words: "Alpha Beta" gives
     * "AlphaBeta", but "Alpha" gives "" because nothing is appended.
     */
    private String getConnectedGearName(Context context) {
        String lastConnectedDeviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(context);
        final ArrayList<DeviceRegistryData> peerDev = (ArrayList<DeviceRegistryData>) (ArrayList) new RegistryDbManagerWithProvider().queryDevicebyDeviceIdRegistryData(lastConnectedDeviceId, context);
        if(peerDev == null || peerDev.size() < 1){
            return null;
        }else {
            DeviceRegistryData deviceData = peerDev.get(0);
            String simpleNameOfDevice = SharedCommonUtils.getSimpleBTName(deviceData.deviceFixedName);
            StringBuilder sb = new StringBuilder();
            if(simpleNameOfDevice == null){
                return null;
            }
            if(simpleNameOfDevice.split(" ") != null &&
                    simpleNameOfDevice.split(" ").length >= 2){
                String[] contentsStr = simpleNameOfDevice.split(" ");
                for(int i = 0; i < contentsStr.length; i++){
                    sb.append(contentsStr[i]);
                }
            }

            return sb.toString();
        }
    }

    /**
     * Sets four filter values for the push SDK. Booleans are sent as the strings "True" and
     * "False". The model name has its spaces removed and may be null when no name is found.
     */
    public void setCustomData(Context context, boolean wearableMode){
        String peerDeiceId = getDeviceId(context);
        String p_ConnectedModelName = HostManagerUtils.getBTNameOnDisconnectedCase(context, peerDeiceId);
        if(p_ConnectedModelName != null){
            p_ConnectedModelName = p_ConnectedModelName.replaceAll(" ", "");
        }
        Log.d(TAG, "p_ConnectedModelName :" + p_ConnectedModelName);
        Log.d(TAG, "p_WearableConnected :" + wearableMode);
        Log.d(TAG, "p_Plugin :" + context.getPackageName());
        if (wearableMode)
            SmpAppFilter.set(context, "p_WearableConnected", "True");
        else
            SmpAppFilter.set(context, "p_WearableConnected", "False");
        if (SharedCommonUtils.isSamsungDevice())
            SmpAppFilter.set(context, "p_isSamsungDevice", "True");
        else
            SmpAppFilter.set(context, "p_isSamsungDevice", "False");
        SmpAppFilter.set(context, "p_ConnectedModelName", p_ConnectedModelName);
        SmpAppFilter.set(context, "p_Plugin", context.getPackageName());
    }

    /**
     * Reads the registration token for the current device from pushservice_pref_data under reg_id.
     * Only whether it is non-empty is logged, never the token itself.
     */
    public void setToken(Context context){
        String registrationToken = HostManagerInterface.getInstance().getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(context),"pushservice_pref_data","reg_id");
        Log.d(TAG, "HostManagerInterface token exists :" + !TextUtils.isEmpty(registrationToken));
        if (registrationToken != null) {
            TextUtils.isEmpty(registrationToken);
        }
    }

    /**
     * First deletes every entry containing ".zip". Then, for each entry, it reads the expiry
     * stored under that entry's name. Past-expiry folders are deleted along with their key and
     * key+"_id". For example, folder "1000" with stored "5000" is removed once the clock passes
     * 5000. Entries without a stored key are kept. The list is cleared last so the caller can
     * refill it.
     */
    private void removeContents(Context context) {
        String ppmtPath = context.getFilesDir().getAbsolutePath() + File.separator + PPMT;
        File file = new File(ppmtPath);
        if(file.exists()) {
            File[] uuidlist = file.listFiles();
            Arrays.sort(uuidlist, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
            int size = uuidlist.length;
            for (int i = 0; i < size; i++) {
                if (uuidlist[i].getName().contains(".zip")) {
                    File removeZip = new File(ppmtPath + File.separator + uuidlist[i].getName());
                    removeZip.delete();
                }
            }

            for (int i = 0; i < size; i++) {
                SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                String key = uuidlist[i].getName();
                String ppmtList = pref.getString(key, null);
                Log.d(TAG, "key : " + key);
                Log.d(TAG, "expireTime : " + ppmtList);
                if (ppmtList != null) {
                    // The stored value must be numeric; saveTTL writes it as milliseconds.
                    if (System.currentTimeMillis() > Long.parseLong(ppmtList)) {
                        Log.d(TAG, "data expired");
                        DeleteDir(uuidlist[i].getPath());
                        editor.remove(key);
                        editor.remove(key + "_id");
                        editor.apply();
                    } else {
                        Log.d(TAG, "expireTime : " + ppmtList);
                    }
                }
            }
        }

        if(PpmtList != null && PpmtList.size() >=1){
            PpmtList.clear();
        }
    }

    /**
     * ttl must contain at least one comma. The first part is read but not used, and "7,123456"
     * returns "123456".
     */
    private String setTTL(String ttl) {
        String[] retTemp = ttl.split(",");
        String time = retTemp[0];
        String timeStamp = retTemp[1];
        return timeStamp;
    }

    /**
     * Builds a new list on each call, in PpmtList order, of contents whose type includes "top
     * banner".
     */
    public ArrayList<IPpmtContents> getTopBannerList() {
        ArrayList<IPpmtContents> topBannerList = new ArrayList<>();
        if(PpmtList != null){
            for (IPpmtContents contents : PpmtList) {
                if (isExisted(PUSH_TYPE_TOP_BANNER, contents.getType())) {
                    topBannerList.add(contents);
                }
            }
        }

        return topBannerList;
    }


    /**
     * Same as getTopBannerList, but for types containing "card".
     */
    public ArrayList<IPpmtContents> getCardList() {
        ArrayList<IPpmtContents> cardList = new ArrayList<>();
        if(PpmtList != null){
            for (IPpmtContents contents : PpmtList) {
                if (isExisted(PUSH_TYPE_CARD, contents.getType())) {
                    cardList.add(contents);
                }
            }
        }

        return cardList;
    }


    /**
     * The key is the download time in milliseconds, which is also the package folder name. mTTL
     * must hold a number here, because setMaxEndTime parses it.
     */
    private void saveTTL(Context context, String key){
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        setMaxEndTime(key);

        editor.putString(key, mTTL);
        editor.apply();

        Log.d(TAG, "TTL : "+mTTL + ", key : "+key);
        mTTL = null;
    }

    //Max EndTime : 7 days
    private void setMaxEndTime(String key){
        // 604,800,000 fits in an int, so the int product does not overflow before widening to
        // long. For example, key 1000 and mTTL 700000000 give a cap of 604801000, which becomes
        // the stored value; a smaller mTTL stays unchanged.
        long addedTime = (1000*60*60*24*7); // 1 week
        long startTime = Long.parseLong(key);
        long endTime = Long.parseLong(mTTL);
        startTime += addedTime;

        if(endTime > startTime){
            mTTL = String.valueOf(startTime);
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. Individual delete
     * results are ignored.
     */
    private void DeleteDir(String path) {
        File file = new File(path);
        if( file.exists() ) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File aFile : files) {
                    if (aFile.isDirectory()) {
                        DeleteDir(aFile.getAbsolutePath());
                    } else {
                        aFile.delete();
                    }
                }
            }

            file.delete();
        }
    }

    /**
     * Writes the agreement as "true" or "false" for the device id saved by setDeviceId, then
     * passes the same flag to initSmp.
     */
    public void setMarketingAgree(Context context, boolean agree) {
        RegistryDbManagerWithProvider regDbManager = new RegistryDbManagerWithProvider();
        regDbManager.updateMarketingAgreement(getDeviceId(context),  String.valueOf(agree) , context);
        HostManagerInterface.getInstance().initSmp(agree);
    }

    /**
     * Looks up registry rows for the last disconnected device id. Returns true if any row's
     * reserved_b parses as true, ignoring case. An exception stops the scan and keeps the result
     * found so far.
     */
    public boolean getMarketingAgree(Context context) {
        boolean res = false;
        String lastDisconnectedDeviceId = HostManagerUtils.getLastDisconnectedDeviceIDFromDB(context);
        RegistryDbManagerWithProvider regDbManager = new RegistryDbManagerWithProvider();
        ArrayList<DeviceRegistryData> regData = (ArrayList<DeviceRegistryData>) (ArrayList) regDbManager.queryDevicebyDeviceIdRegistryData(lastDisconnectedDeviceId, context);
        if (regData == null) {
            return false;
        }
        for (DeviceRegistryData d : regData) {
            try {
                String resBool = d.reserved_b;
                if (resBool != null && Boolean.valueOf(resBool)) {
                    res = true;
                    break;
                }
            } catch (Exception e) {
                break;
            }
        }
        return res;
    }

    /**
     * Compares with this app's own package name. A null pkgName gives false.
     */
    public boolean isPluginUpdateCase(Context context, String pkgName){
        String packageName = context.getPackageName();
        boolean isPluginUpdateCase = packageName.equals(pkgName);
        Log.d(TAG, "isPluginUpdateCase(" + pkgName + ") = " +isPluginUpdateCase);

        return isPluginUpdateCase;
    }

    /**
     * The date is taken and formatted with the default locale when the method is called, not when
     * the toast shows. new Handler() needs a Looper on the calling thread and throws otherwise.
     */
    public void makeToast(final Context context, final boolean isOn) {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy.MM.dd");
        final String formatDate = sdfNow.format(date);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                String toastText;

                if (isOn) {
                    toastText = context.getString(R.string.marketing_agree_toast_text, formatDate);
                } else {
                    toastText = context.getString(R.string.marketing_disagree_toast_text, formatDate);
                }

                Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Uses the first url action of the new content. If an intent action comes before any url
     * action, the content always counts as new. Each stored entry is compared by its own first url
     * action, and an empty url never matches.
     */
    private boolean isAlreadyExisted(IPpmtContents contents) {
        String[] url = contents.getUrl();
        String[] urlType = contents.getUrlType();
        String contentUrl = "";
        for (int i = 0; i < url.length; i++) {
            if (urlType[i].equals("url")) {
                contentUrl = url[i];
                break;
            } else if (urlType[i].equals("intent")) {
                return false;
            }
        }
        if (PpmtList != null) {
            for (int j = 0; j < PpmtList.size(); j++) {
                String[] storedUrls = PpmtList.get(j).getUrl();
                String[] storedUrlTypes = PpmtList.get(j).getUrlType();
                String storedUrl = "";

                for (int k = 0; k < storedUrls.length; k++) {
                    if (storedUrlTypes[k].equals("url")) {
                        storedUrl = storedUrls[k];
                        break;
                    }
                }

                Log.d(TAG, "tempUrl : " + storedUrl + ", finalUrl : " + contentUrl);
                if (storedUrl != null && !TextUtils.isEmpty(contentUrl) && storedUrl.equals(contentUrl)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * When the type includes notices, sets notices_tip_show to true in tips_preference, a
     * different preferences file from ppmt_pref.
     */
    private void clearNoticesIfNeeded(final Context context, String type) {
        if(isExisted(PUSH_TYPE_NOTICES, type)){
            Log.d(TAG, "clearNoticesIfNeeded");

            final SharedPreferences pref = context.getSharedPreferences("tips_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = pref.edit();
            prefEditor.putBoolean("notices_tip_show", true);
            prefEditor.apply();
        }
    }

    /**
     * Only raises the flag; setting it false is left to setBadgeFlag callers.
     */
    private void setBadge(Context context, String type) {
        if(isExisted(PUSH_TYPE_CARD, type)){
            setBadgeFlag(context, true);
        }
    }
}
