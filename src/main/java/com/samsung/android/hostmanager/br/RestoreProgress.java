/*
 * Restores backed-up wearable-manager data on a background thread by copying device files,
 * preference files, databases and history backgrounds from backup folders into the app's internal
 * folders. doInBackground uses the phase and CDR flags to choose one of three restore paths, and
 * each path publishes a running number as it goes. onProgressUpdate parses each published string
 * as an integer and passes it to the listener. onPostExecute reports an error or completion based
 * on bRestoreFail, unless isCancel was set. setListener has to be called before execute, because
 * every callback dereferences mListener without a null check.
 */
package com.samsung.android.hostmanager.br;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.br.define.BackupRestoreListener;
import com.samsung.android.hostmanager.br.utils.BackupRestoreUtils;
import com.samsung.android.hostmanager.br.utils.RestoreUtils;
import com.samsung.android.hostmanager.jsoncontroller.AppsDataJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.IBackupRestoreManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.utils.FileUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.wallpaper.WallpaperManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Ignores the String arguments and publishes numeric strings as progress; doInBackground returns
 * null on every path.
 */
class RestoreProgress extends AsyncTask<String, String, String> {

    private static final String TAG = "RestoreProgress";
    /**
     * Appended to TAG in most log lines of the CDR path, so its messages can be told apart from
     * the other two paths.
     */
    private static final String SUB_TAG = ":CDR";
    private Context mContext;
    private IBackupRestoreManager mIBackupRestoreManager;
    /**
     * Set to true only when an exception is caught by one of the three restore paths;
     * onPostExecute reads it to choose between the error and completion callbacks.
     */
    boolean bRestoreFail = false;
    private BackupRestoreListener mListener;
    /**
     * Set by onCancelled; while it is true, progress updates and the completion or error callbacks
     * are suppressed.
     */
    boolean isCancel = false;
    /**
     * A value of 2 or more selects doDeviceFilesRestore, but only when mIsCDR is false; smaller
     * values fall through to the full inline restore.
     */
    private int mBnRPhase;
    /**
     * When true, the CDR path is chosen whatever the phase is, and the flag is also passed to the
     * clock and watch preload checks.
     */
    private boolean mIsCDR;
    /**
     * Read only by the full restore path: when true, the installed clock, wapp, widget-only and
     * widget-sign-data preference files are parsed and saved as values instead of being copied as
     * raw XML.
     */
    private boolean mCopySharedPref;
    /**
     * Passed to saveSharedPreference and to the preload and TTS checks; doInBackground clears it
     * at its end, which an early return in the full path skips.
     */
    private boolean mRestoreAfterReset;


    /**
     * Only stores its arguments; nothing is read or copied until the task is executed.
     */
    public RestoreProgress(Context context, IBackupRestoreManager backupRestoreManager, int BnRPhase,
                           boolean isCDR, boolean copySharedPref, boolean restoreAfterReset) {
        mContext = context;
        mIBackupRestoreManager = backupRestoreManager;
        mBnRPhase = BnRPhase;
        mIsCDR = isCDR;
        mCopySharedPref = copySharedPref;
        mRestoreAfterReset = restoreAfterReset;
    }

    /**
     * Must be called before execute, since onProgressUpdate, onCancelled and onPostExecute all
     * call the listener without checking for null.
     */
    public void setListener(BackupRestoreListener listener) {
        mListener = listener;
    }


    /**
     * Chooses the path from the flags. For example, phase 3 with CDR false goes to
     * doDeviceFilesRestore, any phase with CDR true goes to doDeviceFilesRestoreCDR, and phase 1
     * with CDR false runs the full restore below. Every path returns null, so success or failure
     * reaches onPostExecute only through bRestoreFail.
     */
    @Override
    protected String doInBackground(String... args) {

        // Names the worker thread for the duration of the restore; every exit point renames it
        // back to "AST:BNR".
        Thread.currentThread().setName("AST:RestoreProgress");

        if (mBnRPhase >= 2 && !mIsCDR) {
            doDeviceFilesRestore();
        } else if (mIsCDR) {
            doDeviceFilesRestoreCDR();
        } else {

            // These maps are reused for each preference file that is parsed rather than copied,
            // and they are cleared before every parse so values from one file cannot end up in the
            // next.
            HashMap<String, String> sharedPrefStrings = new HashMap<>();
            HashMap<String, Integer> sharedPrefInts = new HashMap<>();
            HashMap<String, Boolean> sharedPrefBooleans = new HashMap<>();

            WearableDeviceFactory wearableDeviceFactory = WearableDeviceFactory.getInstance();
            String uniqueId = wearableDeviceFactory.getConnectedDeviceIdByType("Gear");

            PrefUtils.getPreferenceWithFilename(mContext, uniqueId, "bnr_wearableinfoforsamsungapps",
                    "MODELNAME");

            // Both catch blocks only set bRestoreFail and print the stack trace, so an exception
            // partway through leaves the files copied so far in place and still lets onPostExecute
            // run.
            try {
                //check the backup path
                if ((new File(BackupRestoreUtils.getIntCardPathForLocalBR(mContext, mIBackupRestoreManager)).listFiles()) == null) {
                    // Returns without setting bRestoreFail, so a missing or unreadable backup root
                    // reaches the listener as onProgressComplete rather than as an error.
                    Log.i(TAG, "there is no Backup Folder to restore");
                    Thread.currentThread().setName("AST:BNR");
                    return null;
                }

                // These three hold the backup source folders for device files, preferences and
                // databases, as returned by the matching BackupRestoreUtils getters.
                String internalhomeBGID = null;
                String userdigitalBGID = null;
                String userPhotoID = null;

                //check the folder path to restore data

                internalhomeBGID = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext, mIBackupRestoreManager);
                userdigitalBGID = BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext, mIBackupRestoreManager);
                userPhotoID = BackupRestoreUtils.getInternalPathForDatabaseTypeBackup(mContext, mIBackupRestoreManager);
                // Backup-side locations of the gallery list and of the digital, my-photo and u1
                // history background folders; the destination counterparts follow below.
                String pathBGListBackup = BackupRestoreUtils.getInternalPathForBGListBackup(mContext, mIBackupRestoreManager);
                String pathdigitalBGBackup = BackupRestoreUtils.getInternalPathForDigitalBGBackup(mContext, mIBackupRestoreManager);
                String pathMyPhotoBGBackup = BackupRestoreUtils.getInternalPathForMyPhotoBGBackup(mContext, mIBackupRestoreManager);
                String pathu1BGBackup = BackupRestoreUtils.getInternalPathForU1BGBackup(mContext, mIBackupRestoreManager);


                // Destination folders inside the app; preferences and databases use paths that
                // depend only on the context.
                String internalFileID = BackupRestoreUtils.getInternalPathForDeviceType(mContext, mIBackupRestoreManager);
                String internalPrefID = BackupRestoreUtils.getInternalPathForSharePref(mContext);
                String internalDataID = BackupRestoreUtils.getInternalPathForDatabases(mContext);
                String pathBGList = BackupRestoreUtils.getInternalPathForBGList(mContext, mIBackupRestoreManager);
                String pathDigitalBGDest = BackupRestoreUtils.getInternalPathForDigitalBG(mContext, mIBackupRestoreManager);
                String pathMyPhotoBGDest = BackupRestoreUtils.getInternalPathForMyPhotoBG(mContext, mIBackupRestoreManager);
                String pathU1BGDest = BackupRestoreUtils.getInternalPathForU1BG(mContext, mIBackupRestoreManager);
                // Incremented once for each processed entry and each trailing step, and published
                // after every increment as the raw progress number.
                long count;

                //get FileList to restore
                File fileList[] = new File(internalhomeBGID).listFiles();
                // File.listFiles returns null when the path is missing or is not a readable
                // directory; each of these three null checks later decides whether the restore
                // continues.
                File prefList[] = new File(userdigitalBGID).listFiles();
                File dataList[] = new File(userPhotoID).listFiles();

                //for HistoryBG
                File galleryFileList = new File(pathBGListBackup + "HomeBackground_Gallery.xml");
                // Each background list stays null when its backup folder does not exist, and a
                // null list is left out of both the total and the copy loops.
                File digitalBGFileList[] = null;
                File digitalBGPath = new File(pathdigitalBGBackup);
                if (digitalBGPath.exists()) {
                    digitalBGFileList = digitalBGPath.listFiles();
                }
                File myPhotoBGFileList[] = null;
                File myPhotoBGPath = new File(pathMyPhotoBGBackup);
                if (myPhotoBGPath.exists()) {
                    myPhotoBGFileList = myPhotoBGPath.listFiles();
                }
                File u1BGFileList[] = null;
                File u1BGpath = new File(pathu1BGBackup);
                if (u1BGpath.exists()) {
                    u1BGFileList = u1BGpath.listFiles();
                }

                //count the total file count to restore
                int lenghtOfTotalFile = 0;
                // The total is the number of device files plus 3 for the three trailing steps
                // (restore start, clock/watch preload check, font/TTS step), plus the preferences,
                // databases, the gallery list if present, and the three background lists. For
                // example, 5 files, 4 prefs, 2 databases, a gallery list and 3 digital backgrounds
                // give 5+3+4+2+1+3 = 18.
                if (fileList != null) {
                    lenghtOfTotalFile = lenghtOfTotalFile + fileList.length + 3;
                }
                if (prefList != null) {
                    lenghtOfTotalFile = lenghtOfTotalFile + prefList.length;
                }
                if (dataList != null) {
                    lenghtOfTotalFile = lenghtOfTotalFile + dataList.length;
                }
                if (galleryFileList.exists()) {
                    lenghtOfTotalFile++;
                }
                if (digitalBGFileList != null) {
                    lenghtOfTotalFile = lenghtOfTotalFile + digitalBGFileList.length;
                }
                if (myPhotoBGFileList != null) {
                    lenghtOfTotalFile = lenghtOfTotalFile + myPhotoBGFileList.length;
                }
                if (u1BGFileList != null) {
                    lenghtOfTotalFile = lenghtOfTotalFile + u1BGFileList.length;
                }

                Log.i(TAG, "doInBackground  lenghtOfTotalFile:" + lenghtOfTotalFile);

                // Device files are required: with no listing the task stops here, and preferences
                // and databases are not restored either.
                if (fileList != null) {

                    // Clears the destination first, but DeleteDir keeps PNGs, the app list files,
                    // the gallery list, settings and result XML files, and anything inside a
                    // create_clock_settings_xml folder.
                    DeleteDir(internalFileID);
                    boolean filemkCheck = false;
                    File file = new File(internalFileID);
                    // mkdir creates only the last path element, so it returns false when the
                    // parent is missing and the log records that result.
                    if (!file.exists()) {
                        filemkCheck = file.mkdir();
                        Log.i(TAG, "filemkCheck : " + filemkCheck);
                    }

                    count = 0;


                    // Each entry adds one to count whether it is a file or a directory; the
                    // list-file branch counts and continues early, so it is not counted twice.
                    for (File listFile : fileList) {
                        if (listFile.isFile()) {
                            // Takes the text after the last '/', which for these child entries
                            // matches getName.
                            String file_src = listFile.toString().substring(listFile.toString().lastIndexOf('/') + 1);
                            String file_dst = internalFileID + File.separator + file_src;
                            File saveFile = new File(file_dst);

                            // These four app list files are not copied, so whatever copy DeleteDir
                            // kept at the destination stays in use; they still advance progress so
                            // the total is reached.
                            if (file_src.equals("clocklist.xml") || file_src.equals("wapplist.xml") || file_src.equals("fontlist.xml") || file_src.equals("ttslist.xml")) {
                                //app list files are not restored
                                count++;
                                publishProgress("" + count);
                                continue;
                            } else {
                                // setReadable runs before createFile here, so when the destination
                                // does not exist yet it returns false and only the log line
                                // results.
                                boolean fileReadableCheck = saveFile.setReadable(true);
                                BackupRestoreUtils.createFile(saveFile);
                                if (!fileReadableCheck) {
                                    Log.i(TAG, "permission denied---");
                                }
                                if (!saveFile.setWritable(true)) {
                                    Log.i(TAG, "permission denied---");
                                }
                                BackupRestoreUtils.copyFileToDestination(listFile, saveFile, "files");
                            }
                        } else if (listFile.isDirectory()) {
                            // A directory entry is not descended into; nothing inside it is copied
                            // and it only advances the count.
                            boolean resMkDir = false;
                            resMkDir = listFile.mkdirs();
                            Log.i(TAG, "resMkDir = " + resMkDir);
                        }
                        count++;
                        publishProgress("" + count);
                        Log.i(TAG, "files file name= " + listFile.getName() + " path= " + listFile.getPath());
                    }
                } else {
                    Log.i(TAG, "there is no files to restore");
                    Thread.currentThread().setName("AST:BNR");
                    return null;
                }

                // Preferences are required too; without them the databases, backgrounds and
                // trailing steps are all skipped.
                if (prefList != null) {
                    Log.i(TAG, "Restore Prefs !!");
                    boolean resMkDir = false;
                    File file = new File(internalPrefID);
                    if (!file.exists()) {
                        resMkDir = file.mkdir();
                        Log.i(TAG, "resMkDir = " + resMkDir);
                    }
                    for (File listFile : prefList) {
                        String file_src = listFile.toString().substring(listFile.toString().lastIndexOf('/') + 1);

                        // The preference files named in this chain are counted but never written,
                        // so the destination keeps its current versions of them.
                        if ("app_version.xml".equals(file_src)) {
                            count++;
                            publishProgress("" + count);
                        } else if ("connectedDevicesByType.xml".equals(file_src)) {
                            count++;
                            publishProgress("" + count);
                        } else if ("hmStatus_deviceType.xml".equals(file_src)) {
                            count++;
                            publishProgress("" + count);
                        } else if ("hmStatus_timestamp.xml".equals(file_src)) {
                            count++;
                            publishProgress("" + count);
                        } else if ("preapkinstall.xml".equals(file_src)) {
                            count++;
                            publishProgress("" + count);
                        } else if ("scs_pref_HM.xml".equals(file_src)) {
                            count++;
                            publishProgress("" + count);
                        } else if ("PREF_NAME_CONNECTED_WEARABLE.xml".equals(file_src)) {
                            count++;
                            publishProgress("" + count);
                        } else if ("PREF_NAME_CONNECTED_WEARABLE_BLEACS.xml".equals(file_src)) {
                            count++;
                            publishProgress("" + count);
                        } else if ("PREF_NAME_SCS_CONNECTED_WEARABLE.xml".equals(file_src)) {
                            count++;
                            publishProgress("" + count);
                        } else if ("PREF_NAME_DEVICE_FEATURE.xml".equals(file_src)) {
                            count++;
                            publishProgress("" + count);
                        } else if ("PREF_WEARABLE_ADVERTISE_MODE.xml".equals(file_src)) {
                            count++;
                            publishProgress("" + count);
                        } else if ("PREF_SAP_PROFILE_VERSION.xml".equals(file_src)) {
                            count++;
                            publishProgress("" + count);
                        } else if ("gear_number_pref.xml".equals(file_src)) {
                            count++;
                            publishProgress("" + count);
                        } else if ("bnr_hm_shared_preference.xml".equals(file_src) || (mCopySharedPref && (PMUtils.getPrefFile("bnr_installed_clock_app") + ".xml").equals(file_src))
                                || (mCopySharedPref && (PMUtils.getPrefFile("bnr_installed_wapp_app") + ".xml").equals(file_src))
                                || (mCopySharedPref && (PMUtils.getPrefFile("bnr_installed_wgt_only_app") + ".xml").equals(file_src))
                                || (mCopySharedPref && (PMUtils.getPrefFile("bnr_installed_wgt_sign_data") + ".xml").equals(file_src))) {

                            // The matched files are parsed into string, int and boolean maps and
                            // written through saveSharedPreference instead of being copied, so the
                            // values go into the current preferences rather than replacing the
                            // file. The installed-app files match only when mCopySharedPref is
                            // true; otherwise they take the plain-copy branch below.
                            Log.i(TAG, "pref_log doInBackground() check pref " + file_src);
                            sharedPrefStrings.clear();
                            sharedPrefInts.clear();
                            sharedPrefBooleans.clear();
                            RestoreUtils.parseXML(listFile, sharedPrefStrings, sharedPrefInts, sharedPrefBooleans);
                            // The preference name is the file name with ".xml" removed, so
                            // "bnr_hm_shared_preference.xml" is saved under
                            // "bnr_hm_shared_preference"; replace removes every occurrence, not
                            // only the suffix.
                            RestoreUtils.saveSharedPreference(mContext, listFile.getName().replace(".xml", ""), sharedPrefStrings, sharedPrefInts, sharedPrefBooleans, mRestoreAfterReset);

                            count++;
                            publishProgress("" + count);
                        } else {
                            // Any other preference file replaces its destination: the old file is
                            // deleted, a new one is created and the backup is copied in.
                            String file_dst = internalPrefID + File.separator + file_src;
                            File saveFile = new File(file_dst);
                            if (saveFile.exists()) {
                                saveFile.delete();
                            }
                            BackupRestoreUtils.createFile(saveFile);
                            if (!saveFile.setReadable(true)) {
                                Log.e(TAG, "permission denied---");
                            }
                            if (!saveFile.setWritable(true)) {
                                Log.i(TAG, "permission denied---");
                            }
                            BackupRestoreUtils.copyFileToDestination(listFile, saveFile, "preferences");

                            count++;
                            publishProgress("" + count);

                        }
                    }

                    // The database step sits inside the preference branch, so a missing database
                    // folder ends the task before the backgrounds and the restore-start message.
                    if (dataList != null) {
                        Log.i(TAG, "listDatabases Files !!");
                        boolean databaseDestFolder = false;
                        File dataFile = new File(internalDataID);
                        if (!dataFile.exists()) {
                            databaseDestFolder = dataFile.mkdir();
                            Log.i(TAG, "databaseDestFolder : " + databaseDestFolder);
                        }

                        // Database files are copied over the existing destinations by name, with
                        // no delete beforehand.
                        for (File listFile : dataList) {
                            String src = listFile.toString().substring(listFile.toString().lastIndexOf('/') + 1);
                            String dst = internalDataID + File.separator + src;

                            File saveFile = new File(dst);
                            BackupRestoreUtils.createFile(saveFile);
                            if (!saveFile.setReadable(true)) {
                                Log.i(TAG, "permission denied---");
                            }
                            if (!saveFile.setWritable(true)) {
                                Log.i(TAG, "permission denied---");
                            }
                            BackupRestoreUtils.copyFileToDestination(listFile, saveFile, "databases");

                            count++;
                            publishProgress("" + count);

                        }

                        // For HistoryBG
                        if (digitalBGFileList != null) {
                            Log.i(TAG, "listdigitalBG Files !!");
                            // If the destination folder exists, deleteAllHistoryBG empties it for
                            // this device and the "digital" category before the copy; otherwise
                            // the folder is created with mkdirs, which also creates missing
                            // parents.
                            File digitalBGPathDest = new File(pathDigitalBGDest);
                            if (!digitalBGPathDest.exists()) {
                                boolean listdigitalBGDestFolder = digitalBGPathDest.mkdirs();
                                Log.i(TAG, "listdigitalBGDestFolder : " + listdigitalBGDestFolder);
                            } else {
                                Log.i(TAG, "Clean up the destination folder");
                                WallpaperManager.getInstance().deleteAllHistoryBG(mIBackupRestoreManager.mDeviceId,
                                        "digital", pathDigitalBGDest, true);
                            }

                            for (File listFile : digitalBGFileList) {
                                String src = listFile.toString().substring(listFile.toString().lastIndexOf('/') + 1);
                                // The destination is built by plain concatenation without a
                                // separator, so this copy relies on pathDigitalBGDest ending with
                                // one.
                                String dst = pathDigitalBGDest + src;
                                Log.i(TAG, "filename : " + src + ", filepath : " + dst);

                                File saveFile = new File(dst);

                                BackupRestoreUtils.createFile(saveFile);
                                if (!saveFile.setReadable(true)) {
                                    Log.i(TAG, "permission denied---");
                                }
                                if (!saveFile.setWritable(true)) {
                                    Log.i(TAG, "permission denied---");
                                }
                                // After each file is copied, restoreHistoryBGToWMS is told about
                                // it by device id, category and file name, one call per
                                // background.
                                BackupRestoreUtils.copyFileToDestination(listFile, saveFile, "wallpaper");
                                WallpaperManager.getInstance().restoreHistoryBGToWMS(mIBackupRestoreManager.mDeviceId,
                                        "digital", src);

                                count++;
                                publishProgress("" + count);
                            }
                        } else {
                            Log.i(TAG, "there is no HistoryBG for digital to restore");
                        }

                        if (myPhotoBGFileList != null) {
                            Log.i(TAG, "listmyphotoBG Files !!");
                            // Same clean-or-create step as for digital backgrounds, using the
                            // "photo" category.
                            File myPhotoBGPathDest = new File(pathMyPhotoBGDest);
                            if (!myPhotoBGPathDest.exists()) {
                                boolean myphotoBGDestFolder = myPhotoBGPathDest.mkdirs();
                                Log.i(TAG, "myphotoBGDestFolder : " + myphotoBGDestFolder);
                            } else {
                                Log.i(TAG, "Clean up the destination folder");
                                WallpaperManager.getInstance().deleteAllHistoryBG(mIBackupRestoreManager.mDeviceId,
                                        "photo", pathMyPhotoBGDest, true);
                            }

                            for (File listFile : myPhotoBGFileList) {
                                String src = listFile.toString().substring(listFile.toString().lastIndexOf('/') + 1);
                                Log.i(TAG, "filename : " + src);
                                String dst = pathMyPhotoBGDest + src;
                                Log.i(TAG, "filepath : " + dst);

                                File saveFile = new File(dst);

                                BackupRestoreUtils.createFile(saveFile);
                                if (!saveFile.setReadable(true)) {
                                    Log.i(TAG, "permission denied---");
                                }
                                if (!saveFile.setWritable(true)) {
                                    Log.i(TAG, "permission denied---");
                                }
                                BackupRestoreUtils.copyFileToDestination(listFile, saveFile, "wallpaper");
                                // Registers each restored my-photo background under the "photo"
                                // category, matching the cleanup call above.
                                WallpaperManager.getInstance().restoreHistoryBGToWMS(mIBackupRestoreManager.mDeviceId,
                                        "photo", src);

                                count++;
                                publishProgress("" + count);
                            }
                        } else {
                            Log.i(TAG, "there is no HistoryBG for my photo to restore");
                        }

                        if (u1BGFileList != null) {
                            Log.i(TAG, "listU1BG Files !!");
                            // Same clean-or-create step for the "u1" category; its destination
                            // path is also joined without a separator.
                            File u1BGPathDest = new File(pathU1BGDest);
                            if (!u1BGPathDest.exists()) {
                                boolean u1BGDestFolder = u1BGPathDest.mkdirs();
                                Log.i(TAG, "u1BGDestFolder : " + u1BGDestFolder);
                            } else {
                                Log.i(TAG, "Clean up the destination folder");
                                WallpaperManager.getInstance().deleteAllHistoryBG(mIBackupRestoreManager.mDeviceId,
                                        "u1", pathU1BGDest, true);
                            }

                            for (File listFile : u1BGFileList) {
                                String src = listFile.toString().substring(listFile.toString().lastIndexOf('/') + 1);
                                Log.i(TAG, "filename : " + src);
                                String dst = pathU1BGDest + src;
                                Log.i(TAG, "filepath : " + dst);

                                File saveFile = new File(dst);

                                BackupRestoreUtils.createFile(saveFile);
                                if (!saveFile.setReadable(true)) {
                                    Log.i(TAG, "permission denied---");
                                }
                                if (!saveFile.setWritable(true)) {
                                    Log.i(TAG, "permission denied---");
                                }
                                BackupRestoreUtils.copyFileToDestination(listFile, saveFile, "wallpaper");
                                WallpaperManager.getInstance().restoreHistoryBGToWMS(mIBackupRestoreManager.mDeviceId,
                                        "u1", src);

                                count++;
                                publishProgress("" + count);
                            }
                        } else {
                            Log.i(TAG, "there is no HistoryBG for u1 to restore");
                        }

                        // Copy Gallery List
                        String galleryListBGDst = pathBGList + "HomeBackground_Gallery.xml";
                        // Handles four cases. If both the destination list and the backup list
                        // exist, restoreBackgroudXML merges them. If only the destination exists,
                        // it is deleted. If only the backup exists, it is copied. If neither
                        // exists, only a log line is written. Only the two cases with a backup
                        // list advance count, which matches how the total included it.
                        if (FileUtils.isExistedFile(galleryListBGDst)) {
                            if (galleryFileList.exists()) {
                                Log.i(TAG, "need parsing : HomeBackground_Gallery.xml");
                                WallpaperManager.getInstance().restoreBackgroudXML(galleryListBGDst,
                                        pathBGListBackup + "HomeBackground_Gallery.xml", mIBackupRestoreManager);
                                count++;
                                publishProgress("" + count);
                            } else {
                                // With no backup list, the current gallery list is removed so that
                                // it does not point at backgrounds the restore just replaced.
                                FileUtils.deleteFileInFolder(pathBGList, "HomeBackground_Gallery.xml");
                            }
                        } else {
                            Log.i(TAG, "no parsing : HomeBackground_Gallery.xml");
                            if (galleryFileList.exists()) {
                                File galleryListDstFile = new File(galleryListBGDst);

                                BackupRestoreUtils.createFile(galleryListDstFile);
                                if (!galleryListDstFile.setReadable(true)) {
                                    Log.i(TAG, "permission denied---");
                                }
                                if (!galleryListDstFile.setWritable(true)) {
                                    Log.i(TAG, "permission denied---");
                                }
                                BackupRestoreUtils.copyFileToDestination(galleryFileList, galleryListDstFile, "files");
                                count++;
                                publishProgress("" + count);
                            } else {
                                Log.i(TAG, "there is no HistoryBG list to restore");
                            }
                        }
                        // Sent only after all files, preferences, databases and backgrounds are in
                        // place; it is the first of the three trailing steps counted in the total.
                        restoreStartRequest();
                        count++;
                        publishProgress("" + count);

                        //send priority list of restored apps
                        AppsDataJSONReceiver.getInstance().appOrderRestoreSync(mIBackupRestoreManager.mDeviceId);

                        //check clock and watch app preload state
                        RestoreUtils.verifyClockAppPreloadState(mContext, mIBackupRestoreManager, mIsCDR, mRestoreAfterReset);
                        RestoreUtils.verifyWatchAppPreloadState(mContext, mIBackupRestoreManager, mIsCDR, mRestoreAfterReset);

                        // The clock and watch preload checks together count as the second trailing
                        // step.
                        count++;
                        publishProgress("" + count);

                        //check font app preload state
                        RestoreUtils.verifyFontAppPreloadState(mContext, mIBackupRestoreManager, mRestoreAfterReset);
                        // Font preload verification and TTS app removal together make up the third
                        // trailing step.
                        RestoreUtils.removeTTSAppDuringRestore(mContext, mIBackupRestoreManager, mRestoreAfterReset);

                        count++;
                        publishProgress("" + count);


                        Log.i(TAG, "After Restore lenghtOfTotalFile:" + lenghtOfTotalFile + ", count: " + count);

                        // Tops progress up to the computed total when fewer steps ran than were
                        // counted. For example, a count of 15 against a total of 18 publishes
                        // "18", so the listener ends at the full value.
                        if (count < lenghtOfTotalFile) {
                            publishProgress("" + lenghtOfTotalFile);
                        }
                    } else {
                        Log.i(TAG, "there is no Databases to restore");
                        Thread.currentThread().setName("AST:BNR");
                        return null;
                    }
                } else {
                    Log.i(TAG, "there is no prefs to restore");
                    Thread.currentThread().setName("AST:BNR");
                    return null;
                }

            } catch (RuntimeException e) {
                bRestoreFail = true;
                e.printStackTrace();
            } catch (Exception e) {
                bRestoreFail = true;
                e.printStackTrace();
            }

        }
        // Cleared after a run that reaches this point, including the two delegated paths and the
        // caught-exception case.
        mRestoreAfterReset = false;

        Thread.currentThread().setName("AST:BNR");
        return null;
    }


    /**
     * CDR path. It copies only settings XML device files, the dual-clock city preference and three
     * values from the HM shared preference, then all databases and the backgrounds that are
     * missing at the destination. DeleteDir is not called, so existing files stay unless a copy
     * replaces them. Afterwards it sends the restore-start message, syncs the app order and runs
     * the preload and TTS checks.
     */
    private void doDeviceFilesRestoreCDR() {
        WearableDeviceFactory wearableDeviceFactory = WearableDeviceFactory.getInstance();
        String uniqueId = wearableDeviceFactory.getConnectedDeviceIdByType("Gear");

        // Starts at zero and is reset again before the device-file loop; unlike the full path, it
        // is never topped up to the total.
        long count = 0;
        boolean copyDone = false;
        // Filled from the backed-up wapplist.xml; only its size is logged.
        ArrayList<String> wAppsList = new ArrayList<>();
        try {
            //check the backup path
            if ((new File(BackupRestoreUtils.getIntCardPathForLocalBR(mContext, mIBackupRestoreManager)).listFiles()) == null) {
                Log.i(TAG + SUB_TAG, "there is no Backup Folder to restore");
                Thread.currentThread().setName("AST:BNR");
                return;
            }
            String internalhomeBGID = null;
            String userdigitalBGID = null;
            String userPhotoID = null;
            internalhomeBGID = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext, mIBackupRestoreManager);
            userdigitalBGID = BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext, mIBackupRestoreManager);
            userPhotoID = BackupRestoreUtils.getInternalPathForDatabaseTypeBackup(mContext, mIBackupRestoreManager);
            String pathdigitalBGBackup = BackupRestoreUtils.getInternalPathForDigitalBGBackup(mContext, mIBackupRestoreManager);
            String pathMyPhotoBGBackup = BackupRestoreUtils.getInternalPathForMyPhotoBGBackup(mContext, mIBackupRestoreManager);
            String pathu1BGBackup = BackupRestoreUtils.getInternalPathForU1BGBackup(mContext, mIBackupRestoreManager);


            String internalFileID = BackupRestoreUtils.getInternalPathForDeviceType(mContext, mIBackupRestoreManager);
            String internalPrefID = BackupRestoreUtils.getInternalPathForSharePref(mContext);
            String internalDataID = BackupRestoreUtils.getInternalPathForDatabases(mContext);
            String pathDigitalBGDest = BackupRestoreUtils.getInternalPathForDigitalBG(mContext, mIBackupRestoreManager);
            String pathMyPhotoBGDest = BackupRestoreUtils.getInternalPathForMyPhotoBG(mContext, mIBackupRestoreManager);
            String pathU1BGDest = BackupRestoreUtils.getInternalPathForU1BG(mContext, mIBackupRestoreManager);

            //get FileList to restore
            File fileList[] = new File(internalhomeBGID).listFiles();
            File prefList[] = new File(userdigitalBGID).listFiles();
            File dataList[] = new File(userPhotoID).listFiles();

            //for HistoryBG
            File digitalBGFileList[] = null;
            File digitalBGPath = new File(pathdigitalBGBackup);
            if (digitalBGPath.exists()) {
                digitalBGFileList = digitalBGPath.listFiles();
            }
            File myPhotoBGFileList[] = null;
            File myPhotoBGPath = new File(pathMyPhotoBGBackup);
            if (myPhotoBGPath.exists()) {
                myPhotoBGFileList = myPhotoBGPath.listFiles();
            }
            File u1BGFileList[] = null;
            File u1BGpath = new File(pathu1BGBackup);
            if (u1BGpath.exists()) {
                u1BGFileList = u1BGpath.listFiles();
            }

            //count the total file count to restore
            int lenghtOfTotalFile = 0;
            // Uses the same formula as the full path, files + 3 + prefs + databases + backgrounds,
            // except that there is no gallery term.
            if (fileList != null) {
                lenghtOfTotalFile = lenghtOfTotalFile + fileList.length + 3;
            }
            if (prefList != null) {
                lenghtOfTotalFile = lenghtOfTotalFile + prefList.length;
            }
            if (dataList != null) {
                lenghtOfTotalFile = lenghtOfTotalFile + dataList.length;
            }
            if (digitalBGFileList != null) {
                lenghtOfTotalFile = lenghtOfTotalFile + digitalBGFileList.length;
            }
            if (myPhotoBGFileList != null) {
                lenghtOfTotalFile = lenghtOfTotalFile + myPhotoBGFileList.length;
            }
            if (u1BGFileList != null) {
                lenghtOfTotalFile = lenghtOfTotalFile + u1BGFileList.length;
            }

            Log.i(TAG + SUB_TAG, "doInBackground  lenghtOfTotalFile:" + lenghtOfTotalFile);

            // The list path is joined without a separator, so it depends on the device-type backup
            // path ending with one.
            RestoreUtils.readWappListXML(internalhomeBGID + "wapplist.xml", wAppsList);
            Log.i(TAG + SUB_TAG, "doInBackground  WapplistSize:" + wAppsList.size());

            if (fileList != null) {
                count = 0;
                for (File listFile : fileList) {
                    copyDone = false;
                    if (listFile.isFile()) {
                        String file_src = listFile.toString().substring(listFile.toString().lastIndexOf('/') + 1);
                        String file_dst = internalFileID + File.separator + file_src;
                        File saveFile = new File(file_dst);

                        String fileName = listFile.getName();

                        Log.i(TAG + SUB_TAG, "doInBackground ListFile: FileName :" + fileName);

                        // Only settings_result.xml and names ending in "_settings.xml" are copied;
                        // for example "clock_settings.xml" is restored while "clocklist.xml" is
                        // only counted.
                        if (fileName.equals("settings_result.xml") || fileName.endsWith("_settings.xml")) {
                            boolean isNeedRestore = true;
                            Log.i(TAG + SUB_TAG, "doDeviceFilesRestore : isNeedRestore :" + isNeedRestore);
                            if (isNeedRestore) {
                                // The old destination is removed first so that copyFile starts
                                // from a newly created file.
                                if (saveFile.exists()) {
                                    saveFile.delete();
                                }
                                copyFile(listFile, saveFile, "files");
                                copyDone = true;
                            }
                        }
                    }
                    // Every entry is counted, whether it was copied, skipped or is a directory, so
                    // the count matches the fileList.length part of the total.
                    count++;
                    publishProgress("" + count);
                    Log.i(TAG + SUB_TAG, "files file name= " + listFile.getName() + " path= " + listFile.getPath() + ", isRestoredOrCopied:" + copyDone);
                }
            } else {
                Log.i(TAG + SUB_TAG, "there is no files to restore");
                Thread.currentThread().setName("AST:BNR");
                return;
            }
            if (prefList != null) {
                Log.i(TAG, "Restore Prefs !!");
                boolean resMkDir = false;

                File file = new File(internalPrefID);
                if (!file.exists()) {
                    resMkDir = file.mkdir();
                    Log.i(TAG + SUB_TAG, "resMkDir = " + resMkDir);
                }
                for (File listFile : prefList) {
                    copyDone = false;
                    String file_src = listFile.toString().substring(listFile.toString().lastIndexOf('/') + 1);
                    String fileName = listFile.getName();
                    Log.i(TAG + SUB_TAG, "doInBackground ListPref: FileName :" + fileName);
                    String file_dst;

                    // Only two preference names are acted on; every other preference file is
                    // counted and left untouched.
                    if ("bnr_dual_clock_city_pref.xml".equals(fileName)) {
                        //restore the dual clock city preference
                        file_dst = internalPrefID + File.separator + file_src;
                        File saveFile = new File(file_dst);
                        if (saveFile.exists()) {
                            saveFile.delete();
                        }
                        copyFile(listFile, saveFile, "preferences");
                        copyDone = true;
                    } else if ("bnr_hm_shared_preference.xml".equals(fileName)) {
                        //restore only selected values through a temporary copy
                        file_dst = internalPrefID + File.separator + "temp_" + file_src;
                        File tempFile = new File(file_dst);
                        copyFile(listFile, tempFile, "preferences");

                        SharedPreferences hmSharedPreferences = FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(
                                    "temp_bnr_hm_shared_preference", Context.MODE_PRIVATE);
                        String currentConnectedDeviceId;
                        // Each value falls back to "0", "0" or "false" when the key is missing,
                        // and is written for the device id returned for type "Gear" rather than
                        // copied as a whole file.
                        String QS_pref_send_help = hmSharedPreferences.getString("send_help_pref", String.valueOf(0));
                        currentConnectedDeviceId = uniqueId;
                        PrefUtils.updatePreference(mContext, currentConnectedDeviceId, "send_help_pref",
                                QS_pref_send_help);

                        String QS_pref_send_help_delay_timer = hmSharedPreferences.getString("send_help_delay_timer_pref",
                                    String.valueOf(0));
                        currentConnectedDeviceId = uniqueId;
                        PrefUtils.updatePreference(mContext, currentConnectedDeviceId,
                                "send_help_delay_timer_pref", QS_pref_send_help_delay_timer);

                        String QS_pref_sync_wifi = hmSharedPreferences.getString("sync_wifi_profiles_available",
                                    String.valueOf(false));
                        currentConnectedDeviceId = uniqueId;
                        PrefUtils.updatePreference(mContext, currentConnectedDeviceId, "sync_wifi_profiles_available",
                                QS_pref_sync_wifi);

                        // The temporary copy is removed once the three values have been written to
                        // the current preferences.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }

                    }

                    // One count per preference file, including files that were neither copied nor
                    // read.
                    Log.i(TAG + SUB_TAG, "files file name= " + listFile.getName() + " path= " + listFile.getPath() + ", isRestoredOrCopied:" + copyDone);
                    count++;
                    publishProgress("" + count);
                }
                if (dataList != null) {
                    Log.i(TAG + SUB_TAG, "listDatabases Files !!");
                    boolean databaseDestFolder = false;
                    File dataFile = new File(internalDataID);
                    if (!dataFile.exists()) {
                        databaseDestFolder = dataFile.mkdir();
                        Log.i(TAG + SUB_TAG, "databaseDestFolder : " + databaseDestFolder);
                    }
                    for (File listFile : dataList) {
                        String src = listFile.toString().substring(listFile.toString().lastIndexOf('/') + 1);
                        String dst = internalDataID + File.separator + src;
                        File saveFile = new File(dst);
                        BackupRestoreUtils.createFile(saveFile);
                        if (!saveFile.setReadable(true)) {
                            Log.i(TAG + SUB_TAG, "permission denied---");
                        }
                        if (!saveFile.setWritable(true)) {
                            Log.i(TAG + SUB_TAG, "permission denied---");
                        }
                        BackupRestoreUtils.copyFileToDestination(listFile, saveFile, "databases");
                        count++;
                        publishProgress("" + count);
                    }
                    // For HistoryBG
                    if (digitalBGFileList != null) {
                        // A background is copied only when no file with that name exists at the
                        // destination; existing ones are kept and nothing is deleted first, but
                        // each entry still advances the count.
                        Log.i(TAG + SUB_TAG, "listdigitalBG Files !!");
                        for (File listFile : digitalBGFileList) {
                            String src = listFile.toString().substring(listFile.toString().lastIndexOf('/') + 1);
                            Log.i(TAG + SUB_TAG, "filename : " + src);
                            String dst = pathDigitalBGDest + src;
                            Log.i(TAG + SUB_TAG, "filepath : " + dst);
                            File saveFile = new File(dst);
                            if (!saveFile.exists()) {
                                copyFile(listFile, saveFile, "wallpaper");
                                WallpaperManager.getInstance().restoreHistoryBGToWMS(mIBackupRestoreManager.mDeviceId,
                                        "digital", src);
                            }
                            count++;
                            publishProgress("" + count);
                        }
                    } else {
                        Log.i(TAG + SUB_TAG, "there is no HistoryBG for digital to restore");
                    }

                    if (myPhotoBGFileList != null) {
                        Log.i(TAG + SUB_TAG, "listmyphotoBG Files !!");
                        // Same copy-if-missing rule for my-photo backgrounds; only newly copied
                        // files are registered under the "photo" category.
                        for (File listFile : myPhotoBGFileList) {
                            String src = listFile.toString().substring(listFile.toString().lastIndexOf('/') + 1);
                            Log.i(TAG + SUB_TAG, "filename : " + src);
                            String dst = pathMyPhotoBGDest + src;
                            Log.i(TAG + SUB_TAG, "filepath : " + dst);
                            File saveFile = new File(dst);
                            if (!saveFile.exists()) {
                                copyFile(listFile, saveFile, "wallpaper");
                                WallpaperManager.getInstance().restoreHistoryBGToWMS(mIBackupRestoreManager.mDeviceId,
                                        "photo", src);
                            }
                            count++;
                            publishProgress("" + count);
                        }
                    } else {
                        Log.i(TAG, "there is no HistoryBG for my photo to restore");
                    }

                    if (u1BGFileList != null) {
                        Log.i(TAG + SUB_TAG, "listU1BG Files !!");
                        // Same copy-if-missing rule for u1 backgrounds, registered under the "u1"
                        // category.
                        for (File listFile : u1BGFileList) {
                            String src = listFile.toString().substring(listFile.toString().lastIndexOf('/') + 1);
                            Log.i(TAG + SUB_TAG, "filename : " + src);
                            String dst = pathU1BGDest + src;
                            Log.i(TAG + SUB_TAG, "filepath : " + dst);
                            File saveFile = new File(dst);
                            if (!saveFile.exists()) {
                                copyFile(listFile, saveFile, "wallpaper");
                                WallpaperManager.getInstance().restoreHistoryBGToWMS(mIBackupRestoreManager.mDeviceId,
                                        "u1", src);
                            }
                            count++;
                            publishProgress("" + count);
                        }
                    } else {
                        Log.i(TAG + SUB_TAG, "there is no HistoryBG for u1 to restore");
                    }

                    // These are the same three trailing steps as in the full path, counted by the
                    // "+3" in the total.
                    restoreStartRequest();
                    count++;
                    publishProgress("" + count);
                    //send priority list of restored apps
                    AppsDataJSONReceiver.getInstance().appOrderRestoreSync(mIBackupRestoreManager.mDeviceId);

                    RestoreUtils.verifyClockAppPreloadState(mContext, mIBackupRestoreManager, mIsCDR, mRestoreAfterReset);
                    RestoreUtils.verifyWatchAppPreloadState(mContext, mIBackupRestoreManager, mIsCDR, mRestoreAfterReset);
                    count++;
                    publishProgress("" + count);
                    //check font app preload state
                    RestoreUtils.verifyFontAppPreloadState(mContext, mIBackupRestoreManager, mRestoreAfterReset);
                    RestoreUtils.removeTTSAppDuringRestore(mContext, mIBackupRestoreManager, mRestoreAfterReset);
                    count++;
                    publishProgress("" + count);

                    Log.i(TAG + SUB_TAG, "After Restore lenghtOfTotalFile:" + lenghtOfTotalFile);
                    Log.i(TAG + SUB_TAG, "After Restore count:" + count);
                    // This path only logs a shortfall; it does not publish the total the way the
                    // full path does.
                    if (count < lenghtOfTotalFile) {
                        Log.i(TAG + SUB_TAG, "count < lenghtOfTotalFile After Restore count:" + count);
                    }
                } else {
                    Log.i(TAG + SUB_TAG, "there is no Databases to restore");
                    Thread.currentThread().setName("AST:BNR");
                    return;
                }
            } else {
                Log.i(TAG + SUB_TAG, "there is no prefs to restore");
                Thread.currentThread().setName("AST:BNR");
                return;
            }
        } catch (RuntimeException e) {
            bRestoreFail = true;
            e.printStackTrace();
        } catch (Exception e) {
            bRestoreFail = true;
            e.printStackTrace();
        }

    }

    /**
     * Used by the CDR path: creates the destination, sets its read and write permissions, then
     * copies, with aType passed through as the category for copyFileToDestination. Unlike some
     * inline sequences in the full path, it sets permissions after the file exists.
     */
    private void copyFile(File aListFile, File aSaveFile, String aType) {
        BackupRestoreUtils.createFile(aSaveFile);
        if (!aSaveFile.setReadable(true)) {
            Log.i(TAG + SUB_TAG, "permission denied---");
        }
        if (!aSaveFile.setWritable(true)) {
            Log.i(TAG + SUB_TAG, "permission denied---");
        }
        BackupRestoreUtils.copyFileToDestination(aListFile, aSaveFile, aType);
    }

    /**
     * Used when the phase is 2 or more without CDR. It copies every device file, including the app
     * list files, without clearing the destination first, and handles preferences with the same
     * skip list. Only bnr_hm_shared_preference is parsed and saved; mCopySharedPref is not
     * consulted. Databases follow. Backgrounds, the gallery list and the preload checks are not
     * part of this path.
     */
    private void doDeviceFilesRestore() {
        long count = 0;

        HashMap<String, String> sharedPrefStrings = new HashMap<>();
        HashMap<String, Integer> sharedPrefInts = new HashMap<>();
        HashMap<String, Boolean> sharedPrefBooleans = new HashMap<>();

        try {
            if ((new File(BackupRestoreUtils.getIntCardPathForLocalBR(mContext, mIBackupRestoreManager)).listFiles()) == null) {
                Log.i(TAG, "there is no Backup Folder to restore");
                Thread.currentThread().setName("AST:BNR");
                return;
            }
            String internalhomeBGID = null;
            String userdigitalBGID = null;
            String userPhotoID = null;
            internalhomeBGID = BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext, mIBackupRestoreManager);
            userdigitalBGID = BackupRestoreUtils.getInternalPathForPrefTypeBackup(mContext, mIBackupRestoreManager);
            userPhotoID = BackupRestoreUtils.getInternalPathForDatabaseTypeBackup(mContext, mIBackupRestoreManager);

            String internalFileID = BackupRestoreUtils.getInternalPathForDeviceType(mContext, mIBackupRestoreManager);
            String internalPrefID = BackupRestoreUtils.getInternalPathForSharePref(mContext);
            String internalDataID = BackupRestoreUtils.getInternalPathForDatabases(mContext);

            //get FileList to restore
            File fileList[] = new File(internalhomeBGID).listFiles();
            File prefList[] = new File(userdigitalBGID).listFiles();
            File dataList[] = new File(userPhotoID).listFiles();

            //count the total file count to restore
            int lenghtOfTotalFile = 0;
            // The total is files + 3 + prefs + databases; because fileList is non-null whenever
            // the division below runs, the total is at least 3 and the division cannot be by zero.
            if (fileList != null) {
                lenghtOfTotalFile = lenghtOfTotalFile + fileList.length + 3;
            }
            if (prefList != null) {
                lenghtOfTotalFile = lenghtOfTotalFile + prefList.length;
            }
            if (dataList != null) {
                lenghtOfTotalFile = lenghtOfTotalFile + dataList.length;
            }

            Log.i(TAG, "doInBackground  lenghtOfTotalFile:" + lenghtOfTotalFile);
            if (fileList != null) {
                // With no DeleteDir call, destination files that are absent from the backup stay
                // in place.
                File file = new File(internalFileID);
                if (!file.exists()) {
                    boolean filemkCheck = false;
                    filemkCheck = file.mkdir();
                    Log.i(TAG, "filemkCheck : " + filemkCheck);
                }
                count = 0;
                // Every entry counts one, and only regular files are copied; directory entries are
                // just counted.
                for (File listFile : fileList) {
                    if (listFile.isFile()) {
                        String file_src = listFile.toString().substring(listFile.toString().lastIndexOf('/') + 1);
                        String file_dst = internalFileID + File.separator + file_src;
                        File saveFile = new File(file_dst);

                        boolean fileReadableCheck = saveFile.setReadable(true);
                        BackupRestoreUtils.createFile(saveFile);

                        if(!fileReadableCheck){
                            Log.i(TAG, "permission denied---");
                        }
                        if(!saveFile.setWritable(true)){
                            Log.i(TAG, "permission denied---");
                        }
                        BackupRestoreUtils.copyFileToDestination(listFile, saveFile, "files");
                    }
                    count++;
                    publishProgress("" + count);
                    Log.i(TAG, "files file name= " + listFile.getName() + " path= " + listFile.getPath());
                }
            } else {
                Log.i(TAG, "there is no files to restore");
                Thread.currentThread().setName("AST:BNR");
                return;
            }
            if (prefList != null) {
                Log.i(TAG, "Restore Prefs !!");

                File file = new File(internalPrefID);
                if (!file.exists()) {
                    boolean resMkDir = false;
                    resMkDir = file.mkdir();
                    Log.i(TAG, "resMkDir = " + resMkDir);
                }
                for (File listFile : prefList) {
                    String file_src = listFile.toString().substring(listFile.toString().lastIndexOf('/') + 1);
                    String file_dst;

                    //skip preference files that are not restored
                    if ("app_version.xml".equals(file_src)) {
                        count++;
                        publishProgress("" + count);
                    } else if ("connectedDevicesByType.xml".equals(file_src)) {
                        count++;
                        publishProgress("" + count);
                    } else if ("hmStatus_timestamp.xml".equals(file_src)) {
                        count++;
                        publishProgress("" + count);
                    } else if ("hmStatus_deviceType.xml".equals(file_src)) {
                        count++;
                        publishProgress("" + count);
                    } else if ("preapkinstall.xml".equals(file_src)) {
                        count++;
                        publishProgress("" + count);
                    } else if ("scs_pref_HM.xml".equals(file_src)) {
                        count++;
                        publishProgress("" + count);
                    } else if ("PREF_NAME_CONNECTED_WEARABLE.xml".equals(file_src)) {
                        count++;
                        publishProgress("" + count);
                    } else if ("PREF_NAME_CONNECTED_WEARABLE_BLEACS.xml".equals(file_src)) {
                        count++;
                        publishProgress("" + count);
                    } else if ("PREF_NAME_SCS_CONNECTED_WEARABLE.xml".equals(file_src)) {
                        count++;
                        publishProgress("" + count);
                    } else if ("PREF_NAME_DEVICE_FEATURE.xml".equals(file_src)) {
                        count++;
                        publishProgress("" + count);
                    } else if ("PREF_SAP_PROFILE_VERSION.xml".equals(file_src)) {
                        count++;
                        publishProgress("" + count);
                    } else if ("PREF_WEARABLE_ADVERTISE_MODE.xml".equals(file_src)) {
                        count++;
                        publishProgress("" + count);
                    } else if ("gear_number_pref.xml".equals(file_src)) {
                        count++;
                        publishProgress("" + count);
                    } else if ("bnr_hm_shared_preference.xml".equals(file_src)) {
                        Log.i(TAG, "pref_log doInBackground() check pref " + file_src);
                        sharedPrefStrings.clear();
                        sharedPrefInts.clear();
                        sharedPrefBooleans.clear();
                        RestoreUtils.parseXML(listFile, sharedPrefStrings, sharedPrefInts, sharedPrefBooleans);
                        RestoreUtils.saveSharedPreference(mContext, listFile.getName().replace(".xml", ""), sharedPrefStrings, sharedPrefInts, sharedPrefBooleans, mRestoreAfterReset);

                        count++;
                        publishProgress("" + count);
                    } else {
                        file_dst = internalPrefID + File.separator + file_src;
                        File saveFile = new File(file_dst);
                        if (saveFile.exists()) {
                            saveFile.delete();
                        }
                        BackupRestoreUtils.createFile(saveFile);

                        if(!saveFile.setReadable(true)){
                            Log.i(TAG, "permission denied---");
                        }
                        if(!saveFile.setWritable(true)){
                            Log.i(TAG, "permission denied---");
                        }
                        BackupRestoreUtils.copyFileToDestination(listFile, saveFile, "preferences");
                        count++;
                        // Here progress is published as a percentage rather than a raw count. For
                        // example, a count of 6 against a total of 20 publishes "30", and integer
                        // division truncates 6.5 to 6.
                        publishProgress("" + (int) ((count * 100) / lenghtOfTotalFile));
                    }
                }
                if (dataList != null) {
                    Log.i(TAG, "listDatabases Files !!");
                    File dataFile = new File(internalDataID);
                    if (!dataFile.exists()) {
                        boolean databaseDestFolder = false;
                        databaseDestFolder = dataFile.mkdir();
                        Log.i(TAG, "databaseDestFolder : " + databaseDestFolder);
                    }
                    for (File listFile : dataList) {
                        String src = listFile.toString().substring(listFile.toString().lastIndexOf('/') + 1);
                        String dst = internalDataID + File.separator + src;
                        File saveFile = new File(dst);
                        BackupRestoreUtils.createFile(saveFile);
                        if(!saveFile.setReadable(true)){
                            Log.i(TAG, "permission denied---");
                        }
                        if(!saveFile.setWritable(true)){
                            Log.i(TAG, "permission denied---");
                        }
                        BackupRestoreUtils.copyFileToDestination(listFile, saveFile, "databases");
                        count++;
                        // Each database publishes both a percentage and the raw count, so the
                        // listener receives two values on different scales in turn. For example, a
                        // count of 10 against a total of 20 publishes "50" and then "10".
                        publishProgress("" + (int) ((count * 100) / lenghtOfTotalFile));
                        publishProgress("" + count);
                    }

                    // Sends the restore-start message once all files, preferences and databases
                    // are copied, then publishes its step as a percentage.
                    restoreStartRequest();
                    count++;
                    publishProgress("" + (int) ((count * 100) / lenghtOfTotalFile));

                    //restore the app priority list
                    AppsDataJSONReceiver.getInstance().appOrderRestoreSync(mIBackupRestoreManager.mDeviceId);

                    count++;
                    publishProgress("" + (int) ((count * 100) / lenghtOfTotalFile));

                    Log.i(TAG, "After Restore lenghtOfTotalFile:" + lenghtOfTotalFile);
                    Log.i(TAG, "After Restore count:" + count);
                    // Only logged; no final top-up value is published on this path.
                    if (count < lenghtOfTotalFile) {
                        Log.i(TAG, "count < lenghtOfTotalFile After Restore count:" + count);
                    }
                } else {
                    Log.i(TAG, "there is no Databases to restore");
                    Thread.currentThread().setName("AST:BNR");
                    return;
                }
            } else {
                Log.i(TAG, "there is no prefs to restore");
                Thread.currentThread().setName("AST:BNR");
                return;
            }
        } catch (RuntimeException e) {
            bRestoreFail = true;
            e.printStackTrace();
        } catch (Exception e) {
            bRestoreFail = true;
            e.printStackTrace();
        }

    }

    /**
     * Runs on the main thread with the first published value. Depending on the path, that value is
     * a raw count or a percentage, and it is parsed with Integer.parseInt, so only numeric strings
     * may be published.
     */
    @Override
    protected void onProgressUpdate(String... progress) {
        if (!isCancel) {
            mListener.onUpdate(mContext.getString(R.string.indicator_noti_restoring), Integer.parseInt(progress[0]));
        }

    }

    /**
     * Sets isCancel, reports to the listener with code 3, and cancels the task. doInBackground
     * never polls isCancelled, so the copy loops run to their end and the flag only silences later
     * callbacks. When reached through onForceStop, cancel(true) makes AsyncTask call onCancelled
     * again after doInBackground returns, instead of onPostExecute.
     */
    @Override
    protected void onCancelled() {
        Log.i(TAG, "onCancelled");
        isCancel = true;
        mListener.onProgressCancel(3);
        cancel(true);
        super.cancel(true);
    }

    /**
     * Reports with code 3, the same code onCancelled uses: an error with 0 when bRestoreFail is
     * set, otherwise completion with null. AsyncTask does not call this method after the task has
     * been cancelled.
     */
    @Override
    protected void onPostExecute(String file_url) {
        HMLog.i(TAG, "onPostExecute " + " bRestoreFail = " + bRestoreFail + " isCancel = " + isCancel);
        if (!isCancel) {
            if (bRestoreFail) {
                Log.i(TAG, "bRestoreFail = true");
                mListener.onProgressError(3, 0);
            } else {
                mListener.onProgressComplete(3, null);
            }
        }
    }

    /**
     * Only a folder named exactly "create_clock_settings_xml" is protected from deletion.
     */
    boolean isPathExcludedFromDeleteDuringRestore(String s) {
        if (s.equals("create_clock_settings_xml"))
            return true;
        else
            return false;
    }

    /**
     * Recursively deletes files under path_ but never removes directories. It keeps PNGs, the four
     * app list files, the gallery list, names ending in "_settings.xml" or "_result.xml", and
     * everything whose parent is create_clock_settings_xml. For example, in a normal folder
     * "a_settings.xml" and "bg.png" stay while "foo.xml" is deleted. A missing path does nothing.
     */
    void DeleteDir(String path_) {
        Log.i(TAG, "DeleteDir path = " + path_);
        File filePath = new File(path_);
        if (filePath.exists()) {
            File[] childFileList = filePath.listFiles();

            if (childFileList != null) {
                Log.i(TAG, "DeleteDir childFileList len = " + childFileList.length);

                for (File childFile : childFileList) {
                    if (childFile == null) {
                        continue;
                    }
                    // A subdirectory is descended into only when its parent is not the protected
                    // folder; a directory inside create_clock_settings_xml reaches the else branch
                    // and is kept.
                    if (childFile.isDirectory() && childFile.getParentFile() != null &&
                            !isPathExcludedFromDeleteDuringRestore(childFile.getParentFile().getName())) //Exclude "create_clock_settings_xml" dir files from delete
                    {
                        DeleteDir(childFile.getAbsolutePath());
                    } else {
                        if (childFile.getName().endsWith(".png")) {
                            continue;
                        }
                        if (childFile.getName().equals("clocklist.xml")) {
                            continue;
                        }
                        if (childFile.getName().equals("wapplist.xml")) {
                            continue;
                        }
                        if (childFile.getName().equals("fontlist.xml")) {
                            continue;
                        }
                        if (childFile.getName().equals("ttslist.xml")) {
                            continue;
                        }
                        if (childFile.getName().equals("HomeBackground_Gallery.xml")) {
                            continue;
                        }
                        File backupFile = new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackup(mContext, mIBackupRestoreManager) + File.separator + childFile.getName());
                        // Files directly inside create_clock_settings_xml are kept and only
                        // logged.
                        if (childFile.getParentFile() != null && !isPathExcludedFromDeleteDuringRestore(childFile.getParentFile().getName())) {
                            Log.i(TAG, "getParentFile = " + childFile.getParentFile().getName());
                            Log.i(TAG, "childFile.getName() = " + childFile.getName());
                            String file = childFile.getName();
                            if (file.equals("clocklist.xml") || "wapplist.xml".equals(file)) {
                                if (backupFile.exists()) {
                                    childFile.delete();
                                }
                            } else {
                                // Settings and result XML files survive the cleanup, so existing
                                // ones are overwritten only when the backup has a file of the same
                                // name.
                                if (!file.endsWith("_settings.xml") && !file.endsWith("_result.xml")) {
                                    Log.i(TAG, "This file is not settings.xml or result.xml");
                                    childFile.delete();
                                }
                            }
                        } else {
                            if (childFile.getParentFile() != null) {
                                Log.i(TAG, "Don't delete clock list =  " + childFile.getParentFile().getName());
                            } else {
                                Log.i(TAG, "Don't delete clock list = ParentFile is null");
                            }
                        }
                    }
                }
            } else {
                Log.i(TAG, "DeleteDir path not exist!!");
            }
        }
    }

    /**
     * Cancels by calling onCancelled directly on the caller's thread; the listener's
     * onProgressCancel then runs from there before the task itself is cancelled.
     */
    public void onForceStop() {
        onCancelled();
    }


    /**
     * Builds a MSG_RESTORE_START message for the current device id and sends it with
     * sendNotSecureMessage. Any exception is only printed, so a failed send does not set
     * bRestoreFail. The method returns 1 every time.
     */
    private int restoreStartRequest() {
        try {

            Log.i(TAG, " Send Restore Start...");
            JSONObject object = JSONUtil.toJSON(JSONUtil.HMMessage.MSG_RESTORE_START, mIBackupRestoreManager.mDeviceId);
            JSONSender.getInstance().sendNotSecureMessage(object.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1;
    }
}
