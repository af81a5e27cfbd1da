package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

import android.content.Context;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * The photos already synced to the watch (raw contact id to photo), kept in a file between runs.
 */
public class PhotoDataSerializable implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "PhotoDataSerializable";
    private static final String FILE_NAME = "sacontact_photo_synced.dat";
    private HashMap<Integer, PhotoData> mPhotoSyncedMap;

    public HashMap<Integer, PhotoData> getPhotoSyncedMap() {
        return mPhotoSyncedMap;
    }

    public void setPhotoSyncedMap(HashMap<Integer, PhotoData> map) {
        mPhotoSyncedMap = map;
    }

    /**
     * The saved map, or null when none was saved or it can't be read.
     */
    public static PhotoDataSerializable readSerializeObject(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (PhotoDataSerializable) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            SAContactB2LogUtil.E(TAG, "readSerializeObject : " + e.getMessage());
            return null;
        }
    }

    public static void writeSerializableObject(Context context, PhotoDataSerializable data) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), FILE_NAME)))) {
            out.writeObject(data);
        } catch (IOException e) {
            SAContactB2LogUtil.E(TAG, "writeSerializableObject : " + e.getMessage());
        }
    }

    public static void deleteDataSerializableFile(Context context) {
        new File(context.getFilesDir(), FILE_NAME).delete();
    }
}
