/*
 * Receives a log dump archive from the wearable and reports the outcome by broadcast.
 * onDataAvailable handles the dump-file response: it records the sending device, and on a
 * "failure" return code it broadcasts failure at once. The device then requests the file through
 * the transfer listener. The listener accepts only names shaped like log_dump…zip, moves an
 * earlier dump aside as gear_dump_old.zip, and receives the new one as gear_dump.zip under
 * GearLog/SM_Log on external storage. The transfer id stored at that point gates the later
 * callbacks, so only this transfer sends a success or failure broadcast.
 */
package com.samsung.android.hostmanager.pm;

import android.content.Intent;
import android.os.Environment;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsoncontroller.JSONReceiver2;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PMLogFileManager extends JSONReceiver2{

    private static final String TAG = PMLogFileManager.class.getSimpleName();
    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile JSONReceiver2 instance = null;
    private static final String RES_FILE_NAME = "log_dump";
    private static final String RES_FILE_EXT = ".zip";

    private static final int LOG_RECEIVE_FAILURE = 0;
    private static final int LOG_RECEIVE_SUCCESS = 1;
    /**
     * Computed once, when the class loads. It ends in a separator, so file names are appended
     * directly.
     */
    private static final String TEMP_DIR_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator
            + "log"
            + File.separator
            + "GearLog"
            + File.separator
            + "SM_Log"
            + File.separator;

    private String recevingFileName = "";
    /**
     * Holds the device from the most recent message of any id. The transfer listener uses it to
     * find the socket.
     */
    private String mDeviceId = "";
    /**
     * -1 means no dump transfer is in progress.
     */
    private int mTransactionId = -1;

    public static PMLogFileManager getInstance() {
        if (instance == null || !(instance instanceof PMLogFileManager)) {
            synchronized (PMLogFileManager.class) {
                if (instance == null || !(instance instanceof PMLogFileManager)) {
                    instance = new PMLogFileManager();
                }
            }
        }
        return (PMLogFileManager) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        // The dump-file response is the only message registered, and it is handled on the calling
        // thread.
        mMessageMap.put(JSONUtil.HMMessage.MGR_SAMSUNGMEMBERS_DUMPFILE_RES.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String deviceId, String msgId, String msgFrom, JSONObject data) {
        mDeviceId = deviceId;
        recevingFileName = "";
        if(msgId.equals(JSONUtil.HMMessage.MGR_SAMSUNGMEMBERS_DUMPFILE_RES.getMsgId())) {
            recevingFileName = ( (String) JSONUtil.fromJSON(data, "filename"));
            String returnCode = (String) JSONUtil.fromJSON(data, "returncode");
            // Every reason leads to the same failure broadcast. Reason 2, a file too big, only
            // adds a log line.
            int reason = (Integer) JSONUtil.fromJSON(data,"reason");
            Log.d(TAG, "MGR_SAMSUNGMEMBERS_DUMPFILE_RES onDataAvailable() filename= " + recevingFileName + " / returnCode= " + returnCode+ "  / reason : "+reason);

            // Other return codes send nothing here; success is broadcast only when the file
            // transfer completes.
            if(returnCode.equals("failure")) {
                Log.d(TAG, "Ondata failed");
                // reason 2: the log file is too big
                if (reason == 2) {
                    Log.d(TAG, "Ondata failed : fileSize is too Big");
                }
                sendingBroadcastToSM(LOG_RECEIVE_FAILURE);
            }
        }
    }

    @Override
    public void onWearableConnected(String deviceId) {

    }

    @Override
    public void onWearableDisconnected(String deviceId , int connectType) {

    }

    public HMSAPSASocket.FileTransfer getFileTransferListener() {
        return fileTransferListener;
    }

    private HMSAPSASocket.FileTransfer fileTransferListener = new HMSAPSASocket.FileTransfer() {
        @Override
        public void onFileRequested(int transId, String filePath) {
            Log.d(TAG, "onFileRequested filePath  " + filePath);
            String newFilename = "gear_dump" + RES_FILE_EXT;
            // For example, "/tmp/log_dump_1.zip" gives "log_dump_1.zip". The incoming name is
            // checked, but the file is always saved as gear_dump.zip.
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

            if (isValidName(fileName)) {
                File dataDir = new File(TEMP_DIR_FOLDER);
                if(!dataDir.exists()) {
                    boolean op = dataDir.mkdirs();
                    Log.d(TAG, "Create temp folder " + dataDir.getPath() + " Created = " + op);
                }

                String pathToFile = TEMP_DIR_FOLDER + newFilename;
                Log.d(TAG, "onFileRequested Save as " + pathToFile);

                File tFile = new File(pathToFile);
                // Only one earlier dump is kept: an existing _old file is deleted, then the
                // current dump is renamed to take its place.
                if (tFile.exists()) {
                    File fFile = new File(TEMP_DIR_FOLDER + "gear_dump" + "_old" + RES_FILE_EXT);
                    if(fFile!=null && fFile.exists()){
                        fFile.delete() ;
                    }
                    tFile.renameTo(fFile);
                }

                // With no socket for the device, the request is dropped and mTransactionId stays
                // as it was.
                HMSAPSASocket mSocket = SAPHolder.getSocketByDeviceId(mDeviceId);
                if (mSocket != null) {
                    // The id is stored before receiveFile, so it stays set even if receiveFile
                    // throws the IllegalArgumentException caught below.
                    mTransactionId = transId;
                    try {
                        Log.d(TAG, "receive Request");
                        mSocket.receiveFile(null, pathToFile, transId);
                        recevingFileName = "";
                    } catch (IllegalArgumentException e) {
                        Log.d(TAG, "IllegalArgumentException - happens when Gear is disconnected");
                    }

                }
            } else {
                Log.d(TAG, "is not logfile");
            }

        }

        @Override
        public void onTransferComplete(String to, int transId, String path, int result) {
            if(mTransactionId == transId) {
                Log.d(TAG, "onTransferComplete " + mTransactionId + " " + transId + " " + path+ " " + result);
                sendingBroadcastToSM(LOG_RECEIVE_SUCCESS);
            }
            // Any completion resets the id, even one for another transaction.
            mTransactionId = -1;
        }

        @Override
        public void onFileTransferFailed(int transId, String error) {
            // A failure leaves mTransactionId set.
            if(mTransactionId == transId) {
                Log.d(TAG, "File Transfer Failed - Reason: " + error+" "+transId);
                sendingBroadcastToSM(LOG_RECEIVE_FAILURE);
            }
        }

        @Override
        public void onProgressChanged(int txId, int progress) {
            if(mTransactionId == txId) {
                Log.d(TAG, "onProgressChanged :: " + progress +" for transaction : " + txId+"mTransactionId : "+ mTransactionId);
            }
        }
    };

    private boolean isValidName(String Filename) {
        boolean isValid = false;

        // The name must start with "log_dump" (8 characters) and end with ".zip" (4), with at
        // least two characters in between. "log_dump_1.zip" has 14 − 8 − 4 = 2, so it passes;
        // "log_dump1.zip" has 1 and "log_dump.zip" has 0, so both fail.
        if(Filename != null && !Filename.isEmpty() && Filename.startsWith(RES_FILE_NAME) && Filename.endsWith(RES_FILE_EXT) && (Filename.length() - RES_FILE_NAME.length() - RES_FILE_EXT.length() >1)  )	{
            isValid = true;
        }

        Log.d(TAG, "isValid " + isValid);
        return isValid;
    }

    /**
     * Sends the result as the string "0" or "1". Receivers need DUMP on Samsung devices and
     * GEAR_DUMP elsewhere.
     */
    private void sendingBroadcastToSM(int success) {
        Intent sintent = new Intent();
        sintent.setAction("com.samsung.android.gearlog_sm_response");
        sintent.putExtra("success", Integer.toString(success));


        if(CommonUtils.isSamsungDevice()) {
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), sintent, "android.permission.DUMP");
        } else {
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), sintent, "com.samsung.android.permission.GEAR_DUMP");
        }

        Log.d(TAG, "broadcast sented");
    }
}
