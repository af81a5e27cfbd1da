package com.samsung.accessory.goproviders.sacontact.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.DataTableEntries;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ProfileData;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.ArrayList;

/**
 * The user's profile as the account app's profile provider keeps it (one row, PROFILE_SINGLE_URI);
 * used when an account is signed in.
 */
public class SAProfileLoader implements BaseProfileLoader {
    private static final String TAG = "SAProfileLoader";
    public static final Uri PROFILE_SINGLE_URI = Uri.parse("content://com.samsung.android.samsungaccount.profile/single");
    private final Context mContext;

    public SAProfileLoader(Context context) {
        mContext = context;
    }

    @Override
    public ArrayList<DataTableEntries> getProfileData() {
        ArrayList<DataTableEntries> dataList = new ArrayList<DataTableEntries>();
        try (Cursor cursor = mContext.getContentResolver().query(PROFILE_SINGLE_URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                DataTableEntries element = new DataTableEntries();
                element.setmMIMEtype("vnd.android.cursor.item/name");
                element.setMdata1(cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
                dataList.add(element);
            }
        } catch (RuntimeException e) {
            SAContactB2LogUtil.E(TAG, "getProfileData : " + e.getMessage());
        }
        return dataList;
    }

    @Override
    public ProfileData getProfileRepresentData() {
        try (Cursor cursor = mContext.getContentResolver().query(PROFILE_SINGLE_URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                ProfileData profileData = new ProfileData();
                profileData.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
                profileData.setDisplayName_id(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
                return profileData;
            }
        } catch (RuntimeException e) {
            SAContactB2LogUtil.E(TAG, "getProfileRepresentData : " + e.getMessage());
        }
        return null;
    }
}
