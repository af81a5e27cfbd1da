/*
 * Implements BaseProfileLoader on the Android contacts profile through the context's
 * ContentResolver. getProfileData copies every data row of the profile into a list of
 * DataTableEntries. getProfileRepresentData reads the profile's display name, name raw contact id
 * and photo file id into one ProfileData. Each method closes its cursor before returning and keeps
 * no state besides the context, so they can be called in any order.
 */
package com.samsung.accessory.goproviders.sacontact.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.DataTableEntries;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ProfileData;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.ArrayList;

public class ContactsProfileLoader implements BaseProfileLoader {

    private static final String TAG = "ContactsProfileLoader";
    Context mContext;

    public ContactsProfileLoader(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Rows are sorted by lookup key descending, and the returned list keeps that order.
     */
    private static final String OERDER_BY_DATA_TABLE = ContactsContract.Contacts.LOOKUP_KEY + " DESC";
    /**
     * Photo.PHOTO, read in getProfileData, names the same column as DATA15, so the photo blob
     * comes from the DATA15 entry here; name_raw_contact_id is requested by its literal column
     * name.
     */
    private static final String[] PROJECTION_DATA_TABLE =
            new String[]{
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.RAW_CONTACT_ID,
                    ContactsContract.Data.STARRED,
                    ContactsContract.Data.IS_PRIMARY,
                    ContactsContract.Data.IS_SUPER_PRIMARY,
                    ContactsContract.Data.DATA1,
                    ContactsContract.Data.DATA2,
                    ContactsContract.Data.DATA3,
                    ContactsContract.Data.DATA4,
                    ContactsContract.Data.DATA5,
                    ContactsContract.Data.DATA6,
                    ContactsContract.Data.DATA7,
                    ContactsContract.Data.DATA8,
                    ContactsContract.Data.DATA9,
                    ContactsContract.Data.DATA15,
                    ContactsContract.Contacts.PHOTO_ID,
                    "name_raw_contact_id"
            };

    @Override
    public ArrayList<DataTableEntries> getProfileData() {
        SAContactB2LogUtil.I(TAG, "getProfileData() ");

        Uri profileDataUri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
        Cursor cursor = mContext.getContentResolver().query(profileDataUri, PROJECTION_DATA_TABLE, null, null, OERDER_BY_DATA_TABLE);
        ArrayList<DataTableEntries> dataList = new ArrayList<DataTableEntries>();

        if (cursor != null) {
            SAContactB2LogUtil.I(TAG, "size of cursor getData-->" + cursor.getCount());
            DataTableEntries element = new DataTableEntries();
            while (cursor.moveToNext()) {
                // Required columns use getColumnIndexOrThrow, so a missing one throws, while the
                // optional ones use getColumnIndex.
                element.setmMIMEtype(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE)));
                element.setmRawContactId(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID)));
                element.setmStarred(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Data.STARRED)));
                element.setmIsPrimary(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Data.IS_PRIMARY)));
                element.setmIsSuperPrimary(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Data.IS_SUPER_PRIMARY)));
                element.setMdata1(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1)));
                element.setMdata2(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2)));
                element.setMdata3(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3)));
                element.setMdata4(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4)));
                element.setMdata5(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA5)));
                element.setMdata6(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA6)));
                element.setMdata7(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA7)));
                element.setMdata8(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA8)));
                element.setMdata9(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA9)));
                element.setMdata9(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA9)));
                element.setMdata15(cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO)));
                element.setmPhotoId(cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID)));
                element.setmContactId(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID)));
                element.setDisplayRawContactId(cursor.getString(cursor.getColumnIndex("name_raw_contact_id")));
                // The single DataTableEntries is overwritten on each row, so only clones go into
                // the list.
                dataList.add(element.clone());
            }
        }
        if (cursor != null)
            cursor.close();
        return dataList;
    }

    @Override
    public ProfileData getProfileRepresentData() {
        SAContactB2LogUtil.I(TAG, "getProfileRepresentData: ");
        ProfileData profileData = new ProfileData();

        final String[] projection = {ContactsContract.Profile.DISPLAY_NAME,
                "name_raw_contact_id",
                ContactsContract.Contacts.PHOTO_FILE_ID};
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, projection,
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                profileData.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Profile.DISPLAY_NAME)));
                profileData.setDisplayName_id(cursor.getString(cursor.getColumnIndexOrThrow("name_raw_contact_id")));
                // Kept as a string; it is null when the profile has no full-size photo file.
                profileData.setDisplayPhoto_id(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_FILE_ID)));
            } else {
                SAContactB2LogUtil.E(TAG, "getProfileRepresentData, cursor is empty!");
                // Closed here because the early return skips the close below.
                cursor.close();
                return null;
            }
            cursor.close();
        } else {
            SAContactB2LogUtil.E(TAG, "getProfileRepresentData, cursor = null");
            return null;
        }
        return profileData;
    }
}
