/*
 * Copies each registered Connection Manager database, found through the context that
 * FileEncryptionUtils returns, into the GearLog folder on external storage under the same file
 * name. copyToSdCardAllDatabase walks every Category and looks up its DatabaseItem in the static
 * EnumMap filled at class load, and each item does its own copy. I/O failures are printed and
 * swallowed, so one missing database does not stop the others.
 */
package com.samsung.android.hostmanager.database;

import android.content.Context;
import android.os.Environment;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.EnumMap;
import java.util.Map;

/**
 * Copies the databases used by the Connection Manager to the GearLog folder on external storage.
 */

public class DatabaseHelper {
    public final static String TAG = DatabaseHelper.class.getSimpleName();
    private static final String GEARLOG_FOLDER_NAME = "/log/GearLog/";
    /**
     * Keyed by Category and filled in the static block below, so a new Category needs an entry
     * there or it is skipped by the null check in copyToSdcard.
     */
    private static Map<Category, DatabaseItem> mDatabaseItemMap = new EnumMap<Category, DatabaseItem>(Category.class);

    static {
        mDatabaseItemMap.put(Category.CM_BASIC, new DatabaseItem("basic_connection.db"));
        mDatabaseItemMap.put(Category.CM_AUTO_SWITCH, new DatabaseItem("auto_switch.db"));
    }

    DatabaseHelper(){
    }

    public enum Category{
        CM_BASIC,
        CM_AUTO_SWITCH,
    }

    private static class DatabaseItem{
        private String mFileName = null;

        DatabaseItem(){
        }

        DatabaseItem(String filename) {
            mFileName = filename;
        }

        /**
         * Synchronized on the item, so two copies of the same database cannot write the target at
         * once. FileOutputStream truncates any earlier copy before the channel transfer writes
         * from offset 0 up to the source size.
         */
        private synchronized void copyToSdcard(Context context){
            String dir = Environment.getExternalStorageDirectory().toString()+ GEARLOG_FOLDER_NAME;
            new File(dir).mkdirs();
            String cacheLogpath = dir + mFileName;
            File cacheFile;
            cacheFile = new File(cacheLogpath);
            File databasefile = FileEncryptionUtils.getEncryptionContext(context).getDatabasePath(mFileName);
            DLog.d(TAG, "copyToSdcard - getDatabasePath : " + databasefile.getPath());
            FileInputStream inStream = null;
            FileOutputStream outStream = null;
            try {
                // A missing database makes this throw FileNotFoundException, an IOException,
                // before the output is opened, so the catch below logs it and the earlier copy is
                // left as it was.
                inStream = new FileInputStream(databasefile);
                outStream = new FileOutputStream(cacheFile);
                FileChannel fcache = inStream.getChannel();
                FileChannel fsd = outStream.getChannel();
                fcache.transferTo(0, fcache.size(), fsd);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output close.
                if (inStream != null) {
                    try
                    {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outStream != null) {
                    try
                    {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void copyToSdCardAllDatabase(Context context){
        Category category[] = Category.values();
        for(Category item : category){
            copyToSdcard(context, item);
        }
    }

    private static void copyToSdcard(Context context, Category category){
        DatabaseItem databaseItem = mDatabaseItemMap.get(category);

        if(databaseItem == null)
            return;
        databaseItem.copyToSdcard(context);
    }
}
