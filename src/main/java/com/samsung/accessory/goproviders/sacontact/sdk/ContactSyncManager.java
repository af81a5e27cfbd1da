/*
 * Reads contacts, raw contacts, data rows and the user's profile from the Android contacts
 * provider, and turns them into model lists for syncing with a peer. Incremental reads compare
 * provider timestamps against a time the caller passes in. getAllContactsData also keeps static
 * maps of each contact's times-contacted and starred values, so it can hold back contacts whose
 * only change is the contact count. It records those contacts in a skipped-id list, which is
 * persisted in shared preferences and queried again by id on a later flagged call. Profile reads
 * go through a loader chosen by the signin package's provider version and by whether such an
 * account exists, with a fallback built from the device's display number. getData takes each
 * entry's image raw contact id from a map that setHashmapForRepresentPhoto fills, so that value
 * stays null until that method has run.
 */
package com.samsung.accessory.goproviders.sacontact.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ContactsDataTimeStamp;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.DataTableEntries;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ProfileData;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.RawContactsData;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactTelephonyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * ContactSyncManager.java gets contacts related data and rawcontacts related data.
 */
public class ContactSyncManager {

    private static final String TAG = "SAContactSyncManager";
    /**
     * Version read from the com.osp.app.signin package metadata key ProfileProviderVersion, or
     * 0.0f when the package or its metadata is absent; it is fixed for the life of the instance
     * and compared against 1.1 to choose the profile loader.
     */
    private final float SAProviderVersion;

    /**
     * Cached profile loader; getProfileDataLoader creates it lazily and replaces it when account
     * presence no longer matches its type.
     */
    private BaseProfileLoader mProfileDataLoader;

    // Contacts content provider with associated mimetyped of phone and email
    private static final String STRING_QUERY_HAS_PHONE_NUMBER_OR_EMAIL = " AND ( contact_id in (select _id from contacts where has_phone_number = 1) OR _id in (select raw_contact_id from data where mimetype_id = 1) ) ";

    /**
     * Projection for getUpdatedRawContactsDataUsingContactIds; Phone.CONTACT_ID names the same
     * contact_id column as RawContacts.CONTACT_ID, which is what that method reads back.
     */
    private static final String[] RAWCONTACTS_PROJECTION = {
            ContactsContract.RawContacts._ID,
            ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };

    /**
     * Projection for getRawContactsData; creation_time is not a ContactsContract constant, so the
     * provider's raw contacts table must expose it, since the query also filters and sorts on it.
     */
    private static final String[] RAWCONTACTS_PROJECTION_SAMSUNG_DEVICE = {
            ContactsContract.RawContacts._ID,
            ContactsContract.RawContacts.CONTACT_ID,
            "creation_time",
            ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY
    };

    /**
     * Projection for getAllContactsData: id and last-updated time go into the result, while times
     * contacted and starred feed the skip check.
     */
    private static String[] CONTACTS_PROJECTION = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP,
            ContactsContract.Contacts.TIMES_CONTACTED,
            ContactsContract.Contacts.STARRED
    };

    /**
     * Columns copied into each DataTableEntries by getData; NAME_RAW_CONTACT_ID is stored as the
     * entry's display raw contact id.
     */
    private static final String[] PROJECTION_DATA_TABLE = {
            ContactsContract.Data.MIMETYPE, ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.STARRED,
            ContactsContract.Data.IS_PRIMARY, ContactsContract.Data.IS_SUPER_PRIMARY,
            ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3,
            ContactsContract.Data.DATA4, ContactsContract.Data.DATA5, ContactsContract.Data.DATA6,
            ContactsContract.Data.DATA7, ContactsContract.Data.DATA8, ContactsContract.Data.DATA9,
            ContactsContract.Data.DATA15, ContactsContract.Data.PHOTO_ID,
            ContactsContract.Contacts.NAME_RAW_CONTACT_ID
    };

    private Context mContext = null;

    /**
     * Together with mIsAndroidSdkBelow18 this decides in the constructor whether the skipped list
     * is loaded from preferences.
     */
    private boolean mIsHostSamsung = true;

    private boolean mIsAndroidSdkBelow18 = true;

    /**
     * Newest last-updated timestamp among the contacts fetched by the latest getAllContactsData
     * call when every fetched contact was skipped, and -1 otherwise; read through
     * getmLastUpdateTime.
     */
    private long mLastSkippedContactsUpdateTime = -1;

    // sort order used when querying the data table
    private static final String OERDER_BY_DATA_TABLE = ContactsContract.Data.LOOKUP_KEY + " DESC";

    /**
     * Map current added Contacts with time contacted value
     */
    private static HashMap<Integer, Integer> mContactId_TimeContactedMap = new HashMap<Integer, Integer>(0);

    /**
     * Map current added Contacts with Favourites value
     */
    private static HashMap<Integer, Integer> mContactId_FavouritesMap = new HashMap<Integer, Integer>(0);

    /**
     * skipped list
     */
    private ArrayList<String> mSkippedContacts;

    /**
     * key:contact_id, value:raw_contact_id
     */
    private HashMap<String, String> imageRawContactIdMap = null;

    /**
     * Constructor for this class
     *
     * @param context
     *            Context
     * @param isHostSamsung
     */
    public ContactSyncManager(Context context, boolean isHostSamsung, boolean isAndroidSdkBelow18) {
        mContext = context;
        SAContactB2LogUtil.secI(TAG, "ContactSyncManager constructor");
        mIsAndroidSdkBelow18 = isAndroidSdkBelow18;
        mIsHostSamsung = isHostSamsung;
        // The skipped list is loaded unless both flags are true; in that case mSkippedContacts
        // stays null, which readSkippedIds and setSharedPreference check for.
        if (!(isAndroidSdkBelow18 && isHostSamsung)) {
            readDataFromSharedPreference();
        }
        ApplicationInfo ai = null;
        // A missing signin package is swallowed, so ai stays null and the version falls back to
        // 0.0f below.
        try{
            ai = mContext.getPackageManager().
                    getApplicationInfo("com.osp.app.signin", PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if(ai!=null && ai.metaData!=null) {
            // Example: a metadata value of 1.1 allows SAProfileLoader, while 1.0 or no value
            // leaves only ContactsProfileLoader.
            SAProviderVersion = ai.metaData.getFloat("ProfileProviderVersion", 0.0f);
        } else {
            SAProviderVersion=0.0f;
        }
    }

    /**
     * True when the version is at least 1.1; for example 1.05 gives false and 1.2 gives true.
     */
    private boolean isSAProfileProviderSupported() {
        SAContactB2LogUtil.secI(TAG,
                "isSAProfileProviderSupported : " + SAProviderVersion + " " + (SAProviderVersion >= 1.1f));
        return (SAProviderVersion >= 1.1f) ? true : false;
    }

    /**
     * Returns the cached loader, rebuilding it so its type tracks whether an account of type
     * com.osp.app.signin exists: SAProfileLoader with an account, ContactsProfileLoader without.
     * Below version 1.1 the contacts loader is created once and kept, since the version never
     * changes after construction.
     */
    private BaseProfileLoader getProfileDataLoader() {
        AccountManager accountManager = AccountManager.get(mContext.getApplicationContext());
        // The account lookup runs on every call, so adding or removing the account switches the
        // loader on the next profile read.
        Account[] accounts = accountManager.getAccountsByType("com.osp.app.signin");
        boolean isExistSamsungAccount = (accounts.length > 0) ? true : false;

        SAContactB2LogUtil.secI(TAG, "getProfileDataLoader(), isExistSamsungAccount: " + isExistSamsungAccount);

        if (isSAProfileProviderSupported()) {
            if (null == mProfileDataLoader) {
                if (!isExistSamsungAccount) {
                    // [Must] The default contact library must be used if Samsung account is not set.
                    mProfileDataLoader = new ContactsProfileLoader(mContext);
                } else {
                    mProfileDataLoader = new SAProfileLoader(mContext);
                }
            } else {
                // An existing loader is replaced only on a mismatch, so repeated calls without an
                // account change reuse the same instance.
                if (mProfileDataLoader instanceof SAProfileLoader) {
                    if (!isExistSamsungAccount) {
                        mProfileDataLoader = new ContactsProfileLoader(mContext);
                    }
                } else {
                    if (isExistSamsungAccount) {
                        mProfileDataLoader = new SAProfileLoader(mContext);
                    }
                }
            }
        } else {
            if (null == mProfileDataLoader) {
                mProfileDataLoader = new ContactsProfileLoader(mContext);
            }
        }

        return mProfileDataLoader;
    }

    /**
     * Returns the field itself, so callers see later additions and removals made by
     * getAllContactsData and readSkippedIds.
     */
    public ArrayList<String> getmSkippedContacts() {
        return mSkippedContacts;
    }

    /**
     * -1 unless the latest getAllContactsData call skipped every contact it fetched.
     */
    public long getmLastUpdateTime() {
        return mLastSkippedContactsUpdateTime;
    }
    /**
     * Seeds the static times-contacted and starred maps for each contact that has a phone number
     * or a data row with mimetype_id 1. With the maps seeded, a later incremental
     * getAllContactsData can recognise a count-only change for a contact on its first pass.
     */
    private void initialize() {
        SAContactB2LogUtil.secI(TAG, "initialize()...");
        String[] PROJECTION_INITIAL_DATA = {ContactsContract.Contacts._ID, ContactsContract.Contacts.TIMES_CONTACTED,
                ContactsContract.Contacts.STARRED};
        String selection = "(" + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1" + " OR " +
                ContactsContract.Contacts._ID + " in (select contact_id from raw_contacts where _id in (select raw_contact_id from data where mimetype_id = 1)))";

        Cursor cursor = mContext.getContentResolver().query(SAContactB2Constants.CONTACTS_URI,
                PROJECTION_INITIAL_DATA, selection, null,
                null);
        if (null != cursor) {
            // Places the cursor before the first row so the loop's first moveToNext lands on row
            // 0.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                int time_contacted = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.TIMES_CONTACTED));
                int starred = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.STARRED));
                mContactId_TimeContactedMap.put(id, time_contacted);
                mContactId_FavouritesMap.put(id, starred);
            }
            cursor.close();
        } else {
            SAContactB2LogUtil.W(TAG, "initialize Cursor is null");
        }
    }

    /**
     * Get the profile data last updated timestamp from ContactsContract.Profile.CONTENT_URI
     *
     * @return long - the latest updated timestamp
     */
    public long getProfileUpdateTime() {
        SAContactB2LogUtil.secI(TAG, "getProfileUpdateTime");
        long mProfileTime = 0;
        String[] profileProjection =  {ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP};
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.Profile.CONTENT_URI,profileProjection, null,null, null);
        try {
            // The result stays 0 when the cursor is null or the profile has no row.
            if (cursor != null && cursor.moveToFirst()) {
                mProfileTime = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mProfileTime;
    }

    /**
     * Get the latest update/new RawContact data from SAContactB2Constants.RAW_CONTACTS_URI.
     *
     * @param hasLastUpdatedTimeFrmPeer
     *            hasLastUpdatedTime got from peer
     * @param mLastUpdateTime
     *            latest updated time
     * @return RawContactData - the rawcontact column mentioned in RAWCONTACTS_PROJECTION_SAMSUNG_DEVICE
     */
    public ArrayList<RawContactsData> getRawContactsData(boolean hasLastUpdatedTimeFrmPeer, long mLastUpdateTime) {

        SAContactB2LogUtil.I(TAG, "getRawContactsData updated ->" + hasLastUpdatedTimeFrmPeer + " mLastUpdateTime--> "
                + mLastUpdateTime);
        ArrayList<RawContactsData> arrayList = new ArrayList<RawContactsData>();

        // Keeps non-deleted raw contacts that have a primary or alternative display name and meet
        // the phone-or-mimetype condition; that appended constant begins with AND, so it has to
        // stay after another condition.
        String selection = ContactsContract.RawContacts.DELETED + " =" + 0 + " " + " AND " + "( "
                + ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + " is not null" + " OR "
                + ContactsContract.RawContacts.DISPLAY_NAME_ALTERNATIVE + " is not null" + " ) "
                + STRING_QUERY_HAS_PHONE_NUMBER_OR_EMAIL;

        // The argument array is built before the branch and dropped when no placeholder is added,
        // because the selection then has no ? to bind it to.
        String[] selectionArgs = {String.valueOf(mLastUpdateTime)};

        if (hasLastUpdatedTimeFrmPeer) {
            // Example: with time 1000 the selection starts "creation_time >? AND  deleted =0 ..."
            // and only raw contacts created after 1000 are returned, newest first.
            selection = "creation_time" + " >? AND " + " " + selection;
        } else {
            selectionArgs = null;
        }

        Cursor rawContactCursor = mContext.getContentResolver().query(SAContactB2Constants.RAW_CONTACTS_URI,
                RAWCONTACTS_PROJECTION_SAMSUNG_DEVICE, selection, selectionArgs,
                "creation_time" + " DESC");

        if (rawContactCursor != null) {
            SAContactB2LogUtil.I(TAG, "size ofcursor getRawContactsData-->" + rawContactCursor.getCount());
            // One holder is refilled for each row, and a clone of it is added to the list each
            // time.
            RawContactsData result = new RawContactsData();
            while (rawContactCursor.moveToNext()) {
                // The integer ids are turned into strings by concatenating them with an empty
                // string.
                String id = "" + rawContactCursor.getInt(rawContactCursor
                        .getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
                String contactID = ""
                        + rawContactCursor.getInt(rawContactCursor
                                .getColumnIndexOrThrow(ContactsContract.RawContacts.CONTACT_ID));
                long creation_time = rawContactCursor.getLong(rawContactCursor
                        .getColumnIndexOrThrow("creation_time"));
                String display_name = rawContactCursor.getString(rawContactCursor
                        .getColumnIndexOrThrow(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
                result.setRawContactId(id);
                result.setContactId(contactID);
                result.setDisplayName(display_name);
                result.setCreation_time(creation_time);
                arrayList.add(result.clone());
            }
        }
        if (rawContactCursor != null) {
            rawContactCursor.close();
        }
        return arrayList;
    }

    /**
     * Resolves the comma-separated contact ids in sb to raw contact ids that carry phone or email
     * rows via getValidRawContactIds, then reads the non-deleted, named raw contacts among them.
     * When no raw contact id qualifies it returns an empty list; unlike getRawContactsData it sets
     * no creation time.
     */
    public ArrayList<RawContactsData> getUpdatedRawContactsDataUsingContactIds(StringBuilder sb) {
        SAContactB2LogUtil.secI(TAG, "getUpdatedRawContactsDataUsingContactIds sb-> " + sb.toString());
        ArrayList<RawContactsData> arrayList = new ArrayList<RawContactsData>();
        StringBuilder validIdsCreationTime = getValidRawContactIds(sb);
        SAContactB2LogUtil.secI(TAG, "getValidRawContactIds: " + validIdsCreationTime.toString());
        if (null != validIdsCreationTime && validIdsCreationTime.length() > 0) {
            String selection = ContactsContract.RawContacts.DELETED + " =" + 0 + " " + " AND " + "( "
            + ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + " is not null" + " OR "
            + ContactsContract.RawContacts.DISPLAY_NAME_ALTERNATIVE + " is not null" + " )";
            // Example: valid ids "7,9" add " AND _id in ( 7,9  )" to the selection.
            selection += " AND " + ContactsContract.RawContacts._ID + " in ( " + validIdsCreationTime.toString() + "  )";

            SAContactB2LogUtil.secI(TAG, "getUpdatedRawContactsDataUsingContactIds selection-> " + selection);

            Cursor rawContactCursor = mContext.getContentResolver().query(SAContactB2Constants.RAW_CONTACTS_URI,
                    RAWCONTACTS_PROJECTION, selection, null, null);

            if (rawContactCursor != null) {
                SAContactB2LogUtil.secI(TAG, "size of cursor getUpdatedRawContactsDataUsingContactIds-->" + rawContactCursor.getCount());
                // Same reused-holder pattern as getRawContactsData, with a clone added per row.
                RawContactsData result = new RawContactsData();
                while (rawContactCursor.moveToNext()) {
                    String id = "" + rawContactCursor.getInt(rawContactCursor
                            .getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
                    String contactID = ""
                            + rawContactCursor.getInt(rawContactCursor
                                    .getColumnIndexOrThrow(ContactsContract.RawContacts.CONTACT_ID));
                    String display_name = rawContactCursor.getString(rawContactCursor
                            .getColumnIndexOrThrow(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
                    result.setContactId(contactID);
                    result.setDisplayName(display_name);
                    result.setRawContactId(id);
                    arrayList.add(result.clone());
                }
            }
            if (rawContactCursor != null) {
                rawContactCursor.close();
            }
        } else {
            SAContactB2LogUtil.secW(TAG, "getValidRawContactIds: builder is empty");
        }

        return arrayList;
    }

    /**
     * Get updated rawcontactIds from ContactsContract.Data.CONTENT_URI.
     *
     * @param contactsInfo
     *            contact info
     * @return StringBuilder
     */
    public StringBuilder getValidRawContactIds(StringBuilder contactsInfo) {

        SAContactB2LogUtil.secI(TAG, "getValidRawContactIds");

        StringBuilder builder = new StringBuilder();

        // contactsInfo is placed into the SQL text as it is, so it must be a comma-separated list
        // of ids; for example "3,5" gives contact_id in (3,5).
        String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " in (" + contactsInfo.toString()
        + ")";

        // Only phone and email rows count, so a contact with neither contributes no raw contact
        // id.
        selection += "  AND  (" + ContactsContract.Data.MIMETYPE + " = '"
                + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' OR " + ContactsContract.Data.MIMETYPE
                + " = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "' ) ";

        String[] projection = { ContactsContract.Data.RAW_CONTACT_ID };

        SAContactB2LogUtil.secI(TAG, "selection: " + selection);

        // Sorting by lookup key groups the rows of one contact together, which the duplicate check
        // below depends on.
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection,
                null, OERDER_BY_DATA_TABLE);

        if (cursor!=null && cursor.getCount()>0 ) {
            String prvsedId = "";
            while (cursor.moveToNext()) {

                String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                // Only a repeat of the immediately preceding id is dropped; for example rows 4, 4,
                // 6, 4 build "4,6,4".
                if (prvsedId != null && prvsedId.equals(id)) {
                    continue;
                } else {
                    // The builder starts empty, so commas appear only between ids and an empty
                    // result means no matching row.
                    if (builder.length() == 0) {
                        builder.append(id);
                    } else {
                        builder.append("," + id);
                    }
                }
                prvsedId = id;
            }
        } else {
            SAContactB2LogUtil.secW(TAG, "getValidRawContactIds, Cursor null or empry");
        }
        if (cursor != null) {
            cursor.close();
        }
        return builder;
    }

    /**
     * Get the new or updated contacts from the contacts table; without a last update time from the peer,
     * all contacts are returned.
     */
    public ArrayList<ContactsDataTimeStamp> getAllContactsData(boolean hasLastUpdatedTimeFrmPeer, long mLastUpdateTime, boolean isflagSet )
    {
        SAContactB2LogUtil.secI(TAG, "getAllContactsData updated: " + hasLastUpdatedTimeFrmPeer + ", mLastUpdateTime--> "
                + mLastUpdateTime);
        ArrayList<ContactsDataTimeStamp> arrayList = new ArrayList<ContactsDataTimeStamp>();
        // Reset on each call, so a value from an earlier call is never reported after this one.
        mLastSkippedContactsUpdateTime = -1;
        String selection = "(" + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1" + " OR " +
                ContactsContract.Contacts._ID + " in (select contact_id from raw_contacts where _id in (select raw_contact_id from data where mimetype_id = 1)))";
        String[] selectionArgs = {String.valueOf(mLastUpdateTime)};
        if (hasLastUpdatedTimeFrmPeer) {
            // With isflagSet, contacts skipped earlier are fetched again by id whatever their
            // timestamp; readSkippedIds empties the stored list while it builds this condition.
            if (isflagSet) {
                String skippedIds = readSkippedIds();
                String id_condition = "";
                if (!skippedIds.equals("")) {
                    // Example: skipped ids 12 and 40 give "(_id in (12,40) OR
                    // contact_last_updated_timestamp >? ) AND (has_phone_number = 1 OR ...)".
                    id_condition = ContactsContract.Contacts._ID + " in (" + skippedIds + ") OR ";
                }
                selection = "(" + id_condition + " "
                        + ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + " >? ) AND " + selection;
            } else {
                selection = ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + " >?  AND "
                        + selection;
            }
        } else {
            // Without a placeholder every matching contact is returned, and the skip check below
            // is not run.
            selectionArgs=null;
        }
        Cursor cursor = null;

        try {
            // addContact is set back to true after each row, while flagSet stays true once any row
            // in this call is skipped.
            boolean addContact = true;
            boolean flagSet = false;
            cursor = mContext.getContentResolver().query(
                    SAContactB2Constants.CONTACTS_URI,
                    CONTACTS_PROJECTION, selection, selectionArgs,
                    ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + " DESC");
            if (cursor != null) {
                SAContactB2LogUtil.secI(TAG, "size of cursor getAllContactsData-->" + cursor.getCount());
                ContactsDataTimeStamp result = new ContactsDataTimeStamp();
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor
                            .getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    long conatctslastUpdatedTime = cursor.getLong(cursor
                            .getColumnIndexOrThrow(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP));
                    int time_contacted = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.TIMES_CONTACTED));
                    int starred = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.STARRED));
                    // Stays -1 if the id does not parse, so the map lookups below then use key -1.
                    int contactId = -1;
                    try {
                        contactId = Integer.valueOf(id).intValue();
                    } catch (NumberFormatException e) {
                        SAContactB2LogUtil.E(TAG, "getAllContactsData NumberFormatException: " + e.getMessage());
                    }
                    if (hasLastUpdatedTimeFrmPeer) {
                        SAContactB2LogUtil.secI(TAG, "id: " + contactId + ", Times contacted: "
                                + mContactId_TimeContactedMap.get(contactId) + ", time_contacted: " + time_contacted
                                + ", sync: true FavouritesMap.get(id)->" + mContactId_FavouritesMap.get(contactId)
                                + " starred->" + starred);
                        // Skip contacts whose only change is the times contacted count
                        if (mContactId_TimeContactedMap.containsKey(contactId)
                                && !(mContactId_TimeContactedMap.get(contactId) == time_contacted)) {
                            // A contact is held back only when it was seen before, its
                            // times-contacted value changed and its starred value did not.
                            // Example: stored (5, 0) and now (6, 0) means skipped; now (6, 1)
                            // means sent, because starring also changed.
                            if (mContactId_FavouritesMap.containsKey(contactId)
                                    && (mContactId_FavouritesMap.get(contactId) == starred)) {
                                // The contains check keeps each id at most once in the persisted
                                // list.
                                if (!mSkippedContacts.contains(id))
                                    mSkippedContacts.add(id);
                                addContact = false;
                                flagSet = true;
                            }
                        }
                        // Both maps are updated for every row after the check, so the next call
                        // compares against these values; the maps are static and so shared by all
                        // instances.
                        mContactId_TimeContactedMap.put(contactId, time_contacted);
                        mContactId_FavouritesMap.put(contactId, starred);
                    }
                    if (addContact) {
                        // A contact sent now is removed from the skipped list so it is not queried
                        // again by id later.
                        if (hasLastUpdatedTimeFrmPeer && mSkippedContacts.contains(id))
                            mSkippedContacts.remove(id);

                        result.setContactId(id);
                        result.setUpdatedTimeStamp(conatctslastUpdatedTime);

                        arrayList.add(result.clone());
                    } else
                        SAContactB2LogUtil.secI(TAG, "Skipped contact id: " + id);
                    addContact = true;
                }

                // Preferences are written here only when this call skipped something, so a removal
                // made in a call with no new skip is not persisted by this method.
                if (flagSet) {
                    setSharedPreference();

                    // Need to reset the latest time if all the fetched contacts are skipped.
                    if (hasLastUpdatedTimeFrmPeer && (arrayList.size() == 0)) {
                        SAContactB2LogUtil.I(TAG, "Contact list is zero");

                        // The cursor is ordered by timestamp descending, so its first row holds
                        // the newest timestamp among the skipped contacts, exposed through
                        // getmLastUpdateTime.
                        if (cursor.moveToFirst()) {
                            mLastSkippedContactsUpdateTime = cursor.getLong(cursor
                                    .getColumnIndexOrThrow(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP));
                        } else {
                            mLastSkippedContactsUpdateTime = -1;
                        }
                    } else {
                        mLastSkippedContactsUpdateTime = -1;
                    }

                    SAContactB2LogUtil.I(TAG, "mLastSkippedContactsUpdateTime: " + mLastSkippedContactsUpdateTime);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the contacts collected up to that point are still
            // returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }

    /**
     * Joins the skipped ids with commas, for example ["12","40"] gives "12,40", then clears the
     * list and persists the empty set; returns "" when the list is null or empty. Each call thus
     * consumes the list, so an id is retried once unless getAllContactsData skips it again.
     */
    private String readSkippedIds() {

        String ids = "";
        if (null != mSkippedContacts && mSkippedContacts.size() > 0) {
            for (int i = 0; i < mSkippedContacts.size(); i++) {
                if (i == 0) {
                    ids = mSkippedContacts.get(i);
                } else {
                    ids = ids + "," + mSkippedContacts.get(i);
                }
            }

        }
        if (null != mSkippedContacts) {
            mSkippedContacts.clear();
        }
        setSharedPreference();
        return ids;
    }

    // Getting profile data
    /**
     * To retrieve the entire profile data; creates minimal profile data from the device number when empty
     *
     * @return ArrayList
     */
    public ArrayList<DataTableEntries> getProfileData() {

        SAContactB2LogUtil.I(TAG, "getProfileData() ");
        final ArrayList<DataTableEntries> list = getProfileDataLoader().getProfileData();
        // The loader's list is extended in place when it comes back empty.
        if (list.isEmpty()) {
            SAContactB2LogUtil.secI(TAG, "dataTableEntries is empty. creating empty profile data");
            String myNumber = getDisplayNumber();
            if (!TextUtils.isEmpty(myNumber)) {
                DataTableEntries dt = new DataTableEntries();
                // In the standard contacts schema DATA2 of a structured name is the given name and
                // DATA1 of a phone row is the number, so the fallback profile is named after the
                // number and lists it as its phone.
                dt.setmMIMEtype(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                dt.setMdata2(myNumber);
                DataTableEntries mobileNumData = new DataTableEntries();
                mobileNumData.setmMIMEtype(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);;
                mobileNumData.setMdata1(myNumber);

                list.add(dt);
                list.add(mobileNumData);
                SAContactB2LogUtil.secI(TAG, "Empty profile data created.");
            }
            else {
                SAContactB2LogUtil.secW(TAG, "Cannot create Empty profile data.");
            }
        }
        return list;
    }

    /**
     * Reads data table entries; a null selection reads the profile's data.
     *
     * @param mSelection
     * @param mSelectionArgs
     * @return
     */
    public ArrayList<DataTableEntries> getData(String mSelection, String[] mSelectionArgs) {

        Uri uri = null;
        // A null selection switches to the profile's data directory, so mSelectionArgs is then
        // expected to be null as well.
        if (mSelection == null) {
            uri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                    ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
        } else {
            uri = ContactsContract.Data.CONTENT_URI;
        }
        Cursor cursor = mContext.getContentResolver().query(uri, PROJECTION_DATA_TABLE, mSelection,
                mSelectionArgs, OERDER_BY_DATA_TABLE);
        ArrayList<DataTableEntries> list = new ArrayList<DataTableEntries>();
        if (cursor!=null) {
            SAContactB2LogUtil.I(TAG, "size of cursor getData-->" + cursor.getCount());

            // One entry is refilled for each row and a clone is added to the list, as in the raw
            // contact readers.
            DataTableEntries dataTableEntries = new DataTableEntries();

            while (cursor.moveToNext()) {
                dataTableEntries.setmMIMEtype(cursor.getString(cursor
                        .getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE)/* "mimetype" */));
                dataTableEntries.setmRawContactId(cursor.getString(cursor
                        .getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID)/* "raw_contact_id" */));
                dataTableEntries.setmStarred(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Data.STARRED)));
                dataTableEntries.setmIsPrimary(cursor.getInt(cursor
                        .getColumnIndexOrThrow(ContactsContract.Data.IS_PRIMARY)/* "is_primary" */));
                dataTableEntries.setmIsSuperPrimary(cursor.getInt(cursor
                        .getColumnIndexOrThrow(ContactsContract.Data.IS_SUPER_PRIMARY)/* "is_super_primary" */));

                // These reads use getColumnIndex rather than getColumnIndexOrThrow; each column
                // read is in PROJECTION_DATA_TABLE.
                dataTableEntries
                .setMdata1(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1)/* "data1" */));
                dataTableEntries
                .setMdata2(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2)/* "data2" */));
                dataTableEntries
                .setMdata3(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3)/* "data3" */));
                dataTableEntries
                .setMdata4(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4)/* "data4" */));
                dataTableEntries
                .setMdata5(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA5)/* "data5" */));
                dataTableEntries
                .setMdata6(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA6)/* "data6" */));
                dataTableEntries
                .setMdata7(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA7)/* "data7" */));
                dataTableEntries
                .setMdata8(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA8)/* "data8" */));
                dataTableEntries
                .setMdata9(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA9)/* "data9" */));
                dataTableEntries
                .setMdata9(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA9)/* "data9" */));
                dataTableEntries
                .setMdata15(cursor.getBlob(cursor.getColumnIndex(ContactsContract.Data.DATA15)/* "data15" */));
                dataTableEntries
                .setmPhotoId((cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.PHOTO_ID)/*
                        * "photo_id"
                        */)));
                String contact_ID = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID)/*
                                 * "contact_id"
                                 */);
                dataTableEntries.setmContactId(contact_ID);
                // imageRawContactIdMap is null until setHashmapForRepresentPhoto runs; the
                // resulting NullPointerException is caught and the value set to null, and a
                // contact missing from the map also yields null.
                try{
                    dataTableEntries.setImageRawContactId(imageRawContactIdMap.get(contact_ID));
                } catch (NullPointerException e) {
                    dataTableEntries.setImageRawContactId(null);
                }
                dataTableEntries.setDisplayRawContactId(cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.NAME_RAW_CONTACT_ID)));
                list.add(dataTableEntries.clone());

            }
        }

        if (cursor != null) {
            cursor.close();

        }
        return list;
    }

    /**
     * Asks the current loader for the profile's representative data; when that is null it builds a
     * ProfileData whose display name is the device number, and returns null if no number is
     * available either.
     */
    public ProfileData getProfileRepresentData() {

        SAContactB2LogUtil.I(TAG, "getProfileRepresentData()");
        ProfileData profileData = getProfileDataLoader().getProfileRepresentData();
        if (null == profileData) {
            SAContactB2LogUtil.secI(TAG, "getProfileRepresentData: profileData is null. creating empty profileRepresentData");
            String myNumber = getDisplayNumber();
            if (!TextUtils.isEmpty(myNumber)) {
                profileData = new ProfileData();
                profileData.setDisplayName(myNumber);
                SAContactB2LogUtil.secI(TAG, "Empty profileRepresentData created");
            }
            else {
                SAContactB2LogUtil.secW(TAG, "Cannot create profileRepresentData.");
            }
        }
        return profileData;
    }

    /**
     * Builds imageRawContactIdMap from contact id to raw contact id for each contact with a photo:
     * it first collects the photo ids from the contacts table, then looks up those data rows in
     * batches. getData needs it to have run first to fill image raw contact ids, and each call
     * replaces the whole map.
     */
    public void setHashmapForRepresentPhoto()
    {
        SAContactB2LogUtil.I(TAG, "setHashmapForRepresentPhoto() ");
        imageRawContactIdMap = new HashMap<String, String>();

        Cursor imgCursor = null;
        ArrayList<Integer> photoIdList = new ArrayList<Integer>();

        String projectionPhotoId[] = new String[]{ContactsContract.Contacts.PHOTO_ID};
        String PhotoId = ContactsContract.Contacts.PHOTO_ID + " is NOT NULL ";
        imgCursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projectionPhotoId,
                PhotoId, null, null);

        // The null check in the loop condition covers a failed query, leaving the photo list
        // empty.
        while((imgCursor!=null) && (imgCursor.moveToNext())) {
            // Data.PHOTO_ID names the same photo_id column that was requested from the contacts
            // table.
            photoIdList.add(imgCursor.getInt(imgCursor.getColumnIndex(ContactsContract.Data.PHOTO_ID)));
        }
        if(imgCursor!=null) {
            imgCursor.close();
        }
        // Sorting fixes only the order of ids across batches, so each batch covers a contiguous
        // range.
        Collections.sort(photoIdList);
        StringBuilder sb = new StringBuilder();
        String projection[] = new String[]{ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.CONTACT_ID};

        sb.append(ContactsContract.Data._ID + " in (");

        // Query the photo rows in batches of ids
        for(int i =0; i<photoIdList.size(); i++) {
            sb.append(photoIdList.get(i));

            // A batch is closed at each index that is a nonzero multiple of 500 and at the last
            // index. Example: 1200 ids give batches of indices 0 to 500 (501 ids), 501 to 1000
            // (500) and 1001 to 1199 (200). An empty list runs no query and leaves the map empty.
            if((i!=0 && i%500==0) || i==photoIdList.size()-1) {
                sb.append(")");
                imgCursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, sb.toString(), null, null);
                if(imgCursor !=null) {
                    while(imgCursor.moveToNext()) {
                        String raw_contactId = imgCursor.getString(imgCursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                        String contactId = imgCursor.getString(imgCursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));
                        // If several photo rows belong to one contact, the last one read
                        // overwrites the earlier ones.
                        imageRawContactIdMap.put(contactId, raw_contactId);
                    }
                    imgCursor.close();
                }
                // A fresh builder starts the next batch's clause.
                sb = new StringBuilder();
                sb.append(ContactsContract.Data._ID + " in (");
            }
            else {
                sb.append(", ");
            }
        }
    }

    /**
     * Returns the number from getListDisplayNumber(0), or from getListDisplayNumber(1) when the
     * first is null or empty; the result may still be null or empty, which both callers check.
     */
    private String getDisplayNumber(){

        SAContactB2LogUtil.secF(TAG, "getDisplayNumber()");
        String myNumber = null;
        SAContactTelephonyUtil telephonyUtil = new SAContactTelephonyUtil();
        myNumber = telephonyUtil.getListDisplayNumber(0);
        if (null == myNumber || TextUtils.isEmpty(myNumber)) {
            myNumber = telephonyUtil.getListDisplayNumber(1);
        }

        return myNumber;
    }

    /**
     * Replaces mSkippedContacts with a new list built from the string set stored under contact_id,
     * or with an empty list when nothing is stored; the set's order is not kept.
     */
    private void readDataFromSharedPreference(){
        SAContactB2LogUtil.secF(TAG, "readDataFromSharedPreference() ");
        final SharedPreferences settings = mContext.getSharedPreferences("skipped_contacts_preference",
                Context.MODE_PRIVATE);
        Set<String> skippedContacts = settings.getStringSet("contact_id", null);
        // The old list is cleared before the field is replaced, so a caller still holding it from
        // getmSkippedContacts sees it empty.
        if(null!=mSkippedContacts)
            mSkippedContacts.clear();

        if(skippedContacts!=null) {
            mSkippedContacts = new ArrayList<String>(skippedContacts);
        }
        else {
            mSkippedContacts = new ArrayList<String>();
        }
    }

    /**
     * Stores the current skipped ids as a set under contact_id, written asynchronously by apply; a
     * null list writes nothing.
     */
    private void setSharedPreference() {
        final SharedPreferences settings;
        try {
            settings = mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);
            if (mSkippedContacts != null) {
                HashSet<String> skippedIds = new HashSet<String>(mSkippedContacts);
                final SharedPreferences.Editor editor = settings.edit();
                editor.putStringSet("contact_id", skippedIds);
                editor.apply();
            }
        }catch(Exception e) {
            SAContactB2LogUtil.E(TAG, "Exception at saving shared preference: " + e.getMessage());
        }
    }

    /**
     * Removes the stored skipped ids from preferences without changing the in-memory list.
     */
    private void resetSkippedContacts() {
        SAContactB2LogUtil.I(TAG, "resetSkippedContacts removing shared preference");
        try {
            final SharedPreferences settings = mContext.getSharedPreferences("skipped_contacts_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove("contact_id");
            editor.apply();
        } catch(Exception e) {
            SAContactB2LogUtil.E(TAG, "Exception at saving shared preference: " + e.getMessage());
        }
    }
}
