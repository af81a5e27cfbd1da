/*
 * Creates and upgrades the local SQLite contact store through one shared SQLiteOpenHelper returned
 * by getInstance. A fresh database gets a raw_contacts table, a data table, a view_data view
 * joining them on raw_contact_id, and a data_updated trigger. These are built in that order
 * because the view and the trigger refer to the tables. Upgrades from below version 200 add lookup
 * indexes on the join and id columns.
 */
package com.samsung.accessory.goproviders.sacontact.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

public class SAContactDBHelper extends SQLiteOpenHelper {
	private static final String TAG				= "SAContactsDBHelper";
	
	private static final String DATABASE_NAME	= "SAContacts.db";
	/**
	 * This is the stored schema version. Opening an older file runs onUpgrade, which compares that
	 * file's version against the 200 step.
	 */
	private static final int DATABASE_VERSION	= 200;
	
    private static SAContactDBHelper sSingleton = null;
    
	/**
	 * Synchronized so that concurrent first calls build only one helper. The context from the
	 * first call is the one kept, and the contexts passed in later calls are ignored.
	 */
	public static synchronized SAContactDBHelper getInstance(Context context) {
		SAContactB2LogUtil.I(TAG, "getInstance");
		if (sSingleton == null) {
			sSingleton = new SAContactDBHelper(context, DATABASE_NAME, DATABASE_VERSION);
		}
		return sSingleton;
	}
	
	private SAContactDBHelper(Context context, String name, int version) {
		super(context, name, null, version);
		SAContactB2LogUtil.I(TAG, "SAContactDBHelper");
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
		SAContactB2LogUtil.secF(TAG, "onCreate");
        createRawContactsTable(db);
        createDataTable(db);
        createViews(db);
        createTrigger(db);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SAContactB2LogUtil.I(TAG, "onUpgrade, oldVersion : " + oldVersion + " newVersion : " + newVersion);
        // With oldVersion 150 and newVersion 200 this step runs; with oldVersion 200 it is
        // skipped.
        if (isUpgradeRequired(oldVersion, newVersion, 200)) {
            upgradeToVersion200(db);
        }
    }
    
	public void upgradeToVersion200(SQLiteDatabase db) {
        // Failures are only logged, not rethrown, so the upgrade still completes even if an index
        // is missing. IF NOT EXISTS makes a rerun harmless.
        try {        
			createRawContactsTableIndexes(db);
            createDataTableIndexes(db);
        } catch (Exception e) {
            SAContactB2LogUtil.W(TAG, "upgradeToVersion200 failed. Indexes not updated, error message: " + e.getMessage());
        }		
	}
    
  private void createRawContactsTable(SQLiteDatabase db) {
    	SAContactB2LogUtil.I(TAG, "CreateRawContactsTable");
        // _id is a local autoincrement key. raw_contact_id and contact_id come from the caller and
        // have no uniqueness constraint.
        db.execSQL("CREATE TABLE raw_contacts (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "raw_contact_id INTEGER NOT NULL," +
                "contact_id INTEGER NOT NULL," +
                "display_name TEXT," + 
                "display_name_alt TEXT," +
                "name_raw_contact_id INTEGER," +
                "photo_id INTEGER," +
                "photo_file_id INTEGER," +
                "starred INTEGER NOT NULL DEFAULT 0," +
                "contact_last_updated_timestamp INTEGER," +
                "device_name TEXT" +
        ");");
    }
      
    private void createRawContactsTableIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IF NOT EXISTS raw_contacts_raw_contact_id_index ON raw_contacts (" +
                "raw_contact_id" + ");");
    }

    private void createDataTableIndexes(SQLiteDatabase db) {
        // Indexes the data side of the view join and the data_id column; both indexes are
        // non-unique.
        db.execSQL("CREATE INDEX IF NOT EXISTS data_raw_contact_id_index ON data (" +
                "raw_contact_id" + ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS data_data_id_index ON data (" +
                "data_id" + ");");
    }
    
    private void createDataTable(SQLiteDatabase db) {
            SAContactB2LogUtil.I(TAG, "createDataTable");
            // Each row holds one typed item of a raw contact, and mimetype decides how data1 to
            // data15 are read. data_version starts at 0 so that the trigger can bump it.
            db.execSQL("CREATE TABLE data (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "data_id INTEGER NOT NULL," +
                    "raw_contact_id INTEGER NOT NULL," +
                    "is_primary INTEGER NOT NULL DEFAULT 0," +
                    "is_super_primary INTEGER NOT NULL DEFAULT 0," +
                    "mimetype TEXT NOT NULL," +
                    "data_version INTEGER NOT NULL DEFAULT 0," +
                    "data1 TEXT," +
                    "data2 TEXT," +
                    "data3 TEXT," +
                    "data4 TEXT," +
                    "data5 TEXT," +
                    "data6 TEXT," +
                    "data7 TEXT," +
                    "data8 TEXT," +
                    "data9 TEXT," +
                    "data10 TEXT," +
                    "data11 TEXT," +
                    "data12 TEXT," +
                    "data13 TEXT," +
                    "data14 TEXT," +
                    "data15 TEXT" +
            ");");
    }

    private void createViews(SQLiteDatabase db) {
		SAContactB2LogUtil.I(TAG, "createViews");
	    // The view is dropped first so that creating it never fails on an existing view.
	    db.execSQL("DROP VIEW IF EXISTS view_data;");
	    // This is an inner join, so data rows with no matching raw_contacts row are left out. A
	    // raw_contact_id that appears in several raw_contacts rows repeats each matching data row.
	    db.execSQL("" +
	            "CREATE VIEW view_data AS " +
	            "SELECT " +
	                "data._id AS _id," +
	                "data_id, " +
	                
	                "data.raw_contact_id AS raw_contact_id, " +
	                "raw_contacts.contact_id AS contact_id, " +
	                "raw_contacts.display_name AS display_name, " +
	                "raw_contacts.display_name_alt AS display_name_alt, " +
	                "raw_contacts.name_raw_contact_id AS name_raw_contact_id, " +
	                "raw_contacts.photo_id AS photo_id, " +
	                "raw_contacts.photo_file_id AS photo_file_id, " +
	                "raw_contacts.starred AS starred, " + 
	                "is_primary, " +
	                "is_super_primary, " +
	                "mimetype, " +
	                "data_version, " +	                
	                "data1, " +
	                "data2, " +
	                "data3, " +
	                "data4, " +
	                "data5, " +	            
	                "data6, " +
	                "data7, " +
	                "data8, " +
	                "data9, " +
	                "data10, " +
	                "data11, " +
	                "data12, " +
	                "data13, " +
	                "data14, " +
	                "data15" +	                
	            " FROM data JOIN raw_contacts ON (data.raw_contact_id = raw_contacts.raw_contact_id)");
	}
    
    private void createTrigger(SQLiteDatabase db) {
		SAContactB2LogUtil.I(TAG, "createTrigger");
	    db.execSQL("DROP TRIGGER IF EXISTS data_updated;");
	    // After an update to a photo row whose data15 changed, data_version rises by one, for
	    // example from 3 to 4. If either data15 value is NULL, the comparison is not true and the
	    // version is not bumped. The nested UPDATE leaves data15 unchanged, so a re-fire would not
	    // match.
	    db.execSQL("CREATE TRIGGER data_updated AFTER UPDATE ON data " +
		    		"BEGIN" +
		    		"    UPDATE data " + 
		    		"    SET data_version=OLD.data_version+1  " +
		    		"    WHERE _id=OLD._id AND mimetype = 'vnd.android.cursor.item/photo' AND OLD.data15 <> NEW.data15; " +
		    		"END"
		    );
    }
    
    private static boolean isUpgradeRequired(int oldVersion, int newVersion, int upgradeVersion) {
        // True only when the step lies in the range (oldVersion, newVersion]: old 199 and new 200
        // give true, while old 200 and new 200 give false.
        return (oldVersion < upgradeVersion) && (newVersion >= upgradeVersion);
    }
}
