/*
 * Writes one connection-error row to the basic connection database, tagged with the phone's
 * current location. It opens the database through the given manager and takes a location reading
 * from the given controller.
 */
package com.samsung.android.hostmanager.database;

import android.location.Location;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.location.LocationController;
import com.samsung.android.hostmanager.sharedlib.database.BasicConnectionDbManager;

public class DatabaseUtils {
    private static String TAG = DatabaseUtils.class.getSimpleName();

    public static void writeBasicConnectionDb(BasicConnectionDbManager dbManager,
            LocationController locationController, String address, String error_type, String action) {

        DLog.d(TAG, "writeBasicConnectionDb() - " + error_type + " case");
        // Both collaborators are required. If either is missing, nothing is written and location
        // updates are never started.
        if (null == dbManager || null == locationController) {
            DLog.d(TAG, "writeBasicConnectionDb() - dbManager or locationController is null.");
            return;
        }

        if (null != dbManager.open()) {
            locationController.startLocationUpdates();
            Location currentLocation = locationController.getCurrentLocation();
            // The new row's key is the current row count plus one, as a string: with 4 stored rows
            // the key becomes "5". Longitude is passed before latitude.
            long newId = dbManager.insert("" + (dbManager.fetch().getCount() + 1), address, error_type, action, currentLocation.getLongitude(), currentLocation.getLatitude());
            DLog.d(TAG, "writeBasicConnectionDb - new id: " + newId);
            // Location updates run only around the insert, and the database is closed before
            // returning.
            locationController.stopLocationUpdates();
            dbManager.close();
        } else {
            DLog.d(TAG, "writeBasicConnectionDb() - can not open database");
        }
    }
}
