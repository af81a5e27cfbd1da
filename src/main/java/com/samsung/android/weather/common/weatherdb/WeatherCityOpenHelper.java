/*
 * Supplies the city database by copying a prebuilt asset file into the app's databases directory
 * and serving it through a shared SQLiteOpenHelper. The constructor, which getInstance runs once
 * per process, checks the local file's size and stored version, replaces a missing or stale file
 * with the asset copy, then opens and closes the file once by its absolute path. onCreate and
 * onUpgrade leave the schema alone, so the data comes only from the asset. Failures while
 * creating, copying or opening are logged rather than thrown.
 */
package com.samsung.android.weather.common.weatherdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.weather.common.base.utils.SLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WeatherCityOpenHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes createDataBase replace an older local file with the asset copy before
     * the file is opened.
     */
    private static final int VERSION = 8;
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built helper
     * to other threads.
     */
    private static volatile SQLiteOpenHelper sInstance;
    /**
     * These streams hold an in-progress copy and are reset to null only after a full copy. A
     * non-null mOutput makes checkDataBase report the file as present.
     */
    InputStream mInput = null;
    OutputStream mOutput = null;
    private Context mContext;

    public WeatherCityOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
        SLog.d("", "WeatherCityOpenHelper] create");
        mContext = context;

        // createDataBase must run before openDataBase, so the file that gets opened is the copied
        // one.
        createDataBase();
        openDataBase();
    }

    public static SQLiteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SQLiteOpenHelper.class) {
                if (sInstance == null) {
                    // Uses the application context so the long-lived singleton holds no activity.
                    // The helper's version is VERSION, the same value checkDataBase compares
                    // against.
                    sInstance = new WeatherCityOpenHelper(context.getApplicationContext(), "WeatherWorldCity.db", VERSION);
                }
            }
        }

        return sInstance;
    }

    private void createDataBase() {
        SLog.d("", "createDataBase] ");
        if (!checkDataBase()) {
            SLog.d("", "createDataBase] not exist database");
            try {
                // An older file is removed first; opening once then creates the databases
                // directory and an empty file, which the copy overwrites.
                deleteDB();
                this.getReadableDatabase().close();
                copyDataBase();
            } catch (Exception e) {
                SLog.d("", "createDataBase] exception=" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    private void openDataBase() {
        String path = getDBFilePath();
        SLog.d("", "openDataBase] " + path);
        SQLiteDatabase database = null;
        try {
            // Opens read-write with NO_LOCALIZED_COLLATORS and closes at once; this open only
            // checks the file and logs a failure.
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            database.close();
        } catch (Exception e) {
            SLog.d("", "openDataBase] exception=" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void copyDataBase() {
        try {
            SLog.d("", "copyDataBase] ");
            mInput = mContext.getAssets().open("WeatherWorldCity.db");
            mOutput = new FileOutputStream(getDBFilePath());

            // Copies 1024 bytes at a time until read reports the end of the asset stream.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = mInput.read(buffer)) > 0) {
                mOutput.write(buffer, 0, len);
            }

            mOutput.flush();
            mOutput.close();
            mInput.close();

            mInput = null;
            mOutput = null;

            SLog.d("", "copyDataBase] database copy success");
        } catch (IOException e) {
            SLog.d("", "copyDataBase] Exception=" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (Exception e) {
            SLog.d("", "copyDataBase] Exception=" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private boolean checkDataBase() {
        File file = new File(getDBFilePath());
        // An existing file counts as present only when it has reached the expected size and
        // version, so an empty, cut-short or older copy is replaced.
        if ((file.exists() && file.length() >= 50000 && getDataBaseVersion() >= VERSION) || mOutput != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the SQLite user_version from the file opened read-only. A missing or unreadable file
     * gives 0, which is below VERSION and so leads to a fresh copy.
     */
    private int getDataBaseVersion() {
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(getDBFilePath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return database.getVersion();
        } catch (Exception e) {
            return 0;
        }
    }

    private String getDBFilePath() {
        // Builds the path from the app data directory. It must name the same file the helper was
        // created with, or the check and the copy would not touch the file the helper opens.
        return mContext.getApplicationInfo().dataDir + "/databases/WeatherWorldCity.db";
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        SLog.d("", "onUpgrade] old=" + oldVersion + ", new=" + newVersion);
        // An older file was already replaced by createDataBase before this open; replacing it
        // here would delete the file under the open handle.
    }

    private void deleteDB() {
        // Removes the file through Context.deleteDatabase by name, which also removes the
        // database's journal files.
        File file = mContext.getDatabasePath(getDBFilePath());
        if (file != null && file.exists()) {
            SLog.d("", "deleteDB] delete old DB File!!");
            mContext.deleteDatabase("WeatherWorldCity.db");
        }
    }
}
