/*
 * Holds process-wide static state (context, database-ready flag and backend agent) that other
 * classes read through static getters. init stores the application, picks the log tag and settings
 * URI that match this package, sets up analytics and registers a user-unlocked receiver. It runs
 * appInitialize at once only if the user is already unlocked. appInitialize readies the database
 * and, only on success, requests the SA agent, starts the XDM service when saved state calls for
 * it, and unregisters the receiver. The agent arrives later through a callback, so getBackendAgent
 * returns null until then, after an error, or after terminate.
 */
package com.sec.android.fotaprovider;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.format.DateUtils;

import com.welveza.XDMDmUtils;
import com.welveza.XDMServiceManager;
import com.welveza.agent.XDMTask;
import com.welveza.db.file.XDB;
import com.welveza.db.sql.XDMDbHelper;
import com.welveza.db.sql.XDMDbSqlQuery;
import com.welveza.interfaces.XFOTAInterface;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.sec.accessory.fotaprovider.backend.FotaSAAgent;
import com.sec.android.fotaprovider.actionlogging.SALogUtil;
import com.sec.android.fotaprovider.common.Log;
import com.samsung.android.fotaprovider.definition.PluginPackageInfo;
import com.sec.android.fotaprovider.receiver.BroadcastRegister;
import com.sec.android.fotaprovider.util.FileEncryptionUtilsWrapper;

/**
 * Main application class.
 */
public class FotaProviderApplication {
    /**
     * Default taken from the FOTAPROVIDER entry; init replaces it when another entry's package
     * name matches this app.
     */
    public static String TAG_NAME = PluginPackageInfo.FOTAPROVIDER.getLogTag();
    public static Uri CONTENT_URI_FOR_PLUGIN_SETTINGS = PluginPackageInfo.FOTAPROVIDER
            .getContentUriForPluginSettings();

    /**
     * Set in init; getContext and the database helpers use it, so none of them should run before
     * init.
     */
    private static Context mContext = null;
    /**
     * Makes the database setup run once per process; it stays false after a failure, so the next
     * appInitialize tries again.
     */
    private static boolean mDBInit = false;
    /**
     * Written only by the callback and releaseFotaSAAgent; null until onAgentAvailable runs.
     */
    private static FotaSAAgent mBackendAgent = null;

    private static SAAgentV2.RequestAgentCallback mCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            Log.I("FotaSAAgent is initialized");
            mBackendAgent = (FotaSAAgent)agent;
        }

        @Override
        public void onError(int errorCode, String message) {
            Log.E("FotaSAAgent initialization error: " + errorCode + ", " + message);
            // On failure, schedules the close service after 5 * 1000 = 5000 ms, without a socket
            // close.
            FotaCloseJobIntentService.callKiller(FotaProviderApplication.getContext(), FotaSAAgent.class.getName()+ "[Not init Accessory]", 5 * DateUtils.SECOND_IN_MILLIS);
            mBackendAgent = null;
        }
    };

    public static void init(Application application) {
        mContext = application;

        initializeLogTag();
        initializeContentUriForPluginSettings();

        SALogUtil.initSALogging(application);
        BroadcastRegister.getInstance().registerSystemEventReceiverForUserUnlockedFilter(mContext);

        // While the user is still locked, appInitialize is skipped here and the user-unlocked
        // receiver stays registered.
        if (FileEncryptionUtilsWrapper.isUserUnlocked(mContext)) {
            appInitialize();
        }
    }

    public static void terminate(Application application) {
        // Releases the agent and clears the static reference.
        releaseFotaSAAgent();
    }

    public static void appInitialize() {
        // The agent request and service start depend on the database; on failure the receiver
        // stays registered for a later attempt.
        if (initializeDatabase()) {
            initializeFotaSAAgent();
            startXdmServiceIfNeeded();
            BroadcastRegister.getInstance().unregisterSystemEventReceiverWithAllFilters(mContext);
        }
    }

    /**
     * Intialize App LOG TAG
     */
    private static void initializeLogTag() {
        // The first entry whose package name equals this app's package wins; with no match the
        // default tag is kept.
        for (PluginPackageInfo info : PluginPackageInfo.values()) {
            if (mContext.getPackageName().equals(info.getPackageName())) {
                TAG_NAME = info.getLogTag();
                break;
            }
        }
    }

    /**
     * Intialize CONTENT_URI_FOR_PLUGIN_SETTINGS
     */
    private static void initializeContentUriForPluginSettings() {
        for (PluginPackageInfo info : PluginPackageInfo.values()) {
            if (mContext.getPackageName().equals(info.getPackageName())) {
                CONTENT_URI_FOR_PLUGIN_SETTINGS = info.getContentUriForPluginSettings();
                break;
            }
        }
    }

    private static void startXdmServiceIfNeeded() {
        // Checks are made in order: FUMO state not idle, then a nonzero init type, then a nonzero
        // saved notification state. Because they are chained with else-if, the init service is
        // started at most once per call.
        if (XDMDbSqlQuery.xdmDbsqlGetFUMOStatus() != XFOTAInterface.XFOTA_STATE_IDLE) {
            Log.I("Service Start ! - Fumo State");
            XDMServiceManager.getInstance().xdmDoStartInitService();
        } else if (XDMDbSqlQuery.xdmdbsqlGetFumoInitType() != 0) {
            Log.I("Service Start ! - InitType");
            XDMServiceManager.getInstance().xdmDoStartInitService();
        } else if (XDMDbSqlQuery.xdmdbsqlGetNotiSaveState() != 0) {
            Log.I("Service Start ! - Noti");
            XDMServiceManager.getInstance().xdmDoStartInitService();
        }
    }

    private static boolean initializeDatabase() {
        // The helper and task init run on every call, even when the database is already
        // initialized.
        new XDMDbHelper(mContext);
        XDMDmUtils.getInstance().xdmTaskInit();
        // XDB and agent database setup run only the first time, or again after an earlier failure.
        if (mDBInit == false) {
            XDB.xdbInit();
            mDBInit = XDMTask.xdmAgentTaskDBInit();

            if (mDBInit == false) {
                Log.W("DB Init false");
                return false;
            }
        }

        return true;
    }


    /**
     * DatabaseHelper Methods
     */
    public static SQLiteDatabase xdmDbGetReadableDatabase() {
        // A new helper is made on each call; any exception is logged and null is returned, so
        // callers must check for null.
        SQLiteDatabase database = null;
        try {
            XDMDbHelper databaseHelper = new XDMDbHelper(mContext);
            database = databaseHelper.getReadableDatabase();
        } catch (Exception e) {
            Log.E(e.toString());
        }

        return database;
    }

    public static SQLiteDatabase xdmDbGetWritableDatabase() {
        SQLiteDatabase database = null;
        try {
            XDMDbHelper databaseHelper = new XDMDbHelper(mContext);
            database = databaseHelper.getWritableDatabase();
        } catch (Exception e) {
            Log.E(e.toString());
        }
        return database;
    }

    /**
     * Accepts null; errors while closing are logged rather than thrown.
     */
    public static void xdmDbCloseSQLiteDatabase(SQLiteDatabase database) {
        try {
            if (database != null) {
                database.close();
            }
        } catch (Exception e) {
            Log.E(e.toString());
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static FotaSAAgent getBackendAgent() {
        Log.D("mBackendAgent = " + mBackendAgent);

        return mBackendAgent;
    }

    private static void initializeFotaSAAgent() {
        Log.D("");
        // The result comes back through mCallback rather than as a return value.
        SAAgentV2.requestAgent(getContext(), FotaSAAgent.class.getName(), mCallback);
    }

    private static void releaseFotaSAAgent() {
        Log.D("");
        mBackendAgent.releaseAgent();
        mBackendAgent = null;
    }
}
