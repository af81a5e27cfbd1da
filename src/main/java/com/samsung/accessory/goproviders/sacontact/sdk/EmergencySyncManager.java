/*
 * Collects emergency contacts for sync. getAllEmergencyData queries an emergency-contacts URI for
 * rows whose default_emergency value is 2 or 3. If that query or reading its rows throws, it
 * switches to getEmergencyGroupData, which reads the members of the group titled ICE through a
 * groups URI. Both methods sort by display name, reuse one EmergencyContacts object cloned per
 * row, and close their cursor in a finally block.
 */
package com.samsung.accessory.goproviders.sacontact.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.EmergencyContacts;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.ArrayList;

public class EmergencySyncManager {

    private static final String TAG = "SAEmergencySyncManager";
    private static final String DEFAULT_EMERGENCY = "default_emergency";
    private Context mContext;
    /**
     * A provider that rejects this URI or its columns raises an exception, which sends
     * getAllEmergencyData to the group fallback.
     */
    private final Uri EMERGENCY_CONTACTS_URI = Uri.parse("content://com.android.contacts/emergency");
    /**
     * The number and default_emergency columns are read by name in getAllEmergencyData, so
     * renaming them here changes what getColumnIndex finds.
     */
    private String [] mEmergencyContactProjectionSamsungDevice = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            "number",
            DEFAULT_EMERGENCY
    };

    /**
     * Path segments title/ICE/contacts with the query parameters emergency=1 and defaultId=0, used
     * only by the fallback.
     */
    private Uri mEmergencyGroupUri = ContactsContract.Groups.CONTENT_URI.buildUpon()
            .appendEncodedPath("title")
            .appendEncodedPath("ICE") // ICE=In Case of Emergency
            .appendEncodedPath("contacts")
            .appendQueryParameter("emergency", "1")
            .appendQueryParameter("defaultId", "0").build();

    private String [] mEmergencyGroupContactProjection = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.Data.DATA1,
    };

    public EmergencySyncManager(Context context) {
        SAContactB2LogUtil.I(TAG, "EmergencySyncManager constructor");
        mContext = context;
    }

    public ArrayList<EmergencyContacts> getAllEmergencyData() {
        ArrayList<EmergencyContacts> dataList = new ArrayList<EmergencyContacts>();

        Cursor cursor = null;
        try{
            SAContactB2LogUtil.secI(TAG, "getAllEmergencyData adding where clause to fetch default emergency 2 or 3 ");
            // Only values 2 and 3 are kept; a row with default_emergency 1 or null is left out.
            String whereClause = DEFAULT_EMERGENCY + " = 2" +
                    " OR " +
                    DEFAULT_EMERGENCY + " = 3" + " ";

            cursor = mContext.getContentResolver().query(EMERGENCY_CONTACTS_URI, mEmergencyContactProjectionSamsungDevice, whereClause, null, ContactsContract.Contacts.DISPLAY_NAME);
            if (cursor != null) {
                SAContactB2LogUtil.secI(TAG, "Cursur count: "+ cursor.getCount());
                EmergencyContacts contacts = new EmergencyContacts();
                while(cursor.moveToNext()){
                    contacts.setId(cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
                    contacts.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                    contacts.setNumber(cursor.getString(cursor.getColumnIndex("number")));
                    contacts.setDefaultEmergency(cursor.getString(cursor.getColumnIndex(DEFAULT_EMERGENCY)));
                    // The reused object is cloned so each list entry keeps its own values.
                    dataList.add(contacts.clone());
                }
            }
        }catch (Exception e){
            SAContactB2LogUtil.E(TAG, "getAllEmergencyData, SQLiteException :" + e.getMessage());
            // Any rows already collected are discarded and replaced by the group result; the
            // finally block then closes the first cursor after the fallback has run.
            dataList = getEmergencyGroupData();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return dataList;
    }

    /**
     * Fills id, name and number only, leaving default emergency unset. Errors are logged and the
     * rows gathered before the failure are returned, so the result may be empty but is never null.
     */
    private ArrayList<EmergencyContacts>  getEmergencyGroupData(){
        SAContactB2LogUtil.I(TAG, "getEmergencyGroupData");

        ArrayList<EmergencyContacts> dataList = new ArrayList<EmergencyContacts>();
        Cursor cursor = null;

        try{
            cursor = mContext.getContentResolver().query(mEmergencyGroupUri, mEmergencyGroupContactProjection, null, null, ContactsContract.Contacts.DISPLAY_NAME);
            if (cursor != null) {
                SAContactB2LogUtil.secI(TAG, "Cursor count: "+ cursor.getCount());
                EmergencyContacts contacts = new EmergencyContacts();
                while(cursor.moveToNext()){
                    contacts.setId(cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
                    contacts.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                    // Here the number comes from DATA1 rather than from a number column.
                    contacts.setNumber(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.Data.DATA1)));
                    dataList.add(contacts.clone());
                }
            }
        }catch(Exception e){
            SAContactB2LogUtil.E(TAG, "getEmergencyGroupData, SQLiteException :" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return dataList;
    }
}
