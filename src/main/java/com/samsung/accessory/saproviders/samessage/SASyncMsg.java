package com.samsung.accessory.saproviders.samessage;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAMmsEvent;
import com.samsung.accessory.saproviders.samessage.event.SANewMsgItem;
import com.samsung.accessory.saproviders.samessage.event.SASmsEvent;

import java.util.ArrayList;

/**
 * Syncs the phone's SMS and MMS stores to the watch: dbSync sends the messages added since the
 * last sync, dbReSync sends the whole store again.
 */
public class SASyncMsg {
    private static final String TAG = "GM/SyncMsg";
    private static final String PREF_NAME = "samessage_sync";
    private static final String KEY_LAST_SMS_ID = "last_sms_id";
    private static final String KEY_LAST_MMS_ID = "last_mms_id";
    private final SharedPreferences mPrefs;

    public SASyncMsg(Context context) {
        mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void dbSync(Context context, boolean isRelay, int what) {
        Log.d(TAG, "dbSync " + what + " relay " + isRelay);
        sync(context, new SASmsEvent(context, 1), KEY_LAST_SMS_ID);
        sync(context, new SAMmsEvent(context, 0), KEY_LAST_MMS_ID);
    }

    public void dbReSync(Context context, boolean isRelay, int what, boolean all) {
        Log.d(TAG, "dbReSync " + what + " relay " + isRelay + " all " + all);
        if (all) {
            mPrefs.edit().remove(KEY_LAST_SMS_ID).remove(KEY_LAST_MMS_ID).apply();
        }
        dbSync(context, isRelay, what);
    }

    private void sync(Context context, SASmsEvent event, String key) {
        long lastId = mPrefs.getLong(key, 0);
        ArrayList<SANewMsgItem> items = event.getMsg(context, "_id > ?", new String[]{String.valueOf(lastId)});
        if (items.isEmpty()) {
            return;
        }
        event.sendAddedItem(context, items, false, items.size(), -1, -1);
        mPrefs.edit().putLong(key, items.get(items.size() - 1).mId).apply();
    }
}
