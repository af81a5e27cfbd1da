/*
 * Reads and writes the music-transfer settings kept in one private SharedPreferences file. These
 * cover free space, send state, capability versions, auto-transfer switches and the auto-transfer
 * playlist list. Every accessor goes through getPreferences, which caches the preferences object
 * in a static field on first use. Setters use apply, so each write reaches memory at once and disk
 * later. The auto-transfer playlists are stored as a count key plus numbered id and name keys:
 * setAutoTransferPlaylistInfo writes them and getAutoTrasnferPlaylist reads them back.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.IntDef;

import com.samsung.accessory.goproviders.samusictransfer.service.ServiceCommand;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class TransferPreferenceUtils {

    private static final String TAG = "TransferPreferenceUtils";

    /**
     * After the first lookup this object is shared by every caller, and the context passed in
     * later calls is not used to open the file.
     */
    private static SharedPreferences sSharedPreferences;

    public interface Key {
        String PREFERENCES = "com.samsung.accessory.goproviders_music_preferences";
        String FREE_SPACE = "free_space";
        String SEND_STATE = "send_state";

        interface DialogInfo {
            String CHECKED = "music_transfer_dialog_checked";
        }

        interface TipsCard {
            String AUTO_SYNC_CHECKED = "music_transfer_auto_sync";
            String MUSIC_CHANGED = " music_transfer_changed";
        }

        interface Version {
            String SEND_PLAYLIST = "music_send_playlist_version";
            String AUTO_TRANSFER = "music_auto_transfer_version";
            String STORAGE_LIMIT = "music_auto_transfer_storage_limit";
            String MANUAL_DUPLICATE_CHECK = "music_manual_duplicate_check_version";
        }

        interface AutoTransfer {
            String ENABLED = "music_auto_transfer_enabled";
            String COUNT = "music_auto_transfer_playlists_size";
            /**
             * Used as a prefix with an index appended, such as
             * music_auto_transfer_playlists_ids_0; NAMES follows the same pattern.
             */
            String IDS = "music_auto_transfer_playlists_ids_";
            String NAMES = "music_auto_transfer_playlists_name_";
        }
    }

    @IntDef(value = {
            SendState.NONE,
            SendState.MANUAL,
            SendState.AUTO
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SendState {
        int NONE = 0;
        int MANUAL = 1;
        int AUTO = 2;
    }

    /**
     * These values are written by setCapabilityFeatureDefaultValue and serve as fallbacks in the
     * getters.
     */
    public interface CapabilityFeature {
        int PLAYLIST_SEND_VERSION = 1;
        int AUTO_TRANSFER_VERSION = 2;
        int AUTO_SEND_STORAGE_LIMIT = 1024;
        int MANUAL_DUPLICATE_CHECK_VERSION = 1;
    }

    private static android.content.SharedPreferences getPreferences(Context context) {
        if (sSharedPreferences == null) {
            sSharedPreferences = context.getSharedPreferences(Key.PREFERENCES, Context.MODE_PRIVATE);
        }

        return sSharedPreferences;
    }

    public static void registerOnSharedPreferenceChangeListener(Context context,
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterOnSharedPreferenceChangeListener(Context context,
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static void setFreeSpace(Context context, final int freeSpace) {
        iLog.d(TAG, "setFreeSpace - freeSpace:" + freeSpace);
        SharedPreferences.Editor editor = TransferPreferenceUtils.getPreferences(context).edit();
        editor.putInt(Key.FREE_SPACE, freeSpace);
        editor.apply();
    }

    public static long getFreeSpaceByte(Context context) {
        // With the default of 64 this returns 64 × 1024 × 1024 = 67,108,864 bytes.
        return getFreeSpaceMb(context) * 1024L * 1024L;
    }

    public static long getFreeSpaceMb(Context context) {
        // Asks the service to check free space, then reads whatever value setFreeSpace last
        // stored.
        ServiceCommand.getInstance(context).checkFreeSpace();

        // The default is 64, returned as MB.
        int freeSpace = TransferPreferenceUtils.getPreferences(context).getInt(Key.FREE_SPACE,
                64);
        iLog.d(TAG, "getFreeSpace - freeSpace:" + freeSpace);

        return freeSpace;
    }

    public static void setSendState(Context context, final @SendState int state) {
        iLog.d(TAG, "setSendState - state:" + state);
        SharedPreferences.Editor editor = TransferPreferenceUtils.getPreferences(context).edit();
        editor.putInt(Key.SEND_STATE, state);
        editor.apply();
    }

    public static @SendState int getSendState(Context context) {
        int state = TransferPreferenceUtils.getPreferences(context).getInt(Key.SEND_STATE,
                SendState.NONE);
        iLog.d(TAG, "getSendState - state:" + state);
        return state;
    }

    public static void setAutoSendStorageLimit(Context context,
            final int autoSendStorageLimit) {
        iLog.d(TAG, "setAutoSendStorageLimit autoSendStorageLimit " + autoSendStorageLimit);
        SharedPreferences.Editor editor = TransferPreferenceUtils.getPreferences(context).edit();
        editor.putInt(Key.Version.STORAGE_LIMIT, autoSendStorageLimit);
        editor.apply();
    }

    public static int getAutoSendStorageLimit(Context context) {
        int autoSendStorageLimit = TransferPreferenceUtils.getPreferences(context).getInt(
                Key.Version.STORAGE_LIMIT, CapabilityFeature.AUTO_SEND_STORAGE_LIMIT);
        // The stored value is divided by 1024 with integer division. The default 1024 gives 1, and
        // a stored 1500 also gives 1.
        return (autoSendStorageLimit / 1024);
    }

    /**
     * Overwrites all four capability keys, including the storage limit, which
     * getAutoSendStorageLimit then reports as 1.
     */
    public static void setCapabilityFeatureDefaultValue(Context context) {
        SharedPreferences.Editor editor = TransferPreferenceUtils.getPreferences(context).edit();
        editor.putInt(Key.Version.SEND_PLAYLIST, CapabilityFeature.PLAYLIST_SEND_VERSION);
        editor.putInt(Key.Version.AUTO_TRANSFER, CapabilityFeature.AUTO_TRANSFER_VERSION);
        editor.putInt(Key.Version.STORAGE_LIMIT, CapabilityFeature.AUTO_SEND_STORAGE_LIMIT);
        editor.putInt(Key.Version.MANUAL_DUPLICATE_CHECK,
                CapabilityFeature.MANUAL_DUPLICATE_CHECK_VERSION);
        editor.apply();
    }

    public static int getAutoSendVersion(Context context) {
        return TransferPreferenceUtils.getPreferences(context).getInt(Key.Version.AUTO_TRANSFER,
                CapabilityFeature.AUTO_TRANSFER_VERSION);
    }

    public static void setAutoSendVersion(Context context, final int autoSendVersion) {
        iLog.d(TAG, "setAutoSendVersion autoSendVersion " + autoSendVersion);
        SharedPreferences.Editor editor = TransferPreferenceUtils.getPreferences(context).edit();
        editor.putInt(Key.Version.AUTO_TRANSFER, autoSendVersion);
        editor.apply();
    }

    public static boolean isAutoEnabled(Context context) {
        return TransferPreferenceUtils.getPreferences(context).getBoolean(
                Key.AutoTransfer.ENABLED, false);
    }

    public static void setAutoEnabled(Context context, final boolean isAutoEnabled) {
        iLog.d(TAG, "setAutoEnabled isAutoEnabled " + isAutoEnabled);
        SharedPreferences.Editor editor = TransferPreferenceUtils.getPreferences(context).edit();
        editor.putBoolean(Key.AutoTransfer.ENABLED, isAutoEnabled);
        editor.apply();
    }

    public static boolean isDialogInfoChecked(Context context) {
        return TransferPreferenceUtils.getPreferences(context).getBoolean(
                Key.DialogInfo.CHECKED, false);
    }

    public static void setDialogInfoChecked(Context context, final boolean isChecked) {
        iLog.d(TAG, "setDialogInfoChecked checked " + isChecked);
        SharedPreferences.Editor editor = TransferPreferenceUtils.getPreferences(context).edit();
        editor.putBoolean(Key.DialogInfo.CHECKED, isChecked);
        editor.apply();
    }

    public static long[] getAutoTrasnferPlaylist(Context context) {
        SharedPreferences preference = TransferPreferenceUtils.getPreferences(context);
        long[] playlistId;
        // -1 marks that no list has been saved yet.
        int savedLength = preference.getInt(Key.AutoTransfer.COUNT, -1);
        if (savedLength != -1) {
            playlistId = new long[savedLength];
        } else {
            playlistId = new long[1];
        }
        if (savedLength != -1) {
            for (int j = 0; j < playlistId.length; j++) {
                // Ids may have been stored as long values
                try {
                    playlistId[j] = preference.getInt(Key.AutoTransfer.IDS + j, -1);
                } catch (ClassCastException e) {
                    // A value stored as a long makes getInt throw ClassCastException. It is then
                    // read as a long and narrowed to int, matching the int form that
                    // setAutoTransferPlaylistInfo writes.
                    playlistId[j] = (int) preference.getLong(Key.AutoTransfer.IDS + j, -1L);
                }
            }
        } else {
            // With nothing saved, the list defaults to the single id -14, which
            // getDefaultPlaylistTitle labels as recently added.
            playlistId[0] = -14L;
        }
        iLog.d(TAG, "getAutoTrasnferPlaylist size: " + playlistId.length + ", count: "
                + savedLength);
        return playlistId;
    }

    public static void setAutoTransferPlaylistInfo(Context context,
            final long[] playlistIds, final String[] playlistNames) {
        SharedPreferences preference = TransferPreferenceUtils.getPreferences(context);
        SharedPreferences.Editor editor = preference.edit();
        int removedItem = preference.getInt(Key.AutoTransfer.COUNT, -1);

        // Every numbered key of the previous list is cleared before writing, so a shorter new list
        // leaves no leftover entries.
        for (int j = 0; j < removedItem; j++) {
            editor.remove(Key.AutoTransfer.IDS + j);
            editor.remove(Key.AutoTransfer.NAMES + j);
        }

        editor.remove(Key.AutoTransfer.COUNT);
        // The removal is applied first; the same editor then collects the new entries, and a
        // second apply writes them.
        editor.apply();

        int index = 0;

        for (long playlistId : playlistIds) {
            // Names are paired with ids by position, so playlistNames must have at least as many
            // entries as playlistIds or this index throws.
            String playlistName = playlistNames[index];

            // Ids are narrowed to int before storing, which is why getAutoTrasnferPlaylist reads
            // them back with getInt.
            editor.putInt(Key.AutoTransfer.IDS + index, (int) playlistId);
            editor.putString(Key.AutoTransfer.NAMES + index, playlistName);

            iLog.d(TAG, "setAutoTransferPlaylistInfo index: " + index + ", playlistId: "
                    + (int) playlistId + ", playlistName: " + playlistName);

            index = index + 1;
        }

        // The count is written last and equals the number of ids written. An empty array stores 0,
        // which reads back as an empty list rather than the -14 default.
        editor.putInt(Key.AutoTransfer.COUNT, index);
        editor.apply();
    }

}
