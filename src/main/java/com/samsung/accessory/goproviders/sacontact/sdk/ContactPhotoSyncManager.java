/*
 * Reads contact photo rows from the contacts data table. When sending changed photos only, it
 * filters them against a map from raw contact id to the data version last sent; the map is loaded
 * from a serialized file at construction and written back after a query that found changes. It
 * also checks whether a contact or the profile has a full-size photo, and fetches that photo
 * scaled to a requested size and re-encoded as JPEG unless its bytes start with "GIF". For the
 * profile, SAProfileLoader.PROFILE_SINGLE_URI is used instead of the contacts profile only when
 * the com.osp.app.signin package reports ProfileProviderVersion of at least 1.1 and an account of
 * that type exists.
 */
package com.samsung.accessory.goproviders.sacontact.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.PhotoData;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.PhotoDataSerializable;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactPhotoSyncManager {
    private static final String TAG = "ContactPhotoSyncManager";
    private Context mContext;
    /**
     * Fixed in the constructor from the package metadata; stays 0.0 when the package or its
     * metadata is absent, which makes isSAProfileProviderSupported return false.
     */
    private final float SAProviderVersion;
    /**
     * When false, getPhotoData returns every row and updates the map in memory, but does not
     * persist it.
     */
    private boolean sendChangedPhotoOnly;
    private final Uri DATA_URI = ContactsContract.Data.CONTENT_URI;
    /**
     * Keyed by raw contact id, each value a clone of the PhotoData last returned, including its
     * data version; the constructor guarantees it is never null.
     */
    HashMap<Integer, PhotoData> mPhotoSyncedMap;
    /**
     * getPhotoData reads raw contact id, mimetype and data version by getColumnIndexOrThrow, so
     * the query fails loudly if they are dropped from here.
     */
    String mProjection[] = new String[]{
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Photo.PHOTO,
            ContactsContract.Data.DATA_VERSION
    };

    public ContactPhotoSyncManager(Context context, boolean sendChangedPhotoOnly) {
        this.sendChangedPhotoOnly = sendChangedPhotoOnly;
        SAContactB2LogUtil.I(TAG, "ContactPhotoSyncManager constructor: sendChangedPhotoOnly->" + this.sendChangedPhotoOnly);
        mContext = context;
        // Loads the map before any query so getPhotoData can look up versions without a null check
        // on the map.
        readDataVersionHashMap();
        float providerVersion = 0.0f;
        ApplicationInfo app = null;
        try {
            // A missing package is ignored, leaving app null and the version at 0.0.
            app = mContext.getPackageManager().getApplicationInfo("com.osp.app.signin", PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (app != null && app.metaData != null) {
            providerVersion = app.metaData.getFloat("ProfileProviderVersion", 0.0f);
        }
        SAProviderVersion = providerVersion;
    }

    public boolean isSendChangedPhotoOnly() {
        return sendChangedPhotoOnly;
    }

    public void setSendChangedPhotoOnly(boolean sendChangedPhotoOnly) {
        SAContactB2LogUtil.I(TAG, "setSendChangedPhotoOnly->" + sendChangedPhotoOnly);
        this.sendChangedPhotoOnly = sendChangedPhotoOnly;
    }

    /**
     * Runs the caller's selection on the data table and, for each row, adds it when the row's raw
     * contact id is not yet in the map, or when its data version differs from the stored one. For
     * example, if the map holds raw contact 7 at version 3, a row for 7 at version 3 is skipped,
     * while a row at version 4 is returned and the map entry moves to 4. With sendChangedPhotoOnly
     * false, every row is returned.
     */
    public ArrayList<PhotoData> getPhotoData(String selection, String[] selectionArgs) {
        ArrayList<PhotoData> dataList = new ArrayList<PhotoData>();
        SAContactB2LogUtil.I(TAG, "getPhotoData");

        boolean updateVersion = false;
        Cursor cursor = mContext.getContentResolver().query(DATA_URI, mProjection, selection, selectionArgs, null);
        if(cursor != null){
            SAContactB2LogUtil.I(TAG, "cursor count:  " + cursor.getCount());
            // A single PhotoData is reused for all rows, so each row is cloned before it is
            // stored.
            PhotoData pData = new PhotoData();
            while(cursor.moveToNext()){
                boolean photoToSync = false;
                int dataVersion = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA_VERSION));
                int rawContactId = Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID)));
                if (sendChangedPhotoOnly && mPhotoSyncedMap.containsKey(rawContactId)){
                    SAContactB2LogUtil.secI(TAG, "Raw_Contact_Id: "+ rawContactId +", data_Version: "+dataVersion+ "- map value-->+"+ mPhotoSyncedMap.get(rawContactId).getDataVersion());
                    PhotoData photoData = mPhotoSyncedMap.get(rawContactId);
                    if (photoData == null || photoData.getDataVersion() != dataVersion){
                        photoToSync = true;
                    }
                }else{
                    SAContactB2LogUtil.W(TAG, "New photo image for raw_contact_id: "+ rawContactId);
                    photoToSync = true;
                }
                if (photoToSync){
                    SAContactB2LogUtil.I(TAG, "Photo sync required Raw_Contact_Id: "+ rawContactId +", current data version: "+dataVersion);
                    pData.setMimetype(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE)));
                    pData.setRawContactId(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID)));
                    pData.setData15(cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO)));
                    pData.setDataVersion(dataVersion);
                    // The map and the result list get separate clones, so later changes to one do
                    // not affect the other or the reused object.
                    mPhotoSyncedMap.put(rawContactId,pData.clone());
                    dataList.add(pData.clone());
                    updateVersion = true;
                }
            }
            // The file is rewritten only in changed-only mode and only when at least one row was
            // taken; a query with no changes leaves it untouched.
            if(sendChangedPhotoOnly && updateVersion)
                updateDataVersionHashMap();
        }
        if (cursor != null)
            cursor.close();

        return dataList;
    }

    /**
     * Falls back to an empty map when no stored object is returned or it holds no map.
     */
    private void readDataVersionHashMap() {
        PhotoDataSerializable serializable = PhotoDataSerializable.readSerializeObject(mContext);
        SAContactB2LogUtil.I(TAG,"readDataVersionHashMap");
        if (serializable != null)
            mPhotoSyncedMap = serializable.getPhotoSyncedMap();
        if (mPhotoSyncedMap == null)
            mPhotoSyncedMap = new HashMap<Integer, PhotoData>();
    }

    /**
     * Persists the whole current map, including entries added while changed-only mode was off.
     */
    private void updateDataVersionHashMap() {
        PhotoDataSerializable  photoSerializable = new PhotoDataSerializable();
        photoSerializable.setPhotoSyncedMap(mPhotoSyncedMap);
        PhotoDataSerializable.writeSerializableObject(mContext, photoSerializable);
    }

    /**
     * Static and file-only: a manager that already exists keeps its in-memory map and will write
     * it out again on its next update.
     */
    public static void resetPhotoData(Context context) {
        SAContactB2LogUtil.secI(TAG,"resetPhotoData");
        PhotoDataSerializable.deleteDataSerializableFile(context);
    }

    /**
     * The float is compared with the double 1.1; metadata 1.1 becomes 1.1f, about 1.10000002, so
     * it passes, while 1.0 fails.
     */
    private boolean isSAProfileProviderSupported(){
        SAContactB2LogUtil.I(TAG, "isSAProfileProviderSupported : "+ SAProviderVersion +" "+ (SAProviderVersion >= 1.1));
        return SAProviderVersion >= 1.1;
    }

    /**
     * Uses the profile data URI when the id lies in the profile id range, otherwise the normal
     * data table. The id is matched against RAW_CONTACT_ID, and the method returns true if any row
     * for it has a non-null PHOTO_FILE_ID.
     */
    public boolean hasHighDefinitionPhoto(long contactId) {
        final boolean isProfile = ContactsContract.isProfileId(contactId);
        SAContactB2LogUtil.secI(TAG, "hasHighDefinitionPhoto - isProfile : " + isProfile);
        Uri uri = (isProfile ?
                Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "profile" + "/" + "data") :
                ContactsContract.Data.CONTENT_URI);
        final String[] mProjection = new String[]{ContactsContract.Data._ID};
        final String selection = ContactsContract.Data.RAW_CONTACT_ID +
                "=?" + "AND " + ContactsContract.CommonDataKinds.Photo.PHOTO_FILE_ID + " IS NOT NULL";
        final String[] selectionArgs = {String.valueOf(contactId)};
        Cursor cursor = mContext.getContentResolver().query(uri, mProjection, selection, selectionArgs, null);
        // A null cursor counts the same as no matching row.
        boolean returnValue = !(cursor == null || cursor.getCount() == 0);
        SAContactB2LogUtil.I(TAG, "hasHighDefinitionPhoto returnValue : " + returnValue);
        if (cursor != null){
            cursor.close();
        }
        return returnValue;
    }

    /**
     * Reads the profile photo flag from the SA provider only when both the version check and the
     * account check pass; otherwise it checks userId through the contacts path.
     */
    public boolean hasHighDefinitionPhotoForProfile(long userId){
        Account[] accounts = AccountManager.get(mContext.getApplicationContext()).getAccountsByType("com.osp.app.signin");
        boolean isAccountAvailable = (accounts.length > 0) ? true : false;

        if(isSAProfileProviderSupported() && isAccountAvailable){
            return hasHighDefinitionPhotoSAProfile();
        }else{
            return hasHighDefinitionPhoto(userId);
        }
    }

    /**
     * True when the single-profile provider returns at least one row with a non-null
     * contact_photo_blob; any exception is logged and gives false.
     */
    private boolean hasHighDefinitionPhotoSAProfile() {
        boolean returnValue = false;

        Uri uri = SAProfileLoader.PROFILE_SINGLE_URI;
        final String[] projection = new String[]{"_id"};
        final String selection = "contact_photo_blob" + " IS NOT NULL";

        try (Cursor cursor = mContext.getContentResolver().query(uri, projection, selection, null, null)) {
            returnValue = !(cursor == null || cursor.getCount() ==0);
            SAContactB2LogUtil.I(TAG, "hasHighDefinitionPhotoSAProfile returnValue : "+ returnValue);
            if (cursor != null){
                cursor.close();
            }
        }catch (Exception e){
            SAContactB2LogUtil.E(TAG, "getSingleProfileData : " + e.getMessage());
        }

        return returnValue;
    }

    /**
     * Decodes, scales to exactly the requested size without keeping the aspect ratio, and
     * re-encodes as JPEG at quality 100. If the bytes cannot be decoded, null is returned.
     */
    private byte[] getCompressedImageBytes(byte imageBytes[], int resultWidthPx, int resultHeightPx) {

        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, resultWidthPx, resultHeightPx, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Builds a display-photo URI, either for the profile or for the raw contact with this id,
     * reads it fully into memory in 16 KB chunks, then returns GIF bytes unchanged and scales and
     * re-encodes everything else. The profile takes the SA provider path under the same conditions
     * as hasHighDefinitionPhotoForProfile. A missing photo (FileNotFoundException) or a read error
     * yields null, because photoBlob is assigned only after the loop finishes.
     */
    public byte[] getHighDefinitionPhoto(long id, int resultWidthPx, int resultHeightPx, boolean isProfile) {

        byte[] photoBlob = null;
        Account[] accounts = AccountManager.get(mContext.getApplicationContext()).getAccountsByType("com.osp.app.signin");
        boolean isAccountAvailable = (accounts.length > 0) ? true : false;

        try {
            Uri uri = null;
            if (isProfile) {
                if (isSAProfileProviderSupported() && isAccountAvailable) {
                    return getHighDefinitionPhotoForSAProfile(resultWidthPx, resultHeightPx);
                } else {
                    uri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
                }
            } else {
                Uri rawContactPhotoUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
                uri = Uri.withAppendedPath(rawContactPhotoUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
            }
            ContentResolver contentResolver = mContext.getContentResolver();
            AssetFileDescriptor fd = null;
            if (contentResolver != null) {
                fd = contentResolver.openAssetFileDescriptor(uri, "r");
            }
            // Covers both a null resolver and a provider that returned no descriptor.
            if (fd == null) {
                return null;
            }
            final int BUFFER_SIZE = 1024 * 16;
            byte[] buffer = new byte[BUFFER_SIZE];
            FileInputStream inputStream = fd.createInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = 0;
            try {
                while ((len = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                photoBlob = baos.toByteArray();
                // toByteArray gives an empty array when nothing was read, and that case is mapped
                // to null.
                if (photoBlob != null && photoBlob.length > 0) {
                    if (isAGIFImage(photoBlob)) {
                        //Do not compress GIF images.
                    } else {
                        photoBlob = getCompressedImageBytes(photoBlob, resultWidthPx, resultHeightPx);
                    }
                } else {
                    photoBlob = null;
                }
            } finally {
                // Runs even if decoding or scaling throws, so both the stream and the descriptor
                // are released.
                inputStream.close();
                fd.close();
            }

        } catch (FileNotFoundException e) {
            SAContactB2LogUtil.W(TAG, "getHighDefinitionPhoto->FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            SAContactB2LogUtil.E(TAG, "getHighDefinitionPhoto->IOException");
            e.printStackTrace();
        }
        return photoBlob;
    }

    /**
     * Takes the blob from the first row of the single-profile provider and applies the same empty,
     * GIF and scale rules as the contacts path; exceptions are logged and whatever photoBlob holds
     * at that point is returned.
     */
    private byte[] getHighDefinitionPhotoForSAProfile(int resultWidthPx, int resultHeightPx){
        byte[] photoBlob = null;
        Uri uri = SAProfileLoader.PROFILE_SINGLE_URI;
        String[] projection = {"contact_photo_blob"};

        try{
            try (Cursor profileData = mContext.getContentResolver()
                    .query(uri, projection, null, null, null)) {
                if (profileData != null && profileData.getCount() != 0) {
                    if (profileData.moveToFirst()) {
                        photoBlob = profileData.getBlob(profileData.getColumnIndex("contact_photo_blob"));
                        if (photoBlob == null || photoBlob.length <= 0) {
                            photoBlob = null;
                        } else if (isAGIFImage(photoBlob)) {
                            //Do not compress GIF images for SAProfileProvider.
                        } else {
                            photoBlob = getCompressedImageBytes(photoBlob, resultWidthPx, resultHeightPx);
                        }
                    }
                }
                if (profileData != null){
                    profileData.close();
                }
            }
        }catch (Exception e){
            SAContactB2LogUtil.E(TAG, "getHighDefinitionPhotoSAProfile : " + e.getMessage());
        }
        return photoBlob;
    }

    /**
     * Decodes the first three bytes with the default charset and compares them to "GIF" ignoring
     * case, which matches the GIF file header (for example, bytes G I F 8 9 a). Arrays shorter
     * than three bytes are reported as not GIF.
     */
    private boolean isAGIFImage(byte[] photoBlob){
        int count = 3;
        boolean skipCompressing = false;

        if (photoBlob.length >= count) {
            String photoString = new String(photoBlob, 0, count);

            if (!TextUtils.isEmpty(photoString) && "GIF".equalsIgnoreCase(photoString)) {
                skipCompressing = true;
            }
        }

        SAContactB2LogUtil.I(TAG, "isAGIFImage skipCompressing : "+ skipCompressing);
        return skipCompressing;
    }
}
