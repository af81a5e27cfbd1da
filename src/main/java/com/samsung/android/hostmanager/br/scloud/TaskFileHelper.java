/*
 * Runs backup and restore of the connected Gear's hmBackup data as a chain of messages on one
 * worker thread. A backup copies the databases, shared_prefs and device-type folders from hmBackup
 * into a scloudBackup staging folder and compresses it into my_backup.data. A restore unpacks
 * my_restore.data into that staging folder and copies it back over hmBackup. Each step posts the
 * next one, and every chain ends in SEND_RESPONSE, which sends a local ready or failure broadcast,
 * and then STOP_FILE_HELPER, which quits the thread. The starting call stores the paths, task kind
 * and context in fields that later steps read until the stop step clears them.
 */
package com.samsung.android.hostmanager.br.scloud;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.br.utils.BackupRestoreUtils;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Compress;
import com.samsung.android.hostmanager.utils.Decompress;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.io.IOException;

public class TaskFileHelper {

    private static String TAG = TaskFileHelper.class.getSimpleName();
    /**
     * These are message codes for the worker chain. DO_BACKUP, DO_RESTORE and IDLE below are
     * values of mCurrentTask instead, so their equal numbers to COMPRESS_BACKUP_FOLDER and
     * SEND_RESPONSE never clash, because the two sets are never compared with each other.
     */
    private static final int SEND_RESPONSE = 3;
    private static final int RESTORE_FROM_BACKUP = 4;
    private static final int MAKE_BACKUP_FOLDER = 1;
    private static final int COMPRESS_BACKUP_FOLDER = 2;
    private static final int DO_BACKUP = 2;
    private static final int DO_RESTORE = 3;
    private static final int IDLE = 0;
    private static final int STOP_FILE_HELPER = 10;
    private static final int MOVE_FILES_TO_HMBACKUP_FOLDER = 5;
    /**
     * Created eagerly when the class loads; the private constructor leaves every field empty until
     * a backup or restore call fills them.
     */
    private static TaskFileHelper sInstance = new TaskFileHelper();
    private HandlerThread mWorkerThread = null;
    private Handler mHandler = null;
    /**
     * SEND_RESPONSE reads this to choose between the backup and restore broadcast actions, and the
     * stop step resets it to IDLE.
     */
    private int mCurrentTask = IDLE;
    private Context mContext = null;
    private String mLocalFilesDir = null;
    private String mHMBackupDir = null;
    private String mSCloudBackupDir = null;
    private String mDeviceType = null;
    private String mGearBTAddress = null;
    /**
     * Holds the source subfolder name, with a trailing separator, inside the restored staging
     * folder; its contents go into the current device-type folder.
     */
    private String restoreDeviceType = null;

    private TaskFileHelper() {
        Log.d(TAG, "create TaskFileHelper");
    }

    /**
     * A fresh worker and handler are started only when none is running, for example on the first
     * call or after STOP_FILE_HELPER quit and cleared the previous thread. getLooper blocks until
     * the new thread has its looper, so the handler can be built at once.
     */
    private void intitWorkerThread() {
        if (mWorkerThread == null || !mWorkerThread.isAlive()) {
            Log.d(TAG, "intitWorkerThread");
            mWorkerThread = new HandlerThread("SCloudFile");
            mWorkerThread.start();
            Looper looper = mWorkerThread.getLooper();
            mHandler = new Handler(looper, new MessagesHandler());
        }
    }

    public static TaskFileHelper getInstance() {
        return sInstance;
    }

    public void prepareBackupFile(Context context) {
        // Clearing the cached address and device type must come before the path helpers run, so
        // that they query the currently connected Gear again and a job never reuses the device of
        // an earlier one.
        mGearBTAddress = null;
        mDeviceType = null;
        mLocalFilesDir = getFilePath(context);
        mSCloudBackupDir = getInternalPathForSCloudBackup(context);
        mHMBackupDir = getInternalPathForDeviceTypeBackup(context);
        mCurrentTask = DO_BACKUP;
        mContext = context;
        // The call returns at once; the outcome arrives later as the BACKUP_FILE_READY or
        // BACKUP_FILE_FAILURE local broadcast.
        intitWorkerThread();
        Message message = mHandler.obtainMessage(MAKE_BACKUP_FOLDER);
        mHandler.sendMessage(message);
    }

    /**
     * Same setup as a backup, but the chain ends in a RESTORE_FILE broadcast. my_restore.data must
     * already sit in the per-device files folder, since the first step unzips it from there.
     */
    public void restoreBackupFile(Context context, String restoreDeviceType) {
        mGearBTAddress = null;
        mDeviceType = null;
        mLocalFilesDir = getFilePath(context);
        mSCloudBackupDir = getInternalPathForSCloudBackup(context);
        mHMBackupDir = getInternalPathForDeviceTypeBackup(context);
        mCurrentTask = DO_RESTORE;
        mContext = context;
        // A null type means restoring into the connected device's own folder. For example, a type
        // X becomes "X/" and is later appended to mSCloudBackupDir, giving scloudBackup/X/.
        if (restoreDeviceType != null) {
            this.restoreDeviceType = restoreDeviceType + File.separator;
        } else {
            this.restoreDeviceType = getDeviceType() + File.separator;
        }
        Log.d(TAG, "restoreBackupFile restoreDeviceType : " + this.restoreDeviceType);
        intitWorkerThread();
        Message message = mHandler.obtainMessage(RESTORE_FROM_BACKUP);
        mHandler.sendMessage(message);
    }

    private class MessagesHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // One spare message is taken from the pool for each incoming one, and each case reuses
            // it to post the next step.
            Message message = mHandler.obtainMessage();
            switch (msg.what) {
                case MAKE_BACKUP_FOLDER:
                    Log.d(TAG, "MAKE_BACKUP_FOLDER");
                    File backupDeviceTypeBackup = new File(mSCloudBackupDir);
                    File myBackupData = new File(mLocalFilesDir, "my_backup.data");
                    if (backupDeviceTypeBackup.exists()) {
                        BackupRestoreUtils.recursiveDelete(backupDeviceTypeBackup, true);
                    }
                    if (myBackupData.exists()) {
                        boolean isFileDeleted = myBackupData.delete();
                        FileDeleteLog.d(TAG,
                                " file deleted:" + myBackupData.getAbsolutePath() + " is file Deleted : " + isFileDeleted);
                    }
                    // ok starts as the result of creating the staging folder, so a failed mkdir
                    // leads straight to the failure response. mHMBackupDir already ends in the
                    // device-type folder, so with device type X the third copy takes hmBackup/X/X/
                    // to scloudBackup/X/.
                    boolean ok = backupDeviceTypeBackup.mkdir();

                    String folders[] = new String[] {
                            "databases" + File.separator,
                            "shared_prefs" + File.separator,
                            getDeviceType() + File.separator };
                    try {
                        for (String folder : folders) {
                            BackupRestoreUtils.copyDirectory(new File(mHMBackupDir + folder),
                                    new File(mSCloudBackupDir + folder));
                        }
                    } catch (IOException ex) {
                        Log.e(TAG, "Error: " + ex);
                        ok = false;
                    }

                    // arg1 of 0 means success and 1 means failure; SEND_RESPONSE reads only this
                    // convention.
                    if (ok) {
                        message.what = COMPRESS_BACKUP_FOLDER;
                        message.arg1 = 0;
                        mHandler.sendMessage(message);
                    } else {
                        message.what = SEND_RESPONSE;
                        message.arg1 = 1;
                        mHandler.sendMessage(message);
                    }
                    break;
                case COMPRESS_BACKUP_FOLDER:
                    Log.d(TAG, "COMPRESS_BACKUP_FOLDER");
                    File out = new File(mLocalFilesDir, "my_backup.data");
                    File inBackup = new File(mSCloudBackupDir);
                    ok = false;
                    Log.d(TAG, mSCloudBackupDir + " exists" + inBackup.exists());
                    // The staging folder is deleted after zipping whether or not zip succeeded, so
                    // only my_backup.data remains. Success needs both a true result from zip and
                    // the archive present on disk.
                    if (inBackup.exists()) {
                        Compress compress = new Compress(out.getPath(), mSCloudBackupDir);
                        ok = compress.zip();
                        BackupRestoreUtils.recursiveDelete(new File(mSCloudBackupDir), true);
                    }
                    ok = ok && out.exists();
                    Log.d(TAG, "COMPRESS_BACKUP_FOLDER " + ok + " " + out.getPath());
                    message.what = SEND_RESPONSE;
                    message.arg1 = ok ? 0 : 1;
                    message.arg2 = 6;
                    mHandler.sendMessage(message);
                    break;
                case SEND_RESPONSE:
                    Log.d(TAG, "SEND_RESPONSE " + (msg.arg1 == 0 ? "Success" : "Failure"));
                    String action;
                    // mCurrentTask, not the message, tells which chain is finishing. arg1 of 0
                    // selects the ready action, and any other value selects the failure action.
                    if (mCurrentTask == DO_BACKUP) {
                        action = msg.arg1 == 0 ? "com.samsung.android.hostmanager.BACKUP_FILE_READY"
                                : "com.samsung.android.hostmanager.BACKUP_FILE_FAILURE";
                    } else {
                        action = msg.arg1 == 0 ? "com.samsung.android.hostmanager.RESTORE_FILE_READY"
                                : "com.samsung.android.hostmanager.RESTORE_FILE_FAILURE";
                    }
                    Intent intent = new Intent(action);
                    // Sent before the stop step because it needs mContext, which the stop step
                    // clears.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    message.arg1 = 0;
                    message.what = STOP_FILE_HELPER;
                    mHandler.sendMessage(message);
                    break;
                case RESTORE_FROM_BACKUP:
                    Log.d(TAG, "RESTORE_FROM_BACKUP");
                    // Any leftover staging folder from an earlier run is removed first, so the
                    // existence check after unzipping passes only if the archive itself recreated
                    // the folder.
                    backupDeviceTypeBackup = new File(mSCloudBackupDir);
                    if (backupDeviceTypeBackup.exists()) {
                        BackupRestoreUtils.recursiveDelete(backupDeviceTypeBackup, true);
                    }
                    File restoreData = new File(mLocalFilesDir, "my_restore.data");
                    Decompress decompress = new Decompress(restoreData.getPath(), mLocalFilesDir);
                    // The unzip counts as failed if it reports an error or the staging folder is
                    // absent afterwards. The archive is deleted right after in every case, and on
                    // failure the chain goes straight to a failure response without touching
                    // hmBackup.
                    ok = decompress.unzip() && backupDeviceTypeBackup.exists();
                    boolean isFileDeleted = restoreData.delete();
                    FileDeleteLog.d(TAG,
                            " file deleted 2:" + restoreData.getAbsolutePath() + " is file Deleted : " + isFileDeleted);
                    message.arg1 = ok ? 0 : 1;
                    message.what = ok ? MOVE_FILES_TO_HMBACKUP_FOLDER : SEND_RESPONSE;
                    mHandler.sendMessage(message);
                    break;
                case MOVE_FILES_TO_HMBACKUP_FOLDER:
                    ok = true;
                    // Despite its name, hmBackup is the device-type folder mHMBackupDir, for
                    // example files/A/hmBackup/X/. It is wiped so that the restored data replaces
                    // the current data rather than merging with it, and mkdirs then recreates it
                    // along with the inner X/ folder.
                    File hmBackup = new File(mHMBackupDir);
                    File deviceTypeBackup = new File(mHMBackupDir + File.separator
                            + getDeviceType() + File.separator);
                    backupDeviceTypeBackup = new File(mSCloudBackupDir + File.separator
                            + getDeviceType() + File.separator);
                    if (hmBackup.exists()) {
                        BackupRestoreUtils.recursiveDelete(hmBackup, true);
                    }
                    if (!deviceTypeBackup.exists()) {
                        boolean mkdr = deviceTypeBackup.mkdirs();
                        Log.d(TAG, "HM Backup folders created " + mkdr);
                        Log.d(TAG, "HM Backup folders  " + mHMBackupDir + File.separator
                                + getDeviceType()
                                + File.separator);
                    }

                    folders = new String[] { "databases" + File.separator,
                            "shared_prefs" + File.separator, getDeviceType() + File.separator };
                    try {
                        for (String folder : folders) {
                            Log.d(TAG, "Copy " + folder + " to " + mHMBackupDir);
                            // In this branch the destination is the current device's folder while
                            // the source is restoreDeviceType, so a backup taken for another
                            // device type can be restored into this one. databases and
                            // shared_prefs copy to the same names.
                            if (folder.equalsIgnoreCase(getDeviceType() + File.separator)) {
                                Log.d(TAG, "Copy restoreDeviceType : " + restoreDeviceType + " to " + mHMBackupDir);
                                BackupRestoreUtils.copyDirectory(new File(mSCloudBackupDir + restoreDeviceType),
                                        new File(mHMBackupDir + folder));
                            } else {
                                BackupRestoreUtils.copyDirectory(new File(mSCloudBackupDir + folder),
                                        new File(mHMBackupDir + folder));
                            }
                        }
                    } catch (IOException ex) {
                        Log.e(TAG, "Error: " + ex);
                        ok = false;
                    }

                    /*
                     * after copying to the hmbackup delete the backup folder.
                     */

                    backupDeviceTypeBackup = new File(mSCloudBackupDir);
                    if (backupDeviceTypeBackup.exists()) {
                        Log.d(TAG, "Delete " + mSCloudBackupDir);
                        BackupRestoreUtils.recursiveDelete(backupDeviceTypeBackup, true);
                    }
                    // These preferences are written for the connected Gear address on both
                    // outcomes of the copy; only the response code depends on ok.
                    PrefUtils.updatePreference(mContext, getGearBTAddress(),
                            "last_backup_time",
                            Long.valueOf(System.currentTimeMillis()).toString());
                    PrefUtils.updatePreference(mContext, getGearBTAddress(),
                            "backup_was_done",
                            "true");
                    message.what = SEND_RESPONSE;
                    message.arg1 = ok ? 0 : 1;
                    mHandler.sendMessage(message);
                    break;
                // Ends every chain. It quits the looper and drops the handler, thread and context
                // so that the next start call builds a new worker, and mCurrentTask returns to
                // IDLE.
                case STOP_FILE_HELPER:
                    Log.d(TAG, "Stop all");
                    mHandler = null;
                    mCurrentTask = 0;
                    mWorkerThread.quit();
                    mWorkerThread = null;
                    mContext = null;
                    break;
                default:
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // for a plain Handler.
            return false;
        }
    }

    /**
     * Per-device root for all paths here: the files folder of the context returned by
     * FileEncryptionUtils, plus the address path from CommonUtils.
     */
    private String getFilePath(Context context) {
        Context fileContext = FileEncryptionUtils
                .getEncryptionContext(context);
        return fileContext.getFilesDir().getPath() + File.separator
                + CommonUtils.getAddressPath(context, false);
    }

    private String getInternalPathForDeviceTypeBackup(Context context) {
        String path = getFilePath(context) + File.separator + "hmBackup" + File.separator
                + getDeviceType() + File.separator;
        Log.d(TAG, "getInternalPathForDeviceTypeBackup " + path);
        return path;
    }

    private String getInternalPathForSCloudBackup(Context context) {
        String path = getFilePath(context) + File.separator + "scloudBackup" + File.separator;
        Log.d(TAG, "getInternalPathForSCloudBackup " + path);
        return path;
    }

    /**
     * Cached per job. StatusUtils is queried once with the Gear address, and each start call
     * clears the result.
     */
    private String getDeviceType() {
        if (mDeviceType == null) {
            mDeviceType = StatusUtils.getDeviceType(getGearBTAddress());
        }
        return mDeviceType;
    }

    /**
     * Cached after the first lookup of the connected device of type Gear. A null result is not
     * cached, so the lookup repeats on each call.
     */
    private String getGearBTAddress() {
        if (mGearBTAddress == null) {
            mGearBTAddress = WearableDeviceFactory.getInstance()
                    .getConnectedDeviceIdByType("Gear");
        }
        return mGearBTAddress;
    }
}
